package decompress;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The real type of an archive by the first bytes of the file, whatever its name says: "ZIP" or
 * "RAR"; null for any other content or a file that cannot be read.
 */
public class FileTypeUtil {
    private static final byte[] ZIP_LOCAL = {0x50, 0x4B, 0x03, 0x04};
    private static final byte[] ZIP_EMPTY = {0x50, 0x4B, 0x05, 0x06};
    private static final byte[] ZIP_SPANNED = {0x50, 0x4B, 0x07, 0x08};
    /** "Rar!" 1A 07, shared by the RAR 4 and RAR 5 signatures. */
    private static final byte[] RAR = {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07};

    public static String getType(final String path) {
        if (path == null) {
            return null;
        }
        final byte[] head = new byte[RAR.length];
        int read = 0;
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while (read < head.length && (n = in.read(head, read, head.length - read)) > 0) {
                read += n;
            }
        }
        catch (IOException e) {
            return null;
        }
        if (startsWith(head, read, ZIP_LOCAL) || startsWith(head, read, ZIP_EMPTY) || startsWith(head, read, ZIP_SPANNED)) {
            return "ZIP";
        }
        if (startsWith(head, read, RAR)) {
            return "RAR";
        }
        return null;
    }

    private static boolean startsWith(final byte[] head, final int length, final byte[] magic) {
        if (length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; ++i) {
            if (head[i] != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
