package buffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps released byte buffers for reuse, up to a total number of bytes, so that the part reads
 * of a big upload do not allocate one buffer per part.
 */
public class BufferPool {

    private final long capacity;

    private final List<byte[]> free = new ArrayList<>();

    private long pooledBytes;

    public BufferPool(long capacity) {
        this.capacity = capacity;
    }

    /**
     * A buffer of exactly {@code size} bytes: a pooled one when {@code pool} holds one, else a new
     * one (also when {@code pool} is null).
     */
    public static byte[] obtain(BufferPool pool, int size) {
        if (pool != null) {
            byte[] buffer = pool.take(size);
            if (buffer != null) {
                return buffer;
            }
        }
        return new byte[size];
    }

    private synchronized byte[] take(int size) {
        for (Iterator<byte[]> it = free.iterator(); it.hasNext(); ) {
            byte[] buffer = it.next();
            if (buffer.length == size) {
                it.remove();
                pooledBytes -= size;
                return buffer;
            }
        }
        return null;
    }

    /** Gives a buffer back; it is kept only while the pool stays within its capacity. */
    public synchronized void release(byte[] buffer) {
        if (buffer == null || pooledBytes + buffer.length > capacity) {
            return;
        }
        free.add(buffer);
        pooledBytes += buffer.length;
    }

    /** Drops every pooled buffer. */
    public synchronized void clear() {
        free.clear();
        pooledBytes = 0;
    }
}
