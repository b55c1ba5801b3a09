/*
 * Read-only iterator with two modes, chosen by which constructor is used. One mode wraps another
 * iterator and yields IndexedValue pairs numbered from zero. The other steps through an array.
 * Both modes advance the shared position counter and reject remove.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;

// kind 0 pairs each element of an iterator with its index; kind 1 walks an array.
public final class IndexingIterator implements Iterator {
    public final int kind;
    public final Object source;
    public int position;

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return ((Iterator) this.source).hasNext();
            default:
                return this.position < ((Object[]) this.source).length;
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                // The counter is read and then incremented. Once it has wrapped past
                // Integer.MAX_VALUE it is negative, and the call throws before the wrapped
                // iterator's next is reached.
                int i = this.position;
                this.position = i + 1;
                if (i < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                return new IndexedValue(i, ((Iterator) this.source).next());
            default:
                try {
                    Object[] objArr = (Object[]) this.source;
                    int i2 = this.position;
                    this.position = i2 + 1;
                    return objArr[i2];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // This undoes the increment so position stays equal to the array length after
                    // a call past the end, which keeps hasNext false on later calls.
                    this.position--;
                    String message = e.getMessage();
                    throw new NoSuchElementException(message);
                }
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Only this mode checks its argument for null, and it does so at construction.
     */
    public IndexingIterator(Iterator it) {
        this.kind = 0;
        Intrinsics.checkNotNullParameter(it, "iterator");
        this.source = it;
    }

    public IndexingIterator(Object[] objArr) {
        this.kind = 1;
        this.source = objArr;
    }
}
