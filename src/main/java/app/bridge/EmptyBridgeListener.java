package app.bridge;

import android.webkit.ValueCallback;

import com.alrivik.feature.qrcode.QrCodeUtil;

import hostapi.QRCodeHelper;

/**
 * The host's QR code helper (HostServices.getQRCode): decodes a QR code from an image file.
 */
public class EmptyBridgeListener implements QRCodeHelper {

    @Override
    public void decodeImage(String path, ValueCallback<String> callback, boolean compress) {
        QrCodeUtil.decodeImage(path, callback, compress);
    }
}
