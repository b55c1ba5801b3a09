package app.dte.link;

import channel.Channel;
import errors.ChannelException;
import transfer.ReadException;
import java.nio.ByteBuffer;

/**
 * Reads the reply to the request in flight: a 4-byte header whose bytes 2-3 count the bytes that
 * follow (command, argument, payload, checksum), then those bytes. A valid reply goes to the
 * request's subscriber; one with a wrong checksum is dropped and the writer sends the request
 * again.
 */
public final class StreamReader {
    public WorkerState state;
    public ConnectionManager manager;
    public ByteBuffer buffer = ByteBuffer.allocate(4096);
    private final byte[] chunk = new byte[512];

    public StreamReader(WorkerState workerState, ConnectionManager connectionManager) {
        this.state = workerState;
        this.manager = connectionManager;
    }

    /**
     * Returns when the reply is delivered, the link stops, or the writer hands over another
     * request (after a resend by the wake-up path).
     */
    public final void process(Request request) throws InterruptedException {
        Channel channel = manager.channel;
        // Also stops once the writer puts a new request into currentRequest.
        while (state.running.get() && state.currentRequest == null) {
            int count;
            try {
                count = channel.read(chunk);
            } catch (ChannelException e) {
                throw new ReadException(e);
            }
            // With no data, sleeps 1 ms instead of spinning on the channel.
            if (count <= 0) {
                Thread.sleep(1L);
                continue;
            }
            state.responseReceived = true;
            // A chunk that does not fit drops everything buffered, including any partial frame.
            if (count > buffer.remaining()) {
                buffer.clear();
            }
            buffer.put(chunk, 0, count);
            if (buffer.position() < 4) {
                continue;
            }
            // Big-endian: header bytes 2-3 of 0x00 0x05 give a frame of 4 + 5 = 9 bytes.
            int length = 4 + (buffer.getShort(2) & 0xFFFF);
            // A length over 4096 can never fit, so the buffer starts again empty.
            if (length > buffer.capacity()) {
                buffer.clear();
                continue;
            }
            if (buffer.position() < length) {
                continue;
            }
            byte[] bytes = new byte[length];
            buffer.flip();
            buffer.get(bytes);
            // Any bytes read past this frame are dropped along with the buffer.
            buffer.clear();
            // The last byte must equal the byte sum of all the bytes before it, modulo 256.
            byte sum = 0;
            for (int i = 0; i < length - 1; i++) {
                sum += bytes[i];
            }
            if (sum != bytes[length - 1]) {
                state.attempts++;
                state.writePending = true;
                continue;
            }
            if (request.subscriber != null && !request.subscriber.isDisposed()) {
                request.subscriber.onNext(new Frame(manager.addressSource, bytes));
                // A one-off request ends with its reply; a repeated one goes on until cancelled.
                if (request.repeatMs == 0) {
                    request.subscriber.onComplete();
                }
            }
            state.responded = true;
            return;
        }
    }
}
