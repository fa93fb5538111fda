/*
 * Turns text into QR code bitmaps. createQrCode lets ZXing's QRCodeWriter fit the code to a square
 * of the requested size, mapping each set bit to one pixel value and each clear bit to another.
 * createLogoQrCode uses Scope.encode2 instead, which scales modules by a whole factor and adds a
 * fixed pixel padding, and it can draw the launcher icon over the centre. Both log the exception
 * and return null when encoding fails.
 */
package qrshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import logging.Logger2;

import java.util.Hashtable;
import java.util.Map;

import util.DimenUtil;

public class QrCodeUtil {
    public static Bitmap createQrCode(String content, int size) {
        try {
            Hashtable hints = new Hashtable();
            // The UTF-8 hint makes non-ASCII content get encoded as bytes in that charset.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix result = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // One int per pixel, row-major: the pixel at (x, y) is stored at index y * size + x.
            int[] pixels = new int[size * size];

            for(int y = 0; y < size; ++y) {
                for(int x = 0; x < size; ++x) {
                    if (result.get(x, y)) {
                        pixels[y * size + x] = -16777216;
                    } else {
                        pixels[y * size + x] = -1;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            Logger2.error("", e);
            return null;
        }
    }

    public static Bitmap createLogoQrCode(String text, int length, int padding, boolean enableLogo) {
        Bitmap bitmap;
        try {
            Map<EncodeHintType, Object> hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = (new Scope().encode2(text, BarcodeFormat.QR_CODE, length, length, hints, padding));
            // encode2 returns a square matrix, so its height serves as the side length in both
            // directions.
            int width = bitMatrix.getHeight();
            int[] pixels = new int[width * width];

            for (int y = 0; y < width; ++y) {
                for (int x = 0; x < width; ++x) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = -1;
                    }
                }
            }

            // RGB_565 has no alpha channel, unlike the ARGB_8888 bitmap that createQrCode builds.
            bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            if (enableLogo) {
                Canvas canvas = new Canvas(bitmap);
                int resourceState = ResourceUtil.sState;
                int LOGO_IMAGE_SIZE = DimenUtil.dpToPx(50.0F);
                Bitmap logo = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.mipmap.ic_launcher);
                Rect srcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());
                // Center the logo inside the code
                padding = (width - LOGO_IMAGE_SIZE) / 2;
                // The padding parameter is reused as the logo offset. With a 230-pixel code and a
                // 150-pixel logo, padding becomes 40 and the logo covers 40 to 190 on both axes.
                int end = LOGO_IMAGE_SIZE + padding;
                Rect dstRect = new Rect(padding, padding, end, end);
                Paint logoPaint = new Paint(3);
                canvas.drawBitmap(logo, srcRect, dstRect, logoPaint);
            }
        } catch (Exception exception) {
            // Catches any exception, not only WriterException, so failed argument checks in
            // encode2 or a failure while drawing the logo also yield null.
            Logger2.error("", exception);
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Holds the custom encoder used by createLogoQrCode.
     */
    static class Scope {

        /** Encodes a QR code whose modules are surrounded by a fixed padding in pixels. */
        public BitMatrix encode2(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints, int padding) throws WriterException {
            // Arguments are checked before encoding: empty contents, a format other than QR_CODE
            // or a negative size throw IllegalArgumentException.
            if (contents.isEmpty()) {
                throw new IllegalArgumentException("Found empty contents");
            }
            if (format != BarcodeFormat.QR_CODE) {
                throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
            }
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
            }
            // The defaults are level L and a four-module quiet zone; each is replaced when the
            // ERROR_CORRECTION or MARGIN hint is present.
            ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
            int quietZone = 4;
            if (hints != null) {
                EncodeHintType levelType = EncodeHintType.ERROR_CORRECTION;
                if (hints.containsKey(levelType)) {
                    level = ErrorCorrectionLevel.valueOf(hints.get(levelType).toString());
                }
                EncodeHintType marginType = EncodeHintType.MARGIN;
                if (hints.containsKey(marginType)) {
                    quietZone = Integer.parseInt(hints.get(marginType).toString());
                }
            }

            ByteMatrix input = Encoder.encode(contents, level, hints).getMatrix();
            if (input == null) {
                throw new IllegalStateException();
            }
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            int qrWidth = inputWidth + quietZone * 2;
            int qrHeight = quietZone * 2 + inputHeight;
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            // The quiet zone counts only toward this scale factor and is never drawn. For example,
            // a 21-module code with quiet zone 4 gives qrWidth 29, and a requested 300 pixels
            // gives multiple 300 / 29 = 10.
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            // The output holds only the modules plus the padding on each side. Continuing the
            // example with padding 10, outputSize is 21 * 10 + 20 = 230. The input height is used
            // for both sides, which relies on the QR matrix being square.
            int outputSize = inputHeight * multiple + padding * 2;
            BitMatrix output = new BitMatrix(outputSize, outputSize);
            int inputY = 0;
            int outputY = padding;
            // Each module equal to 1 becomes a multiple-by-multiple block of set bits, offset by
            // the padding.
            while (inputY < inputHeight) {
                int inputX = 0;
                int outputX = padding;
                while (inputX < inputWidth) {
                    if (input.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return output;
        }

        public Scope() {}
    }
}
