/*
 * Turns one export request into local files and, when asked, a cloud-drive upload, reporting each
 * stage to a weakly held ExportCallback. The constructor registers one local strategy per result
 * type in PaperLocalExportManager and one ExportStateManager per result type in a list. export()
 * picks the state manager for the requested result type; then, on a background thread,
 * exportInternal either reuses a recorded payload or runs the strategy through requestExport,
 * whose ExportResultCallback completes a future. handleExportResult reads that future, passes the
 * paths to the dispatcher, uploads them when the export type includes the cloud drive, and lets
 * the strategy handle the result when caching is on.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.export.ExportStats;
import com.alrivik.feature.study.edit.export.CloudExportUploader;
import com.alrivik.feature.study.edit.export.DefaultExportStrategy;
import com.alrivik.feature.study.edit.export.ExportContext;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.edit.export.ExportStrategy;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.edit.export.TypedExportStrategy;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportDataType;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportSource;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.feature.study.shareexport.pcasset.PcAssetExportStrategy;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.ucweb.common.util.thread.ThreadManager;

import certprint.CertCloudPrintStrategy;
import executor.ExecutorHolder;
import export.ExportActionHandler;
import app.cloud.CloudUploadConfig;
import com.alrivik.feature.clouddrive.CloudDriveNames;
import fileutil.FileSizeFormatter;
import java.util.concurrent.ConcurrentHashMap;
import logging.Logger2;
import logging.Statistic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareExportManager implements ShareExportView {
    /**
     * Never null after construction: a missing builder value is replaced by a fresh ExportStats,
     * whose session feeds the standard-PDF strategies.
     */
    private final ExportStats stats;
    /**
     * Scanned in order by export(), where the first entry with the same result type wins. A result
     * type with no entry fails with error 108 before any work starts.
     */
    private final List<ExportStateManager> exporters = new ArrayList<>();
    private final PaperLocalExportManager localExportManager;
    /**
     * Read by handleExportResult at upload time rather than captured when an export starts, so a
     * replacement applies to uploads that begin afterwards.
     */
    private CloudExportUploader uploader;
    /**
     * Derived once from the cache key and passed along with every cloud upload.
     */
    private final IExportManager.ExportSource exportSource;
    /**
     * Returned by getPdfCloudExporter() and deliberately not added to exporters.
     */
    private final ExportStateManager pdfCloudExporter;

    /**
     * Collects constructor arguments. Unset fields stay null, except useCache, which defaults to
     * true, and dataType, which defaults to IMAGE. Each build() call creates a new, independent
     * manager from the current values.
     */
    public static class Builder {

        /**
         * Becomes the storage path of the first CloudExportUploader the manager creates.
         */
        private String sourcePath;
        private String cacheKey;
        private ExportStats stats;
        private boolean useCache = true;
        private List<IExportManager.ExportResultType> resultTypes;
        private IExportManager.ExportDataType dataType = IExportManager.ExportDataType.IMAGE;
        private LifecycleOwner lifecycleOwner;
        private String exportDir;

        public ShareExportManager build() {
            return new ShareExportManager(lifecycleOwner, useCache, sourcePath, cacheKey, stats, dataType, resultTypes, exportDir);
        }

        public Builder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public Builder setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
            return this;
        }

        public Builder setDataType(IExportManager.ExportDataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStats(ExportStats stats) {
            this.stats = stats;
            return this;
        }

        public Builder setResultTypes(List<IExportManager.ExportResultType> resultTypes) {
            this.resultTypes = resultTypes;
            return this;
        }

        public Builder setLifecycleOwner(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
            return this;
        }

        public Builder setExportDir(String exportDir) {
            this.exportDir = exportDir;
            return this;
        }

        public Builder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }
    }

    /**
     * Order matters here: stats is resolved before the strategy map is filled, because four
     * standard-PDF strategies take its session. Every strategy receives the same params object, so
     * the cache key, export dir and data type given here reach all of them.
     */
    ShareExportManager(LifecycleOwner lifecycleOwner,
                       boolean useCache,
                       String sourcePath,
                       String cacheKey,
                       ExportStats stats,
                       IExportManager.ExportDataType dataType,
                       List<IExportManager.ExportResultType> resultTypes,
                       String exportDir) {
        exportSource = CloudUploadConfig.fromBiz(cacheKey);
        this.stats = stats == null ? new ExportStats() : stats;
        PaperLocalExportManager.ExportParams params = new PaperLocalExportManager.ExportParams();
        params.cacheKey = cacheKey;
        params.exportDir = exportDir;
        params.dataType = dataType;
        // Keyed by result type, so a second put for an existing key would replace the first; every
        // key used below is distinct. The finished map is the table that
        // localExportManager.getStrategy and getStrategies read.
        ConcurrentHashMap<IExportManager.ExportResultType, PaperLocalExportManager.LocalExporter> map = new ConcurrentHashMap<>();
        // 发送至电脑
        map.put(IExportManager.ExportResultType.PC,
                new PaperLocalExportManager.SendToPcStrategy(IExportManager.ExportResultType.PC, true, params));
        map.put(IExportManager.ExportResultType.PC_ASSET,
                new PcAssetExportStrategy(params));
        // 证书云打印
        map.put(IExportManager.ExportResultType.CERT_CLOUD_PRINT, new CertCloudPrintStrategy(IExportManager.ExportResultType.CERT_CLOUD_PRINT, false, params));
        // 复制文本
        map.put(IExportManager.ExportResultType.COPY_TEXT,
                new PaperLocalExportManager.CopyTextStrategy(IExportManager.ExportResultType.COPY_TEXT, true, params));
        // The builder's useCache flag reaches only this strategy. The useCache passed to export()
        // is a separate per-call switch, checked in handleExportResult.
        map.put(IExportManager.ExportResultType.PDF, new PaperLocalExportManager.PdfImageStrategy(useCache, params));
        map.put(IExportManager.ExportResultType.PDF_TEXT,
                new PaperLocalExportManager.DocStrategy(IExportManager.ExportResultType.PDF_TEXT, true, params));
        map.put(IExportManager.ExportResultType.PDF_DIRECT,
                new PaperLocalExportManager.PdfStrategy(IExportManager.ExportResultType.PDF_DIRECT, true, params));
        // Uses this.stats rather than the raw argument, so a null stats from the builder still
        // yields a session.
        map.put(IExportManager.ExportResultType.STANDARD_PDF, new PaperLocalExportManager.StandardPdfStrategy(params, this.stats.session));
        map.put(IExportManager.ExportResultType.STANDARD_PDF_SHARE, new PaperLocalExportManager.StandardPdfShareStrategy(params, this.stats.session));
        map.put(IExportManager.ExportResultType.STANDARD_PDF_BIND, new PaperLocalExportManager.StandardPdfBindStrategy(params, this.stats.session));
        map.put(IExportManager.ExportResultType.PRINT_STANDARD_PDF, new PaperLocalExportManager.PrintStandardPdfStrategy(params, this.stats.session));
        map.put(IExportManager.ExportResultType.ORIGIN_PIC_PDF,
                new PaperLocalExportManager.OriginPicPdfStrategy(IExportManager.ExportResultType.ORIGIN_PIC_PDF, true, params));
        map.put(IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND,
                new PaperLocalExportManager.OriginPicPdfBindStrategy(IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND, true, params));
        map.put(IExportManager.ExportResultType.JPEG, new PaperLocalExportManager.JpegStrategy(
                params));
        // The three selfie result types share one class and differ only in the mode string passed
        // in.
        map.put(IExportManager.ExportResultType.SAVE_SELFIE_FORMAT_IMAGE, new LocalImageExportManager(params, "format"));
        map.put(IExportManager.ExportResultType.SAVE_SELFIE_HD_IMAGE, new LocalImageExportManager(params, "origin"));
        map.put(IExportManager.ExportResultType.SAVE_SELFIE_PRINT_IMAGE, new LocalImageExportManager(params, "print"));
        map.put(IExportManager.ExportResultType.LONG_JPEG,
                new PaperLocalExportManager.AsyncExportStrategy(IExportManager.ExportResultType.LONG_JPEG, true, params));
        map.put(IExportManager.ExportResultType.PRINT, new PaperLocalExportManager.PrintStrategy(
                params));
        map.put(IExportManager.ExportResultType.WORD_FORM,
                new PaperLocalExportManager.WordFormGuideStrategy(IExportManager.ExportResultType.WORD_FORM, true, params));
        map.put(IExportManager.ExportResultType.WORD_FORM_GUIDE,
                new PaperLocalExportManager.WordFormGuideDirectStrategy(params));
        // 直接导出word
        map.put(IExportManager.ExportResultType.WORD_FORM_DIRECT,
                new PaperLocalExportManager.WordFormDirectStrategy(params));
        // WORD_FORM_DIRECT2 gets its own instance of the same strategy class as WORD_FORM_DIRECT
        // rather than sharing one.
        map.put(IExportManager.ExportResultType.WORD_FORM_DIRECT2,
                new PaperLocalExportManager.WordFormDirectStrategy(params));

        map.put(IExportManager.ExportResultType.WORD_FORM_DOC_URL,
                new PaperLocalExportManager.WordFormStrategy(IExportManager.ExportResultType.WORD_FORM_DOC_URL, true, params));
        map.put(IExportManager.ExportResultType.EXCEL_FORM_DOC_URL,
                new PaperLocalExportManager.ImageWordStrategy(IExportManager.ExportResultType.EXCEL_FORM_DOC_URL, true, params));
        map.put(IExportManager.ExportResultType.WORD,
                new PaperLocalExportManager.DocxImageStrategy(IExportManager.ExportResultType.WORD, true, params));
        map.put(IExportManager.ExportResultType.EXCEL,
                new PaperLocalExportManager.ExcelStrategy(IExportManager.ExportResultType.EXCEL, true, params));
        map.put(IExportManager.ExportResultType.EXCEL_FORM,
                new PaperLocalExportManager.ExcelImageStrategy(IExportManager.ExportResultType.EXCEL_FORM, true, params));
        map.put(IExportManager.ExportResultType.EXCEL_FILE_DIRECT, new PaperLocalExportManager.ExcelFileDirectStrategy(params));
        map.put(IExportManager.ExportResultType.EXCEL_FORM_DIRECT, new PaperLocalExportManager.ExcelFormDirectStrategy(params));
        // word/excel also need download and share
        map.put(IExportManager.ExportResultType.DOWNLOAD_WORD, new PaperLocalExportManager.DownloadWordStrategy(params));
        map.put(IExportManager.ExportResultType.SHARE_WORD, new PaperLocalExportManager.ShareWordStrategy(params));
        map.put(IExportManager.ExportResultType.DOWNLOAD_EXCEL, new PaperLocalExportManager.DownloadExcelStrategy(params));
        map.put(IExportManager.ExportResultType.SHARE_EXCEL, new PaperLocalExportManager.ShareExcelStrategy(params));
        // 分享到微信/钉钉/QQ
        map.put(IExportManager.ExportResultType.SHARE_QQ, new PaperLocalExportManager.LocalExportSession(IExportManager.ExportResultType.SHARE_QQ, true, params));
        map.put(IExportManager.ExportResultType.SHARE_WX,
                new PaperLocalExportManager.LocalExportSession(IExportManager.ExportResultType.SHARE_WX, true, params));
        map.put(IExportManager.ExportResultType.SHARE_DING_TALK, new PaperLocalExportManager.LocalExportSession(IExportManager.ExportResultType.SHARE_DING_TALK, true, params));
        map.put(IExportManager.ExportResultType.SHARE_SMS, new PaperLocalExportManager.LocalExportSession(IExportManager.ExportResultType.SHARE_SMS, true, params));
        map.put(IExportManager.ExportResultType.SHARE_MORE, new PaperLocalExportManager.LocalExportSession(IExportManager.ExportResultType.SHARE_MORE, true, params));
        map.put(IExportManager.ExportResultType.SHARE_MINIPROGRAM, new PaperLocalExportManager.LocalExportSession(IExportManager.ExportResultType.SHARE_MINIPROGRAM, true, params));
        map.put(IExportManager.ExportResultType.SHARE_LINK,
                new PaperLocalExportManager.ShareLinkStrategy(IExportManager.ExportResultType.SHARE_LINK, true, params));
        map.put(IExportManager.ExportResultType.SHARE_OS,
                new PaperLocalExportManager.ShareOsStrategy(params));
        // download pdf and share
        map.put(IExportManager.ExportResultType.DOWNLOAD_PDF, new PaperLocalExportManager.DownloadPdfStrategy(params));
        map.put(IExportManager.ExportResultType.SHARE_PDF, new PaperLocalExportManager.SharePdfStrategy(params));
        // Created from the builder's sourcePath, which stays null if never set; setStoragePath can
        // replace this field later.
        uploader = new CloudExportUploader(sourcePath);
        localExportManager = new PaperLocalExportManager(map, uploader, resultTypes);
        // Every entry built with DefaultExportStrategy passes an empty export-type array. A result
        // type added to the map above also needs an entry in this list, or export() rejects it
        // with error 108.
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.PC, lifecycleOwner, new DefaultExportStrategy(), new IExportManager.ExportType[]{}));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.PC_ASSET, lifecycleOwner, new DefaultExportStrategy(), new IExportManager.ExportType[]{}));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.CERT_CLOUD_PRINT, lifecycleOwner, new DefaultExportStrategy(), new IExportManager.ExportType[]{}));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.COPY_TEXT, lifecycleOwner, new DefaultExportStrategy(), new IExportManager.ExportType[]{}));

        exporters.add(new ExportStateManager(IExportManager.ExportResultType.JPEG, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.JPEG),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        // The selfie images allow only LOCAL, whereas the JPEG and LONG_JPEG entries also allow
        // CLOUD_DRIVE.
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SAVE_SELFIE_FORMAT_IMAGE, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.SAVE_SELFIE_FORMAT_IMAGE),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SAVE_SELFIE_HD_IMAGE, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.SAVE_SELFIE_HD_IMAGE),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SAVE_SELFIE_PRINT_IMAGE, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.SAVE_SELFIE_PRINT_IMAGE),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.LONG_JPEG, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.LONG_JPEG),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.PDF, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.PDF),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.PDF_TEXT, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.PDF_TEXT),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.PDF_DIRECT, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.PDF_DIRECT),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.PRINT, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.WORD_FORM, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.WORD_FORM_GUIDE, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));

        exporters.add(new ExportStateManager(IExportManager.ExportResultType.WORD_FORM_DIRECT, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.WORD_FORM_DIRECT),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.WORD_FORM_DIRECT2, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.WORD_FORM_DIRECT2),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.WORD, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.WORD),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.EXCEL, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.EXCEL),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.EXCEL_FILE_DIRECT, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.EXCEL_FILE_DIRECT),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.EXCEL_FORM_DIRECT, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.EXCEL_FORM_DIRECT),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.EXCEL_FORM, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.EXCEL_FORM),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.DOWNLOAD_WORD, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.DOWNLOAD_WORD),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_WORD, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.SHARE_WORD),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.DOWNLOAD_EXCEL, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.DOWNLOAD_EXCEL),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_EXCEL, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.SHARE_EXCEL),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_WX, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_MINIPROGRAM, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_QQ, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_DING_TALK, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_SMS, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_MORE, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_LINK, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_OS, lifecycleOwner, new DefaultExportStrategy(),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.DOWNLOAD_PDF, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.DOWNLOAD_PDF),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.SHARE_PDF, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.SHARE_PDF),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        // The two doc-URL results use a typed strategy but, like the default-strategy entries,
        // pass an empty export-type array.
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.WORD_FORM_DOC_URL, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.WORD_FORM_DOC_URL),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.EXCEL_FORM_DOC_URL, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.EXCEL_FORM_DOC_URL),
                new IExportManager.ExportType[]{}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.STANDARD_PDF, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.STANDARD_PDF),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.STANDARD_PDF_BIND, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.STANDARD_PDF_BIND),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.PRINT_STANDARD_PDF, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.PRINT_STANDARD_PDF),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.STANDARD_PDF_SHARE, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.STANDARD_PDF_SHARE),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.ORIGIN_PIC_PDF, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.ORIGIN_PIC_PDF),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        exporters.add(new ExportStateManager(IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND),
                new IExportManager.ExportType[]{IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE}
        ));
        // A second PDF state manager allowing only CLOUD_DRIVE. Since export() stops at the PDF
        // entry in exporters, this instance is reached only through getPdfCloudExporter().
        pdfCloudExporter = new ExportStateManager(IExportManager.ExportResultType.PDF, lifecycleOwner, new TypedExportStrategy(IExportManager.ExportResultType.PDF),
                new IExportManager.ExportType[]{IExportManager.ExportType.CLOUD_DRIVE}
        );
        // Registers related result types as groups with the recorder returned by getInstance().
        // These four calls are repeated every time a manager is constructed.
        ShareExportRecorder.getInstance().group(IExportManager.ExportResultType.DOWNLOAD_WORD, IExportManager.ExportResultType.SHARE_WORD);
        ShareExportRecorder.getInstance().group(IExportManager.ExportResultType.DOWNLOAD_EXCEL, IExportManager.ExportResultType.SHARE_EXCEL);
        ShareExportRecorder.getInstance().group(IExportManager.ExportResultType.DOWNLOAD_PDF, IExportManager.ExportResultType.SHARE_PDF);
        ShareExportRecorder.getInstance().group(IExportManager.ExportResultType.STANDARD_PDF, IExportManager.ExportResultType.STANDARD_PDF_SHARE, IExportManager.ExportResultType.PRINT_STANDARD_PDF);
    }

    /**
     * Resolver for CallbackToFutureAdapter.getFuture. It fills an ExportContext and hands it to
     * localExportManager, whose strategy for resultType reports back through the
     * ExportResultCallback built here. The future finishes only once the completer is used:
     * onError sets an exception, and onSuccess passes the completer on to an ExportUploadTask. The
     * null return is the resolver's optional debug tag.
     */
    private Object requestExport(long startTime, ExportTaskData data, ExportRequest request, IExportManager.ExportType exportType,
                                 ExportActionHandler actionHandler, String exportDir, ExportStateManager exportStateManager,
                                 IExportManager.ExportResultType resultType, ExportResultDispatcher exportResultDispatcher,
                                 CallbackToFutureAdapter.Completer<ExportStrategy.ExportPayload> completer) {
        // Logs the milliseconds elapsed since exportInternal began, which excludes any wait in
        // export().
        ShareLogger.info("ShareExportManager",
                String.format(Locale.CHINA, "paper get image cache id use %dms",
                        Long.valueOf(System.currentTimeMillis() - startTime)));
        ExportContext ctx = new ExportContext<>();
        ctx.value = data;
        ctx.config = request.getConfig();
        ctx.task = actionHandler;
        ctx.callback = new ExportResultCallback(exportDir,
                exportStateManager,
                data,
                resultType,
                completer,
                exportResultDispatcher);
        ctx.config = request.getConfig();
        ctx.resultType = resultType;
        localExportManager.exportTask(ctx);
        return null;
    }

    /**
     * Runs as a listener after the export future is done, so get() returns at once or throws. The
     * order is fixed: the dispatcher learns of the files first, the cloud upload starts next, and
     * the strategy's handleResult runs last, only when useCache is set. Any Throwable in these
     * steps becomes a single onError call, including one thrown by the dispatcher or uploader
     * after onExported has fired.
     */
    private void handleExportResult(long startTime, ListenableFuture<ExportStrategy.ExportPayload> future,
                                    ExportResultDispatcher exportResultDispatcher, IExportManager.ExportType exportType,
                                    IExportManager.ExportResultType resultType, ExportStateManager exportStateManager,
                                    ExportTaskData data, String exportDir, String uploadDir, boolean useCache) {
        try {
            // A failure set through the completer surfaces here as an ExecutionException whose
            // cause is the original exception.
            ExportStrategy.ExportPayload payload = future.get();
            String[] paths = payload.paths;
            ExportCallback.Builder result = payload.callback;
            exportResultDispatcher.onExported(paths, result);
            // Only these two export types upload; a LOCAL export, for example, goes straight to
            // the cache step.
            boolean uploadToCloud = exportType == IExportManager.ExportType.CLOUD_DRIVE
                    || exportType == IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE;
            if (uploadToCloud) {
                ShareLogger.info("ShareExportManager", "begin upload to cloud " + resultType);
                // When canExport reports true for CLOUD_DRIVE with this data and dir, no upload
                // starts. The dispatcher is told at once through onUploadError, with code 0 and an
                // empty message.
                if (exportStateManager.canExport(data, exportDir, IExportManager.ExportType.CLOUD_DRIVE)) {
                    ShareLogger.info("ShareExportManager", "has uploaded , callback immediately " + resultType);
                    exportResultDispatcher.onUploadError(null, 0, "");
                } else {
                    // Created fresh for each upload, so the one-shot state update in
                    // CloudUploadCallback applies to this upload only.
                    boolean[] uploadFlags = {true};
                    // With null or empty paths nothing is uploaded, and no upload callback of any
                    // kind reaches the dispatcher.
                    if (paths != null && paths.length > 0) {
                        List<Pair<String, String>> uploadList = new ArrayList<>();
                        for (String path : paths) {
                            try {
                                // The target is uploadDir plus the normalized file name, with no
                                // separator added; for example, "docs/" and "a.pdf" give
                                // "docs/a.pdf". An empty name or a thrown exception still uploads
                                // the path with a null target, so one bad path does not drop the
                                // others.
                                String name = CloudDriveNames.normalizeName(FileSizeFormatter.getFileName(path));
                                if (!TextUtils.isEmpty(name)) {
                                    uploadList.add(new Pair<>(path, uploadDir + name));
                                } else {
                                    uploadList.add(new Pair<>(path, null));
                                }
                            } catch (Exception e) {
                                uploadList.add(new Pair<>(path, null));
                            }
                        }
                        // All paths go in one batch, in their original order. The callback
                        // receives this export's payload so it can record it under CLOUD_DRIVE
                        // when the upload reports success.
                        uploader.uploadItems(uploadList, new CloudUploadCallback(this, uploadFlags, exportStateManager, data, exportDir, payload, startTime, exportResultDispatcher), exportSource);
                    }
                }
            }
            // Skipped when useCache is false or no strategy is registered for resultType; paths
            // passed on may be null.
            if (useCache) {
                PaperLocalExportManager.LocalExporter exporter = localExportManager.getStrategy(resultType);
                if (exporter != null) {
                    exporter.handleResult(paths, result);
                }
            }
        } catch (Throwable e) {
            Log.e("ShareExportManager", Log.getStackTraceString(e));
            // Errors set by ExportResultCallback.onError keep their own code and message. Anything
            // else, such as an exception thrown directly in the steps above, is reported as 108
            // with the throwable's message, which may be null.
            if (e.getCause() instanceof RxCustomException) {
                RxCustomException cause = (RxCustomException) e.getCause();
                exportResultDispatcher.onError(cause.getCode(), cause.getMessage());
            } else {
                exportResultDispatcher.onError(108, e.getMessage());
            }
        }
    }

    /**
     * Shared entry point for startExport and for callers holding a readiness future. Matching
     * happens on the calling thread, and a missing match is reported immediately through the
     * dispatcher, without onStart. Otherwise onStart and exportInternal run later on a background
     * thread: after the future completes, or right away when it is null.
     */
    @Override
    public void export(ListenableFuture<?> future, IExportManager.ExportResultType resultType, IExportManager.ExportType exportType, String exportDir, boolean useCache, @NonNull ExportRequest request, ExportActionHandler actionHandler, WeakReference<ExportCallback> callbackWeakReference) {
        ShareLogger.debug("ShareExportManager", "export " + future);
        // Created per call, so exports in flight never share a dispatcher; it holds the callback
        // only through the given weak reference.
        final ExportResultDispatcher exportResultDispatcher = new ExportResultDispatcher(callbackWeakReference);
        ExportStateManager target = null;
        for (ExportStateManager exporter : exporters) {
            if (exporter.resultType == resultType) {
                target = exporter;
                break;
            }
        }
        if (target == null) {
            Logger2.error("must match");
            exportResultDispatcher.onError(108, "");
            return;
        }
        ExportStateManager finalTarget = target;
        // A non-null future is only waited on, never read. Its listener fires on success, failure
        // or cancellation alike, and in each case the export then starts on the executor from
        // ExecutorHolder.
        if (future != null) {
            ShareLogger.debug("ShareExportManager", "export future finish");
            // 等待资源准备完毕后再导出
            future.addListener(() -> {
                Statistic.log("word_opt", "资源等待完毕");
                exportResultDispatcher.onStart();
                // 开始导出
                exportInternal(exportResultDispatcher, finalTarget, resultType, exportType, exportDir, useCache, request, actionHandler);
            }, ExecutorHolder.get());
        } else {
            ShareLogger.debug("ShareExportManager", "export no future");
            // Without a future, the work is posted to ThreadManager, so export() returns before
            // any export step runs.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    exportResultDispatcher.onStart();
                    exportInternal(exportResultDispatcher,
                            finalTarget,
                            resultType,
                            exportType,
                            exportDir,
                            useCache,
                            request,
                            actionHandler);
                }
            });
        }
    }

    /**
     * Marks the state manager as exporting and sets the export dir on every strategy. It then
     * builds the payload future, either from the state manager's record or from a fresh strategy
     * run, and attaches handleExportResult to it.
     */
    private void exportInternal(ExportResultDispatcher exportResultDispatcher, @NonNull ExportStateManager exportStateManager, IExportManager.ExportResultType resultType, IExportManager.ExportType exportType, String exportDir, boolean useCache, @NonNull ExportRequest request, ExportActionHandler actionHandler) {
        long startTime = System.currentTimeMillis();
        // The same data object is used for the state check, the strategy run and the upload
        // record.
        ExportTaskData data = request.getTaskData();// 导出的数据
        // 开始导出
        exportStateManager.export(data, exportDir);
        // Example: an exportDir that is null or empty gets a new name from ExportFileNameUtil,
        // while an exportDir of "abc" is used unchanged.
        String flieName;
        if (TextUtils.isEmpty(exportDir)) {
            // 如果没有传exportDir，重新创建一个，并且更新所有export的exportDir
            flieName = ExportFileNameUtil.newFileName();
        } else {
            flieName = exportDir;
        }
        // The chosen name is pushed to every strategy, not only the one for resultType,
        // overwriting whatever dir each held. The state manager and result callback still receive
        // the exportDir argument as passed, empty or not; only the cloud upload target takes the
        // chosen name.
        for (PaperLocalExportManager.LocalExporter item : localExportManager.getStrategies().values()) {
            item.setExportDir(flieName);
        }
        ListenableFuture<ExportStrategy.ExportPayload> finalTaskFuture;
        // When the state value is Boolean.TRUE, the recorded payload is reused and no strategy
        // runs; a null or false value starts a new export. Either way handleExportResult still
        // runs, so a reused record can trigger a cloud upload and the cache step again.
        if (exportStateManager.getStateLiveData().getValue() == Boolean.TRUE) {
            finalTaskFuture = Futures.immediateFuture(exportStateManager.getExportRecord(data, exportDir));
        } else {
            // getFuture calls this resolver once, on the current thread, which starts the strategy
            // before the listener below is attached.
            finalTaskFuture = CallbackToFutureAdapter.getFuture(completer -> requestExport(startTime, data, request, exportType,
                    actionHandler, exportDir, exportStateManager, resultType, exportResultDispatcher, completer));
        }
        // 获取到导出结果handle一下
        finalTaskFuture.addListener(() -> handleExportResult(startTime, finalTaskFuture, exportResultDispatcher, exportType, resultType, exportStateManager, data, exportDir, flieName, useCache), ExecutorHolder.get());
    }

    /**
     * Same as export() with no readiness future, so the work is always posted to ThreadManager.
     */
    @Override
    public void startExport(IExportManager.ExportResultType resultType, IExportManager.ExportType exportType, String exportDir, boolean useCache, @NonNull ExportRequest request, ExportActionHandler actionHandler, WeakReference<ExportCallback> callbackWeakReference) {
        export(null, resultType, exportType, exportDir, useCache, request, actionHandler, callbackWeakReference);
    }

    /**
     * A distinct instance from the PDF entry in exporters, so export() never uses it.
     */
    @Override
    public ExportStateManager getPdfCloudExporter() {
        return pdfCloudExporter;
    }

    /**
     * The same value is passed to every cloud upload started by handleExportResult.
     */
    @Override
    public IExportManager.ExportSource getExportSource() {
        return exportSource;
    }

    /**
     * Returns the current field, which setStoragePath may have replaced since construction.
     */
    @Override
    public CloudExportUploader getUploader() {
        return uploader;
    }

    /**
     * localExportManager keeps the uploader passed to it at construction. Only this field, and
     * therefore later uploads from handleExportResult, use the new storage path.
     */
    public void setStoragePath(String storagePath) {
        uploader = new CloudExportUploader(storagePath);
    }
}
