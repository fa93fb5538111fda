/*
 * Writes a string to a file, replacing its contents, after checking that the target is a writable
 * file and creating any missing parent directories. Text is encoded with the platform default
 * charset, and a null string leaves an empty file because the stream is still opened without
 * append. Charsets2 supplies the rule that turns a null charset into the default one.
 */
package app.util;

import androidx.annotation.RestrictTo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FileUtils2 {

    public static void writeStringToFile(File file, String data) throws IOException {
        Charset encoding = Charset.defaultCharset();
        // append is fixed at false, so an existing file is truncated rather than extended.
        boolean append = false;

        FileOutputStream out = null;
        try {
            out = openFileOutput(file, append);

            if (data != null) {
                encoding = Charsets2.orDefault(encoding);
                // String.getBytes with a Charset replaces characters it cannot map instead of
                // throwing.
                final byte[] bytes = data.getBytes(encoding);
                out.write(bytes);
            }

            out.close();
        } finally {
            // The finally block closes the stream even when writing throws, and it swallows any
            // close failure so that the original exception is the one that propagates.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                    // Ignore
                }
            }
        }
    }

    public static FileOutputStream openFileOutput(File file, boolean append) throws IOException {
        // An existing path must be a writable non-directory; otherwise an IOException naming the
        // path is thrown before any stream opens.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            final File parent = file.getParentFile();
            if (parent != null) {
                // mkdirs also returns false when the directories already exist, so isDirectory is
                // checked before reporting failure.
                if (!parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Directory '" + parent + "' could not be created");
                }
            }
        }
        return new FileOutputStream(file, append);
    }

    public static class Charsets2 {

        static {
            Charset isoLatin1 = StandardCharsets.ISO_8859_1;
            Charset usAscii = StandardCharsets.US_ASCII;
            Charset utf16 = StandardCharsets.UTF_16;
            Charset utf16Be = StandardCharsets.UTF_16BE;
            Charset utf16Le = StandardCharsets.UTF_16LE;
            Charset utf8 = StandardCharsets.UTF_8;
        }

        /**
         * Returns the given Charset or the default Charset if the given Charset is null.
         *
         * @param charset A charset or null.
         * @return the given Charset or the default Charset if the given Charset is null
         */
        public static Charset orDefault(final Charset charset) {
            return charset == null ? Charset.defaultCharset() : charset;
        }
    }
}
