/*
 * Helpers that write photos as JPEG exports. Both create methods compress a bitmap, write it under
 * a unique name in the selfie temp directory and register the file in the image cache. They mark
 * the ExportParam failed when the written image reads as uniformly black or white, and the DPI
 * variant also stamps the density into the JPEG header. layoutBitmapGrid tiles one photo onto a
 * 1800x1200 sheet, getSaveFolder finds the DCIM export folder, and loadImageAsync hands loading to
 * an ImageDownloadTask.
 */
package com.alrivik.feature.study.edit.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils;
import app.files.FileUtils2;
import certificate.export.CertificateEngine;
import certificate.stats.CertificateStats;
import util.StringUtils2;
import webcache.BitmapCompressor;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.MessageFormat;

public class PhotoExportUtils {
    private static transient ISurgeon $surgeonFlag;

    public static ExportParam createExportParam(Bitmap bitmap, String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ExportParam) surgeon.surgeon$dispatch("7", new Object[]{bitmap, name});
        }
        ImageCacheEntry entry = new ImageCacheEntry();
        ExportParam exportParam = ExportParam.create(entry, "pose");

        TempImageSaver saver = TempImageSaver.forType("selfie");
        // ".jpg" is appended, plus a counter if that name already exists in the directory.
        String fileName = uniqueFileName(saver.getDirectory(), name + ".jpg");
        File imageFile = new File(saver.getDirectory(), fileName);
        // If the write fails, the entry keeps no path and the param gets no URI, but the param is
        // still returned.
        byte[] bytes = BitmapCompressor.compress(bitmap, 0.88f, false);
        boolean writeOK = FileUtils.writeBytes(imageFile, bytes, 0, bytes.length);
        if (writeOK && imageFile.exists()) {
            entry.setPath(imageFile.getAbsolutePath());
            CacheManager.getInstance().getCache().put(entry);
            exportParam.setUri(entry.getPath());
        }
        // The input bitmap is recycled on this path, so the caller must not draw it afterwards.
        bitmap.recycle();
        // Success is judged from the file read back from disk, since the bitmap is already
        // recycled.
        boolean hasEmptyImage = isMonochromeImage(entry.getPath());
        exportParam.setSuccess(!hasEmptyImage);
        return exportParam;
    }

    public static ExportParam createExportParamDefaultDpi(PhotoSizeModel sizeModel, Bitmap bitmap, String exportType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (ExportParam) surgeon.surgeon$dispatch("4", new Object[]{sizeModel, bitmap, exportType});
        }
        return createExportParamWithDpi(sizeModel, bitmap, exportType, true);
    }

    public static ExportParam createExportParamWithDpi(PhotoSizeModel sizeModel, Bitmap bitmap, String exportType, boolean isNeedRecycleBitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (ExportParam) surgeon.surgeon$dispatch("5", new Object[]{sizeModel, bitmap, exportType, isNeedRecycleBitmap});
        }
        SizeInfo sizeInfo = sizeModel.getSizeInfo();

        ImageCacheEntry entry = new ImageCacheEntry();
        ExportParam exportParam = ExportParam.create(entry, exportType);

        TempImageSaver saver = TempImageSaver.forType("selfie");
        String fileName = uniqueFileName(saver.getDirectory(), exportParam.buildFileName(sizeInfo) + ".jpg");
        File imageFile = new File(saver.getDirectory(), fileName);


        byte[] bytes = null;
        // Any other type is resized and compressed by CertificateEngine according to the size
        // model.
        if ("origin".equals(exportType) || "print".equals(exportType)) {
            // 如果是原图或者打印，我们会把原图存起来直接导出，也不对图片进行resize等操作
            bytes = BitmapCompressor.compress(bitmap, 1.0f, false);
        } else {
            bytes = CertificateEngine.compressBitmap(sizeModel, bitmap);
        }
        // dpi写入jpg文件头
        int dpi = sizeInfo.getDpiInt();
        // Runs on the compressed bytes before writing, so the file on disk carries the DPI from
        // the size info.
        modifyJpegFileHead(bytes, dpi);
        boolean writeOK = FileUtils.writeBytes(imageFile, bytes, 0, bytes.length);
        if (writeOK && imageFile.exists()) {
            entry.setPath(imageFile.getAbsolutePath());
            CacheManager.getInstance().getCache().put(entry);
            exportParam.setUri(entry.getPath());
        }

        // Pass false when the caller still needs the bitmap after this call.
        if (isNeedRecycleBitmap) {
            bitmap.recycle();
        }

        boolean hasEmptyImage = isMonochromeImage(entry.getPath());
        if (hasEmptyImage) {
            // A uniform image is reported to CertificateStats with its export type, and the param
            // is marked unsuccessful.
            CertificateStats.reportWhiteImgFromMem(exportType);
        }
        exportParam.setSuccess(!hasEmptyImage);
        return exportParam;
    }



    /**
     * Overwrites the density fields of a JFIF APP0 segment that follows the SOI marker. Byte 13 is
     * the unit, bytes 14–15 the X density and 16–17 the Y density, each big-endian. For dpi 300 it
     * writes 0x01, then 0x01 0x2C twice. The marker is not checked first, and arrays shorter than
     * 18 bytes are left untouched.
     */
    private static void modifyJpegFileHead(byte[] bytes, int dpi) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{bytes, dpi});
            return;
        }
        if (bytes == null || bytes.length < 18) {
            return;
        }
        bytes[13] = 0x01;  // density is dots per inch -> 0x01
        bytes[14] = (byte) (dpi >> 8);
        bytes[15] = (byte) (dpi & 0xff);
        bytes[16] = (byte) (dpi >> 8);
        bytes[17] = (byte) (dpi & 0xff);
    }

    /**
     * Returns true when BitmapLoader yields no bitmap. An unwritten or unreadable file is thus
     * treated like a blank image, and the export is marked failed.
     */
    public static boolean isMonochromeImage(String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{path});
        }
        boolean isBlack = true;
        boolean isWhite = true;
        Bitmap bitmap = BitmapLoader.loadBitmap(path, 40L);
        if (bitmap == null) {
            return true;
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] pixels = buffer.array();
        long r = 0L, g = 0L, b = 0L;
        for (int i = 0; i < pixels.length; i++) {
            byte v = pixels[i];
            r += (v & 0x00FF0000) >> 16;
            g += (v & 0x0000FF00) >> 8;
            b += (v & 0x000000FF);
        }

        // The sums are divided by the byte count of the buffer. Averages above 250 on all three
        // count as white, and below 5 as black.
        if (r / pixels.length > 250 && g / pixels.length > 250 && b / pixels.length > 250) {
            // 全白
            isWhite = true;
        } else if (r / pixels.length < 5 && g / pixels.length < 5 && b / pixels.length < 5) {
            // 全黑
        } else {
            isBlack = isWhite = false;
        }
        return isBlack || isWhite;
    }


    /**
     * Returns the name unchanged if it is free. Otherwise it inserts (1), (2) and so on before the
     * extension until no file matches: photo.jpg taken gives photo(1).jpg, then photo(2).jpg. A
     * name with no dot, or ending in one, gets the counter at the end and no extension.
     */
    public static String uniqueFileName(String directory, String fileName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{directory, fileName});
        }
        String pureFileName = fileName;
        String extension = null;
        // Only the last dot splits, so archive.tar.gz becomes archive.tar(1).gz.
        int lastDotIndex = fileName.lastIndexOf(".");
        if (lastDotIndex != -1) {
            pureFileName = fileName.substring(0, lastDotIndex);
            extension = fileName.substring(lastDotIndex + 1);
        }
        File dir = new File(directory, fileName);
        int i = 1;
        while (dir.exists()) {
            if (TextUtils.isEmpty(extension)) {
                fileName = MessageFormat.format("{0}({1})", pureFileName, Integer.valueOf(i++));
            } else {
                fileName = MessageFormat.format("{0}({1}).{2}", pureFileName, Integer.valueOf(i++), extension);
            }
            dir = new File(directory, fileName);
        }
        return fileName;
    }


    /**
     * Tiles the photo unscaled in 2 rows on a 1800x1200 sheet, centred, with 20 px gaps. For a
     * 413x531 photo, cols = 1800/413 = 4. The row is 4*413+3*20 = 1712, so startX = 44 and startY
     * = (1200-1082)/2 = 59.
     */
    public static Bitmap layoutBitmapGrid(Bitmap bitmap, boolean hasBorder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Bitmap) surgeon.surgeon$dispatch("9", new Object[]{bitmap, hasBorder});
        }
        int dstWidth = 1800;
        int dstHeight = 1200;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rows = 2;
        int cols = dstWidth / width;
        int padding = 20;
        // If the gaps push the row to or past the sheet width, one column is dropped. A 450 px
        // photo gives 4 columns at 1860 px, so 3 are drawn. A photo wider than 1800 px gives zero
        // columns and a blank sheet.
        if (width * cols + (cols - 1) * padding >= dstWidth) {  // 留点边距
            cols--;
        }
        int startX = (dstWidth - (width * cols + (cols - 1) * padding)) / 2;
        int startY = (dstHeight - (rows * height + (rows - 1) * padding)) / 2;
        Bitmap outBitmap = BitmapFactoryUtils.create(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(0xff222222);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);

        for (int row = 0; row < rows; ++row) {
            int top = startY + row * (height + padding);
            for (int col = 0; col < cols; ++col) {
                int left = startX + col * (width + padding);

                // The border is stroked on the photo's own bounds, so the photo drawn next covers
                // the inner half of the stroke.
                if (hasBorder) {
                    // 绘制边框
                    Rect rect = new Rect(left, top, left + width, top + height);
                    canvas.drawRect(rect, paint);
                }
                Matrix matrix = new Matrix();
                matrix.postTranslate(left, top);
                canvas.drawBitmap(bitmap, matrix, null);
            }
        }
        // The source bitmap is recycled here; only the returned sheet stays usable.
        bitmap.recycle();
        return outBitmap;
    }

    @NonNull
    public static File getSaveFolder() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (File) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        // Creates the folder under the public DCIM directory if needed. Its name comes from a
        // string resource, so it can differ by locale.
        String downloadDir = FileUtils2.ensureDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + ResourceUtil.getString(R.string.sk_selfie_export_save_folder_name));
        return new File(downloadDir);
    }

    /**
     * 异步加载网络图片
     */
    public static void loadImageAsync(final String url, final ImageView imageView, boolean attachHead) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{url, imageView, attachHead});
            return;
        }
        // An empty URL or a null view is ignored without notice. Otherwise ThreadManager.execute
        // runs an ImageDownloadTask, passing attachHead along.
        if (StringUtils2.isEmpty(url) || imageView == null) {
            return;
        }
        ThreadManager.execute(new ImageDownloadTask(url,attachHead,imageView));
    }


}
