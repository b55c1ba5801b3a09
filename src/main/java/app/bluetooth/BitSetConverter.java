/*
 * Unpacks bytes into a BitSet least significant bit first, so bit j of bytes[i] goes to index
 * i*8+j; for example, 0x05 sets indices 0 and 2.
 */
package app.bluetooth;

import java.util.BitSet;

public final class BitSetConverter {

    public static BitSet toBitSet(byte[] bytes) {
        BitSet bits = new BitSet(bytes.length << 3);

        for (int i = 0; i < bytes.length; i++) {

            byte bite = bytes[i];

            for (int j = 0; j < Byte.SIZE; j++) {

                bits.set((i << 3) + j, (bite & 0x01) == 0x01);
                bite = (byte) (bite >> 1);
            }
        }

        return bits;
    }
}
