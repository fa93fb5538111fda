package fy0;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and text helpers: the MD5 name of a path, and the text of a small file.
 */
public final class HashHelper {

    private HashHelper() {
    }

    /** The MD5 of the text's UTF-8 bytes in lowercase hex; null gives null. */
    public static String hashOf(String text) {
        return hash.HashHelper.md5(text);
    }

    /** The whole file read as UTF-8 text. */
    public static String readFileText(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
