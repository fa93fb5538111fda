package com.alrivik.feature.study.edit.export;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportDirProvider;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ShareExportParam;
import com.alrivik.feature.study.shareexport.UploadItem;
import com.uc.base.net.unet.quick.Http;
import com.uc.base.net.unet.HttpResponse;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.files.FileUtils2;
import export.ExportActionHandler;
import scansession.ScanSession;

/**
 * Runs the local side of a study export: it holds one strategy per result type and hands each
 * export task to the strategy of its result type. The strategies write or share the result and
 * report it to the task's callback. The request and poll steps of the server conversion live in
 * the numbered member files beside this class (PaperLocalExportManager$3, $4, $7, $8, $11$1, $14).
 */
public class PaperLocalExportManager {

    private final Map<IExportManager.ExportResultType, LocalExporter> strategies;
    private final CloudExportUploader uploader;
    private final List<IExportManager.ExportResultType> resultTypes;

    public PaperLocalExportManager(Map<IExportManager.ExportResultType, LocalExporter> strategies,
                                   CloudExportUploader uploader,
                                   List<IExportManager.ExportResultType> resultTypes) {
        this.strategies = strategies;
        this.uploader = uploader;
        this.resultTypes = resultTypes;
    }

    public LocalExporter getStrategy(IExportManager.ExportResultType resultType) {
        if (resultType == null) {
            return null;
        }
        return strategies.get(resultType);
    }

    public Map<IExportManager.ExportResultType, LocalExporter> getStrategies() {
        return strategies;
    }

    public List<IExportManager.ExportResultType> getResultTypes() {
        return resultTypes;
    }

    public CloudExportUploader getUploader() {
        return uploader;
    }

    /** Hands the task in ctx to the strategy of its result type; a type without one is error 2. */
    public void exportTask(ExportContext ctx) {
        LocalExporter strategy = getStrategy(ctx.resultType);
        ShareExportParam data = (ShareExportParam) ctx.value;
        if (strategy == null) {
            if (ctx.callback != null) {
                ctx.callback.onError(2, getErrorPrefix(data) + "no exporter for " + ctx.resultType);
            }
            return;
        }
        strategy.doSave(data, ctx.callback, ctx.task);
    }

    // ---- error prefixes: the task's summary put in front of a message ----

    public static String getErrorPrefix(ShareExportParam data) {
        return data == null ? "" : data.getSummary();
    }

    public static String buildErrorPrefix(ShareExportParam data) {
        return getErrorPrefix(data);
    }

    public static String describeTask(ShareExportParam data) {
        return getErrorPrefix(data);
    }

    public static String describe(ShareExportParam data) {
        return getErrorPrefix(data);
    }

    public static String getLogPrefix(ShareExportParam data) {
        return getErrorPrefix(data);
    }

    // ---- files ----

