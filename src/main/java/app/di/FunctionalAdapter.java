package app.di;

import com.mirerio.afrmobile.application.MainApplication;

import app.bluetooth.BitSetConverter;
import data.Event;
import data.Packet;
import data.Response;
import function.EventConsumer;
import function.EventMapper;
import util.Checks;

/**
 * Consumers and mapping functions for the device streams, selected by kind.
 */
public final class FunctionalAdapter implements EventConsumer, EventMapper {
    public final int kind;

    public FunctionalAdapter(final int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(final Object it) {
        // Kinds 2 and above only print the throwable, so they must receive a Throwable.
        switch (kind) {
            case 0:
                final Event event = (Event)it;
                final int i = MainApplication.INITIAL_VALUE;
                Checks.checkNotNullParameter("it", (Object)event);
                break;
            case 1:
                final Packet packet = (Packet)it;
                break;
            case 2:
                ((Throwable)it).printStackTrace();
                break;
            default:
                ((Throwable)it).printStackTrace();
                break;
        }
    }

    @Override
    public Object apply(final Object it) {
        switch(kind) {
            case 0:
                final Response response = (Response)it;
                Checks.checkNotNullParameter("it", (Object)response);
                return response.payload();
            case 1:
                // Narrows a long to a byte, keeping the low 8 bits; for example 300 becomes 44.
                return Byte.valueOf((byte)((long)it));
            case 2:
                return ((Response)it).status();
            case 3:
                return BitSetConverter.toBitSet(((Packet)it).getBytes());
            case 4:
                return ((Response)it).data();
            default:
                final Packet packet = (Packet)it;
                Checks.checkNotNullParameter("it", (Object)packet);
                // Fails with ArrayIndexOutOfBoundsException on an empty packet; true only when the
                // first byte is 0.
                return Boolean.valueOf(packet.getBytes()[0] == 0);
        }
    }
}
