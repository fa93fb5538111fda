/*
 * Writes blocks into a file at rising offsets through tasks on one background thread that all
 * writers share, so every write and close runs in the order it was queued. position, out and
 * failed are used only by those tasks. For example, from offset 1000 a 4096-byte block lands at
 * 1000, then a 512-byte one at 5096, which leaves position at 5608.
 */
package com.uc.browser.download.downloader.impl.writer;

import com.uc.browser.download.downloader.impl.data.Buffer;
import com.uc.browser.download.downloader.impl.data.BufferPool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes one segment's data into the target file, from the segment's offset on, on a writer
 * thread. The listener hears every block written, an I/O error (code 701), and the end after
 * close().
 */
public class FileWriter2 {
    public static final int ERROR_IO = 701;

    /** Hears the writer's progress. */
    public interface Listener {
        void onDataWrote(int length);

        void onIOError(int errorCode, String message);

        void onIOComplete();
    }

    /**
     * A single daemon thread, so queued tasks never overlap and the thread does not keep the
     * process alive.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "download-writer");
        t.setDaemon(true);
        return t;
    });

    private final File file;
    private final Listener listener;
    private long position;
    private RandomAccessFile out;
    /**
     * Set by the first I/O error; later blocks are then dropped without being written.
     */
    private boolean failed;

    public FileWriter2(File file, long offset, Listener listener) {
        this.file = file;
        this.position = offset;
        this.listener = listener;
    }

    /** Queues the block; it goes back to the pool once written. */
    public void write(final Buffer buffer) {
        sWriter.execute(() -> {
            try {
                if (failed) {
                    return;
                }
                // The file opens on the first block, and any missing parent directories are
                // created first.
                if (out == null) {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    out = new RandomAccessFile(file, "rw");
                }
                // Seeks before every block because position, not the file pointer, marks where the
                // next block goes.
                out.seek(position);
                out.write(buffer.data, 0, buffer.length);
                position += buffer.length;
                if (listener != null) {
                    listener.onDataWrote(buffer.length);
                }
            } catch (IOException e) {
                failed = true;
                if (listener != null) {
                    listener.onIOError(ERROR_IO, e.getMessage());
                }
            } finally {
                // Runs on every path, so skipped and failed blocks also go back to the pool.
                BufferPool.recycle(buffer);
            }
        });
    }

    /** Ends writing after the queued blocks. */
    public void close() {
        sWriter.execute(() -> {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    failed = true;
                    if (listener != null) {
                        listener.onIOError(ERROR_IO, e.getMessage());
                    }
                }
                out = null;
            }
            // Fires even after an error, or when no block ever opened the file.
            if (listener != null) {
                listener.onIOComplete();
            }
        });
    }
}
