/*
 * Builds a PDF from a request's pictures with the platform PdfDocument: export hands the work to a
 * background thread and posts the result back to the UI thread. For each path, exportSync decodes
 * the picture (re-encoded as JPEG when asked), picks the page size, places the picture inside the
 * padded page, then draws that page's drawings, the watermark and the page number before finishing
 * the page. Pictures that fail to decode are skipped without using up a page number, so page
 * numbers stay consecutive. With no page written the result is CODE_NO_IMAGE; otherwise the
 * document is written to the file saveFile names and the result carries its path, size and elapsed
 * time.
 */
package com.alrivik.feature.study.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.base.rxjava.RxDownloadHelper;
import com.alrivik.brivanix.utils.ImageSizeUtils;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.pdf.draw.PDFJpegObject;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.shareexport.ExportDirProvider;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pdfdraw.PdfDrawCanvas;

/**
 * Writes the pictures with the system PDF renderer (PdfDocument), one picture a page, on a
 * background thread; the result is delivered on the UI thread.
 */
public class PicturesPDFExportAndroidImp implements PicturesPDFExport {
    /** A4 in PDF points, the paper size of pageSizeType 1. */
    private static final int A4_WIDTH = 595;
    private static final int A4_HEIGHT = 842;
    /**
     * Both failure codes are non-zero, so a failed result never matches
     * PicturesPDFResult.CODE_SUCCESS.
     */
    private static final int CODE_NO_IMAGE = -1;
    private static final int CODE_WRITE_ERROR = -2;

    @Override
    public void export(@NonNull final PicturesPDFRequest request, @NonNull final ValueCallback<PicturesPDFResult> callback) {
        // exportSync blocks on decoding and file writing, so it runs off the UI thread; the
        // callback is then posted to the UI thread, so it may touch views.
        ThreadManager.postOnBackground(() -> {
            PicturesPDFResult result = exportSync(request);
            ThreadManager.runOnUiThread(() -> callback.onReceiveValue(result));
        });
    }

