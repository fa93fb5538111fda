/*
 * Keeps up to 64 spare data blocks in a shared stack: obtain reuses one or allocates a new one,
 * and recycle returns blocks for later downloads.
 */
package com.uc.browser.download.downloader.impl.data;

import java.util.ArrayDeque;

/** Reuses the data blocks of downloads, so receiving does not allocate all the time. */
public final class BufferPool {
    public static final int BUFFER_SIZE = 16 * 1024;
    private static final int MAX_POOLED = 64;

    private static final ArrayDeque<Buffer> sPool = new ArrayDeque<>();

    private BufferPool() {
    }

    public static Buffer obtain() {
        synchronized (sPool) {
            Buffer buffer = sPool.poll();
            if (buffer != null) {
                buffer.length = 0;
                return buffer;
            }
        }
        // Allocation happens outside the lock; only the pool itself is guarded.
        return new Buffer(BUFFER_SIZE);
    }

    public static void recycle(Buffer buffer) {
        // Blocks of another size are refused, so every pooled block is BUFFER_SIZE bytes.
        if (buffer == null || buffer.capacity() != BUFFER_SIZE) {
            return;
        }
        synchronized (sPool) {
            if (sPool.size() < MAX_POOLED) {
                buffer.length = 0;
                sPool.push(buffer);
            }
        }
    }
}
