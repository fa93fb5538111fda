package hash;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 and SHA-1 of upload files, Base64-encoded as the upload records keep them. The work is read
 * in chunks, and the callback is asked before each chunk so a cancelled upload stops hashing.
 */
public final class FileHashUtils {

    private static final int BUFFER_SIZE = 64 * 1024;

    private FileHashUtils() {
    }

    /** The result of {@link #computeHash}: both digests and, when asked for, the bytes read. */
    public static final class HashResult {
        private final String md5;
        private final String sha1;
        private final byte[] contentData;

        HashResult(String md5, String sha1, byte[] contentData) {
            this.md5 = md5;
            this.sha1 = sha1;
            this.contentData = contentData;
        }

        public String getMd5() {
            return md5;
        }

        public String getSha1() {
            return sha1;
        }

        /** The whole stream, or null when the body was not kept. */
        public byte[] getContentData() {
            return contentData;
        }
    }

    /**
     * Reads the stream to its end and closes it, computing MD5 and SHA-1 together. With keepBody
     * the bytes read are returned too, so the upload can send them without reading the file
     * again. A null stream gives null.
     */
    public static HashResult computeHash(InputStream input, HashCallback callback, boolean keepBody)
            throws Exception {
        if (input == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream body = keepBody ? new ByteArrayOutputStream() : null;
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while (true) {
                if (callback != null) {
                    callback.checkCancelled();
                }
                read = input.read(buffer);
                if (read < 0) {
                    break;
                }
                md5.update(buffer, 0, read);
                sha1.update(buffer, 0, read);
                if (body != null) {
                    body.write(buffer, 0, read);
                }
            }
            return new HashResult(encode(md5.digest()), encode(sha1.digest()),
                    body != null ? body.toByteArray() : null);
        } finally {
            closeQuietly(input);
        }
    }

    /** The file's MD5, Base64-encoded. */
    public static String md5(File file, HashCallback callback) throws Exception {
        return digest(file, "MD5", callback);
    }

    /** The file's SHA-1, Base64-encoded. */
    public static String sha1(File file, HashCallback callback) throws Exception {
        return digest(file, "SHA-1", callback);
    }

    private static String digest(File file, String algorithm, HashCallback callback) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        InputStream input = new FileInputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while (true) {
                if (callback != null) {
                    callback.checkCancelled();
                }
                read = input.read(buffer);
                if (read < 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
        } finally {
            closeQuietly(input);
        }
        return encode(digest.digest());
    }

    private static String encode(byte[] digest) {
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private static void closeQuietly(InputStream input) {
        try {
            input.close();
        } catch (IOException ignored) {
            // Nothing more to read from it either way.
        }
    }
}
