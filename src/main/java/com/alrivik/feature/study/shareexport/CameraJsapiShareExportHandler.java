/*
 * Turns the parameter object of a JS bridge call into one export and share session. The
 * constructor reads export formats, image, text, file and asset data and many flags from the JSON,
 * then builds ExportParams, a dialog config, a ShareExportManager and a HandlerConfig and passes
 * them to setHandlerConfig. Until mDataReady is set, an export click first runs prepareShareData,
 * which resolves image cache ids and any file download into mDataFuture. Static helpers give
 * helper classes access to private state, and addAssetRecords turns OCR results into asset
 * records. onExportResult handles pdf binding, direct sending and stats, and onExportStart reports
 * counts back to the JS callback.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.kmp_base.OcrResult;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.FeatureFlags;
import com.alrivik.base.system.ScreenUtilHelper;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.study.edit.export.ExportStats;
import com.alrivik.feature.study.edit.AssetKeepAliveRunnable;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.pay.ExportPayRequest;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.dococr.JsShareTracer;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportDataType;
import com.alrivik.feature.study.main.export.IExportManager.ExportFileType;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportStyleType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import algorithm.AlgorithmResult;
import app.files.FileUtils2;
import app.livechat.state.ProductTypeMapper;
import app.notification.NotificationIds;
import app.syneto.VisualResultStat;
import async.AsyncResult;
import executor.ExecutorHolder;
import format.SizeFormatter;
import bizmap.BizSourceMapper;
import appcontext.AppContextHolder;
import logging.Logger;
import debug.DebugSwitch;
import deeplink.DeeplinkProvider;
import notification.AccountChangeRegistry;
import export.ExportTypeParser;
import cache.CacheManager;
import jsapi.JsApiCallback;
import mediatype.MediaTypeUtil;
import ocrdata.TextData;
import util.StringUtils2;
import trace.TraceContext;
import urlutil.UrlCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Fields that are assigned here but not declared, such as mFreeShare, mViewModel, mConsumeActions
 * and mTrace, come from the superclass chain, so their defaults and lifecycle are set there. Most
 * state is filled once by the constructor and then read by the overridden hooks and by the static
 * helpers near the end.
 */
public class CameraJsapiShareExportHandler extends DefaultShareExportHandler {
    /**
     * 45000 ms, so 45 seconds. getTimeDur falls back to it when the CMS value
     * "cms_js_export_timeout_dur" is empty or cannot be parsed as a long.
     */
    private static final long DEFAULT_EXPORT_TIMEOUT = 45000L;

    /**
     * Created once, on the first prepareShareData call, from mImageDatas, mTextDatas and
     * mExportArgsList. Later calls keep the same object and only update its compressLevel.
     */
    private ExportTaskData mShareExportData;

    /**
     * Export tabs in the order they appear in "export_format". Entries that are empty or that the
     * parser cannot map are dropped. The constructor then rewrites PRINT, PC_ASSET and EXCEL
     * before passing the same list to both ExportParams and ShareExportManager.
     */
    private final List<IExportManager.ExportResultType> mExportFormats = new ArrayList<>();
    /**
     * Pairs of (cache id, url). The constructor fills it from "image_data", and addAssetRecords
     * appends to it later. An empty cache id is resolved to a new cache entry by loadImagePair
     * when the data future is built.
     */
    private final List<Pair<String, String>> mImageDatas = new ArrayList<>();
    private final List<TextData> mTextDatas = new ArrayList<>();
    /**
     * Filled only by addAssetRecords, one entry per kept OCR item that has an "extParams" object.
     * An entry is null when that object has no "export_args", because optJSONObject returns null.
     */
    private final List<JSONObject> mExportArgsList = new ArrayList<>();
    /**
     * The origin and detail URL lists only feed the origin_url_count and detail_url_count values
     * that onExportStart reports to the JS callback and the tracer.
     */
    private final List<String> mOriginImageList = new ArrayList<>();
    private List<String> mDetailImageList = new ArrayList<>();
    /**
     * Set by collectOcrFutures to the number of OCR futures found for the session. onExportStart
     * compares it with the number of asset records to decide whether to show the disk-problem
     * toast.
     */
    private int mExpectCount = 0;
    /**
     * Copied from the session's disk monitor in collectOcrFutures. It only matters together with a
     * mismatch between mExpectCount and the asset record count.
     */
    private boolean mExportDiskException = false;
    private final List<AssetsPictureRecord> mAssetDatas = new ArrayList<>();
    private String mBiz;
    private boolean mTagEnable;
    private String mTraceId;
    private int mDataSize;
    private String mDataType;
    private String mInitFileName;
    private JSONObject mLogMapJson;
    private boolean mWindoUI;
    private boolean mHideToolBar;
    private int mCurIndex;
    private String mPayEntry;
    private String mPaySource;
    private boolean mAddAsset;
    private boolean mPartSelectEnable;
    /**
     * getUIStyle compares this constant with "ui_style". Any other value, including the default,
     * gives the NORMAL style unless the document style takes precedence.
     */
    public static final String UISTYLE_BIGIMG = "big_img";
    private String mAssetsFid;
    private String mExportTraceId;
    public static final String UISTYLE_DEFAULT = "default";
    private String mUIStyle = UISTYLE_DEFAULT;

