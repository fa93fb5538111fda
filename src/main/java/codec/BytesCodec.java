package codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/** The bytes of a received body: its first size bytes, unzipped when they are gzip data. */
public final class BytesCodec {

    private BytesCodec() {
    }

    /** The first size bytes of buffer, gunzipped when gzip; null for no data or broken gzip. */
    public static byte[] decode(byte[] buffer, int size) {
        if (buffer == null || size <= 0) {
            return null;
        }
        int n = Math.min(size, buffer.length);
        byte[] data = new byte[n];
        System.arraycopy(buffer, 0, data, 0, n);
        if (n > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream(n * 2);
                byte[] buf = new byte[8192];
                int read;
                while ((read = in.read(buf)) != -1) {
                    out.write(buf, 0, read);
                }
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }
        return data;
    }
}
