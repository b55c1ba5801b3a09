/*
 * Immutable pair of an int index and a value. Two pairs are equal only when both the index and the
 * value match, and the hash follows the same rule.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedValue<T> {

    public final T value;

    public final int index;

    public IndexedValue(int index, T value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IndexedValue)) {
            return false;
        }
        IndexedValue indexedValue = (IndexedValue) obj;
        if (this.index != indexedValue.index || !Intrinsics.areEqual(this.value, indexedValue.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The index is multiplied by 31 and the value's hash is added, with a null value counting
        // as 0; for example, index 2 with value hash 5 gives 67.
        int i = this.index * 31;
        T t = this.value;
        return i + (t != null ? t.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "IndexedValue(index=" + this.index + ", value=" + this.value + ")";
    }
}
