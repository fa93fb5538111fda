package app.storage;

import com.alrivik.usbextend.UsbLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Copies until end of stream and closes both streams in every case. It returns false if any
     * read or write, or the closing of the output, throws.
     */
    public static boolean copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            // Uses a 1 KB buffer, and only the bytes actually read are written.
            byte[] bytes = new byte[1024];
            int read;
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.close();
            return true;
        } catch (Exception e) {
            UsbLogger.log("file copy failed:" + e.getLocalizedMessage());
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return false;
    }
}
