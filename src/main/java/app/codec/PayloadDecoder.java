/*
 * Unwraps a framed byte payload. It checks a fixed 16-byte header, strips it, and then decrypts
 * and gunzips the body as flag bytes in the header require. Null, too short or unrecognised input,
 * and any decompression failure, give null instead of an exception.
 */
package app.codec;

import app.io.IoUtils;
import com.ucweb.upgrade.init.Upgrade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class PayloadDecoder {

    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }

        if (data.length < 4 * 4) {
            return null;
        }

        if (data[0] != '`') { // 基本校验，过滤格式不符的数据
            return null;
        }

        // Byte 2 marks encryption only when it is 1, 11 or 31, and byte 1 marks gzip compression
        // only when it is 1; any other value leaves the body as it is.
        boolean isEncrypted = data[2] == 1 || data[2] == 11 || data[2] == 31;
        boolean isCompressed = data[1] == 1;

        byte[] returnData = new byte[data.length - 4 * 4];
        System.arraycopy(data, 4 * 4, returnData, 0, returnData.length);

        // Decryption runs before decompression, so a payload with both flags set carries the gzip
        // stream inside the encrypted body.
        if (isEncrypted) {
            returnData = Upgrade.getCipher().decrypt(returnData);
        }

        if (isCompressed) {
            byte[] decompress = null;
            if (returnData != null && returnData.length != 0) {
                GZIPInputStream ungzip = null;
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ByteArrayInputStream in = new ByteArrayInputStream(returnData);
                    ungzip = new GZIPInputStream(in);
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = ungzip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    ungzip.close();
                    decompress = out.toByteArray();
                    in.close();
                    out.close();
                } catch (Exception e) {
                } finally {
                    IoUtils.closeQuietly(ungzip);
                }
            }
            // If decryption returned null or an empty array, or gunzip threw, decompress is still
            // null here and the method returns null.
            returnData = decompress;
        }
        return returnData;
    }
}
