/*
 * One class acts as either an RxJava Consumer or a Function. The kind chosen at construction picks
 * the branch in both accept() and apply(), so the same kind number means different things in each
 * role.
 */
package app.di;

import app.bluetooth.BitSetConverter;
import app.dte.link.ConnectionSource;
import app.dte.link.Frame;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

/**
 * Consumers and mapping functions for the device streams, selected by kind.
 */
public final class FunctionalAdapter implements Consumer, Function {
    public final int kind;

    public FunctionalAdapter(final int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(final Object it) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(it, "it");
                break;
            case 1:
                final Frame packet = (Frame)it;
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
                final ConnectionSource response = (ConnectionSource)it;
                Intrinsics.checkNotNullParameter(response, "it");
                return response.getStates();
            case 1:
                // Unboxes a Long and keeps its low eight bits: 300L becomes 44, because 300 − 256
                // = 44. A non-Long argument throws ClassCastException.
                return Byte.valueOf((byte)((long)it));
            case 2:
                return ((ConnectionSource)it).disconnect();
            case 3:
                return BitSetConverter.toBitSet(((Frame)it).getPayload());
            case 4:
                return ((ConnectionSource)it).connect();
            default:
                final Frame packet = (Frame)it;
                Intrinsics.checkNotNullParameter(packet, "it");
                // True only when the first payload byte is zero. An empty payload throws
                // ArrayIndexOutOfBoundsException.
                return Boolean.valueOf(packet.getPayload()[0] == 0);
        }
    }
}