    /**
     * Every key is read with opt* calls that have a fallback, so a missing or mistyped key gives
     * its default instead of throwing. The order matters in a few places: later keys override the
     * "ai_design" defaults, and formats are rewritten only after they are parsed.
     */
    public CameraJsapiShareExportHandler(final JSONObject params, final JsApiCallback callback) {
        // The superclass gets the biz name and the "right_check" flag, which defaults to true,
        // before any other field is set.
        super(params.optString("biz"), params.optBoolean("right_check", true));
        Logger.i(params);
        mEntryParams = params;
        mJSCallback = callback;
        mExpectCount = 0;
        mExportDiskException = false;

        if (FeatureFlags.DEBUG) {
            params.toString();
        }
        mBiz = params.optString("biz", "");
        // Appends this biz to the shared clickExportTime trace value. onExportResult later appends
        // exportFinishTime the same way for the direct-send types.
        TraceContext.clickExportTime = TraceContext.appendTrace(mBiz, TraceContext.clickExportTime, "sClickExportTime");
        mInitFileName = params.optString("file_name", "");
        mDataType = params.optString("data_type", "image");
        mLogMapJson = params.optJSONObject("log_map");
        mFreeShare = params.optBoolean("share_enable", true);
        mSharePageType = params.optString("vip_page_type");
        mWindoUI = params.optBoolean("window_ui", true);
        mForceShareWx = params.optBoolean("force_sharewx", false);
        // -1 means the caller gave no size. setHandlerConfig pushes the value into the view model
        // unchanged.
        mDataSize = params.optInt("data_size", -1);
        mUIStyle = params.optString("ui_style", UISTYLE_DEFAULT);
        // When this is non-null, showShareExportDialog takes the runAfterWindowReady branch,
        // runPreExport exports this type locally, and onExportResult and allowLocalExport treat
        // the matching type specially.
        mPreExport = ExportTypeParser.parseExportType(params.optString("pre_export", ""));
        mPayEntry = params.optString("pay_entry");
        mPaySource = params.optString("pay_source");
        mPartSelectEnable = params.optBoolean("part_select_enable", true);
        mTagEnable = params.optBoolean("tag_enable", true);
        mTraceId = params.optString("trace_id", "");
        mSendPCAssetEnable = params.optBoolean("send_asset_to_pc", false);
        mHideToolBar = params.optBoolean("hide_tool_bar", false);
        VisualResultStat.payEntry = mPayEntry;
        mTaskSessionId = params.optString("sessionId", "");
        mSupportGoRecordType = params.optString("support_go_record", "");
        mHideRetakeType = params.optString("hide_retake", "");
        mCompressLevel = params.optInt("pdf_compress_level", 0);
        mBindAssets = params.optBoolean("bind_file_assets", true);

        // For "ai_design" callers this sets client source 7, a fixed completion deeplink and no
        // take-more. The "complete_deeplink" and "clientSource" keys read just below still
        // override the first two, because they run afterwards.
        if ("ai_design".equals(params.optString("from_biz"))) {
            mAssetClientSource = 7;
            mCompleteDeeplink = DeeplinkProvider.getAiDesignDeeplink();
            mEnableTakeMore = false;
        }

        if (params.has("complete_deeplink")) {
            mCompleteDeeplink = params.optString("complete_deeplink");
        }
        if (params.has("clientSource")) {
            // The fallback of 1 applies only when the key is present but cannot be read as an int.
            // Without the key, mAssetClientSource stays null, or 7 for "ai_design".
            mAssetClientSource = params.optInt("clientSource", 1);
        }

        JSONArray exportFormatsArray = params.optJSONArray("export_format");
        if (exportFormatsArray != null) {
            for (int i = 0; i < exportFormatsArray.length(); i++) {
                String exportFormatString = exportFormatsArray.optString(i);
                if (!TextUtils.isEmpty(exportFormatString)) {
                    IExportManager.ExportResultType exportType = ExportTypeParser.parseExportType(exportFormatString);
                    if (exportType != null) {
                        mExportFormats.add(exportType);
                    }
                }
            }
        }
        // PDF业务使用标准导出
        if (StringUtils2.equals(mBiz, "pdf") && mExportFormats.contains(IExportManager.ExportResultType.PRINT)) {
            mExportFormats.remove(IExportManager.ExportResultType.PRINT);
            mExportFormats.add(IExportManager.ExportResultType.PRINT_STANDARD_PDF);
        }
        // PC_ASSET is not shown as a tab. It becomes the mSendPCAssetEnable flag instead. The pdf
        // and pdf_origin biz turn the flag on even without it, and a "send_asset_to_pc" value read
        // earlier can also leave it on.
        if (mExportFormats.contains(IExportManager.ExportResultType.PC_ASSET)) {
            mSendPCAssetEnable = true;
            mExportFormats.remove(IExportManager.ExportResultType.PC_ASSET);
        } else if (isPdfBiz()) {
            mSendPCAssetEnable = true;
        }

        // 导出文件数据
        JSONObject fileDataObj = params.optJSONObject("file_data");
        // The file data is kept only when it has a url or a path. If it has a url but no path,
        // prepareShareData downloads it before the export continues.
        if (fileDataObj != null) {
            String url = fileDataObj.optString("url");
            String path = fileDataObj.optString("path");
            if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(path)) {
                FileData2 fileData = new FileData2();
                fileData.setPath(path);
                fileData.setUrl(url);
                fileData.setDownloadSaveName(fileDataObj.optString("download_save_name"));
                mFileData = fileData;
            }
        }
        // 导出图片数据
        JSONArray cacheInfoArray = params.optJSONArray("image_data");
        // Array entries that are not objects are skipped. Missing keys become empty strings, and
        // an empty cache id makes loadImagePair look up or download the url.
        if (cacheInfoArray != null) {
            for (int i = 0; i < cacheInfoArray.length(); i++) {
                JSONObject cacheInfoObj = cacheInfoArray.optJSONObject(i);
                if (cacheInfoObj != null) {
                    mImageDatas.add(new Pair(cacheInfoObj.optString("cache_id"), cacheInfoObj.optString("url")));
                }
            }
        }
        // 导出文本数据
        JSONArray textInfoArray = params.optJSONArray("text_data");
        // Each text item keeps its plain text, its html and the isModified flag, which defaults to
        // false.
        if (textInfoArray != null) {
            for (int i = 0; i < textInfoArray.length(); i++) {
                JSONObject textInfoObj = textInfoArray.optJSONObject(i);
                if (textInfoObj != null) {
                    ExportTaskData.TextItem textData = new ExportTaskData.TextItem();
                    textData.text = textInfoObj.optString("text");
                    textData.html = textInfoObj.optString("html");
                    textData.modified = textInfoObj.optBoolean("isModified", false);
                    mTextDatas.add(textData);
                }
            }
        }
        // -1 when no page index was given. It is read back only through getCurIndex.
        mCurIndex  = params.optInt("cur_index", -1);
        mShowPageSelect = params.optBoolean("show_page_select", true);
        mAddAsset = params.optBoolean("add_asset", false);
        mAssetsFid = params.optString("assets_fid");
        // Maps the document asset type to the type that showShareExportDialog exports straight
        // away. "pdf_doc_asset" only maps for the "pdf" and "pdf_origin" biz, so for any other biz
        // mBindDocAssetType stays null and nothing is bound.
        String bindDocAssetType = params.optString("doc_asset_type", "");
        if ("word_doc_asset".equals(bindDocAssetType)) {
            mBindDocAssetType = IExportManager.ExportResultType.WORD_FORM_DOC_URL;
        } else if ("excel_doc_asset".equals(bindDocAssetType)) {
            mBindDocAssetType = IExportManager.ExportResultType.EXCEL_FORM_DOC_URL;
        } else if ("pdf_doc_asset".equals(bindDocAssetType)) {
            if ("pdf".equals(mBiz)) {
                mBindDocAssetType = IExportManager.ExportResultType.STANDARD_PDF_BIND;
            } else if ("pdf_origin".equals(mBiz)) {
                mBindDocAssetType = IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND;
            }
        }
        // When the files are not being saved as new assets but a folder fid was given, a posted
        // task writes an AssetItem with that fid and the initial file name into the view model.
        // The task checks mViewModel for null before using it.
        if (!mAddAsset && !TextUtils.isEmpty(mAssetsFid)) { //不存储，初始化fid
            ThreadManager.post(2, () -> {
                AssetItem assetItem = new AssetItem();
                assetItem.setFid(mAssetsFid);
                assetItem.setFileName(mInitFileName);
                if (mViewModel != null) {
                    mViewModel.getAssetItem().setValue(assetItem);
                }
            });
        }
        // Each entry needs an origin (url or cache path) and a detail (url or cache path), or it
        // is skipped. The order is i + 1 from the original array index, so skipped entries leave
        // gaps: if entry 0 is skipped, entry 1 still gets order 2. Names are random UUIDs with
        // ".jpg".
        JSONArray assetDataArray = params.optJSONArray("asset_data");
        if (assetDataArray != null) {
            for (int i = 0; i < assetDataArray.length(); i++) {
                JSONObject assetInfoObj = assetDataArray.optJSONObject(i);
                if (assetInfoObj != null) {
                    String originUrl = assetInfoObj.optString("origin_url");
                    String detailUrl = assetInfoObj.optString("detail_url");
                    String originCacheId = assetInfoObj.optString("origin_cache_id");
                    String detailCacheId = assetInfoObj.optString("detail_cache_id");

                    String originCachePath = CacheEntry2.getPath(originCacheId);
                    String detailCachePath = CacheEntry2.getPath(detailCacheId);
                    if ((TextUtils.isEmpty(originUrl) && TextUtils.isEmpty(originCachePath))
                            || (TextUtils.isEmpty(detailUrl) && TextUtils.isEmpty(detailCachePath))) {
                        continue;
                    }
                    AssetsPictureRecord recordData = new AssetsPictureRecord();
                    recordData.setOriginUrl(originUrl);
                    recordData.setOriginPath(originCachePath);
                    recordData.setResultUrl(detailUrl);
                    recordData.setResultPath(detailCachePath);
                    recordData.setName(UUID.randomUUID().toString() + ".jpg");
                    recordData.setOrder(i + 1);

                    mAssetDatas.add(recordData);
                }
            }
        }
        // Defaults to true. It is only reported as "has_modified" in the click and result stats.
        mHasModified = params.optBoolean("has_modified", true);
        JSONArray consumeActionsArray = params.optJSONArray("right_consume_actions");
        if (consumeActionsArray != null) {
            for (int i = 0; i < consumeActionsArray.length(); i++) {
                String consumeAction = consumeActionsArray.optString(i);
                // Empty actions and repeated actions are ignored, so mConsumeActions keeps the
                // first occurrence of each in order.
                if (!TextUtils.isEmpty(consumeAction) && !mConsumeActions.contains(consumeAction)) {
                    mConsumeActions.add(consumeAction);
                }
            }
        }
        // Runs after any PRINT rewrite, so EXCEL is removed only for image data when the
        // image-to-excel switch is off. Text data keeps EXCEL.
        if (!ShareExportConstants.isImageExcelEnabled() && "image".equals(mDataType)) {
            mExportFormats.remove(IExportManager.ExportResultType.EXCEL);
        }
        //埋点上报
        HashMap<String, String> pageParams = new HashMap<>();
        if (null != mLogMapJson) {
            Iterator<String> it = mLogMapJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                String param = mLogMapJson.optString(key);
                pageParams.put(key, param);
            }
        }
        QueryFixFolderApi assetsApi = QueryFixFolderApi.INSTANCE;
        String questionFid = assetsApi.getFolderFid("question_paper");
        // The question-paper login guide is used only for "mistake_record" or "question_practice",
        // and only if that folder's fid is already known. Otherwise queryFolder is started and
        // this session goes on without the guide.
        boolean rightQuestionMode = "mistake_record".equals(mBiz) || "question_practice".equals(mBiz);
        if (rightQuestionMode && TextUtils.isEmpty(questionFid)) {
            assetsApi.queryFolder("question_paper", new ConversationContext());
            rightQuestionMode = false;
        }

        // The title and data type depend only on whether "data_type" is "text". Image options and
        // preview are turned off for the pdf and pdf_origin biz, while pdf mode also covers both.
        ExportParams exportParams = new ExportParams.ExportRequestBuilder()
                .setTitle("text".equals(mDataType) ? ResourceUtil.getString(R.string.camera_share_export_title_share_text) : ResourceUtil.getString(R.string.camera_share_export_title_share_image))
                .setFileName(mInitFileName)
                .setLoginTip(ResourceUtil.getString(R.string.camera_export_login_scan))
                .setExportFormats(mExportFormats)
                .setFileType(getFileType())
                .setStyleType(getUIStyle())
                .setImageOptionsEnabled(!isPdfBiz())
                .setPreviewEnabled(!isPdfBiz())
                .setHideToolBar(mHideToolBar)
                .setPdfMode(StringUtils2.equals(mBiz, "pdf_origin") || StringUtils2.equals(mBiz, "pdf"))
                .setHideRetake(isRetakeHidden())
                .setSupportGoRecord(enableGoRecords())
                .setSendPCAsset(mSendPCAssetEnable)
                .setDataType("text".equals(mDataType) ? IExportManager.ExportDataType.TEXT : IExportManager.ExportDataType.IMAGE)
                .build();
        exportParams.getUiState().getTakeMoreEnabled().setValue(mEnableTakeMore);
        if (rightQuestionMode) {
            exportParams.setShowLoginGuide(true);
            exportParams.setLoginGuideTexts(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_3f28763c),
                    ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_127eb54e));
        }
        // The callback gets the question mode as finally decided, so it is false when the folder
        // fid was missing, even for the question biz.
        ExportActionCallback exportCallback = new ExportActionCallback(this, rightQuestionMode, questionFid);
        ShareDialogConfig.ShareDialogConfigBuilder shareDialogConfigBuilder = new ShareDialogConfig.ShareDialogConfigBuilder();
        shareDialogConfigBuilder.setTitle(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_4002e7f7))
                .setMessage(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_3d154336));
        // A loading view is attached only when a session id was given. Its maximum progress is the
        // group's task index, and the same count goes to the session's export tracker before it is
        // told that the share window was created.
        if (!StringUtils2.isEmpty(mTaskSessionId)) {
            CameraProcessLoadingView loadingView = new CameraProcessLoadingView(AppContextHolder.getContext());
            shareDialogConfigBuilder.setLoadingView(loadingView);
            int normalTaskCount = WebResultJsEventHelper.getIndexByGroupId(mTaskSessionId);
            loadingView.setProgressMax(normalTaskCount);
            WebResultJsEventHelper webJsEventHelper = WebResultJsEventHelper.findByGroupId(mTaskSessionId);
            if (webJsEventHelper != null && webJsEventHelper.getExportTracker() != null) {
                webJsEventHelper.getExportTracker().setTaskCount(mBiz, normalTaskCount);
                webJsEventHelper.getExportTracker().onShareWindowCreate(mBiz);
            }
        }
        ShareDialogConfig dialogConfig = shareDialogConfigBuilder.build();

        // Stats stay null unless the session has a tracker, so ShareExportManager gets a listener
        // only in that case.
        ExportStats stats = null;
        WebResultJsEventHelper helper = WebResultJsEventHelper.findByGroupId(mTaskSessionId);
        if (helper != null && helper.getExportTracker() != null) {
            stats = new ExportStats();
            stats.listener = helper.getExportTracker();
        }
        ShareExportManager exportManager = new ShareExportManager
                .Builder()
                .setSourcePath(BizSourceMapper.toSource(mBiz))
                .setCacheKey(mBiz)
                .setStats(stats)
                .setUseCache(CyleRioViewModel.isExportCacheEnabled())
                .setDataType("text".equals(mDataType) ? IExportManager.ExportDataType.TEXT : IExportManager.ExportDataType.IMAGE)
                .setResultTypes(mExportFormats)
                .build();
        // The cast is needed because the chained setters up to setCompleteDeeplink return a
        // supertype, and setStatParams, setShowImages and setWindowUI are called on
        // HandlerConfigBuilder.
        HandlerConfig handlerConfig = ((HandlerConfig.HandlerConfigBuilder) new HandlerConfig.HandlerConfigBuilder()
                .setLoginSource(AccountDefine.LoginSource.SCAN_EXPORT)
                .setExportParams(exportParams)
                .setExportCallback(exportCallback)
                .setDialogConfig(dialogConfig)
                .setExportManager(exportManager)
                .setCompleteDeeplink(mCompleteDeeplink))
                .setStatParams(pageParams)
                .setShowImages(!"text".equals(mDataType))
                .setWindowUI(mWindoUI)
                .build();
        // This goes through the override below, which also pushes the data size and part-select
        // flag into the view model and registers the load-more and snapshot observers.
        setHandlerConfig(handlerConfig);

        // This trace id is kept for the whole session and passed to
        // JsShareTracer.reportShareResult in onExportStart.
        mExportTraceId = JsShareTracer.createTraceId(mBiz, !StringUtils2.isEmpty(mTaskSessionId));

        // The entry stat runs off the calling thread. Any exception, including a missing helper
        // page trace, is swallowed so the stat cannot stop construction.
        ThreadManager.execute(() -> {
            try {
                WebResultJsEventHelper webResultJsEventHelper= WebResultJsEventHelper.findByGroupId(mTaskSessionId);
                String  currentPageTrace= webResultJsEventHelper!=null?webResultJsEventHelper.getPageTrace():"";
                VisualResultStat.enterCameraJsShare(mBizName, ((HandlerConfig) mHandlerConfig).getStatSource(), currentPageTrace);
            } catch (Exception ex) {
            }
        });
        ULog.i("WholeOcrMgr", "call share export");
        ThreadManager.postToMain(new AssetKeepAliveRunnable());
    }

    /**
     * Set only through setOcrManagerFuture by helper classes. Nothing in this class reads it
     * except getOcrManagerFuture.
     */
    private List<ListenableFuture<Boolean>> mOcrManagerFuture;

    /**
     * Only onExportStart uses this, to send an OK result with the counts. Cancels and errors send
     * nothing back through it here.
     */
    private JsApiCallback mJSCallback;

    private JSONObject mEntryParams;

    /**
     * Holds the optional "file_data" entry. prepareShareData reads the path and url to decide
     * whether a download step is needed.
     */
    public static class FileData2 {
        String url;
        String path;
        String downloadSaveName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getDownloadSaveName() {
            return downloadSaveName;
        }

        public void setDownloadSaveName(String downloadSaveName) {
            this.downloadSaveName = downloadSaveName;
        }
    }

    private FileData2 mFileData;

    private IExportManager.ExportResultType mPreExport = null;
    // 绑定分类识别的文件，做特殊处理
    private IExportManager.ExportResultType mBindDocAssetType = null;
    private String mCompleteDeeplink = null;
    private boolean mEnableTakeMore = true;
    private Integer mAssetClientSource = null;

    //保存文件绑定关系
    private boolean mBindAssets = true;

    private int mCompressLevel = 0;

    /**
     * mViewModel is used right after the super call, so the superclass must have created it by
     * then. observeAlways registers the load-more and snapshot observers every time this method
     * runs.
     */
    @Override
    public void setHandlerConfig(HandlerConfig handlerConfig) {
        super.setHandlerConfig(handlerConfig);
        mViewModel.getDataSize().setValue(mDataSize);
        mViewModel.getPartSelectEnable().setValue(mPartSelectEnable);
        mViewModel.getLoadMoreEvent().observeAlways(new LoadMoreObserver(this));
        mViewModel.getSnapshotEvent().observeAlways(new ExportSnapshot(this));
    }

    /**
     * Builds a "camera_share_export_click" event with the biz, file name, result and modified
     * flag. "action" is the selected export type's toString in lower case, added only once a type
     * is selected. Errors are swallowed.
     */
    private void reportShareClick(String evtType) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("evt_name", "camera_share_export_click");
            msg.put("biz", mBiz);
            msg.put("file_name", mExportFileName);
            msg.put("result", evtType);
            msg.put("has_modified", mHasModified);
            if (mExportType != null) {
                msg.put("action", mExportType.first.toString().toLowerCase());
            }
            ThreadManager.post(2, new ShareClickStatRunnable(msg));
        } catch (Exception e) {

        }
    }

    /**
     * Only the first path is sent, and only if it exists. The share type comes from the MIME type
     * guessed from the file name, so a ".pdf" tail gives a PDF share type.
     */
    public static void sendFilesToOtherApp(String[] paths) {
        if (paths != null && paths.length > 0) {
            String filePath = paths[0];
            if (!TextUtils.isEmpty(filePath) && FileUtils2.isPathExists(filePath)) {
                String fileName = FileUtils2.getPathTail(filePath);
                String mime = MediaTypeUtil.getMimeType(fileName);
                String realType = MediaTypeUtil.getShareType(mime);
                ScreenUtilHelper.INSTANCE.sendFileToOtherApp(filePath, realType);
            }
        }
    }

    /**
     * Like reportShareClick, but "right_consume" is true when the last consumed action equals the
     * lower-cased selected type. For example, SHARE_WX becomes "share_wx" and must match
     * mLastConsumeAction exactly.
     */
    private void reportShareResult(String evtType) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("evt_name", "camera_share_export_result");
            msg.put("biz", mBiz);
            msg.put("file_name", mExportFileName);
            msg.put("result", evtType);
            msg.put("has_modified", mHasModified);
            if (mExportType != null) {
                msg.put("action", mExportType.first.toString().toLowerCase());
                msg.put("right_consume", mLastConsumeAction != null && mLastConsumeAction.equals(mExportType.first.toString().toLowerCase()));
            }
            ThreadManager.post(2, new ShareResultStatRunnable(msg));
        } catch (Exception e) {

        }
    }

    /**
     * Takes the current file name from the view model first, then exports mPreExport as LOCAL with
     * no share dialog and continueEdit true. onShareExport still waits for the data future if it
     * is not ready.
     */
    public static void runPreExport(CameraJsapiShareExportHandler handler) {
        handler.mExportFileName = (String) handler.mViewModel.getFileName().getValue();
        handler.onShareExport(false, true, new Pair<>(handler.mPreExport, IExportManager.ExportType.LOCAL));
    }

    /**
     * Only a successful payment is reported. A failed or cancelled payment sends no stat from
     * here.
     */
    public static void onPayResult(CameraJsapiShareExportHandler handler, Boolean success) {
        if (success) {
            try {
                JSONObject msg = new JSONObject();
                msg.put("evt_name", "camera_share_vip_pay_result");
                msg.put("biz", handler.mBiz);
                msg.put("result", "success");
                ThreadManager.post(2, new PayResultStatRunnable(msg));
            } catch (Exception e) {

            }
        }
    }

    /**
     * The JS-supplied pay entry and source are used unless the selected type is SHARE_LINK. In
     * that case both are derived from the requested type and biz. The success callback wraps the
     * runnable so the export can continue after payment.
     */
    @Override
    public void requestPay(IExportManager.ExportResultType type, Runnable runnable) {
        Logger.i(runnable);
        mTrace.onPayStart();
        String payEntry = mPayEntry;
        String paySource = mPaySource;
        if (mExportType.first == IExportManager.ExportResultType.SHARE_LINK) {
            payEntry = ExportSvipPayManager.getPayEntry(type);
            paySource = ExportSvipPayManager.getPaySource(mBizName);
        }
        ExportPayRequest payRequest = new ExportPayRequest.Builder(new PayFailCallback(this),
                new PaySuccessCallback(this, runnable))
                .setBiz(mBizName)
                .setResultType(type)
                .setPageCount(getPageCount())
                .setConsumeActions(mConsumeActions)
                .setPayExtras(getPayExtras())
                .setFreeShare(mFreeShare)
                .setPageType(mSharePageType)
                .setPayResultCallback(success -> onPayResult(this, success))
                .setPayEntry(payEntry)
                .setPaySource(paySource)
                .build();
        mSvipPayManager.pay(payRequest);
    }

    /**
     * A folder fid together with an initial name means the file is stored under its original name,
     * so the name input is never skipped in that case. Otherwise the superclass decides.
     */
    @Override
    protected boolean shouldSkipNameInput() {
        if (!TextUtils.isEmpty(mAssetsFid) && !TextUtils.isEmpty(mInitFileName)) {//直接存储到分类目录，用原名
            return false;
        }
        return super.shouldSkipNameInput();
    }

    /**
     * Saving assets is disabled unless "add_asset" was true, on top of any reason the superclass
     * has.
     */
    @Override
    protected boolean isAssetSaveDisabled() {
        return super.isAssetSaveDisabled() || !mAddAsset;
    }

    /**
     * Becomes true once the image and file data are resolved, either through setDataReady or at
     * once when there are no image datas. onShareExport skips preparation after that.
     */
    private boolean mDataReady = false;
    private ListenableFuture<ImageDataBundle> mDataFuture;

    /**
     * The click stat is sent before the superclass starts the task. For SAVE_ASSET the result stat
     * "success" is sent straight afterwards, because that path has no later result here.
     */
    @Override
    protected void startExportTask() {
        // 上报点击导出埋点
        reportShareClick("click");
        try {
            if (DebugSwitch.isEnabled()) {
                // With debug on, this copies the log map into the trace. A missing log_map throws
                // here and the catch ignores it.
                mTrace.setLogMap(mLogMapJson.toString());
            }
        } catch (Exception ignore) {
        }
        super.startExportTask();
        // 秒存逻辑需要上报成功
        if (mExportType.first == IExportManager.ExportResultType.SAVE_ASSET) {
            reportShareResult("success");
        }
    }

    /**
     * After the superclass hook runs, the JS caller receives count (asset records), validCount
     * (text items) and the origin and detail URL counts. Any Throwable while filling the JSON is
     * swallowed, and the callback still gets whatever keys were already set.
     */
    @Override
    protected void onExportStart() {
        super.onExportStart();
        if (mJSCallback != null) {
            JSONObject resultJson = new JSONObject();
            try {
                final int count = mAssetDatas.size();
                final int validCount = mTextDatas != null ? mTextDatas.size() : 0;
                final int originCount = mOriginImageList.size();
                final int detailCount = mDetailImageList.size();

                resultJson.put("count", count);
                resultJson.put("validCount", validCount);
                resultJson.put("origin_url_count", originCount);
                resultJson.put("detail_url_count", detailCount);
                ULog.i("WholeOcrMgr", "open share export window, count is " + count);
                // The toast needs both conditions. For example, 5 expected OCR futures, 3 asset
                // records and a disk exception shows it, while the same mismatch without a disk
                // exception does not.
                if (mExpectCount != count && mExportDiskException) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraJsapiShareExportHandler_d61dbfd4), 0);
                }
                JsShareTracer.reportShareResult(mExportTraceId, count, validCount, originCount, detailCount, mExpectCount, mExportDiskException);
                WebResultJsEventHelper webJsEventHelper = WebResultJsEventHelper.findByGroupId(mTaskSessionId);
                if (webJsEventHelper != null && webJsEventHelper.getExportTracker() != null) {
                    webJsEventHelper.getExportTracker().setDetailCount(mBiz, detailCount);
                    webJsEventHelper.getExportTracker().onShareWindowOpen(mBiz);
                }
            } catch (Throwable t) {
                // do nothing
            }
            mJSCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
        }
    }

    /**
     * Tags are hidden when storing straight into a folder under the original name. Otherwise both
     * the "tag_enable" flag and the superclass must allow them.
     */
    @Override
    protected boolean canShowTags() {
        if (!TextUtils.isEmpty(mAssetsFid) && !TextUtils.isEmpty(mInitFileName)) {//直接存储到分类目录，用原名
            return false;
        }
        return mTagEnable && super.canShowTags();
    }

    /**
     * Only sends the "cancel" click and result stats. It does not call the superclass or the JS
     * callback.
     */
    @Override
    public void cancelExport() {
        reportShareClick("cancel");
        reportShareResult("cancel");
    }

    private boolean mHasShowWinodw = false;

    /**
     * The flag lets onExportResult tell a pre-export that finished before the window appeared from
     * a normal export inside the window.
     */
    @Override
    public void onWindowShown() {
        mHasShowWinodw = true;
    }

    /**
     * With a folder fid bound, every task result is also posted to idSlot13 as an OcrResult
     * carrying the fid, task id, message and result url.
     */
    @Override
    protected void onExportTaskResult(final String taskId, final String taskMsg, final String resultUrl) {
        super.onExportTaskResult(taskId, taskMsg, resultUrl);
        if (!TextUtils.isEmpty(mAssetsFid)) { //有绑定关系处理
            AccountChangeRegistry.getInstance().post(NotificationIds.idSlot13, new OcrResult<>(mAssetsFid, taskId, taskMsg, resultUrl));
        }
    }

    /**
     * A holder for resolved image pairs and the optional file data.
     */
    static class ImageDataBundle {
        List<Pair<String, String>> pairs;
        FileData2 fileData;
    }

    /**
     * Returns null, not an empty observable, for null or empty input. prepareShareData treats null
     * as nothing to load. concatMap loads pairs one after another in input order, and toList emits
     * a single list on the main thread. For example, [("", u1), (id2, u2)] becomes [(newId, u1),
     * (id2, u2)].
     */
    public static Observable<List<Pair<String, String>>> buildImageFutures(List<Pair<String, String>> imageDatas) {
        if (imageDatas == null || imageDatas.isEmpty()) {
            return null;
        }

        List<Observable<Pair<String, String>>> pairSingles = new ArrayList<>();
        for (int i = 0; i < imageDatas.size(); i++) {
            Pair<String, String> pair = imageDatas.get(i);
            Observable<Pair<String, String>> pairSingle = Observable.just(pair).flatMap(new Function<Pair<String, String>, ObservableSource<Pair<String, String>>>() {
                @Override
                public ObservableSource<Pair<String, String>> apply(Pair<String, String> pair) throws Exception {
                    return loadImagePair(pair);
                }
            });
            pairSingles.add(pairSingle);
        }
        return Observable.fromIterable(pairSingles).concatMap(Functions.identity()).toList().toObservable().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on executor 8. A null pair ends with an error, which fails the whole concatenated list
     * in buildImageFutures.
     */
    public static Observable<Pair<String, String>> loadImagePair(Pair<String, String> pair) {
        return Observable.create(new ObservableOnSubscribe<Pair<String, String>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Pair<String, String>> emitter) throws Exception {
                if (pair != null) {
                    String cacheId = pair.first;
                    String url = pair.second;
                    if (TextUtils.isEmpty(cacheId)) {
                        // A query is stripped only when the split gives exactly two parts. For
                        // example, "p.jpg?x=1" is cleaned as "p.jpg", while "a?b?c", or "a?"
                        // (whose trailing empty part split drops), is cleaned whole.
                        String[] urlParts = url.split("\\?");
                        String realUrl;
                        if (urlParts.length == 2) {
                            realUrl = UrlCleaner.clean(urlParts[0]);
                        } else {
                            realUrl = UrlCleaner.clean(url);
                        }
                        //cacheId为空时，先查本地缓存，没有再下载
                        String imgPath = CacheManager.getInstance().getCachedPath(realUrl);
                        if (!CacheManager.isValidPath(imgPath)) {
                            //重新下载
                            imgPath = CacheManager.getInstance().download(realUrl, url, false);
                        }
                        CacheEntry2.CacheEntry baseCacheEntry = new CacheEntry2.CacheEntry(10 * 60 * 1000L);
                        baseCacheEntry.setPath(imgPath);
                        CacheEntry2 cacheEntry2 = CacheEntry2.ImageCacheEntry.create(baseCacheEntry, 1.0F);
                        emitter.onNext(new Pair<>(cacheEntry2.getId(), url));
                    } else {
                        // A pair that already has a cache id is passed through unchanged, with no
                        // lookup or download.
                        emitter.onNext(new Pair<>(cacheId, url));
                    }
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable("pair is null"));
                }
            }
        }).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(8), false));
    }

    /**
     * Once the data is ready, the tracker gets the click and the base flow runs. Otherwise a
     * loading view is shown if the window is open, and prepareShareData runs with a callback that
     * carries this request so it can resume. The anonymous Runnable runs at once on the calling
     * thread.
     */
    @Override
    public void onShareExport(boolean needShareDialog, boolean continueEdit, Pair<IExportManager.ExportResultType, IExportManager.ExportType> exportPair) {
        Logger.i(mImageDatas);
        if (mDataReady) {
            WebResultJsEventHelper webJsEventHelper = WebResultJsEventHelper.findByGroupId(mTaskSessionId);
            if (webJsEventHelper != null && webJsEventHelper.getExportTracker() != null) {
                webJsEventHelper.getExportTracker().onExportClick(mBiz, exportPair.first.toString());
            }
            super.onShareExport(needShareDialog, continueEdit, exportPair);
            return;
        }
        if (isWindowShowing()) {
            showLoading(ResourceUtil.getString(R.string.sk_exporting___));
        }
        new Runnable() {
            @Override
            public void run() {
                ShareDataReadyCallback readyCallback = new ShareDataReadyCallback(this, exportPair, needShareDialog, continueEdit);
                prepareShareData(CameraJsapiShareExportHandler.this, readyCallback);
            }
        }.run();
    }

    /**
     * Helper classes call this through invokeSuperShareExport to reach the base onShareExport
     * directly, skipping the mDataReady check in the override above.
     */
    private void superShareExport(boolean needShareDialog, boolean continueEdit, Pair exportPair) {
        super.onShareExport(needShareDialog, continueEdit, exportPair);
    }

    static void invokeSuperShareExport(CameraJsapiShareExportHandler handler, boolean needShareDialog, boolean continueEdit, Pair exportPair) {
        handler.superShareExport(needShareDialog, continueEdit, exportPair);
    }

    /**
     * excel becomes EXCEL, word_restore_1 becomes WORD, pdf_ocr_edit, pdf and pdf_origin become
     * PDF, and every other biz, including plain "word", becomes IMAGE.
     */
    private IExportManager.ExportFileType getFileType() {
        if ("excel".equals(mBiz)) {
            return IExportManager.ExportFileType.EXCEL;
        } else if ("word_restore_1".equals(mBiz)) {
            return IExportManager.ExportFileType.WORD;
        } else if ("pdf_ocr_edit".equals(mBiz) || "pdf".equals(mBiz) || "pdf_origin".equals(mBiz)) {
            return IExportManager.ExportFileType.PDF;
        }
        return IExportManager.ExportFileType.IMAGE;
    }

    /**
     * The document style wins for the listed biz values when DocStyleFlags is enabled. Otherwise
     * only a "ui_style" of exactly "big_img" gives BIG_IMAGE.
     */
    private IExportManager.ExportStyleType getUIStyle() {
        if (DocStyleFlags.isEnabled() && ("word".equals(mBiz) || "excel".equals(mBiz) || "word_restore_1".equals(mBiz) || "mistake_record".equals(mBiz) || "pdf".equals(mBiz) || "pdf_origin".equals(mBiz) || "pdf_ocr_edit".equals(mBiz))) {
            return IExportManager.ExportStyleType.NORMAL_DOC;
        } else {
            return UISTYLE_BIGIMG.equals(mUIStyle) ? IExportManager.ExportStyleType.BIG_IMAGE : IExportManager.ExportStyleType.NORMAL;
        }
    }

    private String mTaskSessionId;

    private String mSupportGoRecordType = "";
    private String mHideRetakeType = "";

    /**
     * An explicit "hide_retake" value wins: "1" hides retake and any other non-empty value shows
     * it. Without it, retake is hidden when storing into a folder or for pdf_ocr_edit.
     */
    private boolean isRetakeHidden() {
        if (!StringUtils2.isEmpty(mHideRetakeType)) {
            return StringUtils2.equals(mHideRetakeType, "1");
        }
        //目录中存储不允许重拍
        return !StringUtils2.isEmpty(mAssetsFid) || "pdf_ocr_edit".equals(mBiz);
    }

    /**
     * Same pattern as isRetakeHidden: a non-empty "support_go_record" decides on its own, with "1"
     * meaning enabled. Without it, recent records are offered only when no folder fid was given.
     */
    private boolean enableGoRecords() {
        if (!StringUtils2.isEmpty(mSupportGoRecordType)) {
            return StringUtils2.equals(mSupportGoRecordType, "1");
        }
        //目录中存储隐藏最近扫描
        return StringUtils2.isEmpty(mAssetsFid);
    }

    protected boolean mSendPCAssetEnable = false;

    /**
     * When onExportResult stored paths for a pre-export type, each file is sent under the view
     * model's file name plus the extension from getExtension(fileName, true). Files without an
     * extension, or that throw, are sent with a null name. Otherwise the superclass sends.
     */
    @Override
    protected void sendExportFiles() {
        if (mExportResultFilePaths != null && mExportResultFilePaths.length > 0) {
            if (mExportManager != null && mExportManager.getFileSender() != null && mHandlerConfig != null) {
                try {
                    List<Pair<String, String>> sendFileList = new ArrayList<>();
                    for (String filePath : mExportResultFilePaths) {
                        try {
                            String fileName = FileUtils2.getPathTail(filePath);
                            String suffix = FileUtils2.getExtension(fileName, true);
                            if (!TextUtils.isEmpty(suffix)) {
                                fileName = (String) mViewModel.getFileName().getValue() + suffix;
                                sendFileList.add(new Pair<String, String>(filePath, fileName));
                            } else {
                                sendFileList.add(new Pair<String, String>(filePath, null));
                            }
                        } catch (Exception e) {
                            sendFileList.add(new Pair<String, String>(filePath, null));
                        }
                    }
                    mExportManager.getFileSender().sendFiles(sendFileList, this, BizSourceMapper.toShareSource(mBizName));
                } catch (Exception e) {

                }
            }
        } else {
            super.sendExportFiles();
        }
    }

    //导出文件路径
    private String[] mExportResultFilePaths;

    @Override
    public void showShareExportDialog() {
        // A bind type starts an immediate local export, and the method then still goes on to the
        // pre-export or normal dialog branch, so both can run in one call.
        if (mBindDocAssetType != null) { //直接绑定分类识别的文件
            onShareExport(false, true, new Pair<>(mBindDocAssetType, IExportManager.ExportType.LOCAL));
        }
        if (mPreExport != null) {
            mTrace.setPreExport(true);
            runAfterWindowReady(new TabConfigEntry(this));
        } else {
            super.showShareExportDialog();
        }
    }

    /**
     * For the four direct-send types, local export is refused only when the selected type equals
     * the pre-export type. Any other combination goes to the superclass.
     */
    @Override
    protected boolean allowLocalExport(IExportManager.ExportResultType first, IExportManager.ExportType second) {
        if (mPreExport == IExportManager.ExportResultType.WORD_FORM_DIRECT && first == IExportManager.ExportResultType.WORD_FORM_DIRECT) {//word直传直接朝外发送
            return false;
        } else if (mPreExport == IExportManager.ExportResultType.WORD_FORM_DIRECT2 && first == IExportManager.ExportResultType.WORD_FORM_DIRECT2) {//word直传直接朝外发送
            return false;
        } else if (mPreExport == IExportManager.ExportResultType.WORD && first == IExportManager.ExportResultType.WORD) {//word按需发送直接朝外发送
            return false;
        } else if (mPreExport == IExportManager.ExportResultType.EXCEL_FORM_DIRECT && first == IExportManager.ExportResultType.EXCEL_FORM_DIRECT) {//excel直传直接朝外发送
            return false;
        }
        return super.allowLocalExport(first, second);
    }

    @Override
    public void onExportResult(final String[] paths, final ExportCallback.ExportResult result) {
        // The type carried by the result, when present, overrides the selected type for all the
        // checks below.
        IExportManager.ExportResultType exportType = mExportType.first;
        if(result != null && result.resultType != null) exportType = result.resultType;


        WebResultJsEventHelper helper = WebResultJsEventHelper.findByGroupId(mTaskSessionId);
        if (helper != null && helper.getExportTracker() != null) {
            helper.getExportTracker().onExportResult(mBiz, exportType.toString(), true, "");
        }
        // 原图pdf绑定时，取得第一个文件的大小并显示
        if (exportType == IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND) {
            if (paths != null && paths.length > 0) {
                File file = new File(paths[0]);
                if (file.exists() && file.length() > 0) {
                    mViewModel.getFileSizeTip().postValue(SizeFormatter.format(file.length()));
                }
            }
        } else if (exportType == IExportManager.ExportResultType.STANDARD_PDF_BIND) {
            // A standard pdf bind uses result.filePaths rather than paths and is handled off the
            // main thread.
            if (result != null && result.filePaths != null && result.filePaths.length > 0) {
                final String firstFile = result.filePaths[0];
                ThreadManager.execute(new PdfBindRunnable(this, firstFile));
            }
        }
        boolean isPdfExport;
        // bindOnly results return early after binding only when the type is not one of these three
        // pdf types. The pdf types continue through the rest of the method.
        if (exportType == IExportManager.ExportResultType.STANDARD_PDF || exportType == IExportManager.ExportResultType.ORIGIN_PIC_PDF || exportType == IExportManager.ExportResultType.STANDARD_PDF_SHARE) {
            isPdfExport = true;
        } else {
            isPdfExport = false;
        }
        if (result != null && result.bindOnly && !isPdfExport) {
            bindAssetRecord(result);
            return;
        }
        // This return skips the pre-export handling, the dialog update and the "success" stat for
        // origin-picture pdf bind results.
        if (result != null && result.resultType == IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND) {
            if (paths != null && paths.length != 0) {
                final String srcPath = paths[0];
                ThreadManager.execute(new PdfSelectBindRunnable(this, srcPath, result));
            }
            return;
        }
        // When the pre-export is a direct-send type and is the selected type, the first path goes
        // straight to another app and the finish trace is appended and flushed.
        if (mPreExport == IExportManager.ExportResultType.WORD_FORM_DIRECT && mExportType.first == IExportManager.ExportResultType.WORD_FORM_DIRECT) {//word直传直接朝外发送
            sendFilesToOtherApp(paths);
            TraceContext.exportFinishTime = TraceContext.appendTrace(mBiz, TraceContext.exportFinishTime, "sExportFinishTime");
            TraceContext.flush();
        } else if (mPreExport == IExportManager.ExportResultType.WORD_FORM_DIRECT2 && mExportType.first == IExportManager.ExportResultType.WORD_FORM_DIRECT2) {//word直传直接朝外发送
            sendFilesToOtherApp(paths);
            TraceContext.exportFinishTime = TraceContext.appendTrace(mBiz, TraceContext.exportFinishTime, "sExportFinishTime");
            TraceContext.flush();
        } else if (mPreExport == IExportManager.ExportResultType.WORD && mExportType.first == IExportManager.ExportResultType.WORD) {//word按需发送直接朝外发送
            sendFilesToOtherApp(paths);
            TraceContext.exportFinishTime = TraceContext.appendTrace(mBiz, TraceContext.exportFinishTime, "sExportFinishTime");
            TraceContext.flush();
        } else if (mPreExport == IExportManager.ExportResultType.EXCEL_FORM_DIRECT && mExportType.first == IExportManager.ExportResultType.EXCEL_FORM_DIRECT) {//excel直传直接朝外发送
            sendFilesToOtherApp(paths);
            TraceContext.exportFinishTime = TraceContext.appendTrace(mBiz, TraceContext.exportFinishTime, "sExportFinishTime");
            TraceContext.flush();
        }
        // For these pre-export types the paths are kept, so a later sendExportFiles sends the
        // exported files instead of calling the superclass.
        if (mPreExport == IExportManager.ExportResultType.WORD_FORM_DIRECT || mPreExport == IExportManager.ExportResultType.WORD_FORM_DIRECT2
                || mPreExport == IExportManager.ExportResultType.EXCEL_FILE_DIRECT || mPreExport == IExportManager.ExportResultType.EXCEL_FORM_DIRECT
                || mPreExport == IExportManager.ExportResultType.DOWNLOAD_WORD || mPreExport == IExportManager.ExportResultType.SHARE_WORD
                || mPreExport == IExportManager.ExportResultType.DOWNLOAD_EXCEL || mPreExport == IExportManager.ExportResultType.SHARE_EXCEL
                || mPreExport == IExportManager.ExportResultType.DOWNLOAD_PDF || mPreExport == IExportManager.ExportResultType.SHARE_PDF) {
            mExportResultFilePaths = paths;
        }
        // No window shown yet means this was a pre-export result. The trace is closed, loading is
        // dismissed, the normal dialog opens, and the tabs are refreshed with the exported type
        // selected.
        if (!mHasShowWinodw) {
            mTrace.onExportEnd(true, 0, "");
            dismissLoading();
            super.showShareExportDialog();
            refreshTabs();
            onExportTypeSelected(mExportType.first);
        } else {
            super.onExportResult(paths, result);
        }
        // 上报导出成功埋点
        reportShareResult("success");
    }

    private boolean isPdfBiz() {
        return "pdf".equals(mBiz) || "pdf_origin".equals(mBiz);
    }

    /**
     * The CMS default is "1", so the JS export strategy is on unless the config sets a different
     * value. The comparison ignores case.
     */
    private boolean isJsExportStrategy() {
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_use_js_export_strategy", "1"));
    }

    /**
     * word_restore_1 becomes "pictureword" and excel becomes "table". Every other value is
     * returned unchanged for the OCR futures lookup.
     */
    private String mapBizType(String bizType) {
        if (StringUtils2.equals(bizType, "word_restore_1")) {
            return "pictureword";
        }
        return StringUtils2.equals(bizType, "excel") ? "table" : bizType;
    }

    private List<String> collectImageUrls() {
        List<String> urls = new ArrayList<>();
        for (Pair<String, String> pair : mImageDatas) {
            urls.add(pair.second);
        }
        return urls;
    }

    /**
     * The checks run in order: null result, bindAssets flag off, not a save, or already bound.
     * Setting assetBound before scheduling means a repeated call with the same result returns
     * early.
     */
    private void bindAssetRecord(final ExportCallback.ExportResult result) {
        if (result == null) {
            return;
        }
        if (!mBindAssets) {
            return;
        }
        //已经绑定过的不再绑定
        if (!result.saveAsset || result.assetBound) {
            return;
        }
        // 保存类型导出做分类绑定
        if (result.filePaths != null && result.filePaths.length > 0) {
            final AbsShareExportHandler.ShareState shareState = new AbsShareExportHandler.ShareState();
            shareState.filePath = result.filePaths[0];
            shareState.exportInfo = result.exportInfo;
            if (result.resultType == IExportManager.ExportResultType.STANDARD_PDF_BIND) {
                shareState.isPdfBind = true;
            }
            String fileName = null;
            // 有fid时优先用传入的文件名，否则用保存弹窗里的文件名
            if (!TextUtils.isEmpty(mAssetsFid)) {
                fileName = mInitFileName;
                if (TextUtils.isEmpty(fileName)) {
                    fileName = (String) mViewModel.getFileName().getValue();
                }
            } else {
                fileName = (String) mViewModel.getFileName().getValue();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = mInitFileName;
                }
            }
            result.assetBound = true;
            // A new asset is saved when there is no folder fid or "add_asset" is true. Otherwise
            // the file is bound into the given folder.
            if (TextUtils.isEmpty(mAssetsFid) || mAddAsset) { //需要保存
                scheduleBindAssets(shareState, fileName);
            } else {
                bindAssets(shareState, mAssetsFid, fileName);
            }
        }
    }

    /**
     * The tab is exam paper, meeting record, or one derived from the last upload task's product,
     * falling back to "scan_file". recently=true overrides all of these. The chosen tab is opened
     * and also sent to the Flutter side as an event.
     */
    @Override
    protected void openAssetPage(boolean recently) {
        String tabSource;
        if (mHandlerConfig.getExportParams().isExamPaper()) {
            tabSource = "examination_paper";
        } else if (mHandlerConfig.getExportParams().isMeetingRecord()) {
            tabSource = "meeting_record";
        } else {
            AssetIncreaseTaskRecord lastTaskRecord = AssetIncreaseManager.getInstance().getLastTaskRecord();
            if (lastTaskRecord != null) {
                tabSource = ProductTypeMapper.INSTANCE.toTabSource(lastTaskRecord.getProduct());
            } else {
                tabSource = "scan_file";
            }
        }
        if (recently) {
            tabSource = "recently";
        }
        ((OpenAssetHandler) mOpenAssetHandler).open(tabSource);
        com.alibaba.fastjson.JSONObject eventParams = new com.alibaba.fastjson.JSONObject();
        eventParams.put("tabSource", tabSource);
        FlutterViewManager.getInstance().sendEvent("UCEVT_Global_OpenLatestPage", eventParams.toJSONString());
    }

    @Override
    public void onError(final int code, final String errMsg) {
        try {
            if (DebugSwitch.isEnabled()) {
                // With debug on, the entry parameters are copied into the trace only when there
                // are at most 10 image datas.
                if (mEntryParams != null && mImageDatas.size() <= 10) {
                    mTrace.setEntryParams(mEntryParams.toString());
                }
            }
        } catch (Exception e) {

        }
        // A failed pdf bind clears mBindDocAssetType and shows the size-error tip. Other failures
        // keep the bind type.
        if (mBindDocAssetType != null && (mExportType.first == IExportManager.ExportResultType.STANDARD_PDF_BIND || mExportType.first == IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND)) {
            mBindDocAssetType = null;
            mViewModel.getFileSizeTip().postValue(ResourceUtil.getString(R.string.share_export_file_size_error_tip));
        }
        super.onError(code, errMsg);
        reportShareResult("fail");
    }

    /**
     * The prefix is a localized word followed by "_". mistake_record and question_practice share
     * one prefix, and biz values not listed use the superclass prefix.
     */
    @Override
    protected String getExportFileNamePrefix() {
        if ("word".equals(mBiz)) {
            return ResourceUtil.getString(R.string.sk_word) + "_";
        } else if ("pay_wipe_write_scan".equals(mBiz)){
            return ResourceUtil.getString(R.string.sk_paper) + "_";
        } else if ("excel".equals(mBiz)) {
            return ResourceUtil.getString(R.string.sk_table) + "_";
        } else if ("word_restore_1".equals(mBiz)) {
            return ResourceUtil.getString(R.string.sk_word_restore) + "_";
        } else if ("assets_paper".equals(mBiz) || "homework_beautify".equals(mBiz)) {
            return ResourceUtil.getString(R.string.sk_test_paper_scan_export_filename) + "_";
        } else if ("mistake_record".equals(mBiz)) {
            return ResourceUtil.getString(R.string.sk_mistake_record) + "_";
        } else if ("question_practice".equals(mBiz)) {
            return ResourceUtil.getString(R.string.sk_mistake_record) + "_";
        } else if (isPdfBiz()) {
            return ResourceUtil.getString(R.string.sk_pdf) + "_";
        } else {
            return super.getExportFileNamePrefix();
        }
    }

    /**
     * Despite the name, this posts the export-click stat with all image urls and records their
     * count as dimension "dim_4". Exceptions are swallowed.
     */
    @Override
    protected void scheduleAssetRefresh() {
        // 上报点击导出埋点
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> urls = collectImageUrls();
                    VisualResultStat.reportExportClick(mBizName, ((HandlerConfig) mHandlerConfig).getStatSource(), mExportType.first, urls);
                    if (urls != null) {
                        mTrace.putDimension("dim_4", String.valueOf(urls.size()));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends the share-table stat with the image urls off the calling thread. saveValidAsset is
     * passed through as given.
     */
    @Override
    protected void scheduleStatUpdate(final boolean saveValidAsset) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> urls = collectImageUrls();
                    VisualResultStat.showShareTable(mBizName, ((HandlerConfig) mHandlerConfig).getStatSource(),
                            urls, false, saveValidAsset);
                } catch (Exception e) {
                }
            }
        });
    }

    private boolean mForceShareWx;
    private boolean mHasModified;

    /**
     * With "force_sharewx", the export format list is edited in place: the mini-program tab is
     * removed and SHARE_WX is added at index 0 only if it is missing. For example,
     * [SHARE_MINIPROGRAM, PDF] becomes [SHARE_WX, PDF].
     */
    @Override
    protected void updateMiniProgramTab() {
        if (mForceShareWx) {
            // 强制分享微信：去掉小程序，把微信放到第一位
            List<IExportManager.ExportResultType> supportTabs = mHandlerConfig.getExportParams().getExportFormats();
            supportTabs.remove(IExportManager.ExportResultType.SHARE_MINIPROGRAM);
            if (!supportTabs.contains(IExportManager.ExportResultType.SHARE_WX)) {
                supportTabs.add(0, IExportManager.ExportResultType.SHARE_WX);
            }
        } else {
            super.updateMiniProgramTab();
        }
    }

    private boolean mShowPageSelect;

    @Override
    public boolean isShowPageSelect() {
        return mShowPageSelect;
    }

    /**
     * The static accessors below let helper classes in this package read and write private state.
     * The list getters return the handler's own list objects, so changes through them are seen
     * here.
     */
    static Integer getAssetClientSource(CameraJsapiShareExportHandler handler) {
        return handler.mAssetClientSource;
    }

    static List getAssetDatas(CameraJsapiShareExportHandler handler) {
        return handler.mAssetDatas;
    }

    static String getAssetsFid(CameraJsapiShareExportHandler handler) {
        return handler.mAssetsFid;
    }

    static String getBiz(CameraJsapiShareExportHandler handler) {
        return handler.mBiz;
    }

    static int getCurIndex(CameraJsapiShareExportHandler handler) {
        return handler.mCurIndex;
    }

    static ListenableFuture getDataFuture(CameraJsapiShareExportHandler handler) {
        return handler.mDataFuture;
    }

    static boolean isDataReady(CameraJsapiShareExportHandler handler) {
        return handler.mDataReady;
    }

    static String getDataType(CameraJsapiShareExportHandler handler) {
        return handler.mDataType;
    }

    static List getImageDatas(CameraJsapiShareExportHandler handler) {
        return handler.mImageDatas;
    }

    static List getOcrManagerFuture(CameraJsapiShareExportHandler handler) {
        return handler.mOcrManagerFuture;
    }

    static ExportTaskData getShareExportData(CameraJsapiShareExportHandler handler) {
        return handler.mShareExportData;
    }

    static String getTaskSessionId(CameraJsapiShareExportHandler handler) {
        return handler.mTaskSessionId;
    }

    static List getTextDatas(CameraJsapiShareExportHandler handler) {
        return handler.mTextDatas;
    }

    static void setAddAsset(CameraJsapiShareExportHandler handler, boolean addAsset) {
        handler.mAddAsset = addAsset;
    }

    /**
     * Helpers set this after the data future resolves, so the next onShareExport goes straight to
     * the base flow.
     */
    static void setDataReady(CameraJsapiShareExportHandler handler, boolean isDataReady) {
        handler.mDataReady = isDataReady;
    }

    static void setOcrManagerFuture(CameraJsapiShareExportHandler handler, List futures) {
        handler.mOcrManagerFuture = futures;
    }

    static String mapBizTypeFor(CameraJsapiShareExportHandler handler, String bizType) {
        return handler.mapBizType(bizType);
    }

    static void bindAssetRecordFor(CameraJsapiShareExportHandler handler, ExportCallback.ExportResult result) {
        handler.bindAssetRecord(result);
    }

    /**
     * Each OCR item is matched to algorithm result i by position. Without extParams, the algorithm
     * image is used as both origin and result, and the text item is not added to mTextDatas. With
     * extParams, the method picks the image pair and detail url, adds the text item and export
     * args, and adds an asset record with order i + 1.
     */
    static void addAssetRecords(CameraJsapiShareExportHandler handler, List pictureResultList, List algorithmResultList) {
        for (int i = 0; i < pictureResultList.size(); i++) {
            TextData textData = (TextData) pictureResultList.get(i);
            JSONObject extParamsJson = textData.getExtParams();
            if (extParamsJson == null) { //没有扩展参数时，以算法结果的地址为准
                if (algorithmResultList != null && i < algorithmResultList.size()) {
                    String originUrl = ((AlgorithmResult) algorithmResultList.get(i)).getImageUrl();
                    String originPath = CacheEntry2.getPath(((AlgorithmResult) algorithmResultList.get(i)).getCacheId());
                    if (TextUtils.isEmpty(originPath) && TextUtils.isEmpty(originUrl)) {
                        continue;
                    }
                    AssetsPictureRecord recordData = new AssetsPictureRecord();
                    recordData.setOriginUrl(originUrl);
                    recordData.setOriginPath(originPath);
                    recordData.setResultUrl(originUrl);
                    recordData.setResultPath(originPath);
                    recordData.setName(UUID.randomUUID().toString() + ".jpg");
                    recordData.setOrder(i + 1);
                    handler.mAssetDatas.add(recordData);
                }
                continue;
            }
            String originId = extParamsJson.optString("originImageId", "");
            String originSrc = extParamsJson.optString("originImageUrl", "");
            String resultId = "";
            String resultUrl = "";
            try {
                // getJSONObject throws when "resultData" is missing. The catch clears resultUrl,
                // so the origin pair is used below and no detail url is recorded unless
                // "ocr_result_pic" is set.
                JSONObject resultJson = extParamsJson.getJSONObject("resultData");
                String rightText = resultJson.optString("text_content", "");
                String wrongText = resultJson.optString("formattedResult", "");
                if (!StringUtils2.isEmpty(rightText)) {
                    textData.setTextHash(rightText.hashCode());
                }
                if (!StringUtils2.isEmpty(wrongText)) {
                    textData.setFormattedHash(wrongText.hashCode());
                }
                resultId = resultJson.optString("result_cache_id", "");
                resultUrl = resultJson.optString("result_url", "");
            } catch (Throwable e) {
                resultUrl = "";
            }

            // Both the result id and url must be non-empty to use the result. For example, ("r1",
            // "") falls back to (originId, originSrc). This pair is added even if the item is
            // skipped further down.
            if (!StringUtils2.isEmpty(resultId) && !StringUtils2.isEmpty(resultUrl)) {
                handler.mImageDatas.add(new Pair(resultId, resultUrl));
            } else { //结果为空时使用原图
                handler.mImageDatas.add(new Pair(originId, originSrc));
            }
            if (!StringUtils2.isEmpty(originSrc)) {
                handler.mOriginImageList.add(originSrc);
            }
            String originPath = CacheEntry2.getPath(originId);
            // A non-empty "ocr_result_pic" replaces the result url for both the detail list and
            // the asset record.
            String detailPageUrl = extParamsJson.optString("ocr_result_pic", "");
            if (!StringUtils2.isEmpty(detailPageUrl)) {
                resultUrl = detailPageUrl;
            }
            if (!StringUtils2.isEmpty(resultUrl)) {
                handler.mDetailImageList.add(resultUrl);
            }
            if (StringUtils2.isEmpty(resultUrl)) {
                resultUrl = originSrc;
            }
            // The item is skipped when the origin has neither url nor cache path, or the result
            // has neither url nor id. Its image pair and origin url stay recorded from above.
            if ((TextUtils.isEmpty(originSrc) && TextUtils.isEmpty(originPath)) || (TextUtils.isEmpty(resultUrl) && TextUtils.isEmpty(resultId))) {
                continue;
            }
            handler.mTextDatas.add(textData);
            try {
                JSONObject extParams = extParamsJson.optJSONObject("extParams");
                if (extParams != null) {
                    JSONObject exportArgs = extParams.optJSONObject("export_args");
                    handler.mExportArgsList.add(exportArgs);
                }
            } catch (Throwable e) {
            }
            AssetsPictureRecord recordData = new AssetsPictureRecord();
            recordData.setOriginUrl(originSrc);
            recordData.setOriginPath(originPath);
            recordData.setResultUrl(resultUrl);
            recordData.setResultPath(CacheEntry2.getPath(resultId));
            recordData.setName(UUID.randomUUID().toString() + ".jpg");
            recordData.setOrder(i + 1);

            handler.mAssetDatas.add(recordData);
        }
    }

    /**
     * Returns null when the session has no helper or no futures. The list has the same length as
     * the futures, except that its last slot is a promise completed by OcrAllDoneListener after
     * all futures finish. For example, 3 futures give [f0, f1, promise].
     */
    static List collectOcrFutures(CameraJsapiShareExportHandler handler, String taskSessionId, String bizType) {
        List<ListenableFuture<Boolean>> result = null;
        WebResultJsEventHelper webJsEventHelper = WebResultJsEventHelper.findByGroupId(taskSessionId);
        if (webJsEventHelper != null) {
            SparseArray<ListenableFuture<Boolean>> futures = webJsEventHelper.getOcrFutures(taskSessionId, handler.mapBizType(bizType));
            if (futures != null) {
                int len = futures.size();
                handler.mExpectCount = len;
                if (webJsEventHelper.getDiskMonitor() != null) {
                    handler.mExportDiskException = webJsEventHelper.getDiskMonitor().hasDiskException();
                }
                result = new ArrayList<>();

                List<ListenableFuture<Boolean>> futuresP = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    // SparseArray.get reads by key, so this expects the futures to be stored under
                    // keys 0 to len - 1.
                    final ListenableFuture<Boolean> future = futures.get(i);
                    futuresP.add(future);
                    if (i < len - 1) {
                        result.add(future);
                    } else {
                        // 最后一个结果等所有任务结束后再回调
                        SettableFuture<Boolean> promiseFuture = SettableFuture.create();
                        result.add(promiseFuture);
                        Futures.successfulAsList(futuresP)
                                .addListener(new OcrAllDoneListener(handler, webJsEventHelper, taskSessionId, bizType, promiseFuture),
                                        ThreadManager.getMainExecutor());
                    }
                }
                // Under the JS strategy, every future shares one finish counter (a one-element
                // array that the listeners can change), one timeout callback, the total count and
                // the timeout length.
                if (handler.isJsExportStrategy()) {
                    //更新任务进度，超时后回调
                    OcrTimeoutCallback callback = new OcrTimeoutCallback(handler, futuresP);
                    long timeDur = getTimeDur(handler);
                    final int futureSize = futuresP.size();
                    int[] finishCount = new int[]{0};
                    for (ListenableFuture<Boolean> future : futuresP) {
                        future.addListener(new OcrProgressListener(handler, finishCount, callback, futureSize, timeDur),
                                ExecutorHolder.getDefault());
                    }
                }
            }
        }
        return result;
    }

    /**
     * The CMS string is parsed as a long. For example, "30000" gives 30000, while an empty or
     * unparsable value gives 45000.
     */
    protected static long getTimeDur(CameraJsapiShareExportHandler handler) {
        String timeDur = CMSService.getInstance().getParamConfig("cms_js_export_timeout_dur", "");
        long timeDurLong = DEFAULT_EXPORT_TIMEOUT;
        if (!StringUtils2.isEmpty(timeDur)) {
            try {
                timeDurLong = Long.parseLong(timeDur);
            } catch (Throwable e) {
                timeDurLong = DEFAULT_EXPORT_TIMEOUT;
            }
        }
        return timeDurLong;
    }

    /**
     * Under the JS strategy, a non-empty image list gives the count. Otherwise, or with the
     * strategy off, the group's task index is used.
     */
    static int getTotalCount(CameraJsapiShareExportHandler handler) {
        int totalCount;
        if (handler.isJsExportStrategy()) {
            totalCount = handler.mImageDatas != null && handler.mImageDatas.size() > 0 ? handler.mImageDatas.size() : WebResultJsEventHelper.getIndexByGroupId(handler.mTaskSessionId);
        } else {
            totalCount = WebResultJsEventHelper.getIndexByGroupId(handler.mTaskSessionId);
        }
        return totalCount;
    }

    /**
     * The compress level is updated on every call. A completed data future calls back TRUE at once
     * on the caller's thread. The first call builds the future. While it is pending, each call
     * adds its own listener, so every waiting callback is notified once it completes.
     */
    static ExportTaskData prepareShareData(final CameraJsapiShareExportHandler handler, final ValueCallback2<Boolean> callback) {
        if (handler.mShareExportData == null) {
            handler.mShareExportData = new ExportTaskData(handler.mImageDatas, handler.mTextDatas);
            handler.mShareExportData.exportArgsList = handler.mExportArgsList;
        }
        handler.mShareExportData.compressLevel = handler.mCompressLevel;
        handler.mViewModel.getCompressLevel().postValue(handler.mCompressLevel);
        if (handler.mDataFuture != null && handler.mDataFuture.isDone()) {
            if (callback != null) {
                callback.onReceiveValue(Boolean.TRUE);
            }
            return handler.mShareExportData;
        }
        if (handler.mDataFuture == null) {

            Observable<List<Pair<String, String>>> imageSingle = buildImageFutures(handler.mImageDatas);
            final FileData2 fileData = handler.mFileData;
            Observable fileSingle;
            // No file data is wrapped as a nullable empty value, a file with only a url goes
            // through a download step, and a file with a path is used as it is.
            if (fileData == null) {
                fileSingle = Observable.just(AsyncResult.wrapNullable(null));
            } else if (TextUtils.isEmpty(fileData.getPath()) && !TextUtils.isEmpty(fileData.getUrl())) {
                // 只有url时，需要先下载文件
                fileSingle = Observable.just(AsyncResult.wrap(fileData)).flatMap(new HomeScrollTabListener(fileData));
            } else {
                fileSingle = Observable.just(AsyncResult.wrap(fileData));
            }
            // With no image datas the future is done at once and mDataReady is set. The file
            // observable is not used on this path, even when file data exists.
            if (imageSingle == null) {
                handler.mDataFuture = Futures.immediateFuture(null);
                handler.mDataReady = true;
            } else {
                handler.mDataFuture = CallbackToFutureAdapter.getFuture(new ShareExportResolver(handler, imageSingle, fileSingle));
            }
        }
        // Also runs on the first call and for an already completed immediate future. The listener
        // then fires on the default executor instead of at once.
        handler.mDataFuture.addListener(new DataFutureListener(handler, callback), ExecutorHolder.getDefault());

        return handler.mShareExportData;
    }

}
