package hostapi;

import android.webkit.ValueCallback;

/** Reads QR codes for the app (see host.HostServices). */
public interface QRCodeHelper {

    /**
     * Decodes the QR code in the image at {@code path}; {@code callback} gets its text, or null or
     * empty when there is none. {@code compress}: whether the image is scaled down first.
     */
    void decodeImage(String path, ValueCallback<String> callback, boolean compress);
}
