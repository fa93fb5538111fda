/*
 * Builds a share image with the main image on top and a white footer below. The footer holds a QR
 * code of the content's QR text at the right, optional caption lines to its left and an optional
 * logo at the left. All the work happens in run(), which always ends by passing a ShareResult to
 * the callback. That result's bitmap is null when there is no main image, either side is zero, the
 * QR text is empty, or the output or QR bitmap cannot be created.
 */
package qrshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.uc.util.BitmapUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.share.ShareManager;

import util.DimenUtil;

public final class ShareImageRenderer implements Runnable {
    public final ShareInfo owner;
    public final ShareInfo.ShareContent content;
    public final ShareManager.ShareCallback callback;

    public ShareImageRenderer(ShareInfo owner, ShareInfo.ShareContent content, ShareManager.ShareCallback callback) {
        this.owner = owner;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ShareInfo.ShareContent content = this.content;
        Bitmap resultBitmap = null;
        if (content != null && content.getMainImage() != null) {
            int width = content.getMainImage().getWidth();
            int height = content.getMainImage().getHeight();
            if (height != 0 && width != 0 && !TextUtils.isEmpty(content.getQrText())) {
                // Footer height follows a 275:58 ratio of the image width, capped at 85dp
                float footerHeight = width * 58.0F / 275.0F;
                int resourceState = ResourceUtil.sState;
                // For example, a width of 1080 gives 1080 * 58 / 275 ≈ 227.8 px, which is kept
                // unless 85dp converts to fewer pixels.
                if (footerHeight > DimenUtil.dpToPx(85.0F)) {
                    footerHeight = DimenUtil.dpToPx(85.0F);
                }
                float imageHeight = height;
                // The canvas height adds the footer below the main image, which is copied 1:1 into
                // the top region.
                Bitmap output = BitmapUtil.createBitmap(width, (int) (imageHeight + footerHeight), Bitmap.Config.RGB_565);
                if (output != null) {
                    Canvas canvas = new Canvas(output);
                    canvas.drawColor(Color.WHITE);
                    Paint paint = new Paint();
                    canvas.drawBitmap(content.getMainImage(), new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);
                    // From here on, y = 0 is the top of the footer.
                    canvas.translate(0.0F, imageHeight);
                    // The QR code is rendered at 120dp and scaled to qrDrawSize when drawn.
                    int qrSize = DimenUtil.dpToPx(120.0F);
                    Bitmap qrBitmap = QrCodeUtil.createQrCode(content.getQrText(), qrSize);
                    if (qrBitmap != null) {
                        // Scale factor relative to a footer designed 58 units high
                        float scale = footerHeight / 58.0F;
                        // Footer sizes are given in 58-unit design units. With a 227.8 px footer,
                        // scale ≈ 3.93, the QR side is 164 px and the text size is about 39.3 px.
                        int qrDrawSize = (int) (42.0F * scale);
                        float textSize = 10.0F * scale;
                        canvas.save();
                        // The QR code sits one text size in from the right edge, 1080 - 39 - 164 =
                        // 877 in the example, and is centred vertically in the footer.
                        float qrLeft = width - (int) textSize - qrDrawSize;
                        canvas.translate(qrLeft, (footerHeight - qrDrawSize) / 2.0F);
                        canvas.drawBitmap(qrBitmap, new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight()),
                                new Rect(0, 0, qrDrawSize, qrDrawSize), paint);
                        canvas.restore();
                        if (!TextUtils.isEmpty(content.getCaption())) {
                            canvas.save();
                            TextPaint textPaint = new TextPaint();
                            textPaint.setAntiAlias(true);
                            textPaint.setTextAlign(Paint.Align.RIGHT);
                            textPaint.setTextSize(textSize);
                            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                            textPaint.setColor(Color.parseColor("#222222"));
                            // Right-aligned text ends at the QR code's left edge, with the origin
                            // on the footer's vertical midline.
                            canvas.translate(qrLeft, (int) (footerHeight / 2.0F));
                            // A baseline at -bottom puts the caption just above the midline, and a
                            // baseline at -top puts the fixed prompt just below it. The prompt is
                            // drawn only when a caption exists.
                            canvas.drawText(content.getCaption(), 0.0F, -fontMetrics.bottom, textPaint);
                            canvas.drawText("识别二维码打开", 0.0F, -fontMetrics.top, textPaint);
                            canvas.restore();
                        }
                        if (content.getLogoImage() != null) {
                            // The logo is stretched to a 96 by 20 design-unit box, 18 units from
                            // the left and centred vertically, whatever its own aspect ratio.
                            int logoHeight = (int) (scale * 20.0F);
                            canvas.save();
                            canvas.translate((int) (18.0F * scale), (footerHeight - logoHeight) / 2.0F);
                            canvas.drawBitmap(content.getLogoImage(),
                                    new Rect(0, 0, content.getLogoImage().getWidth(), content.getLogoImage().getHeight()),
                                    new Rect(0, 0, (int) (96.0F * scale), logoHeight), paint);
                            canvas.restore();
                        }
                        // Set only after the QR code is drawn, so a failed QR code yields a null
                        // bitmap even though the output was composed.
                        resultBitmap = output;
                    }
                }
            }
        }

        ShareInfo.ShareResult result = new ShareInfo.ShareResult();
        result.bitmap = resultBitmap;
        // Invoked on whatever thread runs this Runnable.
        this.callback.onResult(result);
    }
}