    private PicturesPDFResult exportSync(PicturesPDFRequest request) {
        // Wall-clock start; the elapsed time goes into the success result's total time.
        long start = System.currentTimeMillis();
        List<String> paths = request.getImageFilePath();
        PdfDocument document = new PdfDocument();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int pageCount = 0;
        // i indexes the request's paths and picks that picture's drawing and picScale, while
        // pageCount counts written pages; the two differ once a picture is skipped.
        for (int i = 0; i < paths.size(); i++) {
            Bitmap bitmap = loadPageBitmap(request, paths.get(i));
            if (bitmap == null) {
                continue;
            }
            int[] size = pageSize(request, bitmap);
            // PDF page numbers start at 1, so the page gets pageCount + 1, not i + 1.
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(size[0], size[1], pageCount + 1).create());
            Canvas canvas = page.getCanvas();
            RectF imageRect = imageRect(request, i, size[0], size[1], bitmap);
            // A null source rect draws the whole bitmap scaled into imageRect.
            canvas.drawBitmap(bitmap, null, imageRect, paint);
            // Released right after drawing; the steps below use only imageRect and the page size,
            // never the bitmap.
            ImageSizeUtils.recycleBitmap(bitmap);
            // Drawing order layers the page: picture, then drawings, then watermark and page
            // number on top.
            drawObjects(canvas, request.getDrawCanvas(i), imageRect, paint);
            drawWatermark(canvas, request, size[0], size[1], paint);
            drawPageNumber(canvas, request.getSettingConfig(), pageCount + 1, size[0], size[1]);
            // finishPage must come before the next startPage, since PdfDocument allows only one
            // open page at a time.
            document.finishPage(page);
            pageCount++;
        }
        // The list was empty or no picture decoded: no file is created, and the document is closed
        // here because the finally below is not reached.
        if (pageCount == 0) {
            document.close();
            return new PicturesPDFResult(CODE_NO_IMAGE, "no image loaded");
        }
        File file = saveFile(request);
        // try-with-resources closes the stream, and finally closes the document on both the
        // success and the IOException path.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            document.writeTo(outputStream);
        } catch (IOException e) {
            return new PicturesPDFResult(CODE_WRITE_ERROR, e.getMessage());
        } finally {
            document.close();
        }
        // file.length() is read after the stream is closed, so it is the size of the written PDF
        // in bytes.
        return new PicturesPDFResult(file.getAbsolutePath(), file.length(), System.currentTimeMillis() - start);
    }

    /** The picture, re-encoded at the quality factor when quality compression is asked for. */
    private static Bitmap loadPageBitmap(PicturesPDFRequest request, String path) {
        Bitmap bitmap = BitmapFactoryUtils.decodeBitmap(path);
        if (bitmap == null) {
            return null;
        }
        PDFSettingConfig config = request.getSettingConfig();
        // Compression is on when either the request or the setting page asks for it.
        boolean compress = request.isQualityCompress() || (config != null && config.compress);
        float factor = request.getQualityFactor();
        // Only factors strictly between 0 and 1 re-encode; the default 1 or any out-of-range value
        // keeps the decoded bitmap as it is.
        if (compress && factor > 0 && factor < 1) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Math.round maps the factor onto the 0..100 JPEG quality scale, e.g. 0.8 to 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.round(factor * 100), out);
            byte[] data = out.toByteArray();
            Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
            // If the JPEG bytes cannot be decoded the original bitmap is kept, so a failed
            // compression never drops a page.
            if (compressed != null) {
                ImageSizeUtils.recycleBitmap(bitmap);
                bitmap = compressed;
            }
        }
        return bitmap;
    }

    /**
     * A fixed page size when the request has one; else the setting page's paper in its direction;
     * else the picture's own size (pageSizeType 0) or A4, turned for wide pictures when auto rotate
     * is on.
     */
    private static int[] pageSize(PicturesPDFRequest request, Bitmap bitmap) {
        // Computed first because both the auto direction and auto rotate use it; a square picture
        // counts as not wide.
        boolean wide = bitmap.getWidth() > bitmap.getHeight();
        // Both sides must be positive; -1 means unset, so a size with only one side set is
        // ignored.
        if (request.getPDFPageWidth() > 0 && request.getPDFPageHeight() > 0) {
            return new int[]{request.getPDFPageWidth(), request.getPDFPageHeight()};
        }
        PDFSettingConfig config = request.getSettingConfig();
        if (config != null && config.pageSizeConfig != null
                && config.pageSizeConfig.width > 0 && config.pageSizeConfig.height > 0) {
            // The paper is reduced to its short and long sides, so the config's own orientation
            // does not matter. Example: 595 x 842 with direction auto and a 4000 x 3000 picture
            // gives an 842 x 595 page.
            int shortSide = Math.min(config.pageSizeConfig.width, config.pageSizeConfig.height);
            int longSide = Math.max(config.pageSizeConfig.width, config.pageSizeConfig.height);
            boolean landscape = config.direction == PDFSettingConfig.DIRECTION_LANDSCAPE
                    || (config.direction == PDFSettingConfig.DIRECTION_AUTO && wide);
            return landscape ? new int[]{longSide, shortSide} : new int[]{shortSide, longSide};
        }
        if (request.getPageSizeType() == 0) {
            // Pixels become points one to one, so a 3000 x 4000 photo gives a 3000 x 4000 point
            // page.
            return new int[]{bitmap.getWidth(), bitmap.getHeight()};
        }
        // Any pageSizeType other than 0 ends in A4.
        if (request.isAutoRotate() && wide) {
            return new int[]{A4_HEIGHT, A4_WIDTH};
        }
        return new int[]{A4_WIDTH, A4_HEIGHT};
    }

    /**
     * Where the picture goes inside the padded page: scaleType 2 fills the box; 0 fits the width
     * (the whole box when the picture would be too tall); any other fits inside, centred. The
     * page's picScale then scales it about the centre.
     */
    private static RectF imageRect(PicturesPDFRequest request, int index, int pageWidth, int pageHeight, Bitmap bitmap) {
        float[] padding = request.getPadding();
        RectF box = new RectF(padding[0], padding[1], pageWidth - padding[2], pageHeight - padding[3]);
        // Padding that leaves no room falls back to the whole page rather than a zero or negative
        // box.
        if (box.width() <= 0 || box.height() <= 0) {
            box.set(0, 0, pageWidth, pageHeight);
        }
        RectF rect;
        if (request.getScaleType() == 2) {
            rect = new RectF(box);
        } else {
            // Example: a 1000 x 2000 picture in a 500 x 700 box gives widthScale 0.5 and
            // heightScale 0.35; the smaller one wins, a 350 x 700 rect.
            float widthScale = box.width() / bitmap.getWidth();
            float heightScale = box.height() / bitmap.getHeight();
            float scale = Math.min(widthScale, heightScale);
            if (request.getScaleType() == 0 && bitmap.getHeight() * widthScale <= box.height()) {
                scale = widthScale;
            }
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            // Centred in the box on both axes.
            rect = new RectF(box.centerX() - width / 2, box.centerY() - height / 2,
                    box.centerX() + width / 2, box.centerY() + height / 2);
        }
        List<Float> picScale = request.getPicScale();
        // A scale applies only when the list reaches this picture's index and the entry is
        // positive; otherwise the rect stays. Example: 0.5 on a 350 x 700 rect keeps its centre
        // and gives 175 x 350.
        if (picScale != null && index < picScale.size() && picScale.get(index) != null && picScale.get(index) > 0) {
            float s = picScale.get(index);
            float width = rect.width() * s;
            float height = rect.height() * s;
            float cx = rect.centerX();
            float cy = rect.centerY();
            rect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        }
        return rect;
    }

    /** The page's drawings (signatures); their boxes are shares of the picture's box. */
    private static void drawObjects(Canvas canvas, PdfDrawCanvas drawCanvas, RectF imageRect, Paint paint) {
        // Pages without drawings have no canvas entry.
        if (drawCanvas == null) {
            return;
        }
        for (PDFJpegObject object : drawCanvas.getObjects()) {
            // Objects without an image, or whose image does not decode, are skipped; the rest
            // still draw.
            if (TextUtils.isEmpty(object.imagePath)) {
                continue;
            }
            Bitmap bitmap = BitmapFactoryUtils.decodeBitmap(object.imagePath);
            if (bitmap == null) {
                continue;
            }
            // x, y, width and height are shares of imageRect, so drawings follow the picture after
            // scaling and picScale; e.g. x 0.5 on a rect from 100 that is 350 wide puts the left
            // edge at 275.
            float left = imageRect.left + object.x * imageRect.width();
            float top = imageRect.top + object.y * imageRect.height();
            RectF dst = new RectF(left, top, left + object.width * imageRect.width(),
                    top + object.height * imageRect.height());
            canvas.drawBitmap(bitmap, null, dst, paint);
            ImageSizeUtils.recycleBitmap(bitmap);
        }
    }

    /** The watermark in the bottom-right corner; its size and margins are shares of the page width. */
    private static void drawWatermark(Canvas canvas, PicturesPDFRequest request, int pageWidth, int pageHeight, Paint paint) {
        Bitmap watermark = request.getWatermark();
        // A ratio of 0 or less would divide by zero or flip the box, so the watermark is skipped.
        if (watermark == null || watermark.isRecycled() || request.getWatermarkRatio() <= 0) {
            return;
        }
        // All four measures scale with the page width, the bottom margin too. Example: page 595 x
        // 842, width share 0.2, ratio 2, margins 0.05 give a 119 x 59.5 box ending at right 565.25
        // and bottom 812.25.
        float width = pageWidth * request.getWatermarkWidthPercent();
        float height = width / request.getWatermarkRatio();
        float right = pageWidth - pageWidth * request.getWatermarkRightMarginPercent();
        float bottom = pageHeight - pageWidth * request.getWatermarkBottomMarginPercent();
        canvas.drawBitmap(watermark, null, new RectF(right - width, bottom - height, right, bottom), paint);
    }

    /** The page number at the bottom left, middle or right (pageNumStyle 1 to 3). */
    private static void drawPageNumber(Canvas canvas, PDFSettingConfig config, int number, int pageWidth, int pageHeight) {
        // Style 0 (none) and any value outside 1 to 3 draw nothing.
        if (config == null || config.pageNumStyle < 1 || config.pageNumStyle > 3) {
            return;
        }
        // A separate paint, so the alignment set below stays out of the shared picture paint.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        // Text size and margin follow the page width: on A4 (595 wide) size 11.9 and margin 29.75.
        textPaint.setTextSize(pageWidth / 50f);
        float margin = pageWidth / 20f;
        String text = String.valueOf(number);
        float x;
        if (config.pageNumStyle == 1) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            x = margin;
        } else if (config.pageNumStyle == 2) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            x = pageWidth / 2f;
        } else {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            x = pageWidth - margin;
        }
        // The baseline sits half a margin above the bottom edge, 14.875 points on A4.
        canvas.drawText(text, x, pageHeight - margin / 2, textPaint);
    }

    /** dir/title.pdf; with rename an existing file is kept and the new one renamed, else replaced. */
    private static File saveFile(PicturesPDFRequest request) {
        // An empty save dir falls back to the default export dir.
        String dir = TextUtils.isEmpty(request.getSaveDir()) ? ExportDirProvider.getDefaultDir() : request.getSaveDir();
        String title = request.getSaveFileTitle();
        if (TextUtils.isEmpty(title)) {
            // An empty title gets a name from the current time so the file still has one.
            title = "export_" + System.currentTimeMillis();
        }
        // The match is case-sensitive: a title ending in .PDF still gets .pdf appended.
        if (!title.endsWith(".pdf")) {
            title += ".pdf";
        }
        return request.isRename() ? RxDownloadHelper.getRenamedFile(dir, title) : RxDownloadHelper.createSaveFile(dir, title);
    }
}