    /** The folder exported documents are written to. */
    public static String getExportDir() {
        String dir = ExportDirProvider.getDefaultDir();
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * A free path in dir for name.ext: the index is added from the second page on, and a taken
     * name gets "(n)" added.
     */
    public static String buildFilePath(String dir, String name, String ext, int index) {
        String base = index > 0 ? name + "_" + index : name;
        return new File(dir, freeName(dir, base, ext)).getAbsolutePath();
    }

    /** Text data of a formatted OCR result as it goes into an export request. */
    public static String toExportData(String formattedResult) {
        return formattedResult == null ? "" : formattedResult;
    }

    /** Downloads url into savePath on a background thread; the callback gets the path, or null. */
    public static void download(final String url, final String savePath, final ValueCallback<String> callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String result = downloadSync(url, savePath);
                if (callback != null) {
                    callback.onReceiveValue(result);
                }
            }
        });
    }

    /** Downloads url into the export folder under fileName. */
    public static void downloadFile(String url, String fileName, ValueCallback callback) {
        String dir = getExportDir();
        String name = fileName;
        String ext = null;
        int dot = fileName.lastIndexOf('.');
        if (dot > 0) {
            name = fileName.substring(0, dot);
            ext = fileName.substring(dot + 1);
        }
        download(url, new File(dir, freeName(dir, name, ext)).getAbsolutePath(), callback);
    }

    /** Saves one exported page from url to targetPath in dir; the callback gets the path or null. */
    public static void saveExportedFile(String url, String dir, String targetPath, ValueCallback callback) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        download(url, targetPath, callback);
    }

    /** name.ext, or name(1).ext, name(2).ext... when taken in dir; ext may be empty. */
    private static String freeName(String dir, String name, String ext) {
        String suffix = TextUtils.isEmpty(ext) ? "" : "." + ext;
        String fileName = name + suffix;
        int i = 1;
        while (new File(dir, fileName).exists()) {
            fileName = name + "(" + i++ + ")" + suffix;
        }
        return fileName;
    }

    private static String downloadSync(String url, String savePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return null;
        }
        try {
            HttpResponse response = Http.get(url).connectTimeout(10000).readTimeout(60000).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            byte[] bytes = response.data();
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            File target = new File(savePath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileUtils2.writeBytes(target, bytes, false);
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- parameters and strategies ----

    /** The arguments shared by every strategy of one export page. */
    public static class ExportParams {
        public String cacheKey;
        public String exportDir;
        public IExportManager.ExportDataType dataType;
        /** The tab the export came from, e.g. "pictureword", "table" or "ocrtranslate". */
        public String tabType;
        /** The scene of the export, e.g. "scan_document". */
        public String scene;
    }

    /** Readies the export environment before a background export touches files. */
    public static final class ExportEnv {
        private ExportEnv() {
        }

        public static void prepare() {
            new File(getExportDir()).mkdirs();
        }
    }

    /** Names of exported files. */
    public static final class FileNames {
        private FileNames() {
        }

        /** prefix (or a time suffix when empty) and the index, not taken yet in dir with ext. */
        public static String buildName(String dir, String ext, int index, String prefix) {
            String base = TextUtils.isEmpty(prefix) ? "export_" + ExportFileNameUtil.getTimeSuffix() : prefix;
            String name = base + "_" + index;
            String free = freeName(dir, name, ext);
            return TextUtils.isEmpty(ext) ? free : free.substring(0, free.length() - ext.length() - 1);
        }
    }

    /** Told when a local export step fails. */
    public interface PaperLocalExportListener {
        void onFail(int code, String message);
    }

    /** One exporter of a result type. */
    public abstract static class LocalExporter {
        public final IExportManager.ExportResultType resultType;
        public final boolean local;
        public final ExportParams params;
        /** Where the result is written; ShareExportManager sets the chosen name before an export. */
        public String path;
        protected String[] lastPaths;
        protected Object lastResult;

        protected LocalExporter(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            this.resultType = resultType;
            this.local = local;
            this.params = params;
            this.path = params != null ? params.exportDir : null;
        }

        public void setExportDir(String dir) {
            this.path = dir;
        }

        /** Keeps the last result so a repeated export of the same data can reuse it. */
        public void handleResult(String[] paths, Object result) {
            this.lastPaths = paths;
            this.lastResult = result;
        }

        public abstract void doSave(ShareExportParam data, ExportCallback callback, ExportActionHandler handler);

        /** Runs work through the handler when there is one, so it can gate the export. */
        protected void run(ExportActionHandler handler, Runnable work) {
            if (handler != null) {
                handler.runExport(resultType, work);
            } else {
                work.run();
            }
        }
    }

    /**
     * A strategy of the export page. The base one turns the task over to a conversion that no
     * local code performs, so it reports error 2 for its result type.
     */
    public static class BaseExportStrategy extends LocalExporter {
        protected String namePrefix;

        public BaseExportStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }

        @Override
        public void doSave(ShareExportParam data, ExportCallback callback, ExportActionHandler handler) {
            if (callback != null) {
                callback.onError(2, getErrorPrefix(data) + "no local export for " + resultType);
            }
        }
    }

    /** Copies the page images into the gallery folder. */
    public static class JpegStrategy extends BaseExportStrategy {
        public JpegStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.JPEG, true, params);
        }

        /** The public pictures folder (DCIM), made when missing. */
        public static File getExportFolder() {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return folder;
        }

        public static File getOutputDir() {
            return getExportFolder();
        }

        @Override
        public void doSave(final ShareExportParam data, final ExportCallback callback, ExportActionHandler handler) {
            final ExportTaskData task = toTaskData(data);
            if (TextUtils.isEmpty(path)) {
                path = getExportFolder().getAbsolutePath();
            }
            run(handler, new Runnable() {
                @Override
                public void run() {
                    ThreadManager.execute(new CopyImagesTask(JpegStrategy.this, task, callback));
                }
            });
        }
    }

    /** Joins the pages into one long image. */
    public static class AsyncExportStrategy extends BaseExportStrategy {
        /** Passed to the long image maker; a text value names the image. */
        public Object longImageParam;

        public AsyncExportStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }

        @Override
        public void doSave(ShareExportParam data, final ExportCallback callback, ExportActionHandler handler) {
            final ExportTaskData task = toTaskData(data);
            run(handler, new Runnable() {
                @Override
                public void run() {
                    ThreadManager.execute(new LongImageExportTask(AsyncExportStrategy.this, task, callback));
                }
            });
        }
    }

    /** Restores the pages as a Word form before exporting them. */
    public static class WordFormGuideStrategy extends BaseExportStrategy {
        public ExportParams exportParams;
        /** The purchase entry named to the restore; empty lets the scene decide. */
        public String paySource;

        public WordFormGuideStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
            this.exportParams = params;
        }
    }

    /** Sends the pages to a share target after uploading them. */
    public static class LocalExportSession extends BaseExportStrategy {
        /** The name the share shows for the export. */
        public String displayName;

        public LocalExportSession(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }

        /** After the upload, hands the exported files of the assets to the callback. */
        public static void runExport(LocalExportSession session, List assets, ExportTaskData data, ExportCallback callback) {
            if (callback == null) {
                return;
            }
            List<String> files = new ArrayList<>();
            if (assets != null) {
                for (Object asset : assets) {
                    if (asset instanceof UploadItem) {
                        UploadItem item = (UploadItem) asset;
                        String file = !TextUtils.isEmpty(item.getExportPath()) ? item.getExportPath() : item.getPath();
                        if (!TextUtils.isEmpty(file)) {
                            files.add(file);
                        }
                    } else if (asset instanceof String) {
                        files.add((String) asset);
                    }
                }
            }
            callback.onSuccess(files.toArray(new String[0]),
                    new ExportCallback.Builder().setResultType(session.resultType).setSourceName(session.displayName));
        }

        @Override
        public void doSave(ShareExportParam data, final ExportCallback callback, ExportActionHandler handler) {
            final ExportTaskData task = toTaskData(data);
            if (TextUtils.isEmpty(displayName)) {
                displayName = task.getTitle();
            }
            run(handler, new Runnable() {
                @Override
                public void run() {
                    new ShareExportDataReceiver(LocalExportSession.this, callback, task,
                            Collections.synchronizedList(new ArrayList())).onReceiveValue(null);
                }
            });
        }
    }

    public static class SendToPcStrategy extends BaseExportStrategy {
        public SendToPcStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class CopyTextStrategy extends BaseExportStrategy {
        public CopyTextStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class PdfImageStrategy extends BaseExportStrategy {
        public final boolean useCache;

        public PdfImageStrategy(boolean useCache, ExportParams params) {
            super(IExportManager.ExportResultType.PDF, true, params);
            this.useCache = useCache;
        }

        @Override
        public void doSave(ShareExportParam data, ExportCallback callback, ExportActionHandler handler) {
            // A cached result of the same data is handed back without a new export.
            if (useCache && lastPaths != null && lastPaths.length > 0 && callback != null) {
                callback.onSuccess(lastPaths, new ExportCallback.Builder().setResultType(resultType));
                return;
            }
            super.doSave(data, callback, handler);
        }
    }

    public static class DocStrategy extends BaseExportStrategy {
        public DocStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class PdfStrategy extends BaseExportStrategy {
        public PdfStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    /** A standard PDF export; the scan session follows its steps. */
    public static class StandardPdfStrategy extends BaseExportStrategy {
        public final ScanSession session;

        public StandardPdfStrategy(ExportParams params, ScanSession session) {
            this(IExportManager.ExportResultType.STANDARD_PDF, params, session);
        }

        protected StandardPdfStrategy(IExportManager.ExportResultType resultType, ExportParams params, ScanSession session) {
            super(resultType, true, params);
            this.session = session;
        }
    }

    public static class StandardPdfShareStrategy extends StandardPdfStrategy {
        public StandardPdfShareStrategy(ExportParams params, ScanSession session) {
            super(IExportManager.ExportResultType.STANDARD_PDF_SHARE, params, session);
        }
    }

    public static class StandardPdfBindStrategy extends StandardPdfStrategy {
        public StandardPdfBindStrategy(ExportParams params, ScanSession session) {
            super(IExportManager.ExportResultType.STANDARD_PDF_BIND, params, session);
        }
    }

    public static class PrintStandardPdfStrategy extends StandardPdfStrategy {
        public PrintStandardPdfStrategy(ExportParams params, ScanSession session) {
            super(IExportManager.ExportResultType.PRINT_STANDARD_PDF, params, session);
        }
    }

    public static class OriginPicPdfStrategy extends BaseExportStrategy {
        public OriginPicPdfStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class OriginPicPdfBindStrategy extends OriginPicPdfStrategy {
        public OriginPicPdfBindStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class PrintStrategy extends BaseExportStrategy {
        public PrintStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.PRINT, true, params);
        }
    }

    public static class WordFormGuideDirectStrategy extends WordFormGuideStrategy {
        public WordFormGuideDirectStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.WORD_FORM_GUIDE, true, params);
        }
    }

    public static class WordFormDirectStrategy extends BaseExportStrategy {
        public WordFormDirectStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.WORD_FORM_DIRECT, true, params);
        }
    }

    public static class WordFormStrategy extends BaseExportStrategy {
        public WordFormStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class ImageWordStrategy extends BaseExportStrategy {
        public ImageWordStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class DocxImageStrategy extends BaseExportStrategy {
        public DocxImageStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class ExcelStrategy extends BaseExportStrategy {
        public ExcelStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class ExcelImageStrategy extends BaseExportStrategy {
        public ExcelImageStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class ExcelFileDirectStrategy extends BaseExportStrategy {
        public ExcelFileDirectStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.EXCEL_FILE_DIRECT, true, params);
        }
    }

    public static class ExcelFormDirectStrategy extends BaseExportStrategy {
        public ExcelFormDirectStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.EXCEL_FORM_DIRECT, true, params);
        }
    }

    public static class DownloadWordStrategy extends BaseExportStrategy {
        public DownloadWordStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.DOWNLOAD_WORD, true, params);
        }
    }

    public static class ShareWordStrategy extends BaseExportStrategy {
        public ShareWordStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.SHARE_WORD, true, params);
        }
    }

    public static class DownloadExcelStrategy extends BaseExportStrategy {
        public DownloadExcelStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.DOWNLOAD_EXCEL, true, params);
        }
    }

    public static class ShareExcelStrategy extends BaseExportStrategy {
        public ShareExcelStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.SHARE_EXCEL, true, params);
        }
    }

    public static class ShareLinkStrategy extends BaseExportStrategy {
        public ShareLinkStrategy(IExportManager.ExportResultType resultType, boolean local, ExportParams params) {
            super(resultType, local, params);
        }
    }

    public static class ShareOsStrategy extends BaseExportStrategy {
        public ShareOsStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.SHARE_OS, true, params);
        }
    }

    public static class DownloadPdfStrategy extends BaseExportStrategy {
        public DownloadPdfStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.DOWNLOAD_PDF, true, params);
        }
    }

    public static class SharePdfStrategy extends BaseExportStrategy {
        public SharePdfStrategy(ExportParams params) {
            super(IExportManager.ExportResultType.SHARE_PDF, true, params);
        }
    }

    /** The send-to-computer choice. */
    public static final class SendToPCExport {
        private SendToPCExport() {
        }

        /** Told which result type the user picked, or that the membership banner was clicked. */
        public interface PaperExportCallback {
            void onItemSelected(IExportManager.ExportResultType resultType);

            void onVipBannerClick(IExportManager.ExportResultType resultType);
        }
    }

    /** The share-link choice. */
    public static final class ShareLinkExport {
        private ShareLinkExport() {
        }

        /** Told which result type the user picked. */
        public interface LinkExportCallback {
            void onItemClick(IExportManager.ExportResultType resultType);
        }
    }

    private static ExportTaskData toTaskData(ShareExportParam data) {
        if (data instanceof ExportTaskData) {
            return (ExportTaskData) data;
        }
        ExportTaskData task = new ExportTaskData();
        if (data != null) {
            task = ExportTaskData.fromPaths(data.getFirstList());
        }
        return task;
    }
}
