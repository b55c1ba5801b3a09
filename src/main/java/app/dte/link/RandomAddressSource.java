/*
 * Provides a random address drawn once per instance, skipping 0 and -84.
 */
package app.dte.link;

import java.util.Random;

public final class RandomAddressSource implements AddressSource {

    public static byte generateAddress() {
        Random random = new Random();
        byte[] scratch = new byte[1];
        random.nextBytes(scratch);
        byte value = scratch[0];

        // A draw of 0 or -84 is repeated by recursion; each draw has a 2-in-256 chance of needing
        // another.
        if (value != -84 && value != 0) {

            return value;
        }
        return generateAddress();
    }


    public final byte address = generateAddress();

    @Override // app.dte.link.AddressSource
    public final byte getAddress() {
        return this.address;
    }
}
