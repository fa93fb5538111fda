/*
 * Wraps EncryptHelper's optimized encrypt and decrypt and FileSizeFormatter's file reads and
 * writes, so callers get byte and text I/O through one object.
 */
package app.env;

import com.uc.encrypt.EncryptHelper;

import fileutil.FileSizeFormatter;

import java.io.File;
import java.io.IOException;

public class FileCodec {
    public byte[] decrypt(byte[] data) {
        return EncryptHelper.decryptWithOptimize(data);
    }

    public byte[] encrypt(byte[] data) {
        return EncryptHelper.encryptWithOptimize(data);
    }

    public String readFile(File file, long limit) throws IOException {
        return FileSizeFormatter.readText(file, limit);
    }

    public byte[] readAllBytes(File file) {
        return FileSizeFormatter.readBytes(file);
    }

    public boolean writeFile(File file, byte[] data, int offset, int length) {
        try {
            // The null and false arguments are fixed. Any IOException becomes a false return
            // instead of propagating, so callers see only success or failure.
            FileSizeFormatter.writeBytes(file, null, data, offset, length, false);
            return true;
        } catch (IOException unused) {
            return false;
        }
    }
}
