/*
 * Builds PDF files from image files and routes export requests coming from a JavaScript bridge or
 * from native callers. exportImagesToPdf decodes each image, draws it onto pages of an Android
 * PdfDocument, writes the document to a file and returns that file's absolute path;
 * exportPdfAsyncWithSize runs it on a background executor. handleExportPdf checks a JSON argument
 * object, builds a request or raw parameters, and hands a runnable to a storage-permission
 * request. exportPictures requests the same permission, then picks a MuPDF-backed or Android
 * exporter and closes the request's traces before the caller's callback gets the result. Every
 * method except exportImagesToPdf first checks the shared static $surgeonFlag and, when
 * InstrumentAPI.support accepts the method's id, returns the result of surgeon$dispatch instead of
 * running its own body.
 */
package com.alrivik.feature.study.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.base.rxjava.RxDownloadHelper;
import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.shareexport.ExportDirProvider;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.utils.ImageSizeUtils;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import app.files.FileUtils2;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jsapi.JsApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StringUtils2;

import trace.ExportTrace;
import trace.SimpleTrace;

import io.reactivex.Observable;

public class PDFExportProcessor {
    /**
     * Shared by all the static methods below; each one passes it to InstrumentAPI.support with its
     * own string id before running its local body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * With one image, scaleType picks how it is laid out: 0 slices or fits, 1 fits whole, 2
     * stretches; other values add no page. With several images, each decoded image gets one
     * centred page. Images that fail to decode are skipped. IOException from creating or writing
     * the file reaches the caller, and the returned value is the written file's absolute path.
     */
    public static String exportImagesToPdf(int scaleType, int pageSize, boolean saveIndividually, String saveFileName, String saveDir, String[] images) throws IOException {
        File file;
        PdfDocument pdfDocument = new PdfDocument();
        Paint paint = new Paint();
        // Default page is 2480 wide by 3508 tall. The single-image branch may swap these once; the
        // multi-image branch resets them after every image.
        int targetWidth = 2480;
        int targetHeight = 3508;
        if (images.length == 1) {
            Bitmap bmp = BitmapFactoryUtils.decodeBitmapFile(images[0], -1L);
            if (bmp != null) {
                int bmpWidth = bmp.getWidth();
                int bmpHeight = bmp.getHeight();
                // widthRatio fits the image to the page width and heightRatio to the page height;
                // height is the image height after width fitting. Example: 1000x5000 gives
                // widthRatio 2.48 and height 12400.
                float widthRatio = ((float) 2480) / ((float) bmpWidth);
                float heightRatio = ((float) 3508) / ((float) bmpHeight);
                int height = (int) (((float) bmpHeight) * widthRatio);
                // The page turns landscape only when scaleType is non-zero, pageSize is 1 and the
                // image is wider than tall. The ratios are then recomputed: 4000x3000 gives
                // widthRatio 0.877 and height 2631. So scaleType 0 always uses the portrait page.
                if (!(scaleType == 0 || pageSize != 1 || bmp.getWidth() <= bmp.getHeight())) {
                    targetWidth = 3508;
                    targetHeight = 2480;
                    widthRatio = ((float) targetWidth) / ((float) bmpWidth);
                    heightRatio = ((float) targetHeight) / ((float) bmpHeight);
                    height = (int) (((float) bmpHeight) * widthRatio);
                }
                if (scaleType == 0) {
                    // Images only slightly taller than one page are fitted to one page; others are cut into page-height slices
                    if (height < 3508 || ((float) (height - 3508)) > 1227.7999F) {
                        // pageCnt counts full page-height slices, and cntHeight is one page height
                        // in source pixels. For 1000x5000, pageCnt = 12400/3508 = 3 and cntHeight
                        // = (int)(3508/2.48) = 1414. An image shorter than a page gives pageCnt 0,
                        // so only the remainder pass below runs.
                        int pageCnt = height / targetHeight;
                        int cntHeight = (int) (((float) targetHeight) / widthRatio);
                        int i = 0;
                        int pgIdx = 1;
                        while (i < pageCnt + 1) {
                            Bitmap subBmp = null;
                            // The extra pass takes what is left below the full slices: 5000 -
                            // 3*1414 = 758 rows, making a fourth page. When the height divides
                            // exactly, last is 0 and no extra page is added.
                            if (i == pageCnt) {
                                int last = bmpHeight - (i * cntHeight);
                                if (last > 0 && (i * cntHeight) + last <= bmpHeight) {
                                    subBmp = BitmapFactoryUtils.cropBitmap(bmp, 0, i * cntHeight, bmpWidth, last);
                                }
                            } else {
                                subBmp = BitmapFactoryUtils.cropBitmap(bmp, 0, i * cntHeight, bmpWidth, cntHeight);
                            }
                            if (subBmp != null) {
                                // Slice pages always use the fixed portrait size. pgIdx advances
                                // only for pages actually drawn, starting at 1.
                                PdfDocument.Page pg = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(2480, 3508, pgIdx).create());
                                Canvas canvas = pg.getCanvas();
                                Matrix rectScale = new Matrix();
                                // Scaling by widthRatio makes each slice span the full page width,
                                // drawn from the top-left. A full slice scales to at most 3508
                                // high.
                                rectScale.postScale(widthRatio, widthRatio);
                                canvas.drawBitmap(subBmp, rectScale, paint);
                                pdfDocument.finishPage(pg);
                                pgIdx++;
                            }
                            i++;
                        }
                    } else {
                        // An image whose width-fitted height overshoots one page by at most 1227.8
                        // is shrunk to the page height instead, top-aligned and centred
                        // horizontally. For 1000x1600: height 3968 overshoots by 460, heightRatio
                        // is 2.1925, the scaled width is about 2192, and the left offset is about
                        // 144.
                        Matrix m = new Matrix();
                        m.postScale(heightRatio, heightRatio);
                        Bitmap scaleBmp = BitmapFactoryUtils.createBitmapWithMatrix(bmp, 0, 0, bmpWidth, bmpHeight, m, false);
                        if (scaleBmp != null) {
                            PdfDocument.Page pg = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(2480, 3508, 0).create());
                            pg.getCanvas().drawBitmap(scaleBmp, ((float) (2480 - scaleBmp.getWidth())) / 2.0f, 0.0f, paint);
                            pdfDocument.finishPage(pg);
                        }
                    }
                } else if (scaleType == 1) {
                    Matrix m = new Matrix();
                    // Fits the whole image inside the page, choosing the ratio whose other side
                    // still fits. For 4000x3000 on a portrait page, widthRatio 0.62 gives height
                    // 1860 < 3508, so the image is width-fitted to 2480x1860.
                    if (height >= targetHeight) {
                        m.postScale(heightRatio, heightRatio);
                    } else {
                        m.postScale(widthRatio, widthRatio);
                    }
                    Bitmap scaleBmp = BitmapFactoryUtils.createBitmapWithMatrix(bmp, 0, 0, bmpWidth, bmpHeight, m, false);
                    if (scaleBmp != null) {
                        PdfDocument.Page pg = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(targetWidth, targetHeight, 0).create());
                        Canvas canvas = pg.getCanvas();
                        // Centres the scaled image on both axes; for 2480x1860 the offsets are 0
                        // and 824.
                        float width = ((float) (targetWidth - scaleBmp.getWidth())) / 2.0f;
                        canvas.drawBitmap(scaleBmp, width, ((float) (targetHeight - scaleBmp.getHeight())) / 2.0f, paint);
                        pdfDocument.finishPage(pg);
                    }
                } else if (scaleType == 2) {
                    Matrix m = new Matrix();
                    // Uses separate x and y ratios, so the image fills the page exactly and its
                    // aspect ratio is not kept.
                    m.postScale(widthRatio, heightRatio);
                    Bitmap scaleBmp = BitmapFactoryUtils.createBitmapWithMatrix(bmp, 0, 0, bmpWidth, bmpHeight, m, false);
                    if (scaleBmp != null) {
                        PdfDocument.Page pg = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(targetWidth, targetHeight, 0).create());
                        pg.getCanvas().drawBitmap(scaleBmp, 0.0f, 0.0f, paint);
                        pdfDocument.finishPage(pg);
                    }
                }
            }
        } else {
            // Page numbers for the multi-image pages start at 1 and advance for each decoded
            // image, even when scaling yields no bitmap.
            int pgIdx = 1;
            for (String imagePath : images) {
                long curTime = System.currentTimeMillis();
                Bitmap bmp2 = BitmapFactoryUtils.decodeBitmap(imagePath);
                if (bmp2 != null) {
                    int bmpWidth2 = bmp2.getWidth();
                    int bmpHeight2 = bmp2.getHeight();
                    // Swaps the targets for every image unless pageSize is 1 and the image is
                    // wider than tall. Because the page is built as (targetHeight, targetWidth),
                    // the swap gives a 2480x3508 portrait page; the unswapped case gives a
                    // 3508x2480 landscape page.
                    if (pageSize != 1 || bmpWidth2 <= bmpHeight2) {
                        targetWidth = 3508;
                        targetHeight = 2480;
                    }
                    // widthRatio2 maps the image width onto the page width, and heightRatio2 maps
                    // the image height onto the page height.
                    float widthRatio2 = ((float) targetHeight) / ((float) bmpWidth2);
                    float heightRatio2 = ((float) targetWidth) / ((float) bmpHeight2);
                    Matrix m2 = new Matrix();
                    if (scaleType == 1) {
                        // scaleType 1 keeps the aspect ratio. It width-fits unless that would
                        // overflow the page height, then height-fits. Any other scaleType
                        // stretches to the full page.
                        if (((int) (((float) bmpHeight2) * widthRatio2)) < targetWidth) {
                            m2.postScale(widthRatio2, widthRatio2);
                        } else {
                            m2.postScale(heightRatio2, heightRatio2);
                        }
                    } else {
                        m2.postScale(widthRatio2, heightRatio2);
                    }
                    Bitmap scaledBmp = BitmapFactoryUtils.createBitmapWithMatrix(bmp2, 0, 0, bmpWidth2, bmpHeight2, m2, false);
                    // Frees the decoded original once the scaled copy exists, so only one
                    // full-size bitmap per image is held while drawing.
                    ImageSizeUtils.recycleBitmap(bmp2);
                    int pgIdx2 = pgIdx + 1;
                    if (scaledBmp != null) {
                        PdfDocument.Page pg2 = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(targetHeight, targetWidth, pgIdx).create());
                        Canvas canvas2 = pg2.getCanvas();
                        float width2 = ((float) (targetHeight - scaledBmp.getWidth())) / 2.0f;
                        // Centres the scaled bitmap on the page; with stretching both offsets are
                        // 0.
                        canvas2.drawBitmap(scaledBmp, width2, ((float) (targetWidth - scaledBmp.getHeight())) / 2.0f, paint);
                        pdfDocument.finishPage(pg2);
                    }
                    long l = System.currentTimeMillis() - curTime;
                    String.format("draw %d bitmap (%d*%d) use %dms ", Integer.valueOf(pgIdx2), Integer.valueOf(bmp2.getWidth()), Integer.valueOf(bmp2.getHeight()), Long.valueOf(l));
                    pgIdx = pgIdx2;
                    // Restores the defaults so the next image decides its orientation from
                    // scratch.
                    targetWidth = 2480;
                    targetHeight = 3508;
                }
            }
        }
        // In individual mode, RxDownloadHelper.createSaveFile receives "<name>.pdf" and either
        // saveDir or, when saveDir is empty, the default export dir.
        if (saveIndividually) {
            String dest = saveFileName + ".pdf";
            if (StringUtils2.isEmpty(saveDir)) {
                file = RxDownloadHelper.createSaveFile(ExportDirProvider.getDefaultDir(), dest);
            } else {
                file = RxDownloadHelper.createSaveFile(saveDir, dest);
            }
        } else {
            String fileName = saveFileName;
            ISurgeon surgeon = $surgeonFlag;
            String filePath;
            if (InstrumentAPI.support(surgeon, "1")) {
                filePath = (String) surgeon.surgeon$dispatch("1", new Object[]{saveDir, saveFileName});
            } else {
                // An empty name falls back to "export_" plus the current time in milliseconds.
                if (StringUtils2.isEmpty(saveFileName)) {
                    fileName = "export_" + System.currentTimeMillis();
                }
                filePath = TextUtils.isEmpty(saveDir) ? ExportDirProvider.getDefaultDir() + File.separator + fileName + ".pdf" : FileUtils2.joinPath(saveDir, fileName + ".pdf");
            }
            file = FileUtils2.createFile(filePath);
        }
        // The stream is closed by try-with-resources, and the finally block closes the PdfDocument
        // even when writeTo throws, so its resources are released on every path.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            pdfDocument.writeTo(outputStream);
        } finally {
            pdfDocument.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Adds the key/value pair to whichever of the request's two traces exist; a request with
     * neither trace records nothing.
     */
    static void recordTraceInfo(PicturesPDFRequest request, String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{request, key, value});
        } else {
            SimpleTrace simpleTrace = request.getSimpleTrace();
            if (simpleTrace != null) {
                simpleTrace.addParam(key, value);
            }
            ExportTrace exportTrace = request.getExportTrace();
            if (exportTrace != null) {
                exportTrace.addParam(key, value);
            }
        }
    }

    /**
     * Records the result on each trace present and ends it, marking success only when the result
     * code is 0.
     */
    static void recordTraceResult(PicturesPDFRequest request, PicturesPDFResult picturesPDFResult) {
        // Starts as success and is cleared below for any non-zero result code.
        boolean z = true;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{request, picturesPDFResult});
        } else {
            if (request.getSimpleTrace() != null) {
                request.getSimpleTrace().recordResult(picturesPDFResult);
                request.getSimpleTrace().end(picturesPDFResult.getCode() == 0, picturesPDFResult.getMessage());
            }
            if (request.getExportTrace() != null) {
                request.getExportTrace().recordResult(picturesPDFResult);
                ExportTrace exportTrace = request.getExportTrace();
                if (picturesPDFResult.getCode() != 0) {
                    z = false;
                }
                exportTrace.end(z, picturesPDFResult.getMessage());
            }
        }
    }

    /**
     * Ends both traces as failures with the same message. These are the only trace calls on the
     * permission-denied path.
     */
    static void recordStoragePermissionDenied(PicturesPDFRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{request});
        } else {
            if (request.getSimpleTrace() != null) {
                request.getSimpleTrace().end(false, "storage permission deny");
            }
            if (request.getExportTrace() != null) {
                request.getExportTrace().end(false, "storage permission deny");
            }
        }
    }

    /**
     * Traces are started before the permission request, so their timing includes the permission
     * prompt. The callback receives exactly one result: the exporter's result after a grant, or
     * code -1 after a denial.
     */
    public static void exportPictures(@NonNull final PicturesPDFRequest request, @NonNull final ValueCallback<PicturesPDFResult> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{request, callback});
            return;
        }
        ISurgeon traceSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(traceSurgeon, "12")) {
            traceSurgeon.surgeon$dispatch("12", new Object[]{request});
        } else {
            SimpleTrace simpleTrace = request.getSimpleTrace();
            if (simpleTrace != null) {
                simpleTrace.start();
            }
            ExportTrace exportTrace = request.getExportTrace();
            if (exportTrace != null) {
                exportTrace.start();
            }
        }
        // Read before the permission request; the callback below uses this value to decide whether
        // to report the grant outcome.
        final boolean needStatPermStatus = FilePickerStats.needStatPermission("pdf");
        ValueCallback<Boolean> permissionCallback = new ValueCallback<Boolean>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onReceiveValue(Boolean granted) {
                ISurgeon callbackSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(callbackSurgeon, "1")) {
                    callbackSurgeon.surgeon$dispatch("1", new Object[]{this, granted});
                    return;
                }
                if (granted.booleanValue()) {
                    // When MuPDF is enabled, the Android implementation is passed into the MuPDF
                    // one; otherwise the Android one is used alone. isMuPdfEnabled is consulted
                    // again on the next line for the trace value.
                    PicturesPDFExport pdfExport = PDFExportProcessor.isMuPdfEnabled()
                            ? new PicturesPDFExportMuPDFImp(new PicturesPDFExportAndroidImp())
                            : new PicturesPDFExportAndroidImp();
                    PDFExportProcessor.recordTraceInfo(request, "pdf_impl", PDFExportProcessor.isMuPdfEnabled() ? "mupdf" : "android");
                    pdfExport.export(request, picturesPDFResult -> {
                        // Stats and trace recording run before the caller's callback, so traces
                        // are already ended when the caller sees the result.
                        BackupSubCardListener.statExportResult(picturesPDFResult, request.getBiz());
                        PDFExportProcessor.recordTraceResult(request, picturesPDFResult);
                        callback.onReceiveValue(picturesPDFResult);
                    });
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PDFExportProcessor_a4c8381f), 0);
                    PDFExportProcessor.recordStoragePermissionDenied(request);
                    callback.onReceiveValue(new PicturesPDFResult(-1, "storage permission not granted"));
                }
                // Runs after both the grant and the denial branch, so the permission outcome is
                // reported either way when needed.
                if (needStatPermStatus) {
                    FilePickerStats.statPermissionResult(granted.booleanValue(), "pdf");
                }
            }
        };
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        // The permission is requested in forced mode under the "Camera_ExportPdf" scene with the
        // CAMERA storage scene.
        builder.setForceRequest(true);
        builder.setScene("Camera_ExportPdf");
        PermissionsUtil.requestPermission(permissionCallback, new PermissionRequest2(builder), StorageScene.CAMERA);
    }

    /**
     * Returns null when the key is missing or is not an array. org.json optDouble gives NaN for
     * entries that are not numbers, and these become NaN floats.
     */
    private static float[] readFloatArray(JSONObject object, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (float[]) surgeon.surgeon$dispatch("6", new Object[]{object, key});
        }
        float[] values;
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            values = new float[array.length()];
            for (int i = 0; i < array.length(); i++) {
                values[i] = (float) array.optDouble(i);
            }
        } else {
            values = null;
        }
        return values;
    }

    /**
     * Any exception thrown while parsing or setting up the export goes back to the JS side as
     * UNKNOWN_ERROR, with the stack trace as its message.
     */
    public static void handleExportPdf(final JSONObject args, final JsApiCallback jsCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{args, jsCallback});
            return;
        }
        try {
            exportPdfFromJson(args, jsCallback);
        } catch (Exception e) {
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, Log.getStackTraceString(e)));
        }
    }

    private static void exportPdfFromJson(final JSONObject args, final JsApiCallback jsCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{args, jsCallback});
            return;
        }
        // With no jsCallback nothing runs at all, since every outcome is reported through it.
        if (jsCallback != null) {
            if (args == null) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return;
            }
            final String saveFileName = args.optString("name");
            if (StringUtils2.isEmpty(saveFileName)) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "save file name is empty."));
                return;
            }
            // Accepts only a bare file name. new File("a/b").getName() is "b", so any separator
            // fails the check, and backslashes are rejected explicitly.
            if (!saveFileName.equals(new File(saveFileName).getName()) || saveFileName.indexOf('\\') >= 0) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "save file name is invalid."));
                return;
            }
            String saveDir = args.optString("saveDir");
            // rename is on only for the string "1" in any case; autoOpen only for the integer 1;
            // paperSizeType defaults to 0.
            boolean isRename = "1".equalsIgnoreCase(args.optString("rename"));
            final boolean needAutoOpen = args.optInt("autoOpen") == 1;
            int pageSizeType = args.optInt("paperSizeType", 0);
            JSONArray picturesArray = args.optJSONArray("picturePaths");
            if (picturesArray == null || picturesArray.length() == 0) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "picturePaths is empty."));
                return;
            }
            ISurgeon listSurgeon = $surgeonFlag;
            ArrayList<String> imagePaths;
            if (InstrumentAPI.support(listSurgeon, "3")) {
                imagePaths = (ArrayList<String>) listSurgeon.surgeon$dispatch("3", new Object[]{picturesArray});
            } else {
                imagePaths = new ArrayList<>(picturesArray.length());
                // Keeps only non-empty paths that exist on disk, preserving order. If none
                // survive, the error is UNKNOWN_ERROR rather than INVALID_PARAM.
                for (int i = 0; i < picturesArray.length(); i++) {
                    String path = picturesArray.optString(i);
                    if (!TextUtils.isEmpty(path) && FileUtils2.isPathExists(path)) {
                        imagePaths.add(path);
                    }
                }
            }
            if (imagePaths.isEmpty()) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "picturePaths not found."));
                return;
            }
            final boolean isNewApi = args.optBoolean("newApi");
            // -1 means no custom page size. The size is applied only when both values are
            // positive, and only with newApi.
            int pdfSizeWidth = args.optInt("pageWidth", -1);
            int pdfSizeHeight = args.optInt("pageHeight", -1);
            PDFExportProcessor.readFloatArray(args, "padding");
            final JSONObject watermark = args.optJSONObject("watermark");
            PDFSettingConfig config = null;
            // A malformed pdfSettingConfig is logged and ignored, leaving config null; the export
            // still goes ahead.
            try {
                String configJson = args.optString("pdfSettingConfig", "");
                if (!StringUtils2.isEmpty(configJson)) {
                    config = JSON.parseObject(configJson, PDFSettingConfig.class);
                }
            } catch (Throwable e) {
                CrashLogger.logException(e);
            }
            PicturesPDFRequest request = null;
            int scaleType;
            if (isNewApi) {
                request = new PicturesPDFRequest();
                // The new API defaults scaleType to 1 (fit), the old one to 0.
                scaleType = args.optInt("scaleType", 1);
                if (watermark != null) {
                    float width = (float) watermark.optDouble("width", 0.0d);
                    int gravity = watermark.optInt("gravity", 0);
                    PDFExportProcessor.readFloatArray(watermark, "padding");
                    ISurgeon markSurgeon = $surgeonFlag;
                    Bitmap mark;
                    if (InstrumentAPI.support(markSurgeon, "5")) {
                        mark = (Bitmap) markSurgeon.surgeon$dispatch("5", new Object[]{watermark});
                    } else {
                        // The mark is decoded before the width is checked, so a missing resource
                        // is reported first.
                        mark = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.icon_quark_mark);
                    }
                    if (mark == null) {
                        jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "watermark decode error"));
                        return;
                    } else if (width <= 0.0f || width > 1.0f) {
                        jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "watermark width or height error , should be (0,1f]"));
                        return;
                    } else {
                        // Width-to-height ratio of the mark bitmap, for example 2.0 for a 200x100
                        // mark.
                        float wHRatio = (((float) mark.getWidth()) * 1.0f) / ((float) mark.getHeight());
                        // Only gravity 0 is accepted, giving a right-bottom watermark; any other
                        // value ends the call with an error.
                        if (gravity == 0) {
                            request.withRightBottomWatermark(mark, wHRatio, 0.06f, 0.074f, 0.01f);
                        } else {
                            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not support this gravity"));
                            return;
                        }
                    }
                }
                request.setScaleType(scaleType);
                request.setSaveFileName(saveFileName, isRename);
                request.setImageFilePath(imagePaths);
                request.setSaveDir(saveDir);
                request.setPageSizeType(pageSizeType);
                JSONArray pictureScaleList = args.optJSONArray("scale_list");
                ISurgeon scaleSurgeon = $surgeonFlag;
                ArrayList<Float> picScaleList = null;
                if (InstrumentAPI.support(scaleSurgeon, "2")) {
                    picScaleList = (ArrayList<Float>) scaleSurgeon.surgeon$dispatch("2", new Object[]{pictureScaleList});
                } else if (pictureScaleList != null) {
                    // Each entry goes through optDouble, so non-numeric entries become NaN. If
                    // building the list throws, no scale list is set.
                    try {
                        picScaleList = new ArrayList<>(pictureScaleList.length());
                        for (int i = 0; i < pictureScaleList.length(); i++) {
                            picScaleList.add(Float.valueOf((float) pictureScaleList.optDouble(i)));
                        }
                    } catch (Throwable th2) {
                        picScaleList = null;
                    }
                }
                if (picScaleList != null) {
                    request.setPicScale(picScaleList);
                }
                if (pdfSizeHeight > 0 && pdfSizeWidth > 0) {
                    request.setPDFPageSize(pdfSizeWidth, pdfSizeHeight);
                }
                if (config != null) {
                    request.withSettingConfig(config);
                }
            } else {
                // The legacy path rejects page size and watermark options, so callers must switch
                // to newApi to use them.
                if (pdfSizeWidth > 0 || pdfSizeHeight > 0 || watermark != null) {
                    jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "use newApi:true first"));
                    return;
                }
                scaleType = args.optInt("scaleType", 0);
            }
            final AddMorePageData exportCallback = new AddMorePageData(jsCallback, needAutoOpen);
            // The new API passes the built request to ErrorHandler, while the legacy path passes
            // raw parameters to AccountSwitchAction. Both share exportCallback, which carries
            // jsCallback and the auto-open flag.
            Runnable runnable = isNewApi ? new ErrorHandler(request, exportCallback) : new AccountSwitchAction(exportCallback, imagePaths, saveDir, saveFileName, isRename, scaleType, pageSizeType);
            // The chosen runnable and jsCallback go into AccountExitAction, which is the handler
            // given to the forced storage-permission request below.
            AccountExitAction permissionHandler = new AccountExitAction(runnable, jsCallback);
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setForceRequest(true);
            builder.setScene("Camera_PicExportPdf");
            PermissionsUtil.requestPermissionWithHandler(permissionHandler, new PermissionRequest2(builder), StorageScene.CAMERA);
        }
    }

    @Deprecated
    @RequiresApi(api = 19)
    public static Observable<String> exportPdfAsync(String[] imagePaths, String saveDir, String saveFileName, boolean saveIndividually) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Observable) surgeon.surgeon$dispatch("8", new Object[]{imagePaths, saveDir, saveFileName, saveIndividually});
        }
        return exportPdfAsyncWithSize(imagePaths, saveDir, saveFileName, saveIndividually, 0, 0);
    }

    @Deprecated
    @RequiresApi(api = 19)
    public static Observable<String> exportPdfAsyncWithSize(String[] imagePaths, String saveDir, String saveFileName, boolean saveIndividually, int scaleType, int sizeType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Observable) surgeon.surgeon$dispatch("9", new Object[]{imagePaths, saveDir, saveFileName, saveIndividually, scaleType, sizeType});
        }
        ISurgeon asyncSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(asyncSurgeon, "10")) {
            return (Observable) asyncSurgeon.surgeon$dispatch("10", new Object[]{imagePaths, saveDir, saveFileName, Boolean.valueOf(saveIndividually), Integer.valueOf(scaleType), Integer.valueOf(sizeType)});
        }
        // The export runs on the background executor. An IOException thrown inside map reaches
        // subscribers as onError, and the single emitted item is the PDF's absolute path.
        return Observable.just(imagePaths).subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .map(paths -> exportImagesToPdf(scaleType, sizeType, saveIndividually, saveFileName, saveDir, paths));
    }

    /**
     * True only when OfficeProxy reports MuPDF available and the CMS parameter
     * "camera_pdf_exprot_impl_type" equals "1". The parameter defaults to "1" when unset, so
     * availability alone decides by default.
     */
    static boolean isMuPdfEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return ((Boolean) surgeon.surgeon$dispatch("11", new Object[0])).booleanValue();
        }
        boolean z = false;
        if (OfficeProxy.isMuPdfAvailable()) {
            if ("1".equals(CMSService.getInstance().getParamConfig("camera_pdf_exprot_impl_type", "1"))) {
                z = true;
            }
        }
        return z;
    }
}
