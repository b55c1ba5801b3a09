package collections;

import app.result.ResultHolder;
import java.util.Iterator;
import kotlin.collections.ByteIterator;
import kotlin.jvm.internal.ArrayIteratorsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ByteArrayIterable extends Lambda implements ResultHolder<Iterator<? extends Byte>> {
    public final byte[] bytes;

    public ByteArrayIterable(byte[] bArr) {
        super(0);
        this.bytes = bArr;
    }

    @Override
    public final ByteIterator get() {
        // The array is checked for null only when get() is called, not at construction, so a
        // null array fails late.
        byte[] bArr = this.bytes;
        Intrinsics.checkNotNullParameter(bArr, "array");
        // Each call returns a fresh iterator over the same array, so several iterations are
        // independent.
        return ArrayIteratorsKt.iterator(bArr);
    }
}
