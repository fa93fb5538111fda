/*
 * An ExtendedConnection that gives an OutputStream for a RandomAccessFile, given start and end
 * offsets.
 */
package app.downloader;

import java.io.OutputStream;
import java.io.RandomAccessFile;

public interface FileSegmentConnection extends ExtendedConnection {
    OutputStream openSegmentStream(RandomAccessFile file, long start, long end);
}
