/*
 * Tells whether a file looks like a GIF from its first four bytes and its last byte, without
 * reading the rest; any failure, a missing file included, gives false.
 */
package app.share;

import java.io.FileInputStream;

import app.io.IoUtils;

public class GifChecker {

    public static boolean isGifFile(String path) {
        boolean result = false;
        FileInputStream fis=null;

        try {
            fis = new FileInputStream(path);

            int b0=fis.read();
            int b1=fis.read();
            int b2=fis.read();
            int b3=fis.read();


            // After four reads, available() is what remains, so skipping one less lands on the
            // final byte. For example, a 100-byte file has 96 bytes left, skips 95 and then reads
            // byte 99.
            fis.skip(fis.available()-1);
            int lastByte=fis.read();

            int arr[]={b0,b1,b2,b3,lastByte};

            // "GIF8" header and ';' trailer byte
            if (arr[0] == 0x47 && arr[1] == 0x49 && arr[2] == 0x46
                    && arr[3] == 0x38 && arr[4] == 0x3b) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(fis);
        }

        return result;
    }
}
