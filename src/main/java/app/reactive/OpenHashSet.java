/*
 * A set of non-null values that stores items in a power-of-two table. add places each item at its
 * mixed hash masked to the table, probing forward past occupied slots and skipping equal values.
 * The table doubles once size reaches the threshold.
 */
package app.reactive;

// Open addressing with linear probing; the table doubles once it is three quarters full.
public final class OpenHashSet<T> {

    public T[] table;
    public int size;
    public int mask;
    public int threshold;

    public OpenHashSet() {
        // 15 has 28 leading zeros, so c = 1 << 4 = 16, which gives mask 15 and threshold 12.
        int c = 1 << (32 - Integer.numberOfLeadingZeros(15));
        this.mask = c - 1;
        this.threshold = (int) (c * 0.75f);
        this.table = (T[]) new Object[c];
    }

    public final void add(Object value) {
        T[] v = table;
        int mask = this.mask;
        int h = value.hashCode();
        // Multiplying by this constant and then folding the high half into the low half spreads
        // the hash codes, so the masked low bits still vary.
        h *= -1640531527;
        h ^= h >>> 16;
        int pos = h & mask;
        Object curr = v[pos];
        if (curr != null) {
            if (curr.equals(value)) return;
            do {
                pos = (pos + 1) & mask;
                curr = v[pos];
                if (curr == null) break;
            } while (!curr.equals(value));
            if (curr != null) return;
        }
        v[pos] = (T) value;
        int s = this.size + 1;
        this.size = s;
        // For example, the twelfth add grows the table from 16 to 32, with threshold 24.
        if (s >= threshold) {
            T[] next = table;
            int c = next.length;
            int newCapacity = c << 1;
            mask = newCapacity - 1;
            T[] n = (T[]) new Object[newCapacity];
            // s now counts the items still to move after the current one. The scan runs down from
            // the old table's end, skips null slots, and stops once the last item is placed.
            s--;
            while (true) {
                do {
                    curr = next[--c];
                } while(curr == null);
                h = curr.hashCode();
                h *= -1640531527;
                h ^= h >>> 16;
                pos = h & mask;
                if (n[pos] != null) {
                    do {
                        pos = (pos + 1) & mask;
                    } while (n[pos] != null);
                }
                n[pos] = next[c];
                if (s == 0) break;
                s--;
            }
            this.mask = mask;
            this.threshold = (int) (newCapacity * 0.75f);
            this.table = n;
        }
    }
}
