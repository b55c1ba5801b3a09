package util;

import java.io.Writer;

/**
 * Collects written characters one line at a time; flush() and close() both just end the current
 * line.
 */
public final class LineBufferWriter extends Writer
{
    public final StringBuilder lineBuffer;
    
    public LineBufferWriter() {
        lineBuffer = new StringBuilder(128);
    }
    
    // Ends the current line: its text is built and then dropped from the buffer.
    public final void flushLine() {
        final StringBuilder sb;
        if ((sb = lineBuffer).length() > 0) {
            sb.toString();
            sb.delete(0, sb.length());
        }
    }
    
    @Override
    public final void close() {
        flushLine();
    }
    
    @Override
    public final void flush() {
        flushLine();
    }
    
    @Override
    public final void write(final char[] buf, final int offset, final int count) {
        // Reads count chars starting at offset. A newline ends the line and is never stored, so a
        // '\r' before it stays in the buffer.
        for (int i = 0; i < count; ++i) {
            final char c = buf[offset + i];
            if (c == '\n') {
                flushLine();
            }
            else {
                lineBuffer.append(c);
            }
        }
    }
}
