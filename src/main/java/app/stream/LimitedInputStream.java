/*
 * Input stream that passes reads through to a source while counting down a byte budget held in
 * remaining. The constructor sets mode to 1 and nothing in the class changes it, so only the
 * mode-1 branches of the two read methods run. Closing also closes and drops the source, and mark
 * is not supported.
 */
package app.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    public byte flags = 1;
    public int remaining;
    private int markPosition = 0;
    private byte mode;
    private InputStream source;

    public LimitedInputStream(InputStream source, int remaining) {
        this.remaining = remaining;
        this.source = source;
        this.mode = 1;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        if (this.source != null) {
            this.source.close();
        }

        this.source = null;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    public final int read() throws IOException {
        // One byte is taken from the budget before the source is read; an exhausted budget throws
        // EOFException instead of returning -1.
        if (this.mode == 1) {
            if (this.remaining > 0) {
                --this.remaining;
                return this.source.read();
            } else {
                throw new EOFException();
            }
        } else if (this.flags != (this.flags | 1)) {
            return this.source.read();
        } else if (this.remaining < 1) {
            this.markPosition = 0;
            throw null;
        } else {
            --this.remaining;
            ++this.markPosition;
            throw null;
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int left = length;
        int position = offset;
        int total = 0;
        // Asks the source for at most the bytes left: with remaining 5 and length 8 it requests 5,
        // and if the source gives 3, remaining drops to 2.
        if (this.mode == 1) {
            if (this.remaining <= 0) {
                // Unlike read(), this method reports an exhausted budget as end of stream by
                // returning -1.
                return -1;
            }

            int read = this.source.read(buffer, offset, Math.min(length, this.remaining));
            // Only a positive count is charged, so -1 from the source leaves the budget unchanged.
            if (read > 0) {
                this.remaining -= read;
            }

            return read;
        } else {
            int available = this.remaining;
            if (available > 0) {
                total = Math.min(available, length);
                System.arraycopy(null, this.markPosition, buffer, position, total);
                this.remaining -= total;
                this.markPosition += total;
                position += total;
                left = length - total;
            }

            while (left > 0) {
                int read = this.source.read(buffer, position, left);
                if (read < 0) {
                    if (total == 0) {
                        return -1;
                    }

                    break;
                }

                total += read;
                position += read;
                left -= read;
            }

            return total;
        }
    }
}
