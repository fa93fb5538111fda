package usb.file;

import java.io.IOException;
import java.nio.ByteBuffer;

/** A file or directory on the file system of a USB mass storage device. */
public interface UsbFile {

    /** The file's name, without its directory. */
    String getName();

    /** The path from the root of the file system, "/" for the root. */
    String getPath();

    /** The directory that holds the file; null for the root. */
    UsbFile getParent();

    boolean isRoot();

    boolean isDirectory();

    /** The length of the file in bytes. */
    long getLength();

    /** The time of the last change, in milliseconds since the epoch. */
    long lastModified();

    /** The entries of a directory; null for a file. */
    UsbFile[] listFiles() throws IOException;

    /** Reads from the file, starting at the offset, until the buffer is full or the file ends. */
    void read(long offset, ByteBuffer destination) throws IOException;

    /** Ends the use of the file and writes out what is pending. */
    void close() throws IOException;

    /** The rank of the entry in listings: entries of a higher score come first. */
    int getScore();
}
