/*
 * Wraps a FileInputStream; after each array read that returns data, it adds the byte count and
 * forwards progress through AIOssAuthorizationPoster.onMultipartProgress. The forwarded fields
 * come from an UploadProgressState listener. While throttled is true, notifications are limited to
 * one per 300 ms, with the first interval measured from construction. The total is the file length
 * taken when the stream is opened.
 */
package com.alrivik.ai.oss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressTrackingInputStream extends InputStream {
    private final InputStream stream;
    /**
     * Running count of bytes returned by the array reads only.
     */
    private int bytesRead;
    private long lastNotifyTime;
    private final long totalLength;
    private final ProgressListener listener;
    /** 为 true 时，每 300ms 最多通知一次进度 */
    private boolean throttled = true;

    /**
     * Opening the FileInputStream here throws IOException at once for a missing or unreadable
     * file.
     */
    public ProgressTrackingInputStream(File file, ProgressListener listener) throws IOException {
        this.stream = new FileInputStream(file);
        this.totalLength = file.length();
        this.listener = listener;
        this.lastNotifyTime = System.currentTimeMillis();
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads pass through without changing bytesRead or notifying.
        return stream.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        int length = stream.read(b);
        // -1 marks the end of the stream and is not added to the count.
        if (length != -1) {
            bytesRead += length;
            this.notifyProgress();
        }
        return length;
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        int readLength = stream.read(b, offset, length);
        if (readLength != -1) {
            bytesRead += readLength;
            this.notifyProgress();
        }
        return readLength;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    /**
     * The listener is cast to UploadProgressState, so any other ProgressListener implementation
     * throws ClassCastException here.
     */
    private void notifyProgress() {
        if (!this.throttled) {
            if (this.listener != null) {
                UploadProgressState state = (UploadProgressState) this.listener;
                AIOssAuthorizationPoster.onMultipartProgress(state.uploader, state.progress, state.objectKey,
                        state.token, state.callback, this.bytesRead, this.totalLength);
            }
            return;
        }

        long currentTime = System.currentTimeMillis();

        // For example, with the last notify at 1000 and reads at 1200 and 1350, the first read is
        // skipped and the second notifies, moving lastNotifyTime to 1350.
        boolean shouldNotify = currentTime - lastNotifyTime >= 300;
        if (shouldNotify) {
            if (this.listener != null) {
                UploadProgressState state = (UploadProgressState) this.listener;
                AIOssAuthorizationPoster.onMultipartProgress(state.uploader, state.progress, state.objectKey,
                        state.token, state.callback, this.bytesRead, this.totalLength);
            }
            lastNotifyTime = currentTime;
        }
    }

    /**
     * 进度更新监听器
     */
    public interface ProgressListener {
    }
}
