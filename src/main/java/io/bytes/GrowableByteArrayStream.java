/*
 * Collects written bytes in a list of arrays instead of one resized array, so growing never copies
 * the bytes already stored. Each write fills the current array and, once it is full, appends a
 * larger one. toByteArray joins the arrays in order into one copy of exactly count bytes. Methods
 * that touch the shared fields are synchronized on the stream.
 */
package io.bytes;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GrowableByteArrayStream extends OutputStream {

    private static final byte[] EMPTY_BYTES = {};

    private final List<byte[]> buffers;

    private int currentBufferIndex;

    /**
     * Total length of all arrays before the current one, so count minus this value is the write
     * position inside the current array.
     */
    private int filledBufferSum;

    private byte[] currentBuffer;

    private int count;

    public GrowableByteArrayStream(int byteSize) {
        buffers = new ArrayList<>();
        if (byteSize < 0) {
            throw new IllegalArgumentException("Negative initial size: " + byteSize);
        }
        synchronized (this) {
            addBuffer(byteSize);
        }
    }

    private void addBuffer(int byteSize) {
        if (currentBufferIndex < buffers.size() - 1) {
            filledBufferSum += currentBuffer.length;
            currentBufferIndex++;
            currentBuffer = buffers.get(currentBufferIndex);
        } else {
            int newSize;
            if (currentBuffer == null) {
                newSize = byteSize;
                filledBufferSum = 0;
            } else {
                // byteSize is the total count needed. For example, with an initial size of 16 and
                // a 40-byte write, max(32, 40 - 0) gives a 40-byte second array, more than the 24
                // bytes still left to copy.
                newSize = Math.max(currentBuffer.length << 1, byteSize - filledBufferSum);
                filledBufferSum += currentBuffer.length;
            }

            currentBufferIndex++;
            currentBuffer = new byte[newSize];
            buffers.add(currentBuffer);
        }
    }

    /**
     * Closing has no effect, so writes after close still succeed.
     */
    @Override
    public void close() throws IOException {
        // do nothing
    }

    public synchronized byte[] toByteArray() {
        int remaining = count;
        if (remaining == 0) {
            return EMPTY_BYTES;
        }

        byte[] newByteArray = new byte[remaining];
        int pos = 0;
        for (byte[] buffer : buffers) {
            // Only the last array in use is partly filled, so remaining caps the copy there.
            int c = Math.min(buffer.length, remaining);
            System.arraycopy(buffer, 0, newByteArray, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return newByteArray;
    }

    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(toByteArray());
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        // The last check catches offset plus length overflowing int.
        if (offset < 0 || offset > buffer.length || length < 0 || (offset + length) > buffer.length || (offset + length < 0)) {
            throw new IndexOutOfBoundsException();
        }

        if (length == 0) {
            return;
        }

        synchronized (this) {
            int newCount = count + length;
            int remainingByte = length;
            int inBufferPos = count - filledBufferSum;
            while (remainingByte > 0) {
                int c = Math.min(remainingByte, currentBuffer.length - inBufferPos);
                // offset + length - remainingByte is the caller's offset plus the bytes already
                // copied.
                System.arraycopy(buffer, offset + length - remainingByte, currentBuffer, inBufferPos, c);
                remainingByte -= c;
                if (remainingByte > 0) {
                    addBuffer(newCount);
                    inBufferPos = 0;
                }
            }
            count = newCount;
        }

    }

    @Override
    public synchronized void write(int oneByte) {
        int inBufferPos = count - filledBufferSum;
        if (inBufferPos == currentBuffer.length) {
            addBuffer(count + 1);
            inBufferPos = 0;
        }
        currentBuffer[inBufferPos] = (byte) oneByte;
        count += 1;
    }
}
