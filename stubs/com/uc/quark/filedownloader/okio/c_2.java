/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * A buffered file sink of a download thread: emit() pushes the buffer out, N0() is the number
 * of bytes written so far, and the tag names the thread that owns it.
 */
package com.uc.quark.filedownloader.okio;

import java.io.IOException;
import java.io.OutputStream;

public class c_2 {
    private final OutputStream out;
    private final Object tag;
    private final byte[] buffer = new byte[64 * 1024];
    private int count;
    private long written;

    public c_2(OutputStream out, Object tag) {
        this.out = out;
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public synchronized void write(byte[] data, int off, int len) throws IOException {
        while (len > 0) {
            int n = Math.min(len, buffer.length - count);
            System.arraycopy(data, off, buffer, count, n);
            count += n;
            off += n;
            len -= n;
            if (count == buffer.length) {
                emit();
            }
        }
    }

    public synchronized void emit() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            written += count;
            count = 0;
        }
        out.flush();
    }

    /** The bytes written out so far. */
    public synchronized long N0() {
        return written;
    }
}
