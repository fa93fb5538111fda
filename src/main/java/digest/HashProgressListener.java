package digest;

/** Told how far the hashing of a file has come. */
public interface HashProgressListener {
    /** {@code hashedBytes} bytes have been hashed so far. */
    void onProgress(long hashedBytes);
}
