package collections;

import app.result.ResultHolder;
import java.util.Iterator;
import support.ArrayIterator;
import support.Checks;
import support.LambdaBase;

public final class ByteArrayIterable extends LambdaBase implements ResultHolder<Iterator<? extends Byte>> {
    public final byte[] bytes;

    public ByteArrayIterable(byte[] bArr) {
        this.bytes = bArr;
    }

    @Override
    public final ArrayIterator result() {
        // The array is checked for null only when result() is called, not at construction, so a
        // null array fails late.
        byte[] bArr = this.bytes;
        Checks.checkNotNull("array", bArr);
        // Each call returns a fresh iterator over the same array, so several iterations are
        // independent.
        return new ArrayIterator(bArr);
    }
}
