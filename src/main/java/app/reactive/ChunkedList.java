/*
 * An append-only list that stores items in linked fixed-size chunks. forEach walks the chunks from
 * the head until the predicate returns true or it reaches an empty slot.
 */
package app.reactive;

// Items are stored in chunks of four; slot 4 of each chunk links to the next one.
public final class ChunkedList<T> {
    public final Object[] head = new Object[5];
    public Object[] tail = head;
    public int size;

    public final void add(T value) {
        Object[] a = tail;
        int s = size;
        // size counts only the items in the tail chunk, not the total. For example, the fifth add
        // links a new chunk, writes slot 0 and sets size to 1.
        if (s == 4) {
            Object[] b = new Object[5];
            a[4] = b;
            tail = b;
            a = b;
            s = 0;
        }
        a[s] = value;
        size = s + 1;
    }

    public final void forEach(Predicate<? super T> consumer) {
        for (Object[] a = head; a != null; a = (Object[]) a[4]) {
            for (int i = 0; i < 4; i++) {
                Object obj = a[i];
                // A null slot marks the end of the stored items, so the walk stops there, as well
                // as on true.
                if (obj == null || consumer.test((T) obj)) {
                    return;
                }
            }
        }
    }

    public interface Predicate<T> {
        boolean test(T value);
    }

}
