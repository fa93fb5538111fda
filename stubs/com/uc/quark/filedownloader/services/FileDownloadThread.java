/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * A thread that writes one download to disk: D() records the bytes its sink wrote, u() records
 * the final size, d() marks it done.
 */
package com.uc.quark.filedownloader.services;

import com.uc.quark.filedownloader.okio.c_2;

public class FileDownloadThread {
    private volatile long writtenBytes;
    private volatile long finalBytes = -1;
    private volatile boolean done;

    public void D(long written, c_2 sink) {
        writtenBytes = written;
    }

    public void u(long total) {
        finalBytes = total;
        writtenBytes = total;
    }

    public void d() {
        done = true;
    }

    public long getWrittenBytes() {
        return writtenBytes;
    }

    public long getFinalBytes() {
        return finalBytes;
    }

    public boolean isDone() {
        return done;
    }
}
