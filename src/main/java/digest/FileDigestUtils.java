package digest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Computes the SHA-1 and MD5 of a file's content in one pass. */
public final class FileDigestUtils {

    private static final int BUFFER_SIZE = 64 * 1024;

    private FileDigestUtils() {
    }

    /** The digests of a content, as lowercase hex, and the content itself when it was kept. */
    public static final class DigestResult {
        public final String sha1;
        public final String md5;
        /** The bytes that were hashed, when the caller asked to keep them; null otherwise. */
        public final byte[] content;

        public DigestResult(String sha1, String md5, byte[] content) {
            this.sha1 = sha1;
            this.md5 = md5;
            this.content = content;
        }
    }

    /**
     * Reads the stream to its end and closes it. {@code listener} (may be null) hears the number
     * of bytes hashed after each block. With {@code keepContent} the bytes are returned too, so
     * that they need not be read again. Null when the stream is null or cannot be read.
     */
    public static DigestResult computeDigest(InputStream input, HashProgressListener listener,
                                             boolean keepContent) {
        if (input == null) {
            return null;
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            ByteArrayOutputStream kept = keepContent ? new ByteArrayOutputStream() : null;
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                sha1.update(buffer, 0, read);
                md5.update(buffer, 0, read);
                if (kept != null) {
                    kept.write(buffer, 0, read);
                }
                total += read;
                if (listener != null) {
                    listener.onProgress(total);
                }
            }
            return new DigestResult(hash.Md5Utils.toHex(sha1.digest()), hash.Md5Utils.toHex(md5.digest()),
                    kept != null ? kept.toByteArray() : null);
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
                // Nothing more to do with the stream.
            }
        }
    }
}
