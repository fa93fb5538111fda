/*
 * Drives the scanned-document edit window. The constructor builds the page-store facade, the page
 * edit handler, and the export, capture-more, AI-edit, OCR and translate helpers. It then
 * subscribes many view-model events to the window lifecycle owner, so each user action ends up in
 * one handler here. Most edits follow one path: take the current page from the view model, build
 * an update request with the conflict handler and a callback, and hand it to PaperUpdateHandler.
 * On success the handler updates an edit-context flag, pushes per-page state into ContainerSubject
 * and posts a center toast. Window state changes reported through WindowCallbacks drive the
 * active, inactive and destroy transitions, and destroy releases the helpers this manager holds.
 * The word, excel and pdf tabs are served through ContainerSubject handlers and the embedded web
 * page, whose current page index is read back with getWebVariable.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.addmore.BookAddMoreController;
import com.alrivik.feature.study.edit.addmore.TakeMoreController;
import com.alrivik.feature.study.edit.ai.PaperAIEditManager;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftCallback;
import com.alrivik.feature.study.edit.classify.PaperClassifyHandler;
import com.alrivik.feature.study.shareexport.ShareExportView;
import com.alrivik.feature.study.edit.export.ShareExportHandler;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.task.CorrectAnimationManager;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.edit.webloading.WebLoadingManager;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import container.ContainerSubject;
import filterguide.FilterGuideManager;
import app.result2.ProcessListener;
import recently.RecentlyManager;
import removemark.RemoveMarkResult;
import reorder.ReorderCallback;
import secondary.SecondaryPageManager;
import signedit.SignEditListener;
import app.study.camera2.StudyCameraListenerRegistry;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import androidx.annotation.NonNull;
import com.alibaba.fastjson.JSON;
import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebLoadingView;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebLoadingWindowDialogImpl;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.resolution.biz.ClarityEnhanceConfig;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import app.edit.config.ImageCache.CropInfo;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.RemoveAnswerRequest;
import com.alrivik.feature.study.edit.view.BottomPanel;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.edit.webloading.SampleWebLoadingPopup;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.edit.webloading.WebLoadingPopup;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;
import com.alrivik.feature.study.edit.webloading.WebLoadingWindowDialogImpl;
import com.ucweb.common.util.thread.ThreadManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import scan.edit.support.WebLoadingObserver;
import app.edit.config.ImageCache;
import log.DLog;
import app.signedit.handlers.MessageHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;
import split.SplitRecord;
import app.camera.tab.PaperCollectLauncher;
import android.os.Message;
import android.view.KeyEvent;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.study.edit.resolution.biz.ResolutionImproveParams;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.domain.model.update.PageEditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ResolutionImproveUpdate;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ui.edittext.ContextMenuItem;
import java.util.Map;
import paper.edit.task.ContourDetectTask;
import org.jetbrains.annotations.NotNull;
import app.scan2.ScanState;
import secondpage.ResultData;
import app.signedit.handlers.SignEditBase;
import studylifecycle.BackupActionIconClickListener;
import app.study.camera2.StudyCameraLifecycleListener;
import android.content.ClipData;
import android.content.ClipboardManager;
import androidx.lifecycle.MutableLiveData;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.qieditorui.QIEditUIMode;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.export.CloudExportUploader;
import com.alrivik.feature.study.edit.export.ExportTimerController;
import com.alrivik.feature.study.edit.export.ShareExportWrapper;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.EmptyImageContext;
import com.alrivik.feature.study.edit.result.domain.PagesEventListener;
import com.alrivik.feature.study.edit.result.domain.PagesManageListener;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.detector.render.QuadrilateralRender;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;
import com.alrivik.feature.study.shareexport.ShareExportDelegate;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;
import aicommand.EditSessionTracker;
import app.study.translate.TransResultPresenter2;
import appcontext.AppContextHolder;
import bannertrack.EditItemTracker;
import bridge.BridgeRegistry;
import cameraparams.CameraParamKeysHolder;
import cms.CmsConfig;
import pagecache.PageCacheWriter;
import pagecache.PageCacheWriterImpl;
import scansession.ScanSession;
import doctab.DocTabHandler;
import environment.AppEnvironment;
import executor.ExecutorHolder;
import imagetab.ImageTabHandler;
import paper.toolbar.PaperToolsConfig;
import recently.RecentlyManagerImpl;
import scan.edit.support.AiCommandController;
import util.StringUtils2;
import study.split.core.PaperPageFactory;
import ui.tooltab.ToolTabInfo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeSet;
import com.alrivik.feature.study.edit.result.domain.model.update.PageIdChangeSet;
import com.alrivik.feature.study.home.toast.ToastStatHelper;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.dococr.DocOcrCallback;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceHelper;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import appcontext.ContextManager;
import bannerstat.BannerRecorder;
import container.ContainerItem;
import container.PagePathResolver;
import doublepage.DoublePageStat;
import editparams.EditParamKeys;
import editwindow.EditWindowListener;
import banner.PaperBannerData;
import messaging.MessageBus;
import pageevent.PageEventListener;
import reorder.ReorderDataProvider;
import reorder.ReorderItem;
import app.common.text.StringUtil;
import java.lang.ref.WeakReference;
import java.util.Locale;
import com.alrivik.feature.study.edit.result.data.PaperOptions;
import com.alrivik.feature.study.edit.result.domain.model.update.DualFlagUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.EnabledUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.FlagRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.OptionsUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.VisibleUpdate;
import compare.CompareUtils;
import imageocr.jsapi.OcrEditWebHandler;
import logging.Logger2;
import pageevent.PageRefreshEvent;
import pagerefresh.PageRefreshHelper;
import com.alrivik.feature.study.edit.result.domain.model.update.PageListRequest;
import paperstat.PaperOptionStat;
import smartdet.SmartDetHelper;
import taskargs.ResultEditArgs;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.crop.CropOutputInfo;
import com.alrivik.feature.study.edit.crop.CropParams;
import com.alrivik.feature.study.edit.crop.CropStatsTracker;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.alrivik.feature.study.edit.crop.IMultiCropListener;
import com.alrivik.feature.study.edit.crop.PaperCropContext;
import com.alrivik.feature.study.edit.export.ChatCyleRioExportHandler;
import com.alrivik.feature.study.edit.export.PaperAssetExportHandler;
import com.alrivik.feature.study.edit.export.CyleRioExportProvider;
import com.alrivik.feature.study.edit.export.PaperExportItemProvider;
import com.alrivik.feature.study.edit.export.PaperImageExportHandler;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.model.update.DomainRequest;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.DocExportSwitch;
import com.alrivik.feature.study.shareexport.ExportFinishListener;
import com.alrivik.feature.study.shareexport.ExportParams;
import com.alrivik.feature.study.shareexport.HandlerConfig;
import com.alrivik.feature.study.shareexport.ImageExportConfig;
import com.alrivik.feature.study.shareexport.ShareDialogConfig;
import com.alrivik.ui.prodialog.ProDialog2;
import appcontext.ContextHolder;
import pagetask.PageInsertRequest;
import export.ExportSession;
import com.alrivik.feature.study.edit.resolution.biz.ResolutionImproveReporter;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.update.ExpectPageUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.network.URLUtil;
import improve.ImproveResult;
import study.edit.paper.WebUploadHandler;
import android.widget.Toast;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.Futures;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.update.RotateEditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.SimpleEditRequest;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.task.process.PageProcessUtil;
import com.alrivik.feature.study.paper.SignLayer;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import app.signedit.handlers.SignEditStrokeCollector;
import app.stats.ResultStatReporter;
import app.study.translate.SyneToReporter;
import imageocr.jsapi.EditResultInfo;
import java.util.concurrent.TimeUnit;
import secondary.SecondaryPageConfig;
import secondary.SecondaryPageListener;
import signconfig.SignConfigKeys;
import android.util.SparseArray;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.RelicRecognitionRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.dococr.DocOcrResult;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import java.util.concurrent.Future;
import cameraparams.CameraParamKeys;
import app.relic.RelicLog;
import app.relic.RelicRecognitionSwitch;
import app.relic.RelicRecognitionTab;
import stats.StatBatch;
import stats.StatHelper;
import stats.StatRecord;
import ui.KeyboardHelper;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;
import com.alrivik.feature.study.edit.result.domain.model.update.BasicUpdate;
import com.alrivik.feature.study.edit.task.process.CropQuadUtils;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.ucweb.common.util.network.NetworkUtil;
import container.WordTabConfig;
import debug.DebugAssert;
import imageedit.ImageEditConfig;
import imageedit.PageData;
import imageedit.ImageEditorParams;
import paint.OpenWindowParams;
import panel.PanelData;
import cameraparams.ConfigKeys;
import app.scan2.RemoveItem;

public class CyleRioWindowManager implements EditEventListener, StudyCameraListenerRegistry, WindowCallbacks, SignEditListener, ProcessListener, WebLoadingListener, PictureSource, CyleRioTaskHost, EditPageListener, MessageHandler, BackupActionIconClickListener, EditWindowListener, PageEventListener {
    /**
     * Checked at the top of many methods: when InstrumentAPI.support accepts it for that method's
     * id, surgeon$dispatch runs in place of the method's own body, which is then skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Matches the 500 fallback that startDocOcr and startWordOcr use when the
     * doc_scan_max_ocr_count CMS value is missing or cannot be parsed.
     */
    public static final int MAX_OCR_COUNT = 500;
    public static String PAPER_DETECT_MODE_ID = "common_multi_detect";
    /**
     * Replaced by a fresh dash-less UUID each time the constructor runs and passed to
     * CyleRioSuggestTracer. Because the field is static, a newer window's id overwrites an older
     * one's, and the delayed suggest-timeout task reads whatever value is current when it fires.
     */
    public static String SESSION_ID;
    /**
     * Same 5000 ms as the default the constructor passes to the cms_paper_suggest_time_out lookup.
     */
    private static final long SUGGEST_REQUEST_TIME_OUT = 5000L;
    public static final String TAG = "paper_edit";
    /**
     * One-shot switch read by postSwitchPageTask. When set, the next switch notification is posted
     * with zero delay and the flag is cleared again.
     */
    public static boolean sNotifyNoDelayNextTime;
    /**
     * Built lazily by getAiLoadingManager from the window's context, so it can only be created
     * after attachWindow. The exit confirmation dismisses its loading view.
     */
    private WebLoadingObserver mAiLoadingManager;
    /**
     * The export handler most recently shown by handleExport. Destroy, exitEditMode without a
     * dialog and the exit confirmation all cancel it.
     */
    private AbsShareExportHandler<?, ?> mCurrentExportHandler;
    /**
     * Holds the watermark callback strongly while the watermark window has only a WeakReference to
     * it. showAntiTheftWatermark asserts that it is null before replacing it.
     */
    private AntiTheftCallback mIAntiTheftCallback;
    /**
     * Released and cleared by onOcrEditResult and released again on window destroy.
     */
    private OcrEditWebHandler mImageOCRWebManager;
    /**
     * Guards onWindowActive and onWindowInactive, so repeated state events of the same kind run
     * their side effects once per real change.
     */
    private boolean mIsWindowActive;
    /**
     * The last real page the page-index observer bound its helpers to. Comparing against it limits
     * the rebinding to actual page changes.
     */
    private BasePreviewViewModel<PaperResultPage> mLastImageContext;
    private Observer<PaperPage2> mPaperUIImageObserver;
    /**
     * Strong reference to the paint window's result callback, which the paint window receives only
     * as a WeakReference. It is cleared on the first result and on destroy.
     */
    private ValueCallback2<RemoveMarkResult> mRemoveMarkCacheCallback;
    /**
     * Keeps the reorder callback alive while the reorder window holds only a weak reference. Both
     * onCancel and onReorderResult clear it.
     */
    private ReorderCallback mReorderCallbackCache;
    private RestoreWordOcrManager mRestoreWordOcrManager;
    private SecondaryPageManager mSecondaryPageManager;
    /**
     * Built on the first full export with no source bundle and reused by later exports; only its
     * stat params and night mode are refreshed each time.
     */
    private ShareExportHandler mShareExportHandler;
    /**
     * Strong holder for the sign-name callback that SignNameContext keeps weakly. The callback
     * clears it when a result arrives, and destroy clears it too.
     */
    private ValueCallback2<SignEditBase> mSignCacheCallback;
    @Nullable
    private WebLoadingManager mWeLoadingManager;
    /**
     * Set by attachWindow and nulled on destroy. Several handlers use it without a null check, so
     * they must only run while a window is attached.
     */
    private CyleRioWindow mWindow;
    /**
     * First-click flags for tab and word statistics. Each flag is reported with its event and then
     * set to false.
     */
    private final CyleRioStat.FirstTimeClickState mFirstTimeClickState;
    /**
     * Set by startPreprocess. ensurePreprocessed checks it so preprocessing runs once, lazily,
     * before actions that change the page list.
     */
    private boolean mPreprocessInited;
    /**
     * Pushes the page index live value into the window. postSwitchPageTask posts it and destroy
     * removes it.
     */
    private final Runnable mNotifySwitchPageRunnable;
    /**
     * Makes reportOcrEditFinish send its summary event once per manager, while the per-page
     * reports run on every call.
     */
    private boolean mHasStatOCREditFinish;
    /**
     * Lifecycle owner for almost every observer registered in the constructor. Window state
     * changes activate, deactivate and destroy it.
     */
    private final ResultLifecycleOwner mPelteZaOwner;
    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;
    private final WindowManager2 mWindowManager;
    /**
     * Facade over the result domain that inserts, deletes, replaces, reorders and saves pages. It
     * is also the data holder for export.
     */
    private final PaperResultFacade mPagesManage;
    /**
     * Applies single-page edit requests (filters, removals, crops, rotations, replacements)
     * against the same result domain as mPagesManage.
     */
    private final PaperUpdateHandler mPageEdit;

    @Deprecated
    private final PaperResultManager mSourceContextHelper;
    /**
     * Schedules saves and recovery notifications. Capture-more, retake and the exit paths call
     * into it.
     */
    private final ExportTimerController mRecoverExportFlagHelper;
    private final ShareExportView mExportFileManager;
    private final CameraSVIPHelper mSVIPHelper;
    private final CorrectAnimationManager mCorrectAnimationManager;
    private final PaperClassifyHandler mClassifyManager;
    private final FilterGuideManager mFilterGuideManager;
    private final ScreenshotGuard mScreenSnapshotManager;
    private final RecentlyManager mRecentlyManager;
    private final PaperAIEditManager mPaperAIEditManager;
    private final BookAddMoreController mSpecialTabCaptureMoreHelper;
    private final TakeMoreController mCommonCaptureMoreHelper;
    /**
     * Passed to most edit requests so that edits on the same page are arbitrated.
     */
    private final CyleRioConflictHandler mConflictHelper;
    /**
     * Bound to the new current preview whenever the page-index observer sees the page change.
     */
    private final CyleRioPreviewBinder mFilterSelectObserver;
    /**
     * Per-page items for the image and document tabs, addressed by page position. Many helpers
     * loop over getPaperPages() and index into it, so its item order must follow the view model's
     * page list.
     */
    private ContainerSubject mContainerSubject;
    /**
     * Taken from the context's export task when one exists, otherwise built in the constructor.
     * Its OCR core is registered as the "word" subject.
     */
    private PaperScanTabOcrManager mScanTabOcrManager;
    private ScanTabOcrJsEventHelper mScanTabOcrJsEventHelper;
    private TransResultPresenter2 mTranslateManager;
    /**
     * Assigned at the very end of the constructor. initResolutionImprove puts it into the
     * secondary page manager's config store.
     */
    private final ResolutionImproveFilterConfigHelper mResolutionImproveFilterConfigHelper;


    /**
     * Decides whether a banner event is shown. pair.first is a BannerUIData. If the feature that
     * banner offers is already applied, the banner is hidden. If the bottom panel already has the
     * matching action, it is also hidden. Without bottom panel data the pair is parked as pending,
     * and the bottom-panel observer in the constructor replays it. A null pair or null first value
     * is forwarded unchanged.
     */
    public static void onBannerDataChanged(CyleRioWindowManager manager, Pair pair) {
        boolean showBanner = true;
        if (pair != null) {
            Object first = pair.first;
            if (first != null) {
                BannerUIData.TYPE type = ((BannerUIData) first).getType();
                // A banner counts as applied when the matching feature-state flag is TRUE. A null
                // value counts as not applied.
                boolean applied = type == BannerUIData.TYPE.HANDWRITING_REMOVER
                        && manager.mViewModel.getFeatureStates().getHandwritingRemoved().getValue() == Boolean.TRUE;
                if (type == BannerUIData.TYPE.WATERMARK_REMOVER
                        && manager.mViewModel.getFeatureStates().getWatermarkRemoved().getValue() == Boolean.TRUE) {
                    applied = true;
                }
                if (type == BannerUIData.TYPE.ANSWER_REMOVER
                        && manager.mViewModel.getFeatureStates().getAnswerRemoved().getValue() == Boolean.TRUE) {
                    applied = true;
                }
                if (type == BannerUIData.TYPE.DOUBLE_PAGE
                        && manager.mViewModel.getFeatureStates().getDoublePageSplit().getValue() == Boolean.TRUE) {
                    applied = true;
                }
                if (type == BannerUIData.TYPE.TEXT_FIX
                        && manager.mViewModel.getFeatureStates().getTextFixed().getValue() == Boolean.TRUE) {
                    applied = true;
                }
                // With clarity enhance enabled, the resolution banner counts as applied once an
                // enhance item keyed "clarity_enhance" exists. With it disabled, the banner is
                // treated as applied and so is always hidden.
                if (type == BannerUIData.TYPE.RESOLUTION_IMPROVE) {
                    if (ClarityEnhanceConfig.getInstance().isEnabled()) {
                        if (manager.mViewModel.getFeatureStates().getEnhanceItems().getValue() != null) {
                            for (Object item : (List<?>) manager.mViewModel.getFeatureStates().getEnhanceItems().getValue()) {
                                if (TextUtils.equals(((Level2BottomPanel.ItemData) item).key, "clarity_enhance")) {
                                    applied = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        applied = true;
                    }
                }
                // An applied feature hides the banner by sending a null visibility event; the
                // bottom panel is not consulted.
                if (applied) {
                    manager.mViewModel.getBannerPresenter().getBannerVisibility().setEvent(null);
                    return;
                }
                // A null list means the bottom panel is not built yet, so the pair is stored as
                // pending below. The bottom-panel observer re-emits it once items arrive.
                List value = (List) manager.mViewModel.getBottomPanelItems().getValue();
                if (value != null) {
                    for (Level2BottomPanel.ItemData item : (List<Level2BottomPanel.ItemData>) value) {
                        // Each banner type is suppressed when the panel already has its paired
                        // action number: for example, a WATERMARK_REMOVER banner with an item
                        // whose action is 16 gives showBanner false and a null visibility event.
                        if (type == BannerUIData.TYPE.HANDWRITING_REMOVER && item.action == 15) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.WATERMARK_REMOVER && item.action == 16) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.TEXT_FIX && item.action == 40) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.ANSWER_REMOVER && item.action == 25) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.DOUBLE_PAGE && item.action == 24) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.QUERY_STUDY && item.action == 37) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.QUERY_FORM && item.action == 30) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.QUERY_LICENSE && item.action == 36) {
                            showBanner = false;
                        }
                    }
                    if (showBanner) {
                        manager.mViewModel.getBannerPresenter().getBannerVisibility().setEvent(pair);
                        return;
                    }
                    manager.mViewModel.getBannerPresenter().getBannerVisibility().setEvent(null);
                    return;
                }
                // 底部面板数据未就绪，先暂存横幅
                manager.mViewModel.getBannerPresenter().setPendingResult(pair);
                return;
            }
        }
        // Reached only for a null pair or a pair whose first value is null; it is forwarded as is.
        manager.mViewModel.getBannerPresenter().getBannerVisibility().setEvent(pair);
    }

    /**
     * Sets the flag on one container item per page index. The count comes from the view model, so
     * the container must hold at least that many items.
     */
    static void setAllPagesEnabled(CyleRioWindowManager manager, boolean enable) {
        for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
            manager.mContainerSubject.setPageEnabled(i, enable);
        }
    }

    private void formatTopic() {
        // Builds one JSON object per page and launches paper collection in the "exam_paper_erase"
        // scene. The loading indicator is cleared first.
        mViewModel.getLoadingLive().postValue(Boolean.FALSE);
        JSONArray array = new JSONArray();
        List<PaperImagePreviewViewModel<PaperResultPage>> pages = mViewModel.getPaperPages();
        for (int i = 0; i < pages.size(); i++) {
            PaperImagePreviewViewModel<PaperResultPage> page = pages.get(i);
            // A missing page ends the whole method before launch, so no page is sent.
            if (page == null) {
                ULog.e("paper_edit", "format topic: load image fail");
                return;
            }
            PaperResultPage resultPage = page.getPageInfo();
            ImageCache.CropInfo image = resultPage.getResultImage();
            ImageCache.CropInfo originalImage = resultPage.getOriginalImage();
            // Image preference is the result image, then the crop image when the result is missing
            // or invalid, then the original.
            if (image == null || !image.isValid()) {
                image = resultPage.getCropImage();
                if (image == null || !image.isValid()) {
                    image = originalImage;
                }
            }
            // With no image at all the method reports DLog.fail and launches nothing.
            if (image == null) {
                DLog.fail();
                return;
            }
            String url = image.getUrl();
            String cacheId = image.getCacheId();
            // A page needs a cache id or a url; if it has neither, the whole launch is abandoned.
            if (TextUtils.isEmpty(cacheId) && TextUtils.isEmpty(url)) {
                ULog.e("paper_edit", "format topic: load image fail");
                return;
            }
            JSONObject object = new JSONObject();
            // An exception while filling this page's object, including one from a missing original
            // image, drops only this page; the loop goes on and the launch still happens.
            try {
                String originalCacheId = originalImage.getCacheId();
                object.put("url", url);
                object.put("cacheId", cacheId);
                com.alrivik.feature.study.edit.result.domain.model.FilterModel cropInfo = page.getPageInfo().getInfo().getPerspective();
                com.alrivik.feature.study.edit.result.data.PageEditState detectInfo = page.getPageInfo().getInfo().getPageData();
                float[] detectRect = null;
                // The crop points and detection corners are stored as JSON strings produced by
                // fastjson, not as nested arrays. A missing perspective or page state is written
                // as the serialized null.
                object.put("cropRect", JSON.toJSONString(cropInfo != null ? cropInfo.getCropPoints() : null));
                if (detectInfo != null) {
                    detectRect = detectInfo.getCorners();
                }
                object.put("detectRect", JSON.toJSONString(detectRect));
                object.put("originalCacheId", originalCacheId);
                // "wiped" is true when the page has an erase image.
                object.put("wiped", resultPage.getInfo().getEraseImage() != null);
                object.put("needAutoCrop", false);
                array.put(object);
            } catch (Exception e) {
                // 该页参数组装失败时跳过
            }
        }
        // Runs only when every page passed the checks above, even though single pages whose object
        // failed may be missing from the array.
        PaperCollectLauncher.launchPaperCollect(array, "exam_paper_erase");
    }

    @Override
    public void openAnswerRemoval() {
        openAnswerRemovalWithTip(false, false);
    }

    /**
     * 如果已去答案，重复调用后，则不再重复去掉
     *
     * @param force 强制去掉答案
     */
    public void openAnswerRemovalWithTip(boolean force, boolean showTip) {
        // Without force, an already active answer removal makes this a no-op, so the request and
        // the tab switch are not repeated.
        boolean isAnswerRemoveEnabled = mViewModel.getFeatureStates().getAnswerRemoved().getValue() == Boolean.TRUE;
        if (!force && isAnswerRemoveEnabled) {
            return;
        }
        // The tool tab switches right after the request is submitted, without waiting for its
        // result.
        updateAnswerRemoval(true);
        mViewModel.setToolTab(ToolTabItemEnum.ITEM_REMOVE);
        if (showTip) {
            // The tip is posted through ThreadManager with id 2 after 300 ms; it reports the
            // feature as on before the request has finished.
            ThreadManager.postDelayed(2, () -> mViewModel.getCenterToastEvent().post("去答案功能已开启"), 300L);
        }
    }

    /**
     * 开关去答案功能
     */
    public void updateAnswerRemoval(boolean enable) {
        // With no current page nothing is reported or requested. On success the context flag is
        // set, every container page is marked checked, and a toast names the new state. Failure
        // leaves everything unchanged and shows nothing.
        PaperImagePreviewViewModel<PaperResultPage> page = mViewModel.getCurrentPaperPage();
        PaperResultPage resultPage = page != null ? page.getPageInfo() : null;
        if (resultPage == null) {
            return;
        }
        CyleRioStat.reportAnswerRemoveSwitch(enable, mEditContext.buildBaseParams());
        RemoveAnswerRequest happen = new RemoveAnswerRequest.Builder()
                .setRemoveAnswer(enable).setShowLoading(true)
                .setPage(resultPage, true)
                .setConflictHelper(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onResult(boolean isProcessed, EditUpdateRequest request,
                            EditRequestCallback.ErrorReason errorReason) {
                    }

                    @Override
                    public void onSuccess(EditUpdateRequest request) {
                        // State changes happen only in onSuccess, so the context flag never runs
                        // ahead of the page edit.
                        mEditContext.setAnswerRemoveOn(enable);
                        setAllPagesChecked(CyleRioWindowManager.this, enable);
                        mViewModel.getCenterToastEvent().post("去答案功能已" + (enable ? "开启" : "关闭"));
                    }

                    @Override
                    public void onFailure(@NonNull EditUpdateRequest request) {
                    }
                }).build();
        // The answer-removal request goes through applyPageSort.
        mPageEdit.applyPageSort(happen);
    }

    @NonNull
    @Override
    public WebLoadingView.WebLoadingCallback buildWebLoadingParams(@NonNull WebLoadingFlow flow) {
        // Collects the loading view inputs from the flow's params: "progress_text",
        // "prepare_future", an optional "loading_view_style" and an optional "callback". Values of
        // the wrong type are ignored, and the style defaults to PAPER_EDIT.
        WebLoadingState state = new WebLoadingState();
        state.setStateListener(flow.getParams());
        state.setPageUrl((String) flow.getParams().get("progress_text"));
        state.setPendingUploads((LinkedHashMap) flow.getParams().get("prepare_future"));
        WebLoadingView.Style style = WebLoadingView.Style.PAPER_EDIT;
        if ((flow.getParams().get("loading_view_style") instanceof WebLoadingView.Style)) {
            style = (WebLoadingView.Style) flow.getParams().get("loading_view_style");
        }
        state.setStyle(style);
        if ((flow.getParams().get("callback") instanceof WebLoadingFlow.Callback)) {
            state.setFlowListener((WebLoadingFlow.Callback) flow.getParams().get("callback"));
        }
        // Without an attached window the state is returned with no image info or snapshot.
        if (mWindow != null) {
            StatefulPageImageView.ImageDisplayInfo displayInfo = mWindow.getCenterImageDisplayInfo();
            // The PAPER_EDIT style needs the styled mode and a non-empty source and display rect.
            // For example, a display rect of width 0 falls back to SAMPLE and returns before any
            // snapshot is taken.
            if (style == WebLoadingView.Style.PAPER_EDIT && (!EditResultManager.isCyleRioStyleEnabled() || displayInfo == null || displayInfo.sourceWidth == 0 || displayInfo.sourceHeight == 0 || displayInfo.displayRect.height() == 0 || displayInfo.displayRect.width() == 0)) {
                state.setStyle(WebLoadingView.Style.SAMPLE);
                return state;
            }
            state.setImageListener(displayInfo);
            // A visible banner is hidden during the snapshot so it does not appear in the captured
            // bitmap, then restored below.
            View banner = mWindow.getBannerView();
            boolean hidden = false;
            if (banner != null && banner.getVisibility() == View.VISIBLE) {
                banner.setVisibility(View.GONE);
                hidden = true;
            }

            // Any exception while capturing drops back to the SAMPLE style with no bitmap.
            try {
                mWindow.setDrawingCacheEnabled(true);
                mWindow.buildDrawingCache();
                // getDrawingCache 返回的是缓存的引用，这里拷贝一份
                Bitmap bitmap = mWindow.getDrawingCache();
                bitmap = bitmap != null ? Bitmap.createBitmap(bitmap) : bitmap;
                // Drawing cache is disabled right after the copy; the state keeps the copy.
                mWindow.setDrawingCacheEnabled(false);
                state.setPageBitmap(bitmap);
            } catch (Exception e) {
                DLog.error("", e);
                state.setStyle(WebLoadingView.Style.SAMPLE);
                state.setPageBitmap(null);
            }
            // Restores only a banner that this method hid.
            if (hidden) {
                banner.setVisibility(View.VISIBLE);
            }
        }
        return state;
    }

    @Override
    public void finishWebLoading(@NonNull WebLoadingView.WebLoadingCallback callback) {
        callback.finish();
    }

    @NonNull
    @Override
    public WebLoadingPopup createWebLoadingDialog(@NonNull WebLoadingView.WebLoadingCallback callback) {
        // The callback must be the WebLoadingState built by buildWebLoadingParams, or this cast
        // throws. Its style picks the popup: PAPER_EDIT and AI_COMMAND use a window dialog,
        // IMAGEOCR_WEB also gets the flow listener, and any other style gets the view-model-backed
        // sample popup.
        WebLoadingState state = (WebLoadingState) callback;
        WebLoadingView.Style style = state.getStyle();
        switch (style) {
            case PAPER_EDIT:
                WebLoadingView cyleRioWebLoadingView = new CyleRioWebLoadingView(mWindow.getContext());
                return new WebLoadingWindowDialogImpl(mWindow.getContext(), mWindowManager, cyleRioWebLoadingView);
            case IMAGEOCR_WEB:
                WebLoadingView imageOCRWebLoadingView = new ImageOCRWebLoadingView(mWindow.getContext(), state);
                return new ImageOCRWebLoadingWindowDialogImpl(mWindow.getContext(), mWindowManager, imageOCRWebLoadingView, state.getFlowListener());
            case AI_COMMAND:
                WebLoadingView cyleRioAILoadingView = new CyleRioAILoadingView(mWindow.getContext());
                return new WebLoadingWindowDialogImpl(mWindow.getContext(), mWindowManager, cyleRioAILoadingView);
            default:
                return new SampleWebLoadingPopup(mViewModel);
        }
    }

    /**
     * A3转A4功能开关
     */
    public void setA3ToA4Enabled(boolean a3ToA4Enable, boolean isCanCancel) {
        // Updates the context and the double-page feature state together. Both paths below run it
        // only after the page store reports a change.
        Runnable changeParams = () -> {
            mEditContext.setA3ToA4On(a3ToA4Enable);
            mViewModel.getFeatureStates().getDoublePageSplit().setValue(a3ToA4Enable);
        };
        SplitRecord happen;
        // Enabling inserts split pages anchored at the current page (when cancelable) and runs
        // changeParams from the insert listener.
        if (a3ToA4Enable) {
            insertNewPage(isCanCancel, null, changeParams);
        } else {
            // Disabling without cancel sends a split record with no page and no conflict handler.
            PaperImagePreviewViewModel<PaperResultPage> page = isCanCancel ? mViewModel.getCurrentPaperPage() : null;
            PaperResultPage resultPage = page != null ? page.getPageInfo() : null;
            happen = new SplitRecord.Builder()
                    .setConflictHelper(isCanCancel ? mConflictHelper : null)
                    .setListener(new ListBuilderBase.PageChangeListenerBase() {
                        @Override
                        public void onChanged(@NonNull ListBuilderBase listBuilder) {
                            changeParams.run();
                            mViewModel.getCenterToastEvent().post("A3转A4功能已关闭");
                        }
                    }).setPage(resultPage).build();
            // The split record's listener applies the state change and the "closed" toast once the
            // page list changes.
            mPagesManage.applyRecord(happen);
        }
    }


    /**
     * 从蓝条打开编辑页
     */
    public void openEditFromBlueBanner() {
        // Opens the edit tab and starts resolution improvement with open_source set to BLUE_BANNER
        // for reporting.
        mViewModel.setToolTab(ToolTabItemEnum.ITEM_EDIT);
        HashMap<String, String> comeFromMap = new HashMap<>();
        comeFromMap.put("open_source", "BLUE_BANNER");
        initResolutionImprove(comeFromMap);
    }

    @Override
    public void reloadSelectedPages(LinkedHashSet<String> uniqueIds) {
        // Does nothing unless painting is enabled in the context. Otherwise the given ids go to
        // insertNewPage without an anchor page or conflict handler, and DocumentLoadTask receives
        // them.
        if (!mEditContext.isPaintEnabled()) {
            return;
        }
        insertNewPage(false, uniqueIds, null);
    }

    @Override
    public ListenableFuture<List<Boolean>> loadPagesFuture(LinkedHashSet<String> uniqueIds) {
        // An empty id set completes at once with an empty list, without touching the store.
        if (uniqueIds.isEmpty()) {
            return com.google.common.util.concurrent.Futures.immediateFuture(new ArrayList<>());
        }
        // The store gets its own copy, so later changes to the caller's set do not affect the
        // lookup.
        uniqueIds = new LinkedHashSet<>(uniqueIds);
        LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> stateMap = mPagesManage.selectPageStates(uniqueIds, true);
        if (stateMap.isEmpty()) {
            return com.google.common.util.concurrent.Futures.immediateFuture(new ArrayList<>());
        }
        // Guava's allAsList fails as soon as one page future fails. Otherwise the list follows the
        // map's insertion order.
        return com.google.common.util.concurrent.Futures.allAsList(stateMap.values());
    }

    /**
     * Binds the window and must run before handlers that dereference mWindow. It wires window
     * callbacks, view-model observation, the SVIP dialog and the OCR window id.
     */
    public void attachWindow(CyleRioWindow window) {
        mWindow = window;
        window.setWindowCallBacks(this);
        mWindow.observeViewModel();
        mWindow.setSVIPDialog(mSVIPHelper);
        mScanTabOcrManager.bindWindowId(mWindow.getID());
        // The result-page show report is posted on the window 200 ms later, with the stat params
        // built at that time.
        mWindow.postDelayed(() -> {
            CyleRioStat.reportResultPageShow(
                    EditStatHelper.buildStatParams(mEditContext.buildBaseParams(), mViewModel),
                    mEditContext.getFilterStore().getCurrentTab()
            );
        }, 200L);

        // The AI entry params and entrance-show event are sent only when AI edit is CMS-enabled.
        if (mPaperAIEditManager.getPresenter().isCmsEnabled()) {
            mPaperAIEditManager.getPresenter().setEntryParams(mEditContext.buildBaseParams());
            mPaperAIEditManager.getPresenter().getTrackingEvent().onAskAiEntranceShow();
        }
        // getAiLoadingManager reads mWindow's context, so mWindow must already be set at this
        // point.
        mPaperAIEditManager.setAiCallback(getAiLoadingManager());
        mPaperAIEditManager.setEditWindow(window);
    }

    /**
     * Built once. Its view factory is this manager, so AI loading views come from
     * buildWebLoadingParams and createWebLoadingDialog.
     */
    private WebLoadingObserver getAiLoadingManager() {
        if (mAiLoadingManager == null) {
            mAiLoadingManager = new WebLoadingObserver.Builder(mWindow.getContext())
                    .setViewFactory(this)
                    .setWindowManager(mWindowManager)
                    .setEditCallback(new CyleRioActionListener(this))
                    .build();
        }
        return mAiLoadingManager;
    }

    public void openPaperTab() {
        // Turns A3-to-A4 splitting on with cancel support, then shows the paper tool tab.
        setA3ToA4Enabled(true, true);
        mViewModel.setToolTab(ToolTabItemEnum.ITEM_PAPER);
    }

    public void changeFilter(final FilterSelectEvent event, String option, final ValueCallback2<Boolean> afterProcess) {
        if (event == null) {
            return;
        }
        // Applies a filter to the current preview. A null event, no preview or an unknown filter
        // type stops here before anything is reported.
        boolean isPageManageMode = mViewModel.getPageManageMode().getValue() == Boolean.TRUE;
        PaperImagePreviewViewModel viewModel = mViewModel.getCurrentPreview();
        if (viewModel == null) return;
        FilterSession session = mEditContext.getFilterStore();
        final int newFilterType = event.filterType;
        FilterItem newFilterTab = session.getTab(newFilterType);
        if (newFilterTab == null) return;
        // eventType 1 is reported as a selection; any other value is reported as an apply, along
        // with whether the page already had this filter.
        if (event.eventType == 1) {
            CyleRioStat.reportFilterSelect(mEditContext.buildBaseParams(), viewModel.getPageInfo(), newFilterTab, isPageManageMode);
        } else {
            CyleRioStat.reportFilterApply(mEditContext.buildBaseParams(), viewModel.getPageInfo(), newFilterTab, viewModel.getAppliedFilterTypes().contains(newFilterType), isPageManageMode);
        }
        // Records that the user changed a filter; the value is part of the user states later
        // copied into container args.
        mEditContext.setUserOptState("change_filter", 1);
        FilterConfig filterConfig = new FilterConfig(newFilterType);
        PageEditRequest request = (PageEditRequest) new PageEditRequest.Builder()
                .setFilterConfig(filterConfig).setOption(option).setPageManageMode(isPageManageMode)
                .setPage(viewModel.getPageInfo(), true).setConflictHelper(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(@NonNull final EditUpdateRequest request) {
                        getViewModel(CyleRioWindowManager.this).getEditingState().post(null);
                    }

                    @Override
                    public void onSuccess(@NonNull final EditUpdateRequest request) {
                        // The filter's title is passed to every container page in page-manage
                        // mode, otherwise only to the item at the current index.
                        CyleRioInfo pageInfo = getEditContext(CyleRioWindowManager.this).getFilterStore().getFilter(newFilterType);
                        if (pageInfo != null) {
                            if (isPageManageMode)
                                notifyContainerPages(CyleRioWindowManager.this, pageInfo.getTitle());
                            else
                                getContainerSubject(CyleRioWindowManager.this).onFilterChanged(getViewModel(CyleRioWindowManager.this).getCurrentIndex().getValue(), pageInfo.getTitle());
                        }
                        // afterProcess receives true only on success; failure and onResult never
                        // call it.
                        if (afterProcess != null)
                            afterProcess.onReceiveValue(true);
                    }

                    @Override
                    public void onResult(boolean success, @NonNull EditUpdateRequest request, EditRequestCallback.ErrorReason error) {
                    }

                    @Override
                    public void onFailure(@NonNull EditUpdateRequest request) {
                    }
                }).build();
        // Filter changes go through applyPageEdit, unlike most toggles in this class.
        mPageEdit.applyPageEdit(request);
    }

    public void switchToWordTab() {
        // Index 1 is the word format type; switchPage refuses the switch without a network
        // connection or while the view model is busy.
        switchPage("word", 1);
    }

    @Override
    public void addLifecycleListener(StudyCameraLifecycleListener listener) {
        mPelteZaOwner.addListener(listener);
    }


    public void openWatermarkRemoval() {
        openWatermarkRemovalWithHint(false, false);
    }

    @NonNull
    public ListenableFuture<Pair<String, String>> exportResultPair(@NonNull PaperImagePreviewViewModel<PaperResultPage> page) {
        return this.createSignNameFuture(page);
    }

    public void openWatermarkRemovalWithHint(boolean fromPaperProcess, boolean showToast) {
        boolean isTabShowing = mViewModel.getToolStates().getWatermarkShowing().getValue() == Boolean.TRUE;
        // From the paper process the removal is applied even when the watermark tab is already
        // showing; otherwise only when it is not.
        if (fromPaperProcess || !isTabShowing) {
            toggleWatermarkRemoval(true);
            mViewModel.setToolTab(ToolTabItemEnum.ITEM_REMOVE);
            if (showToast)
                ThreadManager.postDelayed(2, () -> mViewModel.getCenterToastEvent().post("去水印功能已开启"), 300);
        }
    }


    /** The picture source's name is the document type. */
    @NonNull
    @Override
    public String getSourceName() {
        return getDocumentType();
    }

    /**
     * Maps the live format type to a document type. For example, 2 gives "table", 0 gives
     * "scan_document", and any other value (1 or 3) gives "pictureword". queryPageAnimEnabled
     * compares the result against the same literal.
     */
    public String getDocumentType() {
        int docType = mViewModel.getFormatTypeLive().getValue();
        switch (docType) {
            case 2:
                return "table";
            case 0:
                return "scan_document";
            default:
                return "pictureword";
        }
    }

    @Override
    public void handleMessage(int event, Message msg) {
    }

    public void openEditTab() {
        boolean isTabShowing = mViewModel.getToolStates().getEditShowing().getValue() == Boolean.TRUE;
        // Handwriting repair is turned on only when the edit tab is not already showing, so
        // opening it twice does not toggle it off.
        if (!isTabShowing) {
            toggleHandwritingRepair(true);
            mViewModel.setToolTab(ToolTabItemEnum.ITEM_EDIT);
        }
    }

    public void openHandwritingRemoval() {
        openHandwritingRemovalWithHint(false, false);
    }

    public void openHandwritingRemovalWithHint(boolean fromPaperProcess, boolean showToast) {
        // Same shape as the watermark variant: fromPaperProcess forces the removal even while the
        // tab is shown. isPaperScan is false here, so the toast says handwriting removal.
        boolean isTabShowing = mViewModel.getToolStates().getHandwritingShowing().getValue() == Boolean.TRUE;
        if (fromPaperProcess || !isTabShowing) {
            toggleHandwritingRemoval(true, false);
            mViewModel.setToolTab(ToolTabItemEnum.ITEM_REMOVE);
            if (showToast)
                ThreadManager.postDelayed(2, () -> mViewModel.getCenterToastEvent().post("去手写功能已开启"), 300);
        }
    }

    public void openPortraitRemovalWithHint(boolean fromPaperProcess, boolean showToast) {
        // Head removal is started without the paper-scan toast when called from the AI action
        // listener.
        boolean isTabShowing = mViewModel.getToolStates().getPortraitShowing().getValue() == Boolean.TRUE;
        if (fromPaperProcess || !isTabShowing) {
            toggleHeadRemoval(true);
            mViewModel.setToolTab(ToolTabItemEnum.ITEM_REMOVE);
            if (showToast)
                ThreadManager.postDelayed(2, () -> mViewModel.getCenterToastEvent().post("去人头功能已开启"), 300);
        }
    }

    /** The picture source's result is the current page index. */
    @Override
    public void fetchResult(@NonNull ValueCallback2<Integer> callback) {
        getCurrentPageIndex(callback);
    }

    /**
     * Image format 0 answers synchronously from the view model. Other formats ask the embedded
     * page for window.embedRestoreWord.curPageIndex and answer when it replies. A reply that is
     * not an integer, or a missing window, falls back to the view model's index.
     */
    public void getCurrentPageIndex(ValueCallback2<Integer> callback) {
        int type = mViewModel.getFormatTypeLive().getValue();
        if (type == 0) {
            callback.onReceiveValue(mViewModel.getCurrentIndex().getValue());
        } else {
            if (mWindow != null) {
                mWindow.getWebVariable("window.embedRestoreWord.curPageIndex", (index -> {
                    try {
                        callback.onReceiveValue(Integer.valueOf(index));
                    } catch (Exception e) {
                        callback.onReceiveValue(mViewModel.getCurrentIndex().getValue());
                    }
                }));
            } else {
                callback.onReceiveValue(mViewModel.getCurrentIndex().getValue());
            }
        }
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object param) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public View onGetViewBehind(View thisView) {
        return mWindowManager.getWindowBehind((AbsWindow) thisView);
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        mWindowManager.popWindow(immediately);
    }

    /**
     * Only events for this manager's own window are handled. A back key-up while a pop layer shows
     * is consumed with no action. A back key-up otherwise exits through the confirm dialog, unless
     * the view model is busy, the window consumed back itself, or AI is running. Every other key,
     * including back key-down, returns false.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (mWindow == window) {
            boolean handled = true;
            // Trace: back key-up with a pop layer shown makes this whole condition false, so
            // handled stays true and nothing else runs.
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || !mWindow.isPopLayerShowing()) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The back key is consumed even when one of these conditions blocks the exit.
                    if (mViewModel.getBusyLive().getValue() != Boolean.TRUE && !mWindow.onBackPressed() && !mPaperAIEditManager.isAiInProgress()) {
                        exitEditMode(true, true);
                    }
                } else {
                    handled = false;
                }
            }
            return handled;
        }
        return false;
    }

    /**
     * State codes 17, 1 and 0 activate the window; 3, 16 and 4 deactivate it; 13 runs the full
     * teardown below, starting with deactivation.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {

        if (windowState == 17 || windowState == 1 || windowState == 0) {
            onWindowActive();
        } else if (windowState == 3 || windowState == 16 || windowState == 4) {
            onWindowInactive();
        } else if (windowState == 13) {
            // window destroyed: release everything held by this manager
            onWindowInactive();
            // The teardown logs the destroy, then sets the document count to -1 for crash info and
            // camera recovery, replacing the count that onWindowActive recorded.
            CyleRioLog.logInfo("CyleRioWindow", "on window destroy");
            CrashSDKWrapper.addCustomInfo("document", "-1");
            CameraRecoverController.updateLastDocCount(-1);
            PaperStats.statPreviewExit(mEditContext);
            // A running export is cancelled before the stores it reads are released.
            if (mCurrentExportHandler != null) {
                mCurrentExportHandler.cancel();
            }
            // The constructor's observers are bound to this lifecycle owner, so it is destroyed
            // before the helpers they call are released.
            mPelteZaOwner.onDestroy();
            mSourceContextHelper.release();
            mPagesManage.release();
            // The pending switch notification is removed before mWindow is nulled, because the
            // runnable uses the window without a null check.
            ThreadManager.removeRunnable(mNotifySwitchPageRunnable);
            if (mWindow != null) {
                mWindow.destroy();
                mWindow = null;
            }
            // After the window is destroyed, the owner's listeners are cleared. The capture
            // controllers, weak-callback holders and per-page helpers are then released.
            mPelteZaOwner.clear();
            mCommonCaptureMoreHelper.destroy();
            mSpecialTabCaptureMoreHelper.destroy();
            mRemoveMarkCacheCallback = null;
            mSignCacheCallback = null;
            mSVIPHelper.release();
            mClassifyManager.release();
            mFilterGuideManager.release();
            mCorrectAnimationManager.release();

            // These helpers may never have been created, so each is checked before release; only
            // the image OCR handler reference is also cleared.
            if (mRestoreWordOcrManager != null) {
                mRestoreWordOcrManager.release();
            }
            if (mScanTabOcrManager != null) {
                mScanTabOcrManager.release();
            }
            if (mImageOCRWebManager != null) {
                mImageOCRWebManager.release();
                mImageOCRWebManager = null;
            }
            if (mTranslateManager != null) {
                mTranslateManager.release();
            }
            if (mEditContext.getPageController() != null) {
                mEditContext.getPageController().release();
            }
            // The final WindowDestroyTask runs through ThreadManager.execute, off the calling
            // path.
            ThreadManager.execute(new WindowDestroyTask());
        }

    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    public void onWindowCreate() {
        CyleRioLog.logInfo("CyleRioWindow", "on window create");
        // Starts the owner's lifecycle. The view model's window-created hook is posted through
        // ThreadManager id 2 after 500 ms, and a KeepAliveTask is executed.
        mPelteZaOwner.onCreate();
        ThreadManager.postDelayed(2, mViewModel::onWindowCreated, 500);
        CyleRioLog.logInfo("CyleRioWindow", "mEditContext: " + mEditContext
                + ", mViewModel: " + mViewModel + ", uniqueId: " + mEditContext.getBizId());
        ThreadManager.execute(new KeepAliveTask());
    }

    public void postFilterList(List<FilterItem> filterItemList) {
        // postValue lets callers use any thread; with LiveData, several posts before delivery keep
        // only the last list.
        mViewModel.getFilterItemsLive().postValue(filterItemList);
    }

    /**
     * Starts resolution improvement on the current page through the secondary page manager. The
     * result comes back through handleExportResult under the name "resolution_improve".
     */
    public void initResolutionImprove(@NotNull Map<String, String> parameters) {
        ResolutionImproveReporter.start(mEditContext.getSessionId());
        // The filter config helper is stored under this key before the process starts, so the
        // secondary flow can read it.
        getOrCreateSecondaryPageManager().getConfigStore().put("resolution_improve_filter_config_helper", mResolutionImproveFilterConfigHelper);
        ResolutionImproveParams improveParams = new ResolutionImproveParams();
        improveParams.setUpdateConfig(new ResolutionImproveUpdate.ResolutionImproveUpdateBuilder().build());
        // The tag captures this manager and the caller's parameters; handleExportResult copies
        // those parameters into its report.
        final ExportResultTag tag = new ExportSnapshot(this, parameters);
        ValueCallback2<ResultData> callback = (para) -> handleExportResult(this, "resolution_improve", tag, para);
        getOrCreateSecondaryPageManager().startProcess("resolution_improve", callback, improveParams, parameters);
    }

    /**
     * Export finish listener given to the full share handler; the placeholder argument is not
     * kept.
     */
    public class ExportCallback2 implements ExportFinishListener {
        ExportCallback2(EditPlaceholder placeholder) {
        }

        @Override
        public void onFinish() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            // Finishing an export calls refreshCurrentPage, which starts capture-more as the note
            // on that method says.
            CyleRioWindowManager.refreshCurrentPage(CyleRioWindowManager.this);
        }

        private static transient ISurgeon $surgeonFlag;

    }

    /**
     * Marker for the tag passed to handleExportResult, which casts it to ExportSnapshot.
     */
    interface ExportResultTag {
    }

    /** The removal tools an AI edit command turns on (PaperAIEditManager casts its callback to this). */
    public interface AiActionListener extends PaperAIEditManager.AiActionCallback {
        void removeHead();

        void removeAnswers();

        void removeHandwriting();

        void removeWatermark();
    }


    /**
     * Marker interface with no members.
     */
    interface EditCallback {}

    public CyleRioWindowManager(@NonNull CyleRioContext cyleRioContext, @NonNull CyleRioViewModel cyleRioViewModel,
            @NonNull WindowManager2 windowManager2) {
        boolean defaultSortEnabled = false;
        // Every first-click flag starts true, so each tab's first click is reported as a first
        // click before its observer sets the flag to false.
        CyleRioStat.FirstTimeClickState clickState = new CyleRioStat.FirstTimeClickState();
        clickState.wordClicked = true;
        clickState.excelClicked = true;
        clickState.imageClicked = true;
        clickState.filterClicked = true;
        clickState.pdfClicked = true;
        mFirstTimeClickState = clickState;
        mPreprocessInited = false;
        // Posted by postSwitchPageTask. It copies the view model's page index into the window, so
        // the window must still be attached when it runs.
        mNotifySwitchPageRunnable = new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                CyleRioWindowManager.getWindow(manager)
                        .setImageIndex(CyleRioWindowManager.getViewModel(manager).getPageIndexLive().getValue());
            }
        };
        mHasStatOCREditFinish = false;
        mPelteZaOwner = new ResultLifecycleOwner();
        this.mEditContext = cyleRioContext;
        // The window lifecycle owner is set on the context before any helper receives the context.
        // The observers below that use cyleRioContext.getLifecycleOwner() rely on this.
        cyleRioContext.setLifecycleOwner(mPelteZaOwner);
        this.mViewModel = cyleRioViewModel;
        this.mWindowManager = windowManager2;
        // The facade and, below, the page edit handler both wrap the same result domain from the
        // context.
        mPagesManage = new PaperResultFacade(cyleRioContext.getResultDomain());
        // Keeps the view model's page list in step with split operations. Split removals and
        // insertions edit the list directly and rebuild the container; other additions go to the
        // window, and the container is rebuilt 100 ms later.
        class PagesManageObserver implements PagesEventListener {
            private static transient ISurgeon $surgeonFlag;

            PagesManageObserver() {}

            @Override
            public void onPagesRemoved(@Nullable PagesManageListener.Origin sceneInfo, @NonNull List<PaperPage> pages) {
                boolean handled = false;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, sceneInfo, pages});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                // Only split scenes remove pages here; any other removal origin is left to other
                // code.
                if (sceneInfo != null && sceneInfo.scene == PagesManageListener.SCENE.SPLIT) {
                    HashSet<String> pageIds = new HashSet<>();
                    for (PaperPage page : pages) {
                        pageIds.add(page.getPageId());
                    }
                    // removePagesByIds reports whether anything was removed, and the container is
                    // rebuilt only then.
                    handled = CyleRioWindowManager.getViewModel(manager).removePagesByIds(pageIds);
                }
                if (handled) {
                    CyleRioWindowManager.rebuildContainerItems(manager);
                }
            }

            @Override
            public void onReset() {}

            @Override
            public void onPagesAdded(@Nullable PagesManageListener.Origin sceneInfo, @NonNull List<PaperPage> pages) {
                boolean handled = false;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, sceneInfo, pages});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                if (sceneInfo != null && sceneInfo.scene == PagesManageListener.SCENE.SPLIT) {
                    ArrayList<PaperImagePreviewViewModel<PaperResultPage>> previews = new ArrayList<>();
                    for (PaperPage page : pages) {
                        // Each added page gets its own preview bound to the shared context and
                        // owner before insertion.
                        PaperImagePreviewViewModel<PaperResultPage> preview = new PaperImagePreviewViewModel<>(
                                CyleRioWindowManager.getEditContext(manager),
                                CyleRioWindowManager.getPelteZaOwner(manager));
                        preview.bindPage(page);
                        previews.add(preview);
                    }
                    // The split pages are inserted at the origin's position and count; a false
                    // result falls through to the non-split handling below.
                    handled = CyleRioWindowManager.getViewModel(manager)
                            .insertSplitPages(sceneInfo.position, sceneInfo.count, previews);
                }
                if (handled) {
                    CyleRioWindowManager.rebuildContainerItems(manager);
                } else {
                    // The window hears about the pages first; the container rebuild is posted
                    // through ThreadManager id 2 after 100 ms.
                    CyleRioWindowManager.getWindow(manager).onPagesAdded(pages);
                    ThreadManager.postDelayed(2, new Runnable() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void run() {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "1")) {
                                surgeon.surgeon$dispatch("1", new Object[]{this});
                                return;
                            }
                            CyleRioWindowManager.rebuildContainerItems(CyleRioWindowManager.this);
                        }
                    }, 100L);
                }
            }

            @Override
            public void onPagesChanged(PagesManageListener.Origin sceneInfo, List pages) {}

            @Override
            public void onPageSwapped(PagesManageListener.Origin sceneInfo, PaperPage oldPage, PaperPage newPage) {}
        }
        // Hands the observer and ExecutorHolder's executor to the facade.
        mPagesManage.runOnExecutor(new PagesManageObserver(), ExecutorHolder.get());
        mPageEdit = new PaperUpdateHandler(cyleRioContext.getResultDomain());
        // Built after the facade because it wraps mPagesManage.
        mSourceContextHelper = new PaperResultManager(mPagesManage, cyleRioContext);
        mRecoverExportFlagHelper = new ExportTimerController(cyleRioContext, mPagesManage);
        // The export wrapper reads pages from the facade, names its cloud path and tag from the
        // biz id, retries automatically when the new PDF API is on, and offers the types from
        // getExportResultTypes.
        mExportFileManager = new ShareExportWrapper.ShareExportBuilder().setDataHolder(mPagesManage)
                .setBizName(CloudExportUploader.toCloudPath(EditFilterHelper.getCloudSavePath(cyleRioContext.getBizId())))
                .setAutoRetry(CyleRioViewModel.isNewPdfApiEnabled())
                .setOwner(mPelteZaOwner).setExportTag(EditFilterHelper.getDocTypeKey(cyleRioContext.getBizId()))
                .setSessionId(cyleRioContext.getBizId()).setExportSource(new ShareExportDelegate())
                .setResultTypes(getExportResultTypes()).build();
        mSVIPHelper = new CameraSVIPHelper.Builder("paper").setSource(cyleRioViewModel.getSvipSource()).setShowDialog(true)
                .setCallback(new CameraSVIPHelper.SvipCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onResult(String source) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, source});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                if (CyleRioWindowManager.getEditContext(manager).getExportRecord() != null) {
                    CyleRioWindowManager.getEditContext(manager).getExportRecord().getClass();
                }
            }
        }).build();
        mCorrectAnimationManager = new CorrectAnimationManager(cyleRioContext);
        mClassifyManager = new PaperClassifyHandler(cyleRioContext, cyleRioViewModel);
        // The filter guide manager is a ContourDetectTask; the page-index observer binds it to
        // each new current page.
        mFilterGuideManager = new ContourDetectTask(cyleRioContext);
        mScreenSnapshotManager = new ScreenshotGuard(cyleRioViewModel, mPelteZaOwner);
        mRecentlyManager = new RecentlyManagerImpl(cyleRioContext.getBizId(), cyleRioContext.getFilterStore());
        ((RecentlyManagerImpl) mRecentlyManager).load();
        ((RecentlyManagerImpl) mRecentlyManager).setProcessListener(this);
        // The recent filters are posted rather than set, so observers get them on a later main-thread
        // pass.
        mViewModel.getRecentlyUsedFilters().postValue(((RecentlyManagerImpl) mRecentlyManager).getRecent());
        // AI edit commands reach the removal tools through this listener. Watermark, handwriting
        // and head use fromPaperProcess true, so they apply even while their tab shows, and
        // answers are forced.
        mPaperAIEditManager = new PaperAIEditManager(mPelteZaOwner, cyleRioViewModel, mPagesManage, cyleRioContext,
                new AiActionListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void removeWatermark() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                manager.openWatermarkRemovalWithHint(true, true);
            }

            @Override
            public void removeHandwriting() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                manager.openHandwritingRemovalWithHint(true, true);
            }

            @Override
            public void removeHead() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    surgeon.surgeon$dispatch("4", new Object[]{this});
                    return;
                }
                // Head removal from an AI command shows no toast.
                CyleRioWindowManager.this.openPortraitRemovalWithHint(true, false);
            }

            @Override
            public void removeAnswers() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                // force=true applies answer removal even if it is already on, and the tip is
                // shown.
                manager.openAnswerRemovalWithTip(true, true);
            }
        });
        // The book-tab capture controller gets the sub tab for the biz id and the same upload
        // limit as the common one.
        mSpecialTabCaptureMoreHelper = new BookAddMoreController(CameraSubTabID.get(cyleRioContext.getBizId()),
                cyleRioContext.getUploadCount());
        // Common capture-more setup: multi mode comes from config, multiple shots are allowed,
        // retake is off, and the page limit string is the title.
        boolean booleanValue = cyleRioContext.getConfigValue(CameraParamKeysHolder.MULTI_MODE_ENABLED, Boolean.FALSE);
        TakeMoreHelper helper = new TakeMoreHelper(0, cyleRioContext.getUploadCount(), true, booleanValue);
        helper.setAllowMulti(true);
        helper.setRetakeEnabled(false);
        helper.setExtraInfo("scan_document");
        helper.setTitle(ResourceUtil.getString(R.string.paper_scan_shoot_count_limit));
        String detectType = EditFilterHelper.getDetectTypeOrDefault(cyleRioContext.getBizId());
        // The realtime detector class is used only when the environment flag for this detect type
        // is on and the Wama module for it is ready; otherwise null is passed.
        boolean useRealtimeDetector = AppEnvironment.getBoolean("is_use_walle_realtime", detectType, false)
                && WamaEngine.getInstance().moduleReady(detectType);
        helper.configureDetector(EditFilterHelper.getDetectType(cyleRioContext.getBizId()),
                useRealtimeDetector ? EditFilterHelper.getDetectorClass(cyleRioContext.getBizId()) : null,
                QuadrilateralRender.class);
        mCommonCaptureMoreHelper = helper;
        mConflictHelper = new CyleRioConflictHandler(cyleRioContext, cyleRioViewModel);
        // 窗口生命周期绑定
        addLifecycleListener(mSourceContextHelper);
        // The observers from here on are bound to mPelteZaOwner, so they deliver only while that
        // owner's lifecycle allows.
        mViewModel.getConfirmDialogLive().observeEvent(mPelteZaOwner, value -> showEditConfirmDialog(this, value));
        mViewModel.getCropEvent().observeEvent(mPelteZaOwner, new ManagerStateObserver(this));
        mViewModel.getFilterStateLive().observeEvent(mPelteZaOwner, new CyleRioStateObserver(this));
        mViewModel.getResultDialogLive().observeEvent(mPelteZaOwner, value -> onResultDialog(this, value));
        mViewModel.getDocOcrLive().observeEvent(mPelteZaOwner, value -> startDocOcr(this, value));
        // A filter-select event applies the filter with no option and no completion callback.
        mViewModel.getFilterSelectEvent().observeEvent(mPelteZaOwner, new Observer() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onChanged(Object value) {
                FilterSelectEvent event = (FilterSelectEvent) value;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, event});
                } else {
                    CyleRioWindowManager.this.changeFilter(event, null, null);
                }
            }
        });
        mViewModel.getPdfExportLive().observeEvent(mPelteZaOwner, new PdfExportObserver());
        mViewModel.getPageUpdateLive().observeEvent(mPelteZaOwner, value -> applyPageUpdate(this, value));
        mViewModel.getResumeLive().observeEvent(mPelteZaOwner, value -> onResumeWindow(this, value));
        CyleRioWindowManager manager = this;
        // The toolbar's watermark state is the current value: TRUE turns removal off and anything
        // else turns it on. Matching banners are cleared right away.
        mViewModel.getRemoveWatermarkEvent().observeEvent(mPelteZaOwner, enabled -> {
            manager.toggleWatermarkRemoval(!(manager.mViewModel.getToolbarFlags().getWatermarkState().getValue() == Boolean.TRUE));
            manager.removeWatermarkBanners();
        });
        // Head removal toggles against the toolbar head state in the same way.
        mViewModel.getRemoveHeadEvent().observeEvent(mPelteZaOwner,
                enabled -> manager.toggleHeadRemoval(!(manager.mViewModel.getToolbarFlags().getHeadState().getValue() == Boolean.TRUE)));
        // The event's tab becomes open_source when present; the resolution banner of the current
        // page is dismissed after the process starts.
        mViewModel.getResolutionImproveEvent().observeEvent(mPelteZaOwner, openInfo -> {
            HashMap<String, String> params = new HashMap<>();
            if (openInfo != null) {
                params.put("open_source", openInfo.getFromTab());
            }
            manager.initResolutionImprove(params);
            manager.resetResolutionBanner();
        });
        mViewModel.getSplitTipLive().observe(mPelteZaOwner, value -> handleSplitTip(this, value));
        // The handwriting toggle inverts the toolbar's second state. An event value of TRUE
        // selects the paper-scan variant, which changes the deferred flag and the toast text.
        mViewModel.getHandwriteEvent().observeEvent(mPelteZaOwner, enabled -> {
            Object value = manager.mViewModel.getToolbarFlags().getSecondState().getValue();
            Boolean trueValue = Boolean.TRUE;
            manager.toggleHandwritingRemoval(!(value == trueValue), enabled == trueValue);
            manager.removeHandwritingRemoverPages();
        });
        mViewModel.getEditParamsLive().observe(mPelteZaOwner, value -> handleEditParams(this, value));
        // Answer removal toggles against the toolbar answer state and then clears answer banners.
        mViewModel.getRemoveAnswerEvent().observeEvent(mPelteZaOwner, enabled -> {
            manager.updateAnswerRemoval(!(manager.mViewModel.getToolbarFlags().getAnswerState().getValue() == Boolean.TRUE));
            manager.removeAnswerRemoverPages();
        });
        mFilterSelectObserver = new CyleRioPreviewBinder(mViewModel);
        // Runs on every page index change and binds per-page helpers to the new current item.
        mViewModel.getPageIndexLive().observe(mPelteZaOwner, index -> {
            BasePreviewViewModel<PaperResultPage> current = manager.mViewModel.getCurrentItem();
            manager.mViewModel.setCurrentPreview(current);
            // Rebinding happens only when the item really changed. Only real pages are remembered,
            // so returning to the empty item repeats its report.
            if (manager.mLastImageContext != current) {
                if (current instanceof PaperImagePreviewViewModel) {
                    PaperImagePreviewViewModel<PaperResultPage> preview = (PaperImagePreviewViewModel) current;
                    // One validity future is shared by the classify, guide and correction helpers,
                    // so they all wait on the same check.
                    ListenableFuture<Boolean> pageValid = manager.mPageEdit.isPageValid(preview);
                    manager.mFilterSelectObserver.setPreviewSource(current);
                    manager.mClassifyManager.bindPage(current, pageValid);
                    manager.mFilterGuideManager.bindPage(current, pageValid);
                    manager.mCorrectAnimationManager.bindPage(current, pageValid);
                    manager.mLastImageContext = preview;
                    // Each newly shown page gets a fresh task id from the source helper before it
                    // is refreshed.
                    manager.mPageEdit.updatePageTimestamp(preview, manager.mSourceContextHelper.nextTaskId());
                    manager.mPageEdit.refreshPage(preview);
                } else if (current instanceof EmptyImageContext) {
                    CyleRioStat.reportEmptyImage(manager.mEditContext.buildBaseParams());
                }
                // The window's index update is debounced by one second through postSwitchPageTask.
                manager.postSwitchPageTask(1000L);
            }
        });
        mViewModel.getEnhanceLive().observe(mPelteZaOwner, value -> cyleRioContext.setPaperImageType(value));
        mViewModel.getSearchCropLive().observeEvent(mPelteZaOwner, value -> handleSearchCrop(this, value));
        mViewModel.getPaintEvent().observeEvent(mPelteZaOwner, event -> openPaintWindow(manager, event));
        mViewModel.getExtractTextEvent().observeEvent(mPelteZaOwner, event -> manager.switchToWordTab());
        mViewModel.getEditResultEvent().observeEvent(mPelteZaOwner, value -> onOcrEditResult(this, value));
        mViewModel.getTranslateArgsLive().observe(mPelteZaOwner, value -> updateWindowData(this, value));
        mViewModel.getRelicArgsLive().observe(mPelteZaOwner, pair -> applyRelicRecognition(this, pair));
        mViewModel.getSignEvent().observeEvent(mPelteZaOwner, value -> startSignNameFlow(this, value));
        mViewModel.getAddWatermarkEvent().observeEvent(mPelteZaOwner, value -> showAntiTheftWatermark(this, value));
        mViewModel.getPageStatLive().observeEvent(mPelteZaOwner, value -> reportCurrentPageStat(this, value));
        mViewModel.getMosaicEvent().observeEvent(mPelteZaOwner,
                event -> manager.openEditMode(Collections.singletonList(QIEditUIMode.MOSAIC)));
        mViewModel.getInsertTextEvent().observeEvent(mPelteZaOwner,
                event -> manager.openEditMode(Collections.singletonList(QIEditUIMode.TEXT)));
        mViewModel.getGraffitiEvent().observeEvent(mPelteZaOwner,
                event -> manager.openEditMode(Collections.singletonList(QIEditUIMode.GRAFFITI)));
        mViewModel.getAllToolsLive().observeEvent(mPelteZaOwner, event -> {
            ArrayList<QIEditUIMode> modes = new ArrayList<>();
            modes.add(QIEditUIMode.GRAFFITI);
            modes.add(QIEditUIMode.TEXT);
            // 存在类型13的滤镜时不提供马赛克
            if (manager.mEditContext.getFilterStore().getFilter(13) == null) {
                modes.add(QIEditUIMode.MOSAIC);
            }
            manager.openEditMode(modes);
        });
        // Only a TRUE batch value is reported; the event changes no state.
        mViewModel.getBatchLive().observeEvent(mPelteZaOwner, enabled -> {
            if (enabled == Boolean.TRUE) {
                CyleRioStat.reportBatchCommit(manager.mEditContext.buildBaseParams());
            }
        });
        // The position only picks the click statistic ("last", "right_bottom" or any other);
        // capture-more starts in every case.
        mViewModel.getContinueAddEvent().observeEvent(mPelteZaOwner, position -> {
            if (StringUtils2.equalsTo(position, "last")) {
                CyleRioStat.reportLastPageAddClick(manager.mEditContext.buildBaseParams());
            } else if (StringUtils2.equalsTo(position, "right_bottom")) {
                CyleRioStat.reportAddPagesClick(manager.mEditContext.buildBaseParams());
            } else {
                CyleRioStat.reportShootMoreClick(manager.mEditContext.buildBaseParams());
            }
            manager.captureMore();
        });
        mViewModel.getRestoreLive().observeEvent(mPelteZaOwner, value -> handleRestore(this, value));
        mViewModel.getSortEvent().observeEvent(mPelteZaOwner, value -> manager.openReorderWindow());
        // Replace reads the current index first (possibly from the web page) and then starts a
        // retake at that position.
        mViewModel.getReplaceEvent().observeEvent(mPelteZaOwner, event -> manager.getCurrentPageIndex(manager::showPageAt));
        // Deleting the current page asks first; confirming runs onDeletePage.
        mViewModel.getDeletePageEvent().observeEvent(mPelteZaOwner, event -> {
            CyleRioDeleteDialog dialog = new CyleRioDeleteDialog(ContextManager.getContext());
            dialog.setConfirmClickListener(v -> onDeletePage(manager, dialog, v));
            DismissClickListener dismissListener = new DismissClickListener(dialog);
            dialog.setCancelClickListener(dismissListener).setCloseClickListener(dismissListener);
            dialog.show();
        });
        mViewModel.getExportEvent().observeEvent(mPelteZaOwner, value -> onExportEvent(this, value));
        mViewModel.getTranslateToggle().observeEvent(mPelteZaOwner, value -> toggleTranslation(this, value));
        mViewModel.getFullScreenExitLive().observeEvent(mPelteZaOwner, value -> onExitFullScreen(this, value));
        mViewModel.getScanOcrLive().observeEvent(mPelteZaOwner, value -> onOcrTabEvent(this, value));
        // Any value other than TRUE makes every page unselectable.
        mViewModel.getToolbarFlags().getSelectionState().observe(mPelteZaOwner, value -> setAllPagesSelectable(this, value == Boolean.TRUE));
        // The relic args are copied to the context, and the origin flag shows whether the current
        // args differ from the origin.
        mViewModel.getToolbarFlags().getOriginState().observe(mPelteZaOwner, args -> {
            manager.mEditContext.setRelicArgs(args);
            boolean modified = args != null && !args.getOrigin();
            manager.mViewModel.getToolbarFlags().getOriginFlag().setValue(modified);
        });
        mViewModel.getTextFixEvent().observeEvent(mPelteZaOwner, value -> {
            manager.toggleHandwritingRepair(!(manager.mViewModel.getToolbarFlags().getHandwritingState().getValue() == Boolean.TRUE));
            manager.removeTextFixBanners();
        });
        mViewModel.getToolbarFlags().getTipState().observe(mPelteZaOwner, value -> onTranslatePanelVisibilityChanged(this, value));
        mViewModel.getSelectedLive().observeEvent(mPelteZaOwner, value -> handleSelectedPages(this, value));
        // Copy reads the current web page text. Empty text, the string "null" or a quoted empty
        // string count as no text. The click is reported at once, before the text arrives.
        mViewModel.getRestoreWordEvent().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mWindow.getWebVariable("window.embedRestoreWord.pageText", text -> {
                try {
                    // The clipboard is fetched by its system service name and gets a plain-text
                    // clip labelled "text".
                    if (!TextUtils.isEmpty(text) && !"null".equals(text) && !"\"\"".equals(text)) {
                        ((ClipboardManager) AppContextHolder.getContext().getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText("text", text));
                        manager.mViewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_05bd8d95));
                    } else {
                        manager.mViewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_d021b176));
                    }
                } catch (Exception e) {
                    manager.mViewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_3f1e2204));
                }
            });
            CyleRioStat.reportCopyClick(manager.mEditContext.buildBaseParams());
        });
        // Search reads the same page text and opens a web window with a CMS-configured search url,
        // which has a built-in default.
        mViewModel.getSearchWordLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mWindow.getWebVariable("window.embedRestoreWord.pageText", text -> {
                try {
                    if (!TextUtils.isEmpty(text) && !"null".equals(text) && !"\"\"".equals(text)) {
                        WebWindowParams webWindowParams = new WebWindowParams();
                        webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_DEFAULT;
                        // The text is URL-encoded as UTF-8 before it replaces $query$ in the
                        // template.
                        webWindowParams.tabId = CMSService.getInstance()
                                .getParamConfig("cms_scan_word_tab_search_url",
                                "https://search.example/s?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&from=YOUR_CHANNEL_ID &by=scan_wordtabi&q=$query$&uc_biz_str=OPT%3aW_ENTER_ANI%401%7cOPT%3aTOOLBAR_STYLE%401%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF")
                                .replace("$query$", URLEncoder.encode(text, "UTF-8"));
                        BridgeRegistry.getWebPageBridge().showWindow(webWindowParams, true);
                    } else {
                        manager.mViewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_4973b745));
                    }
                } catch (Exception e) {
                    manager.mViewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_faa615ff));
                }
            });
            CyleRioStat.reportSearchToolbarClick(manager.mEditContext.buildBaseParams());
        });
        // A page click in the document view reads the web page's current index and syncs it
        // through pageIndexChanged.
        mViewModel.getCurrentPageLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mWindow.getWebVariable("window.embedRestoreWord.curPageIndex", value -> pageIndexChanged(manager, value));
            CyleRioStat.reportRestoreWordPageClick(manager.mEditContext.buildBaseParams());
        });
        // Returning to the image tab sets format type 0 and starts preprocessing if it has not run
        // yet.
        mViewModel.getEnterPageLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mViewModel.getFormatTypeLive().setValue(0);
            manager.mContainerSubject.setCurrentTab("image");
            if (!manager.mPreprocessInited) {
                manager.startPreprocess();
            }
            CyleRioStat.reportPictureTabClick(manager.mEditContext.buildBaseParams());
        });
        // Word, pdf and excel clicks switch to format types 1, 3 and 2. Each first-click flag is
        // reported and then cleared, even when switchPage refused the switch.
        mViewModel.getWordTabLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.switchPage("word", 1);
            CyleRioStat.reportWordTabClick(manager.mEditContext.buildBaseParams(), manager.mViewModel, manager.mEditContext,
                    manager.mFirstTimeClickState.wordClicked);
            manager.mFirstTimeClickState.wordClicked = false;
        });
        mViewModel.getPdfTabLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.switchPage("pdf", 3);
            CyleRioStat.reportPdfTabAll(manager.mEditContext.buildBaseParams(), manager.mViewModel, manager.mEditContext,
                    manager.mFirstTimeClickState.pdfClicked);
            manager.mFirstTimeClickState.pdfClicked = false;
        });
        mViewModel.getExcelTabLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.switchPage("excel", 2);
            CyleRioStat.reportCyleRioAllFirst(manager.mEditContext.buildBaseParams(), manager.mViewModel, manager.mEditContext,
                    manager.mFirstTimeClickState.excelClicked);
            manager.mFirstTimeClickState.excelClicked = false;
        });
        // Classify results that ask to close leave the editor without a confirm dialog and notify
        // the recovery helper.
        mViewModel.getClassifyEvent().observeEvent(cyleRioContext.getLifecycleOwner(), classifyResult -> {
            if (manager.mClassifyManager.handleClassify(classifyResult, manager.mViewModel.getCurrentPaperPage(),
                    manager.mViewModel.getPaperPages().size(), manager).closeWindow) {
                manager.exitEditMode(false, false);
                manager.mRecoverExportFlagHelper.notifyFlag8();
            }
        });
        mViewModel.getNextPageEvent().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            HashMap<String, String> params = manager.mEditContext.buildBaseParams();
            params.put("direction", "right");
            CyleRioStat.reportTurnPagesClick(params);
        });
        mViewModel.getPrevPageEvent().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            HashMap<String, String> params = manager.mEditContext.buildBaseParams();
            params.put("direction", "left");
            CyleRioStat.reportTurnPagesClick(params);
        });
        // Pressing compare shows the pre-edit crop image while the button is held.
        mViewModel.getCompareStartEvent().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mViewModel.getComparePressedLive().setValue(true);
            PaperImagePreviewViewModel<PaperResultPage> preview = manager.mViewModel.getCurrentPaperPage();
            if (preview != null) {
                CyleRioStat.reportOriginalContrastClick(manager.mEditContext.buildBaseParams());
                PaperResultPage page = preview.getPageInfo();
                // A page snapshot, when present, is what gets compared.
                PaperResultPage snapshot = page.getSnapshot();
                if (snapshot != null) {
                    page = snapshot;
                }
                // The crop info is read before the correction task, so the image shown is the one
                // from the moment of the press.
                ImageCache.CropInfo cropInfo = page.getCropImage();
                manager.mSourceContextHelper.startCorrectionTask(preview, page).addListener(() -> {
                    // After correction, the crop image is shown only if compare is still pressed,
                    // the same page is still current and the crop info is valid.
                    if (manager.mViewModel.getComparePressedLive().getValue() == Boolean.TRUE
                            && manager.mViewModel.getCurrentPaperPage() == preview && cropInfo != null
                            && cropInfo.isValid()) {
                        PaperPage2 selectedImage = PaperPageFactory.create(1, cropInfo);
                        preview.getSelectedImageLive().setValue(selectedImage);
                    }
                }, ThreadManager.getMainExecutor());
            }
        });
        // Releasing compare clears the pressed flag and the selected image of whichever page is
        // now current.
        mViewModel.getCompareEndEvent().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mViewModel.getComparePressedLive().setValue(false);
            PaperImagePreviewViewModel<PaperResultPage> preview = manager.mViewModel.getCurrentPaperPage();
            if (preview != null) {
                preview.getSelectedImageLive().setValue(null);
            }
        });
        mViewModel.getFilterPayTipsLive().observe(cyleRioContext.getLifecycleOwner(), shown -> {
            if (shown == Boolean.TRUE) {
                CyleRioStat.reportFilterRecently(manager.getCurrentFilter(), manager.mEditContext.buildBaseParams());
            }
        });
        mViewModel.getFilterHintLive().observeEvent(cyleRioContext.getLifecycleOwner(),
                event -> CyleRioStat.reportFilterRecentlyShow(manager.getCurrentFilter(), manager.mEditContext.buildBaseParams()));
        // Both rotate events go through rotateCurrentPage; the flag picks the request type.
        mViewModel.getRotateOnLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> manager.rotateCurrentPage(true));
        mViewModel.getRotateOffLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> manager.rotateCurrentPage(false));
        mViewModel.getOcrResultLive().observeEvent(cyleRioContext.getLifecycleOwner(), result -> manager.onImageOcrResult(result));
        // Not bound to the lifecycle owner, so it also delivers while the window is inactive. It
        // activates the window before applying the OCR image.
        mViewModel.getImageOcrLive().observeEventForever(result -> {
            manager.onWindowActive();
            manager.onImageOcrResult(result);
        });
        // Opening a tool tab resets the edit flags, sends the tab to the panel state and reports
        // the bar show.
        mViewModel.getToolTabClickEvent().observeEvent(mPelteZaOwner, new Observer() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onChanged(Object value) {
                ToolTabInfo tabInfo = (ToolTabInfo) value;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, tabInfo});
                } else {
                    CyleRioWindowManager manager = CyleRioWindowManager.this;
                    manager.resetEditState();
                    CyleRioWindowManager.getViewModel(manager).getPanelState().send(tabInfo);
                    CyleRioStat.reportFunctionBarShow(CyleRioWindowManager.getEditContext(manager),
                            CyleRioStat.toolTabName(tabInfo.getAction()));
                }
            }
        });
        mViewModel.getSuggestTabClickEvent().observeEvent(mPelteZaOwner, event -> {
            manager.resetEditState();
            manager.mViewModel.getShowSuggestPanelEvent().send(null);
            CyleRioStat.reportFunctionBarShow(manager.mEditContext, "recommend");
        });
        // Opening the filter tab clears loading, hint, panel and translate panel state before
        // sending the filter panel event.
        mViewModel.getFilterTabClickEvent().observeEvent(mPelteZaOwner, event -> {
            manager.mViewModel.getToolbarFlags().getCoverState().setValue(Boolean.TRUE);
            MutableLiveData<Boolean> loadingFlag = manager.mViewModel.getToolbarFlags().getLoadingFlag();
            Boolean falseValue = Boolean.FALSE;
            loadingFlag.setValue(falseValue);
            manager.mViewModel.getToolbarFlags().getHintFlag().setValue(falseValue);
            manager.mViewModel.getPanelState().send(null);
            manager.hideTranslatePanel();
            manager.mViewModel.getToolbarFlags().getSaveLive().postValue(falseValue);
            manager.mViewModel.getToolbarFlags().getTipState().postValue(falseValue);
            manager.mViewModel.getFilterPanelEvent().send(null);
            CyleRioStat.reportFilterClick(manager.mEditContext.buildBaseParams());
            CyleRioStat.reportFunctionBarShow(manager.mEditContext, "filter");
        });
        // The pair is (show, banner). With a real current page, the presenter records the banner
        // type for that page id. Showing also marks the type as shown and sets the page's HD flag.
        mViewModel.getBannerStateLive().observe(mPelteZaOwner, pair -> {
            BannerUIData banner = pair.second;
            boolean show = pair.first;
            if (manager.mViewModel.getCurrentItem() instanceof PaperImagePreviewViewModel) {
                PaperImagePreviewViewModel<PaperResultPage> preview = (PaperImagePreviewViewModel) manager.mViewModel.getCurrentItem();
                manager.mViewModel.getBannerPresenter().updateType(preview.getPageInfo().getId(), banner.getBannerType());
                if (show) {
                    manager.mViewModel.getBannerPresenter().markTypeShown(banner);
                    preview.getHdLive().setValue(Boolean.TRUE);
                }
                // The show report is sent whenever the current item is a real page, whatever the
                // show flag.
                CyleRioStat.reportBannerShow(banner, manager.mEditContext.buildBaseParams());
                EditItemTracker.trackBannerShow(banner);
            }
        });
        mViewModel.getResultLoadStateLive().observeEvent(mPelteZaOwner,
                value -> handleResultLoadState(this, value));
        // Closing is reported even when the current item is not a real page; only the close itself
        // needs a page.
        mViewModel.getBannerLive().observe(mPelteZaOwner, banner -> {
            if (manager.mViewModel.getCurrentItem() instanceof PaperImagePreviewViewModel) {
                PaperImagePreviewViewModel<PaperResultPage> preview = (PaperImagePreviewViewModel) manager.mViewModel.getCurrentItem();
                manager.mViewModel.closeBanner(preview, banner);
            }
            CyleRioStat.reportBannerClose(banner, manager.mEditContext.buildBaseParams());
        });
        mViewModel.getBannerAltLive().observe(mPelteZaOwner, banner -> onBannerClick(this, banner));
        mViewModel.getExitCancelLive().observe(mPelteZaOwner, value -> exitCancel(this, value));
        // Only TRUE enables auto-save in the context.
        mViewModel.getToolbarFlags().getSaveLive().observe(mPelteZaOwner,
                enabled -> manager.mEditContext.setAutoSaveEnabled(enabled == Boolean.TRUE));
        // Uses mWindow without a check, so bottom panel type changes must arrive while a window is
        // attached.
        mViewModel.getBottomPanelType().observe(mPelteZaOwner, type -> manager.mWindow.showBottomPanel(type));
        mViewModel.getToolbarFlags().getRuntimeFlag().observeEvent(mPelteZaOwner, value -> toggleTranslation(this, value));
        // A submitted AI command calls openAiCommandPanel and records the submission on the
        // session tracker.
        mViewModel.getCommandEvents().getSubmitLive().observeEvent(mPelteZaOwner, event -> {
            manager.openAiCommandPanel(true, false);
            EditSessionTracker.onCommandSubmit(manager.mEditContext);
        });
        mViewModel.getCommandEvents().getResetLive().observeEvent(mPelteZaOwner, value -> onPreviewPageChanged(this, value));
        // The view model reads page results from the facade's store from here on.
        mViewModel.bindResultStore(mPagesManage.getResultStore());
        mViewModel.bindTopic(this, mViewModel);
        // Image format 0 and relic entries preprocess at once; other formats wait for the image
        // tab or for an action that calls ensurePreprocessed.
        if (cyleRioContext.getFormatType() == 0 || cyleRioContext.isFromRelic()) {
            startPreprocess();
        }
        mViewModel.getFilterCommandLive().observeEvent(mPelteZaOwner, value -> handleFilterCommand(this, value));
        // The container is created here, after the observers above, which use it only when their
        // events fire later.
        mContainerSubject = new ContainerSubject();
        if (cyleRioContext.getResultDomain() != null) {
            mContainerSubject.putSubject("image", cyleRioContext.getResultDomain());
        }
        // Block 23 sets up the document tabs: the OCR manager, the container subjects, the tab
        // selected at start and per-page readiness tracking.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this});
        } else {
            // The format type is posted, so observers see it on a later main-thread pass.
            mViewModel.getFormatTypeLive().postValue(cyleRioContext.getFormatType());
            // A page cache writer from the context is reused; otherwise a new one is made and
            // given to both the OCR manager and the container.
            PageCacheWriter cacheWriter = cyleRioContext.getToolbarModel();
            if (cacheWriter == null) {
                cacheWriter = new PageCacheWriterImpl();
            }
            // An existing export task supplies its OCR manager. Otherwise a new manager is built
            // with a scan session that carries the biz id, and that session becomes the context's
            // page controller.
            if (cyleRioContext.getExportTask() != null) {
                mScanTabOcrManager = cyleRioContext.getExportTask().getTarget();
            } else {
                mScanTabOcrManager = new PaperScanTabOcrManager();
                ScanSession scanSession = new ScanSession();
                scanSession.put("tab_id", cyleRioContext.getBizId());
                scanSession.put("dim_0", cyleRioContext.getBizId());
                mScanTabOcrManager.setReporter(scanSession);
                mScanTabOcrManager.setListener(cacheWriter);
                mScanTabOcrManager.getOcrCore().setPageCount(mViewModel.getPaperPages().size());
                mScanTabOcrManager.getOcrCore().initPages(cyleRioContext.getBizId(), mViewModel.getPaperPages(),
                        cyleRioContext.getFilterStore());
                cyleRioContext.setPageController(scanSession);
            }
            // The OCR core is both a container subject and the "word" subject; the page controller
            // set just above or earlier is shared with the container.
            mContainerSubject.addSubject(mScanTabOcrManager.getOcrCore());
            mContainerSubject.setPageController(cyleRioContext.getPageController());
            mContainerSubject.putSubject("word", mScanTabOcrManager.getOcrCore());
            mContainerSubject.setCacheWriter(cacheWriter);
            mScanTabOcrManager.getOcrCore().setCallback(this);
            mScanTabOcrManager.setViewModel(mViewModel);
            mScanTabOcrManager.getJsEventHelper().setPageTag("paperscan_scantab");
            mScanTabOcrJsEventHelper = mScanTabOcrManager.getJsEventHelper();
            // Format 1 selects "word", 2 "excel" and 3 "pdf"; 0 leaves the container's default
            // tab.
            int formatType = cyleRioContext.getFormatType();
            if (formatType != 1) {
                if (formatType != 2) {
                    if (formatType == 3) {
                        mContainerSubject.setCurrentTab("pdf");
                    }
                } else {
                    mContainerSubject.setCurrentTab("excel");
                }
            } else {
                mContainerSubject.setCurrentTab("word");
            }
            List<PaperImagePreviewViewModel<PaperResultPage>> images = mViewModel.getPaperPages();
            // Page sizes are fed in only when the writer has no pages yet; setPageSize is called
            // once per page with that page's original image size.
            boolean needPageSize = cacheWriter.getPageCount() == 0;
            for (int i = 0; i < images.size(); i++) {
                PaperImagePreviewViewModel<PaperResultPage> preview = images.get(i);
                if (needPageSize) {
                    cacheWriter.setPageSize(preview.getPageInfo().getOriginalImage().getWidth(),
                            preview.getPageInfo().getOriginalImage().getHeight());
                }
                // Each page's readiness future triggers ImagePreviewCallbackTask on the main
                // executor with the page index; a null future skips that page.
                ListenableFuture<Boolean> pageReady = mPageEdit.isPageReady(preview);
                if (pageReady != null) {
                    pageReady.addListener(new ImagePreviewCallbackTask(preview, cacheWriter, i), ThreadManager.getMainExecutor());
                }
            }
        }
        // Block 22 registers the tab handlers. Word, excel and pdf share one DocTabHandler whose
        // OCR and table cores are both the scan-tab OCR core.
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "22")) {
            surgeon1.surgeon$dispatch("22", new Object[]{this});
        } else {
            ImageTabHandler imageTabHandler = new ImageTabHandler();
            imageTabHandler.setViewModel(this.mViewModel);
            imageTabHandler.setPagesManage(mPagesManage);
            mContainerSubject.registerHandler("image", imageTabHandler);
            DocTabHandler docTabHandler = new DocTabHandler();
            docTabHandler.setOcrCore(mScanTabOcrManager.getOcrCore());
            docTabHandler.setTableCore(mScanTabOcrManager.getOcrCore());
            mContainerSubject.registerHandler("word", docTabHandler);
            mContainerSubject.registerHandler("excel", docTabHandler);
            mContainerSubject.registerHandler("pdf", docTabHandler);
        }
        // The translate presenter gets this manager and the lifecycle owner.
        mTranslateManager = new TransResultPresenter2(this.mViewModel, this, mPelteZaOwner);
        this.mViewModel.getBannerPresenter().getBannerResult().observeEvent(this.mEditContext.getLifecycleOwner(),
                value -> onBannerDataChanged(this, value));
        // New bottom panel items first replay a banner parked by onBannerDataChanged and clear it.
        // Outside translate and topic mode, the tool tabs are rebuilt when any item has action 31.
        this.mViewModel.getBottomPanelItems().observe(this.mEditContext.getLifecycleOwner(), items -> {
            Pair<BannerUIData, Boolean> pendingBanner = manager.mViewModel.getBannerPresenter().getPendingResult();
            if (pendingBanner != null) {
                manager.mViewModel.getBannerPresenter().getBannerResult().setEvent(pendingBanner);
                manager.mViewModel.getBannerPresenter().setPendingResult(null);
            }
            if (!manager.mEditContext.isTranslateMode() && !manager.mEditContext.isTopicMode()) {
                Iterator<Level2BottomPanel.ItemData> iterator = items.iterator();
                // The do-while returns when the iterator runs out. For example, items with actions
                // 15 and 31 stop at 31 and rebuild the tabs, while items without 31 return without
                // a rebuild.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                } while (iterator.next().action != 31);
                manager.mViewModel.getToolTabsLive().setValue(PaperToolsConfig.instance.buildToolTabs(true, manager.mEditContext));
            }
        });
        this.mViewModel.getViewStateLive().observe(this.mEditContext.getLifecycleOwner(),
                value -> handleViewState(this, value));
        // Only TRUE syncs the current page.
        this.mViewModel.getSyncLive().observeEvent(this.mEditContext.getLifecycleOwner(), sync -> {
            if (sync == Boolean.TRUE) {
                syncCurrentPage(manager, sync);
            }
        });
        // When saving was already on at construction, the default bottom panel is built at once;
        // otherwise suggestions are given a timeout.
        if (this.mViewModel.getToolbarFlags().getSaveLive().getValue() == Boolean.TRUE) {
            this.mViewModel.getBottomPanelItems().setValue(
                    PaperToolsConfig.instance.buildToolItems(null, this.mEditContext.isFilterTipShown(), this.mEditContext.isAutoScan()));
        } else {
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "1")) {
                surgeon2.surgeon$dispatch("1", new Object[]{this});
            } else {
                // The timeout comes from CMS with a 5000 ms default. Sorting is enabled only for
                // more than one page, and the tools config records the start time.
                long timeout = CmsConfig.getLong("cms_paper_suggest_time_out", 5000L);
                PaperToolsConfig toolsConfig = PaperToolsConfig.instance;
                toolsConfig.setSortEnabled(this.mViewModel.getPaperPages().size() > 1 ? true : defaultSortEnabled);
                toolsConfig.setTimestamp(System.currentTimeMillis());
                // 超时仍未收到推荐时使用默认底部工具栏
                ThreadManager.postDelayed(2, () -> {
                    if (manager.mViewModel.getBottomPanelItems().getValue() == null) {
                        manager.mViewModel.getBottomPanelItems().setValue(PaperToolsConfig.instance.buildToolItems(null,
                                manager.mEditContext.isFilterTipShown(), manager.mEditContext.isAutoScan()));
                    }
                    // These timeout reports run every time the delay elapses, whether or not the
                    // null check above filled in the defaults.
                    HashMap<String, String> params = new HashMap<>();
                    params.putAll(manager.mEditContext.buildBaseParams());
                    params.put("dim_1", "timeout");
                    params.put("suggest_time", String.valueOf(timeout));
                    CyleRioStat.reportSuggestData(false, timeout);
                    CyleRioSuggestTracer.onSuggestReceived(SESSION_ID, -1, params);
                    CyleRioSuggestTracer.onTaskFinished(SESSION_ID, -1, params);
                }, timeout);
            }
        }
        // SESSION_ID is assigned inside the call, so tracing starts with the new id, which the
        // delayed timeout task reads later.
        CyleRioSuggestTracer.onTaskStart(SESSION_ID = UUID.randomUUID().toString().replace("-", ""));
        CyleRioSuggestTracer.onSuggestReceiveStart(SESSION_ID);
        // With AI edit enabled by CMS, every non-empty filter tab id is registered as a selected
        // AI command key; null items are skipped.
        if (mPaperAIEditManager.getPresenter().isCmsEnabled()) {
            for (FilterItem filterItem : this.mEditContext.getFilterStore().getTabs()) {
                if (filterItem == null) {
                    continue;
                }
                String tabKey = filterItem.getTabId();
                if (!TextUtils.isEmpty(tabKey)) {
                    AiCommandController.addSelectedKey(tabKey);
                }
            }
            mPaperAIEditManager.getPresenter().setEntryParams(this.mEditContext.buildBaseParams());
        }
        // Assigned last, so initResolutionImprove must not run before the constructor finishes.
        mResolutionImproveFilterConfigHelper = new ResolutionImproveFilterConfigHelper();
    }

    /**
     * Asks for confirmation before an edit proceeds. Confirm emits TRUE on the confirm event,
     * cancel emits null after its statistic, and both dismiss the dialog.
     */
    public static void showEditConfirmDialog(CyleRioWindowManager manager, CameraEventHub.Event event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{manager});
        } else {
            EditConfirmDialog dialog = new EditConfirmDialog(ContextManager.getContext());
            CyleRioStat.statConfirmDialogShow(manager.mEditContext);
            dialog.setDialogType(1);
            dialog.setOnConfirmClickListener(view -> onConfirmDialogClick(manager, dialog, view));
            dialog.setOnCancelClickListener(view -> {
                CyleRioStat.statConfirmDialogCancel(manager.mEditContext);
                manager.mViewModel.getConfirmDialogEvent().emit(null);
                dialog.dismiss();
            });
            dialog.setOnCloseClickListener(new DialogCloseListener(dialog));
            dialog.show();
        }
    }

    static void onConfirmDialogClick(CyleRioWindowManager manager, EditConfirmDialog dialog, View view) {
        // Confirm answers the waiting edit with a non-null value; cancel emits null.
        manager.mViewModel.getConfirmDialogEvent().emit(Boolean.TRUE);
        dialog.dismiss();
    }

    /**
     * Wraps createTaskParams; a null page yields an item built on null args.
     */
    ContainerItem createContainerItem(boolean translate, PaperImagePreviewViewModel<PaperResultPage> page) {
        return new ContainerItem(createTaskParams(translate, page));
    }

    static void requestCurrentIndex(CyleRioWindowManager manager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117")) {
            surgeon.surgeon$dispatch("117", new Object[]{manager});
        } else {
            manager.getCurrentPageIndex(new CyleRioValueCallback(manager));
        }
    }

    public static void openMultiCropFromJs(CyleRioWindowManager manager, Integer pageIndex) {
        manager.openMultiCrop(true, pageIndex);
    }

    /**
     * Rebuilds one container item with non-paper-scan args, which attach a sign-name future only
     * when the page has a paper config. The index must be valid for the page list.
     */
    static void refreshContainerItem(CyleRioWindowManager manager, int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "119")) {
            surgeon.surgeon$dispatch("119", new Object[]{manager, index});
        } else {
            ContainerItem item = manager.createContainerItem(false, manager.mViewModel.getPaperPages().get(index));
            manager.mContainerSubject.updateItem(index, item);
        }
    }

    /**
     * Recognizes the document's pages starting at the current one. The time since startTime is
     * recorded first. Recognition starts only when the current page has a usable crop, enhanced or
     * original image. The progress handler gets an error when no page could be started.
     */
    public static void startOcr(CyleRioWindowManager manager, long startTime, WordOcrTask task,
            List<PaperImagePreviewViewModel<PaperResultPage>> items, PaperImagePreviewViewModel<PaperResultPage> currentItem,
            float[] fs, HashMap params, PaperWebLoadingFlow progressHandler) {
        boolean started = false;
        CyleRioPerfStat.statDuration("ocr", System.currentTimeMillis() - startTime, manager.mEditContext.buildBaseParams());
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            started = (Boolean) surgeon.surgeon$dispatch("40",
                    new Object[]{manager, task, items, currentItem, fs, params, progressHandler});
        } else if (items.size() > 0) {
            // One session id, built from the device id and current time, is shared by every page's
            // recognition.
            String sessionId = StatUtils.getDeviceId() + "_" + System.currentTimeMillis();
            // The session id and page count go to each page's recognition (exportWordText below).
            int size = items.size();
            // prefer the cropped image, then a usable enhanced one, then a usable original one
            ImageCache.CropInfo cropImage = currentItem.getPageInfo().getCropImage();
            // This image check covers only the current page; exportWordText picks each page's own
            // image.
            String path;
            String url;
            if (cropImage != null) {
                path = cropImage.getPath();
                url = cropImage.getUrl();
            } else {
                ImageCache.CropInfo enhanceImage = currentItem.getPageInfo().getEnhancedImage();
                if (enhanceImage != null && (enhanceImage.isUploaded() || enhanceImage.isLocalReady())) {
                    path = enhanceImage.getPath();
                    url = enhanceImage.getUrl();
                } else {
                    path = null;
                    url = null;
                }
            }
            // Enhanced and original images qualify only when uploaded or ready locally; the crop
            // image qualifies by existing.
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
                ImageCache.CropInfo originImage = currentItem.getPageInfo().getOriginalImage();
                if (originImage != null && (originImage.isUploaded() || originImage.isLocalReady())) {
                    path = originImage.getPath();
                    url = originImage.getUrl();
                }
            }
            int indexOf = items.indexOf(currentItem);
            if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(url)) {
                // Each page's result and failure reach the progress handler through its callback.
                int[] failCount = new int[1];
                // starts with the current page, then goes on with the following ones
                for (int i = 0; i < size; i++) {
                    // Pages are visited from the current index and wrap around. For example, with
                    // 4 pages and the current page at 2, the order is 2, 3, 0, 1.
                    int startIndex = indexOf;
                    int pageIndex = (i + startIndex) % size;
                    boolean notCurrent = pageIndex != startIndex;
                    int total = size;
                    // failCount is a one-element array so every page's callback lambda can
                    // increase the same counter. Only the current page's callback drives
                    // onUpdateData or onError directly.
                    DocOcrCallback callback = (success, message) -> {
                        if (pageIndex == startIndex) {
                            if (success) {
                                progressHandler.onUpdateData();
                            } else {
                                progressHandler.onError();
                            }
                        }
                        // Every finished page schedules a save and clears the busy flag, whatever
                        // its outcome.
                        manager.mRecoverExportFlagHelper.scheduleSave();
                        manager.mViewModel.getBusyLive().postValue(Boolean.FALSE);
                        // the failure message is shown once every page failed with one
                        if ((failCount[0] += !success && !StringUtil.isEmpty(message) ? 1 : 0) == total) {
                            progressHandler.onError();
                            ToastManager.getInstance().showToast(message, 1);
                        }
                    };
                    // The session id, page count and start index go positionally into
                    // exportWordText's from, width and height parameters, which forward them
                    // unchanged to recognizeWithTag.
                    if (manager.exportWordText(task, items, fs, params, pageIndex, sessionId, size, indexOf, notCurrent, callback)) {
                        started = true;
                    } else if (pageIndex == indexOf) {
                        progressHandler.onError();
                    }
                }
            }
        }
        // Covers an empty page list, a current page with no usable image, and every page lacking
        // one.
        if (!started) {
            progressHandler.onError();
        }
    }

    private void captureMore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            surgeon.surgeon$dispatch("45", new Object[]{this});
            return;
        }
        // Preprocessing must have run before the page list is extended.
        ensurePreprocessed();
        List<PaperImagePreviewViewModel<PaperResultPage>> items = mViewModel.getPaperPages();
        int size = items.size();
        // For example, with an upload limit of 20 and 20 pages, the remaining count is 0, so the
        // limit toast shows and nothing starts.
        if (mEditContext.getUploadCount() - size <= 0) {
            String tips = String.format(Locale.CHINA, ResourceHelper.getString(R.string.paper_scan_shoot_count_limit),
                    Integer.valueOf(mEditContext.getUploadCount()));
            ToastManager.getInstance().showCommonToast(tips, 1);
            return;
        }
        // An auto-save is scheduled before capture starts.
        mRecoverExportFlagHelper.scheduleAutoSave();
        String lastPath;
        // The last page's locally ready enhanced image path is used, or else its original path, so
        // the camera can continue from it; an empty list passes null.
        if (items.size() > 0) {
            PaperImagePreviewViewModel<PaperResultPage> lastItem = items.get(items.size() - 1);
            ImageCache.CropInfo enhanceImage = lastItem.getPageInfo().getEnhancedImage();
            lastPath = (enhanceImage == null || !enhanceImage.isLocalReady() ? lastItem.getPageInfo().getOriginalImage() : enhanceImage).getPath();
        } else {
            lastPath = null;
        }
        TakeMoreController captureMoreHelper;
        AbstractCyleRioPresenter handler;
        // The book-tab controller gets the context's book capture mode before it is started. Other tabs
        // use the common controller.
        if (mEditContext.getCameraSubTab() == CameraSubTabID.SCAN_BOOK) {
            // A book-tab controller also gets a CyleRioBookController; other tabs pair the common
            // controller with a CyleRioPageController. Both handlers share the same helpers.
            mSpecialTabCaptureMoreHelper.setBookCaptureMode(mEditContext.getBookCaptureMode());
            captureMoreHelper = mSpecialTabCaptureMoreHelper;
            handler = new CyleRioBookController(mSourceContextHelper, this, mEditContext, mViewModel,
                    mScanTabOcrJsEventHelper, mPagesManage);
        } else {
            captureMoreHelper = mCommonCaptureMoreHelper;
            handler = new CyleRioPageController(mSourceContextHelper, this, mEditContext, mViewModel,
                    mScanTabOcrJsEventHelper, mPagesManage);
        }
        // Capture resumes after the current page count.
        captureMoreHelper.startTakeMoreAt(lastPath, size, handler, true);
    }

    public static void toggleDoublePage(CyleRioWindowManager manager, CameraEventHub.Event event) {
        // Inverts the double-page feature state and applies it with cancel support.
        boolean enable = !(manager.mViewModel.getFeatureStates().getDoublePageSplit().getValue() == Boolean.TRUE);
        manager.setA3ToA4Enabled(enable, true);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{manager});
        } else {
            // Double-page banners are dismissed on every page right away, while the split itself
            // completes asynchronously.
            for (PaperImagePreviewViewModel<PaperResultPage> item : manager.mViewModel.getPaperPages()) {
                BannerUIData value = item.getBannerLive().getValue();
                if (value != null && value.getType() == BannerUIData.TYPE.DOUBLE_PAGE) {
                    item.dismissBanner(BannerUIData.TYPE.DOUBLE_PAGE);
                }
            }
        }
        DoublePageStat.statToggle(manager.mEditContext, enable);
    }

    public static boolean onExitDialogClick(CyleRioWindowManager manager, boolean animated, ProDialog3 dialog, int buttonId,
            Object extra) {
        // Yes tears the edit session down: it cancels the export, loading, AI work and AI loading,
        // pops the window, records the exit, destroys the view model, releases the pages and
        // cancels the recovery timers.
        if (buttonId == ProDialog3.ID_BUTTON_YES) {
            AbsShareExportHandler exportHandler = manager.mCurrentExportHandler;
            if (exportHandler != null) {
                exportHandler.cancel();
            }
            WebLoadingManager webLoadingManager = manager.mWeLoadingManager;
            if (webLoadingManager != null) {
                webLoadingManager.dismiss();
            }
            PaperAIEditManager aiEditManager = manager.mPaperAIEditManager;
            if (aiEditManager != null) {
                aiEditManager.cancelAi();
            }
            WebLoadingObserver aiLoadingManager = manager.mAiLoadingManager;
            if (aiLoadingManager != null) {
                aiLoadingManager.dismissLoading();
            }
            manager.mWindowManager.popWindow(animated);
            manager.mEditContext.setUserOptState("has_click_exit_conform", 1);
            StatAgent.onEvent(CyleRioStat.exitConfirm,
                    CyleRioStat.buildPaperTypeParams(manager.mEditContext.buildBaseParams(), manager.mViewModel));
            manager.mEditContext.setUserOptState("exit", CyleRioContext.USER_OPT_STATE.HAS_DONE);
            manager.mViewModel.onDestroy();
            manager.mPagesManage.release();
            manager.mRecoverExportFlagHelper.cancelAll();
        } else if (buttonId == ProDialog3.ID_BUTTON_NO) {
            StatAgent.onEvent(CyleRioStat.exitCancel,
                    CyleRioStat.buildPaperTypeParams(manager.mEditContext.buildBaseParams(), manager.mViewModel));
        }
        // Returns false for every button.
        return false;
    }

    public static void onExportEvent(CyleRioWindowManager manager, CameraEventHub.Event event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{manager});
        } else {
            CyleRioStat.statExportClick(manager.mEditContext.buildBaseParams());
            // The editor is marked busy and page syncing is turned on before waiting for every
            // page to be saved.
            manager.mViewModel.getBusyLive().postValue(Boolean.TRUE);
            manager.mPagesManage.setSyncEnabled(true);
            ListenableFuture<?> future = manager.mPagesManage.checkAllSaved();
            // A finished save future runs the export at once; otherwise the export waits on
            // ExecutorHolder's executor.
            if (future.isDone()) {
                manager.onAllPagesSaved();
            } else {
                future.addListener(() -> manager.onAllPagesSaved(), ExecutorHolder.get());
            }
        }
    }

    /**
     * Every page was saved after an export click: the export flow runs (id 0, the full flow) on
     * the main thread.
     */
    private void onAllPagesSaved() {
        ThreadManager.post(2, () -> handleExport(this, 0));
    }

    public static void onBannerClick(CyleRioWindowManager manager, BannerUIData data) {
        HashMap params = manager.mEditContext.buildBaseParams();
        // A classify banner re-emits its result as a classify event, then opens the tool it names.
        // A QR code result is only reported, with query_from defaulting to "shoot".
        if (data instanceof ClassifyBannerData) {
            ClassifyBannerData classifyBannerData = (ClassifyBannerData) data;
            manager.mViewModel.getClassifyEvent().emit(classifyBannerData);
            if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.QRCODE) {
                params.put("query_from", (String) manager.mEditContext.getParam(EditParamKeys.QUERY_FROM, "shoot"));
                ToastStatHelper.reportQrCodeEvent("", new HashMap<>(params), QRDetectResultItem.QRCodeType.QR_BAR, "scan_tips");
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.HANDWRITING_REMOVER) {
                manager.openHandwritingRemoval();
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.WATERMARK_REMOVER) {
                manager.openWatermarkRemoval();
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.ANSWER_REMOVER) {
                manager.openAnswerRemoval();
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.TEXT_FIX) {
                manager.mViewModel.getTextFixEvent().send(null);
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.RESOLUTION_IMPROVE) {
                manager.mViewModel.getResolutionImproveEvent().send(null);
            }
        } else if (data instanceof PaperBannerData) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "29")) {
                surgeon.surgeon$dispatch("29", new Object[]{manager});
            } else {
                // A paper banner requests the A3 HD original for the current page. Without a
                // current page or page info nothing is requested.
                PaperImagePreviewViewModel<PaperResultPage> item = manager.mViewModel.getCurrentPaperPage();
                if (item != null && item.getPageInfo() != null) {
                    // requests the A3 HD version of the current page
                    EditRequest request = new EditRequest.Builder()
                            .originImageType(OriginImageType.A3_HD).page(item.getPageInfo(), true)
                            .conflictHandler(manager.mConflictHelper).callback(new HighQualityRequestCallback(manager))
                            .build();
                    manager.mPageEdit.applyUpdate(request);
                }
            }
        }
        // Every click is reported, recorded and marked shown, whichever branch ran.
        CyleRioStat.reportBannerClick(data, params);
        BannerRecorder.record(data);
        manager.mViewModel.onBannerShown(data);
    }

    static PaperClassifyHandler getClassifyManager(CyleRioWindowManager manager) {
        return manager.mClassifyManager;
    }

    /**
     * Answers whether the page transition animation should run. False comes back at once when the
     * CMS switch is not "1" (default "1") or the document is not a scan document. Otherwise the
     * window shows image region 1, and PreviewTransitionListener answers.
     */
    private void queryPageAnimEnabled(ValueCallback2<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "113")) {
            surgeon.surgeon$dispatch("113", new Object[]{this, callback});
            return;
        }
        if (!"1".equals(CMSService.getInstance().getParamConfig("camera_cylerio_pageanim_enable", "1"))) {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        // Compared by reference, which holds because getDocumentType returns the same string
        // literal.
        if (getDocumentType() != "scan_document") {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        mWindow.showImageRegion(1, new PreviewTransitionListener(this, callback));
    }

    /**
     * Creates previews for the store's pages and shows them from index 0.
     */
    public static void loadPages(CyleRioWindowManager manager) {
        List<PaperImagePreviewViewModel<PaperResultPage>> items =
                manager.mPagesManage.createPageItems(manager.mEditContext, manager.mPelteZaOwner);
        // The add-page placeholder goes only into this copy, so path fixing and image saving see
        // real pages only.
        ArrayList allItems = new ArrayList<>(items);
        PagePathResolver pathResolver = manager.mEditContext.getPagePathResolver();
        for (int i = 0; i < items.size(); i++) {
            PaperImagePreviewViewModel<PaperResultPage> item = items.get(i);
            // The resolver may replace each original image path by index; an empty result keeps
            // the existing path.
            String path = pathResolver.resolve(i, item.getPageInfo().getOriginalImage().getPath());
            if (!StringUtil.isEmpty(path)) {
                item.getPageInfo().getOriginalImage().setPath(path);
            }
        }
        if (manager.mEditContext.isMultiEnabled()) {
            allItems.add(new EmptyImageContext(manager.mPelteZaOwner));
        }
        // The index is reset before the pages are set.
        manager.mViewModel.setCurrentIndex(0);
        manager.mViewModel.setPages(allItems);
        // Node tracking resumes after the list is in place, and the real pages are then saved.
        manager.mPagesManage.getResultStore().getNodeTracker().resume();
        manager.mSourceContextHelper.saveImages(items, manager.mPagesManage);
    }

    public static void onExitFullScreen(CyleRioWindowManager manager, CameraEventHub.Event event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{manager});
        } else {
            ScanTabOcrJsEventHelper jsEventHelper = manager.mScanTabOcrJsEventHelper;
            if (jsEventHelper != null) {
                jsEventHelper.exitFullScreen();
            }
            manager.mViewModel.getExitFullScreenEvent().emit(new Object());
        }
    }

    /**
     * The pageIndex argument is not read; the statistic uses the current page.
     */
    public static void onPageSelected(CyleRioWindowManager manager, Integer pageIndex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{manager});
        } else {
            PaperImagePreviewViewModel<PaperResultPage> item = manager.mViewModel.getCurrentPaperPage();
            if (item != null) {
                CyleRioStat.statPageSelected(CyleRioStat.putSourceId(manager.mEditContext.buildBaseParams(), item.getPageInfo()));
            }
        }
    }

    static ContainerSubject getContainerSubject(CyleRioWindowManager manager) {
        return manager.mContainerSubject;
    }

    /**
     * Opens the reorder window with one item per page.
     */
    private void openReorderWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this});
            return;
        }
        ensurePreprocessed();
        CyleRioStat.reportBatchSync(mEditContext.buildBaseParams());
        // Kept in a field because the reorder window gets only a WeakReference to it.
        mReorderCallbackCache = new ReorderCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onCancel() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                CyleRioWindowManager.setReorderCallbackCache(CyleRioWindowManager.this, null);
            }

            @Override
            public void onReorderResult(@NonNull List<ReorderItem> reorderItems, List<ReorderItem> removedItems,
                    @NonNull List<ReorderItem> newPages) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, reorderItems, removedItems, newPages});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                CyleRioWindowManager.setReorderCallbackCache(manager, null);
                boolean needUpdateContainer = false;
                // Removed items are looked up by id; ids no longer in the view model are skipped,
                // and the rest are applied as one change set.
                if (removedItems != null && removedItems.size() > 0) {
                    ArrayList<PaperResultPage> deletedPages = new ArrayList<>();
                    for (ReorderItem removedItem : removedItems) {
                        PaperImagePreviewViewModel<PaperResultPage> item =
                                CyleRioWindowManager.getViewModel(manager).findPageItem(removedItem.getId());
                        if (item != null) {
                            deletedPages.add(item.getPageInfo());
                        }
                    }
                    PageChangeSet changeSet = new PageChangeSet.Builder().pages(deletedPages).build();
                    CyleRioWindowManager.getPagesManager(manager).applyChangeSet(changeSet);
                    needUpdateContainer = true;
                }
                if (reorderItems.size() > 0) {
                    // The view model is reordered first, and its resulting order is then sent to
                    // the store as a list of page ids.
                    CyleRioWindowManager.getViewModel(manager).reorderPages(reorderItems);
                    ArrayList<String> newPageIds = new ArrayList<>();
                    for (PaperImagePreviewViewModel<PaperResultPage> item : CyleRioWindowManager.getViewModel(manager).getPaperPages()) {
                        newPageIds.add(item.getPageInfo().getId());
                    }
                    PageIdChangeSet reorderSet = new PageIdChangeSet.Builder().ids(newPageIds).build();
                    CyleRioWindowManager.getPagesManager(manager).applyRecord(reorderSet);
                    needUpdateContainer = true;
                }
                // Removing every page leaves the editor without a dialog; otherwise the container
                // is rebuilt only if something changed.
                if (CyleRioWindowManager.getViewModel(manager).getPaperPages().size() == 0) {
                    CyleRioWindowManager.callExitEditMode(manager, false, false);
                } else if (needUpdateContainer) {
                    CyleRioWindowManager.rebuildContainerItems(manager);
                }
            }
        };
        // One item per page, in page order, showing the page's edited, else cropped, else original image.
        List<PaperImagePreviewViewModel> selected = mViewModel.getSelectedImages();
        List<PaperImagePreviewViewModel<PaperResultPage>> pages = mViewModel.getPaperPages();
        List<ReorderItem> items = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            PaperResultPage page = pages.get(i).getPageInfo();
            ImageCache.CropInfo image = page.getResultImage();
            if (image == null || !image.hasLocalFile()) {
                image = page.getCropImage();
            }
            if (image == null || !image.hasLocalFile()) {
                image = page.getOriginalImage();
            }
            // Each item records the page's id and current position; selection mirrors the view
            // model's selected images.
            ReorderItem item = new ReorderItem(page.getId(), i);
            item.setPath(image != null ? image.getLocalPath() : null);
            item.setSelected(selected.contains(pages.get(i)));
            items.add(item);
        }
        ReorderDataProvider provider = new ReorderDataProvider()
                .setCallbackRef(new WeakReference<>(mReorderCallbackCache))
                .setItems(items)
                .setSelectedPages(selected)
                .setSource(mEditContext.getParam(EditParamKeys.REORDER_SOURCE, "default"))
                .setTab(mEditContext.getCameraSubTab().getTab(), mEditContext.getCameraSubTab().getSubTab());
        // The reorder window is opened through the message bus; its result comes back on the
        // callback above.
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_REORDER_WINDOW, 0, 0, provider);
    }

    public static void openMultiCropFromEdit(CyleRioWindowManager manager, Integer pageIndex) {
        manager.openMultiCrop(false, pageIndex);
    }

    /** Hands the manager to the document load tasks and their listeners. */
    public static final class CyleRioWindowManagerRef {
        public final CyleRioWindowManager manager;

        public CyleRioWindowManagerRef(CyleRioWindowManager manager) {
            this.manager = manager;
        }
    }

    /**
     * These static accessors give helper classes that receive a manager access to its private
     * fields.
     */
    static CyleRioContext getEditContext(CyleRioWindowManager manager) {
        return manager.mEditContext;
    }

    static CyleRioViewModel getViewModel(CyleRioWindowManager manager) {
        return manager.mViewModel;
    }

    static PaperUpdateHandler getPageEdit(CyleRioWindowManager manager) {
        return manager.mPageEdit;
    }

    static PaperResultFacade getPagesManager(CyleRioWindowManager manager) {
        return manager.mPagesManage;
    }

    static PaperAIEditManager getPaperAIEditManager(CyleRioWindowManager manager) {
        return manager.mPaperAIEditManager;
    }

    static OcrEditWebHandler getImageOCRWebManager(CyleRioWindowManager manager) {
        return manager.mImageOCRWebManager;
    }

    static ExportTimerController getRecoverExportFlagHelper(CyleRioWindowManager manager) {
        return manager.mRecoverExportFlagHelper;
    }

    static PaperResultManager getSourceContextHelper(CyleRioWindowManager manager) {
        return manager.mSourceContextHelper;
    }

    static WindowManager2 getWindowManager(CyleRioWindowManager manager) {
        return manager.mWindowManager;
    }

    /**
     * Toggles handwriting removal on the current page's item through a DualFlagUpdate; without a
     * current page nothing is reported.
     */
    private void toggleHandwritingRemoval(boolean open, boolean isPaperScan) {
        PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getCurrentPaperPage();
        PaperResultPage page = holder != null ? holder.getItem() : null;
        if (page == null) {
            return;
        }
        CyleRioStat.reportHandwriteSwitch(open, mEditContext.buildBaseParams());
        // open is passed as setAutoRotate, and isPaperScan as setDeferred.
        DualFlagUpdate update = new DualFlagUpdate.DualFlagUpdateBuilder()
                .setAutoRotate(open)
                .setDeferred(isPaperScan)
                .setAsync(true)
                .setPage(page, true)
                .setConflictHandler(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(EditUpdateRequest request) {}

                    @Override
                    public void onSuccess(@NonNull EditUpdateRequest request) {
                        // Success sets the context's translate-enabled flag to open, makes every
                        // container page selectable to match, and names the mode in the toast.
                        mEditContext.setTranslateEnabled(open);
                        setAllPagesSelectable(CyleRioWindowManager.this, open);
                        mViewModel.getCenterToastEvent().post(((isPaperScan ? "试卷擦除" : "去手写") + "功能已") + (open ? "开启" : "关闭"));
                    }

                    @Override
                    public void onResult(boolean success, @NonNull EditUpdateRequest request,
                            EditRequestCallback.ErrorReason reason) {}

                    @Override
                    public void onFailure(@NonNull EditUpdateRequest request) {}
                })
                .build();
        mPageEdit.applyUpdate(update);
    }

    /**
     * 以指定位置的页面发起追加拍摄
     */
    private void showPageAt(int pos) {
        // Starts a retake for the page at pos. Positions outside the list and null entries are
        // ignored, and pending recovery timers are cancelled first.
        ensurePreprocessed();
        List<PaperImagePreviewViewModel<PaperResultPage>> holders = mViewModel.getPaperPages();
        if (pos >= 0 && pos < holders.size()) {
            PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getPaperPages().get(pos);
            if (holder == null) {
                return;
            }
            // Logger2.check asserts that the pages live value is non-null.
            Logger2.check(mViewModel.getPagesLive().getValue() != null);
            CyleRioStat.reportBatchRollback(mEditContext.buildBaseParams());
            mRecoverExportFlagHelper.cancelAll();
            // ImagePickHandler receives the page and its position so the new shot can take that
            // page's place.
            mCommonCaptureMoreHelper.startTakeMore(new ImagePickHandler(this, holder, pos), true);
        }
    }

    private void toggleHeadRemoval(boolean show) {
        PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getCurrentPaperPage();
        PaperResultPage page = holder != null ? holder.getItem() : null;
        if (page == null) {
            return;
        }
        // Head removal uses an EnabledUpdate. Success sets the context's batch flag and container
        // visibility to match.
        EnabledUpdate update = new EnabledUpdate.EnabledUpdateBuilder()
                .setEnabled(show)
                .setAsync(true)
                .setPage(page, true)
                .setConflictHandler(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(EditUpdateRequest request) {}

                    @Override
                    public void onSuccess(@NonNull EditUpdateRequest request) {
                        mEditContext.setBatchEnabled(show);
                        setAllPagesVisible(CyleRioWindowManager.this, show);
                        mViewModel.getCenterToastEvent().post("去人头功能已" + (show ? "开启" : "关闭"));
                    }

                    @Override
                    public void onResult(boolean success, @NonNull EditUpdateRequest request,
                            EditRequestCallback.ErrorReason reason) {}

                    @Override
                    public void onFailure(@NonNull EditUpdateRequest request) {}
                })
                .build();
        mPageEdit.applyUpdate(update);
    }

    private void toggleHandwritingRepair(boolean show) {
        PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getCurrentPaperPage();
        PaperResultPage page = holder != null ? holder.getItem() : null;
        if (page == null) {
            return;
        }
        // Handwriting repair uses a FlagRequest. Success sets OCR availability and the container's
        // loading flag to match.
        FlagRequest update = new FlagRequest.Builder()
                .setFlagged(show)
                .setAsync(true)
                .setPage(page, true)
                .setConflictHandler(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(EditUpdateRequest request) {}

                    @Override
                    public void onSuccess(@NonNull EditUpdateRequest request) {
                        mEditContext.setOcrAvailable(show);
                        setAllPagesLoading(CyleRioWindowManager.this, show);
                        mViewModel.getCenterToastEvent().post("字迹修复功能已" + (show ? "开启" : "关闭"));
                    }

                    @Override
                    public void onResult(boolean success, @NonNull EditUpdateRequest request,
                            EditRequestCallback.ErrorReason reason) {}

                    @Override
                    public void onFailure(@NonNull EditUpdateRequest request) {}
                })
                .build();
        mPageEdit.applyUpdate(update);
    }

    private void toggleWatermarkRemoval(boolean show) {
        PaperImagePreviewViewModel<PaperResultPage> holder = mViewModel.getCurrentPaperPage();
        PaperResultPage page = holder != null ? holder.getItem() : null;
        if (page == null) {
            return;
        }
        CyleRioStat.reportWatermarkSwitch(show, mEditContext.buildBaseParams());
        // Watermark removal uses a VisibleUpdate. Success sets the context's shadow flag and
        // enables or disables every container page.
        VisibleUpdate update = new VisibleUpdate.VisibleUpdateBuilder()
                .setVisible(show)
                .setAsync(true)
                .setPage(page, true)
                .setConflictHandler(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onStart(EditUpdateRequest request) {}

                    @Override
                    public void onSuccess(@NonNull EditUpdateRequest request) {
                        mEditContext.setShadowVisible(show);
                        setAllPagesEnabled(CyleRioWindowManager.this, show);
                        mViewModel.getCenterToastEvent().post("去水印功能已" + (show ? "开启" : "关闭"));
                    }

                    @Override
                    public void onResult(boolean success, @NonNull EditUpdateRequest request,
                            EditRequestCallback.ErrorReason reason) {}

                    @Override
                    public void onFailure(@NonNull EditUpdateRequest request) {}
                })
                .build();
        mPageEdit.applyUpdate(update);
    }


    private void resetEditState() {
        // The first three flags use setValue, so this must run on the main thread; the hint and
        // banner flags are posted.
        mViewModel.getEditStates().getLoadingFlag().setValue(false);
        mViewModel.getEditStates().getVisibleFlag().setValue(true);
        mViewModel.getEditStates().getEnabledFlag().setValue(false);
        hideTranslatePanel();
        mViewModel.getEditStates().getHintFlag().postValue(false);
        mViewModel.getEditStates().getBannerFlag().postValue(false);
        mViewModel.getPendingLive().setValue(null);
    }

    private ResultEditArgs createTaskParams(boolean isPaperScan, PaperImagePreviewViewModel<PaperResultPage> holder) {
        // Builds the args for one container item; a null page gives null.
        if (holder == null) {
            return null;
        }
        ResultEditArgs ret = new ResultEditArgs("paper");
        PaperResultPage page = holder.getItem();
        ret.setPageId(page.getId());
        ret.setWidth(page.getWidth());
        ret.setHeight(page.getHeight());
        if (page.getCropImage() != null) {
            ret.setCropPath(page.getCropImage().getPath());
        }

        // The page's filter type is looked up in the filter store; a known filter adds its genre
        // type as the first flag.
        FilterConfig fc = page.getInfo().getFilter();
        CyleRioInfo editInfo = mEditContext.getFilterStore().getFilter(fc.getType());
        ret.setUserStates(SmartDetHelper.fromBundle(mEditContext.getUserOptStates()));

        ArrayList<String> flags = new ArrayList<>();
        if (editInfo != null) {
            flags.add(editInfo.getGenreType());
        }
        // Flags follow a fixed order. For example, a known filter plus a watermark operation gives
        // [genre, "watermark_remover"].
        if (page.getInfo().getHandwriteRemoveOperation() != null) {
            flags.add("handwriting_remover");
        }
        if (page.getInfo().getWatermarkRemoveOperation() != null) {
            flags.add("watermark_remover");
        }
        // Cutout and enhanced images are passed as cache file paths built from their ids.
        if (page.getInfo().getTrimmedImage() != null) {
            ret.setCutoutPath(CyleRioHelper.getCacheFilePath(page.getInfo().getTrimmedImage().getId()));
        }
        if (page.getInfo().getEnhancedImage() != null) {
            ret.setEnhancedPath(CyleRioHelper.getCacheFilePath(page.getInfo().getEnhancedImage().getId()));
        }
        ret.setFlags(flags);

        // A sign-name future is attached, and the args are marked async, for paper-scan args or
        // for any page that has a paper config.
        if (isPaperScan) {
            ret.setResultFuture(createSignNameFuture(holder));
            ret.setAsync(true);
        } else if (page.getInfo().getPaperConfig() != null) {
            ret.setResultFuture(createSignNameFuture(holder));
            ret.setAsync(true);
        }
        return ret;
    }

    public static void onPaperOptionsChanged(CyleRioWindowManager manager, PaperOptions options) {
        // Report which options changed compared to the current ones
        if (options != null) {
            // Reports changes to the primary and secondary options, compared with the options
            // stored in the context.
            PaperOptions oldOptions = manager.mEditContext.getPaperOptions();
            if (oldOptions != null) {
                PaperResultPage currentPage;
                if (manager.mViewModel.getCurrentPaperPage() != null) {
                    currentPage = manager.mViewModel.getCurrentPaperPage().getItem();
                } else {
                    currentPage = null;
                }
                if (!CompareUtils.isEqual(oldOptions.getPrimary(), options.getPrimary())) {
                    PaperOptionStat.reportPrimaryChange(manager.mEditContext, oldOptions.getPrimary(), options.getPrimary(), currentPage);
                }
                if (!CompareUtils.isEqual(oldOptions.getSecondary(), options.getSecondary())) {
                    PaperOptionStat.reportSecondaryChange(manager.mEditContext, oldOptions.getSecondary(), options.getSecondary(), currentPage);
                }
            }
        }
        // Apply the new options to the current page
        if (options != null) {
            // The context's options are replaced before the page update. The previous options go
            // to the callback alongside the new ones.
            PaperOptions replacedOptions = manager.mEditContext.getPaperOptions();
            manager.mEditContext.setPaperOptions(options);
            PaperImagePreviewViewModel<PaperResultPage> holder = manager.mViewModel.getCurrentPaperPage();
            PaperResultPage page = null;
            if (holder != null) {
                page = holder.getItem();
            }
            if (page != null) {
                PaperOptions pageOptions = replacedOptions;
                // The update keeps history and runs asynchronously; the options live value changes
                // right after submission, not on success.
                OptionsUpdate update = new OptionsUpdate.Builder()
                        .setAsync(true)
                        .setKeepHistory(true)
                        .setOptions(options)
                        .setPage(page, true)
                        .setConflictHandler(manager.mConflictHelper)
                        .setCallback(new OptionsUpdateCallback(manager, holder, options, pageOptions))
                        .build();
                manager.mPageEdit.applyUpdate(update);
                manager.mViewModel.getPaperOptionsLive().setValue(options);
            }
        }
    }

    public static void onPageRefreshEvent(CyleRioWindowManager manager, PageRefreshEvent event) {
        // Only a TRUE refresh reloads the page list.
        if (event != null && event.getRefresh() == Boolean.TRUE) {
            PageListRequest request = new PageListRequest.Builder().build();
            manager.mPagesManage.requestPages(request);
            PageRefreshHelper.onRefreshed(manager.mEditContext);
        }
    }

    public static void onOcrTabEvent(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        ResultPageCallback mScanTabOcrJsEventHelper = manager.mScanTabOcrJsEventHelper;
        if (mScanTabOcrJsEventHelper != null) {
            mScanTabOcrJsEventHelper.onRefresh();
        }
    }

    private void openMultiCrop(boolean paperCropFirstPass, int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, paperCropFirstPass, index});
            return;
        }
        // Opens the multi-page crop window at index. The JS entry uses a first-pass
        // PaperCropContext, and the edit entry uses a default context. An index outside the list
        // does nothing.
        ensurePreprocessed();
        List<PaperImagePreviewViewModel<PaperResultPage>> list = mViewModel.getPaperPages();
        if (list == null) {
            return;
        }
        PaperImagePreviewViewModel<PaperResultPage> target = (index >= 0 && index < list.size()) ? list.get(index) : null;
        if (target == null) {
            return;
        }

        // Pages are unwrapped once and captured by the listener, which matches crop outputs to
        // them by position.
        final List<PaperResultPage> paperList = CyleRioHelper.unwrapPages(list);
        // Crop inputs come from the container's crop state, not from the view model.
        final List<ListenableFuture<CropParams>> inputs = mContainerSubject.getCropState().getInputs();
        final DefaultMultiCropContext context;
        if (paperCropFirstPass) {
            PaperCropContext paperCropContext = new PaperCropContext();
            paperCropContext.setFirstPass(true);
            CyleRioStat.reportPageManageClick(mEditContext.buildBaseParams(), target.getPageInfo());
            context = paperCropContext;
        } else {
            context = new DefaultMultiCropContext();
            CyleRioStat.reportToolbarSecondEditClick(mEditContext.buildBaseParams(), target.getPageInfo());
        }
        // Auto-correct starts at the context's ad-free flag.
        context.setPages(inputs)
                .setCurrentIndex(index)
                .setSettingFlag(IMultiCropListener.Settings.AUTO_CORRECT, mEditContext.isAdFree())
                .setListener(new IMultiCropListener() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public boolean shouldApplySetting(Settings setting, boolean newValue) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "4")) {
                            return (Boolean) surgeon1.surgeon$dispatch("4", new Object[]{this, setting, newValue});
                        }
                        // Only auto-correct changes are accepted and forwarded to updateEditState;
                        // every other setting is refused.
                        if (setting == Settings.AUTO_CORRECT) {
                            CyleRioWindowManager.updateEditState(CyleRioWindowManager.this, newValue);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean confirmCrop(DefaultMultiCropContext cropContext, List<CropOutputInfo> pages, Action action, ValueCallback2<Boolean> callback) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "1")) {
                            return (Boolean) surgeon1.surgeon$dispatch("1", new Object[]{this, cropContext, pages, action, callback});
                        }
                        // An index outside either list refuses the confirm.
                        int cropIndex = cropContext.getCurrentIndex();
                        boolean needDialog = false;
                        if (paperList != null && paperList.size() > cropIndex && pages.size() > cropIndex && cropIndex >= 0) {
                            PaperResultPage paperResultPage = paperList.get(cropIndex);
                            CropOutputInfo output = pages.get(cropIndex);
                            // Only an enhanced output is checked for whether its crop would still
                            // apply to the page.
                            if (output.getEnhanced()) {
                                DomainRequest domainRequest = new DomainRequest.Builder()
                                        .setModel(new FilterModel(output.getCropPoints(), 0))
                                        .setPage(paperResultPage, true)
                                        .setData(new RotationInfo(false, output.getPageIndex()))
                                        .build();
                                needDialog = CyleRioWindowManager.getPageEdit(CyleRioWindowManager.this).isUpdateApplicable(domainRequest);
                            }
                        } else {
                            return false;
                        }
                        // An applicable crop with no action shows a confirm dialog and returns
                        // false; CropConfirmDialogListener then answers through the callback.
                        if (needDialog && action == null) {
                            ProDialog2 dialog = new ProDialog2(ContextHolder.getContext(), false, false);
                            dialog.setDialogTitle(ResourceUtil.getString(R.string.CyleRioWindowManager_81c61467));
                            dialog.setDialogContent(ResourceUtil.getString(R.string.CyleRioWindowManager_9f5f0211));
                            dialog.setDialogType(1);
                            dialog.setButtons(ResourceUtil.getString(R.string.CyleRioWindowManager_e4076515), ResourceUtil.getString(R.string.CyleRioWindowManager_89449e97));
                            dialog.show();
                            CropStatsTracker.logPicPopupTrigger("complete", cropContext);
                            dialog.setOnClickListener(new CropConfirmDialogListener(callback, cropContext));
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public CropFlag buildCropResult(int index, @Nullable List<CropOutputInfo> pages, Action action) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "2")) {
                            return (CropFlag) surgeon1.surgeon$dispatch("2", new Object[]{this, index, pages, action});
                        }
                        // Add-more, replace and reorder produce an enabled crop flag; every other
                        // action gets a default one.
                        if (action == Action.ADD_MORE || action == Action.REPLACE || action == Action.REORDER) {
                            return new CropFlag().setEnabled(true);
                        }
                        return new CropFlag();
                    }

                    @Override
                    public void onPageCommitted(int index, List<CropOutputInfo> pages, Action action) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "3")) {
                            surgeon1.surgeon$dispatch("3", new Object[]{this, index, pages, action});
                            return;
                        }
                        CyleRioWindowManager manager = CyleRioWindowManager.this;
                        // Outputs are applied first, then the action picks the follow-up. Add-more
                        // starts capture-more, replace refreshes the item at index, and reorder
                        // rebuilds the container.
                        if (pages != null) {
                            CyleRioWindowManager.applyCropResults(manager, list, paperList, index, pages);
                        }
                        if (action == Action.ADD_MORE) {
                            CyleRioWindowManager.refreshCurrentPage(manager);
                        } else if (action == Action.REPLACE) {
                            CyleRioWindowManager.callRefreshPageContainer(manager, index);
                        } else if (action == Action.REORDER) {
                            CyleRioWindowManager.rebuildContainerItems(manager);
                        }
                    }
                });
        // The crop window is prepared off the calling thread, because openCropWindow waits briefly
        // for a preview bitmap.
        ThreadManager.execute(() -> openCropWindow(this, target, context, index));
    }

    /** 导出入口
     *  0 走导出流程；1 word、2 excel、3 pdf 只上报导出埋点
     * */

    public static void handleExport(CyleRioWindowManager cyleRioWindowManager, Integer editId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon.surgeon$dispatch("55", new Object[]{cyleRioWindowManager, editId});
            return;
        }
        // A null id is treated as the full export flow.
        if (editId == null) {
            editId = 0;
        }
        // Non-zero ids only report. 1, 2 and 3 also tell the JS helper which tab to export. Any
        // other id still reports, with an empty top_tab_type and no handleIndex call.
        if (0 != editId) {
            String eventData = "";
            if (1 == editId) {
                eventData = "word";
            } else if (2 == editId) {
                eventData = "excel";
            } else if (3 == editId) {
                eventData = "pdf";
            }
            if (cyleRioWindowManager.mScanTabOcrJsEventHelper != null && !TextUtils.isEmpty(eventData)) {
                cyleRioWindowManager.mScanTabOcrJsEventHelper.handleIndex(editId);
            }
            // The report marks all pages ("is_all") and includes the relic-recognition state for
            // auto scans.
            HashMap<String, String> map = cyleRioWindowManager.mEditContext.buildParams();
            CyleRioStat.fillCyleRioParams(map, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mEditContext);
            map.put("is_all", "1");
            if (cyleRioWindowManager.mEditContext.isAutoScan() && cyleRioWindowManager.mViewModel.getRecognitionOptions() != null && cyleRioWindowManager.mViewModel.getRecognitionOptions().getRelicRecognition() != null) {
                map.put("relic_recognition", (cyleRioWindowManager.mViewModel.getRecognitionOptions().getRelicRecognition().getValue() == Boolean.TRUE ? "1" : "0"));
            }
            // ask_ai is 1 when any non-null page used AI edit.
            boolean isAiEditUsed = cyleRioWindowManager.mViewModel.getPaperPages() != null && cyleRioWindowManager.mViewModel.getPaperPages().stream().anyMatch(page -> page != null && page.isAiEditUsed());
            map.put("ask_ai", String.valueOf(isAiEditUsed ? 1 : 0));
            map.put("top_tab_type", eventData);
            map.put("handwrite_restoration", String.valueOf(cyleRioWindowManager.mViewModel.getRecognitionOptions() != null && cyleRioWindowManager.mViewModel.getRecognitionOptions().getHandwriteRestoration() != null && cyleRioWindowManager.mViewModel.getRecognitionOptions().getHandwriteRestoration().getValue() == Boolean.TRUE ? 1 : 0));
            StatAgent.onEvent(CyleRioStat.bottombarExport, CyleRioStat.addUserState(map));
            return;
        }
        // A source bundle selects a dedicated export: "add_extra_pic" exports images and
        // "add_asset" exports assets. A bundle with any other source ends here with no export.
        ExportSession exportSession = cyleRioWindowManager.mEditContext.getSourceBundle();
        AccountDefine.LoginSource loginSource = AccountDefine.LoginSource.CAMERA_SCANDOCUMENT;
        if (exportSession != null) {
            if ("add_extra_pic".equals(exportSession.source)) {
                ISurgeon extraPicSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(extraPicSurgeon, "57")) {
                    extraPicSurgeon.surgeon$dispatch("57", new Object[]{cyleRioWindowManager});
                    return;
                }
                HashMap<String, String> shareMainThreadParams = new HashMap<>();
                // The export record is initialized from the view model before the stat params are
                // copied.
                cyleRioWindowManager.mEditContext.initExportRecord(cyleRioWindowManager.mViewModel);
                shareMainThreadParams.putAll(cyleRioWindowManager.mEditContext.buildParams());
                shareMainThreadParams.put("mode", "add_pic");
                ShareDialogConfig dialogConfig = new ShareDialogConfig.ShareDialogConfigBuilder().setLoadingView(cyleRioWindowManager.mWindow.getProgressLoading()).setLoadingText(ResourceUtil.getString(R.string.PaperEditWindowManager_73e7b09c)).setDoneText(ResourceUtil.getString(R.string.CyleRioWindowManager_a23690e2)).build();
                // Images come from a PaperExportItemProvider reading the biz id's assets
                // directory.
                final ImageExportConfig imageExportConfig = new ImageExportConfig.Builder()
                        .setStatParams(shareMainThreadParams)
                        .setLoginSource(loginSource).setItemProvider(new PaperExportItemProvider(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mRecoverExportFlagHelper, cyleRioWindowManager.mPagesManage, EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizId())))
                        .setDialogConfig(dialogConfig)
                        .setExportSession(cyleRioWindowManager.mEditContext.getSourceBundle())
                        .setNightMode(cyleRioWindowManager.mEditContext.isNightMode()).build();
                // The bundle's assets dir is set to the same biz id directory.
                if (cyleRioWindowManager.mEditContext.getSourceBundle() != null) {
                    cyleRioWindowManager.mEditContext.getSourceBundle().assetsDir = EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizId());
                }
                PaperImageExportHandler paperExportHandler = new PaperImageExportHandler(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mSVIPHelper, cyleRioWindowManager.mPagesManage, cyleRioWindowManager.mWindowManager);
                paperExportHandler.setImageConfig(imageExportConfig);
                paperExportHandler.showExportDialog();
                // Remembered so that exit and destroy can cancel it.
                cyleRioWindowManager.mCurrentExportHandler = paperExportHandler;
                return;
            }
            if ("add_asset".equals(exportSession.source)) {
                ISurgeon addAssetSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(addAssetSurgeon, "56")) {
                    addAssetSurgeon.surgeon$dispatch("56", new Object[]{cyleRioWindowManager});
                    return;
                }
                HashMap<String, String> shareMainThreadParams = new HashMap<>();
                cyleRioWindowManager.mEditContext.initExportRecord(cyleRioWindowManager.mViewModel);
                shareMainThreadParams.putAll(cyleRioWindowManager.mEditContext.buildParams());
                shareMainThreadParams.put("mode", "add_asset");
                ShareDialogConfig dialogConfig = new ShareDialogConfig.ShareDialogConfigBuilder().setLoadingView(cyleRioWindowManager.mWindow.getProgressLoading()).setLoadingText(ResourceUtil.getString(R.string.CyleRioWindowManager_9c672620)).setDoneText(ResourceUtil.getString(R.string.CyleRioWindowManager_54311c17)).build();
                // The asset export uses the current file name and the doc style when that switch
                // is on.
                ExportParams exportParams = new ExportParams.ExportRequestBuilder().setFileName(cyleRioWindowManager.mViewModel.getFileNameLive().getValue()).setStyleType(DocExportSwitch.isDocStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL).build();
                final HandlerConfig.HandlerConfigBuilder handlerConfigBuilder = new HandlerConfig.HandlerConfigBuilder()
                        .setStatParams(shareMainThreadParams)
                        .setLoginSource(loginSource).setExportParams(exportParams).setExportTask(new CyleRioExportProvider(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mRecoverExportFlagHelper, cyleRioWindowManager.mPagesManage, EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizId()))).setDialogConfig(dialogConfig).setNightMode(cyleRioWindowManager.mEditContext.isNightMode()).setExportManager(cyleRioWindowManager.mExportFileManager).setStatisticsParams(cyleRioWindowManager.buildStatisticsParams());
                HandlerConfig handlerConfig = handlerConfigBuilder.build();
                ExportSession exportSessionInner = cyleRioWindowManager.mEditContext.getSourceBundle();
                if (exportSessionInner != null) {
                    exportSessionInner.assetsDir = EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizId());
                }
                final PaperAssetExportHandler paperAssetsExportHandler = new PaperAssetExportHandler(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mSVIPHelper, cyleRioWindowManager.mPagesManage, cyleRioWindowManager.mWindowManager);
                paperAssetsExportHandler.setExportSession(exportSessionInner);
                paperAssetsExportHandler.setHandlerConfig(handlerConfig);
                paperAssetsExportHandler.showShareExportDialog();
                cyleRioWindowManager.mCurrentExportHandler = paperAssetsExportHandler;
                return;
            }
            return;
        }
        // No source bundle: the shared share-export handler is used.
        ISurgeon shareSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(shareSurgeon, "59")) {
            shareSurgeon.surgeon$dispatch("59", new Object[]{cyleRioWindowManager});
            return;
        }
        HashMap<String, String> shareMainThreadParams = new HashMap<>();
        cyleRioWindowManager.mEditContext.initExportRecord(cyleRioWindowManager.mViewModel);
        shareMainThreadParams.putAll(cyleRioWindowManager.mEditContext.buildParams());
        // The handler and its config are built once per manager; later exports reuse them.
        if (cyleRioWindowManager.mShareExportHandler == null) {
            final HandlerConfig.HandlerConfigBuilder handlerConfigBuilder = new HandlerConfig.HandlerConfigBuilder();
            String assetsDir = EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizId());
            // For example, assets_screen_record outside night mode sets isFromNightToOrigin to
            // true.
            boolean isFromNightToOrigin = TextUtils.equals(assetsDir, "assets_screen_record")
                    && !cyleRioWindowManager.mEditContext.isNightMode();
            ExportParams exportParams = new ExportParams.ExportRequestBuilder().setTitle(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image)).setFileName(cyleRioWindowManager.mViewModel.getFileNameLive().getValue()).setLoginTip(ResourceUtil.getString(R.string.camera_export_login_scan)).setResultTypes(cyleRioWindowManager.getExportResultTypes()).setSelectable(true).setNightMode(cyleRioWindowManager.mEditContext.isNightMode()).setShowShareEntry(true).setStyleType(DocExportSwitch.isDocStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL).setFromNightToOrigin(isFromNightToOrigin)
                    .build();
            final ShareDialogConfig shareDialogConfig = new ShareDialogConfig.ShareDialogConfigBuilder().setLoadingView(cyleRioWindowManager.mWindow.getProgressLoading()).setLoadingText(ResourceUtil.getString(R.string.CyleRioWindowManager_3b3fdefb)).setDoneText(ResourceUtil.getString(R.string.CyleRioWindowManager_a1df1289)).build();
            handlerConfigBuilder
                    .setStatParams(shareMainThreadParams)
                    .setLoginSource(loginSource)
                    .setExportParams(exportParams)
                    .setExportTask(new CyleRioExportProvider(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mRecoverExportFlagHelper, cyleRioWindowManager.mPagesManage, assetsDir))
                    .setDialogConfig(shareDialogConfig)
                    .setNightMode(cyleRioWindowManager.mEditContext.isNightMode())
                    .setExportManager(cyleRioWindowManager.mExportFileManager).setStatisticsParams(cyleRioWindowManager.buildStatisticsParams()).setFinishListener(cyleRioWindowManager.new ExportCallback2(null))
                    .setBizType(cyleRioWindowManager.mEditContext.getBizId());
            HandlerConfig handlerConfig = handlerConfigBuilder.build();
            // A chat callback selects the chat export handler; its result goes back to the chat.
            if (cyleRioWindowManager.mEditContext.getChatCallback() != null) {
                // The chat handler also gets a result bridge back to this manager.
                final ChatCyleRioExportHandler chatCyleRioExportHandler = new ChatCyleRioExportHandler(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mSVIPHelper, cyleRioWindowManager.mPagesManage);
                cyleRioWindowManager.mShareExportHandler = chatCyleRioExportHandler;
                chatCyleRioExportHandler.setResultCallback(new ChatEditResultBridge(cyleRioWindowManager));
            } else {
                cyleRioWindowManager.mShareExportHandler = new ShareExportHandler(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mSVIPHelper, cyleRioWindowManager.mPagesManage);
            }
            cyleRioWindowManager.mShareExportHandler.setHandlerConfig(handlerConfig);
        }
        // The exported pages are recorded as recent before the dialog opens.
        RecentlyManager recentlyManager = cyleRioWindowManager.mRecentlyManager;
        List<PaperImagePreviewViewModel<PaperResultPage>> pageList = cyleRioWindowManager.mViewModel.getPaperPages();
        ((RecentlyManagerImpl) recentlyManager).recordPages(pageList);
        // The stat params and night mode are refreshed on every export, since the handler is
        // reused.
        cyleRioWindowManager.mShareExportHandler.getHandlerConfig().updateStatParams(shareMainThreadParams);
        cyleRioWindowManager.mShareExportHandler.setNightMode(cyleRioWindowManager.mEditContext.isNightMode());
        cyleRioWindowManager.mShareExportHandler.showShareExportDialog();
        cyleRioWindowManager.mCurrentExportHandler = cyleRioWindowManager.mShareExportHandler;
        // The OCR-edit summary is attempted with state "export"; it is sent once per manager.
        cyleRioWindowManager.reportOcrEditFinish("export");
    }

    static CyleRioWindow getWindow(CyleRioWindowManager paperWindowManager) {
        return paperWindowManager.mWindow;
    }

    /**
     * Adds pages through the store and then loads them into the view model.
     */
    private void insertNewPage(boolean needFilter, @Nullable LinkedHashSet<String> hookFlags, @Nullable Runnable loadingDone) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "92")) {
            surgeon.surgeon$dispatch("92", new Object[]{this, needFilter, hookFlags, loadingDone});
            return;
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> list = mViewModel.getPaperPages();
        int uploadCount = mEditContext.getUploadCount();
        // For example, with an upload limit of 30 and 30 pages, the limit toast shows and nothing
        // is inserted.
        if (list.size() >= uploadCount) {
            String errTip = String.format(Locale.CHINA, ResourceUtil.getString(R.string.CyleRioWindowManager_07eb3c51), Integer.valueOf(uploadCount));
            mViewModel.getCenterToastEvent().post(errTip);
            return;
        }
        PaperResultPage anchorPage = null;
        // Only filtered inserts anchor at the current page and use the conflict handler.
        if (needFilter) {
            PaperImagePreviewViewModel<PaperResultPage> anchor = mViewModel.getCurrentPaperPage();
            if (anchor != null) {
                anchorPage = anchor.getPageInfo();
            }
        }
        final long workStartTime = System.currentTimeMillis();
        PageInsertRequest addTask = new PageInsertRequest.Builder()
                .setConflictHandler(needFilter ? mConflictHelper : null)
                .setAnchorPage(anchorPage)
                .setListener(new ListBuilderBase.PageChangeListenerBase() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onListUpdated(@NonNull ListBuilderBase builder) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "1")) {
                            surgeon1.surgeon$dispatch("1", new Object[]{this, builder});
                            return;
                        }
                        // The caller's state change runs before the document load task is posted.
                        if (loadingDone != null) {
                            loadingDone.run();
                        }
                        // DocumentLoadTask gets a ref to this manager, the optional page ids and
                        // the start time; it is posted through ThreadManager id 2.
                        ThreadManager.post(2, new DocumentLoadTask(new CyleRioWindowManagerRef(CyleRioWindowManager.this), hookFlags, workStartTime));
                    }
                })
                .build();
        mPagesManage.insertPages(addTask);
    }

    private void startPreprocess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this});
            return;
        }
        // Prepares the pending upload task. A ready handler may show a file chooser. While it is
        // shown, a loading text is displayed, and the preprocessing runnable waits for the
        // chooser's answer.
        WebUploadHandler uploadHandler = mPagesManage.getCurrentTask();
        final CyleRioWindowRunnable runnable = new CyleRioWindowRunnable(this);
        boolean waitingFileChooser = false;
        if (uploadHandler != null && uploadHandler.isReady()) {
            final boolean[] isCancel = new boolean[]{false};
            // The chooser's answer runs the runnable and hides the loading view.
            isCancel[0] = waitingFileChooser = uploadHandler.showFileChooser(value -> {
                runnable.run();
                isCancel[0] = false;
                mViewModel.getLoadingLive().setValue(false);
            });
            if (waitingFileChooser) {
                mViewModel.setLoadingText(ResourceUtil.getString(R.string.CyleRioWindowManager_8252aade));
                mViewModel.getLoadingLive().setValue(true);
            }
        } else {
            // Without a ready handler the runnable runs at once.
            runnable.run();
        }

        // The pending task is applied and the flag set even while the chooser is still open, so
        // ensurePreprocessed does not start a second run.
        mPagesManage.applyPendingTask(uploadHandler);
        mPreprocessInited = true;
    }

    private void exitEditMode(boolean anim, boolean confirmDialog) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            surgeon.surgeon$dispatch("54", new Object[]{this, anim, confirmDialog});
            return;
        }
        // Leaves without asking: cancels the export, destroys the view model, resets the store,
        // runs the recovery check and pops the window.
        if (!confirmDialog) {
            if (mCurrentExportHandler != null) {
                mCurrentExportHandler.cancel();
            }
            mViewModel.onDestroy();
            mPagesManage.resetState();
            mRecoverExportFlagHelper.checkAndNotify();
            mWindowManager.popWindow(anim);
        } else {
            // mEditContext.exportEnabled acts as the guard: it is set while this dialog is up and
            // cleared on dismiss, so a second request does nothing.
            if (mEditContext.exportEnabled) {
                return;
            }
            final ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
            dialog.setTitleText(ResourceUtil.getString(R.string.CyleRioWindowManager_6221cdd0));
            dialog.setContentText(ResourceUtil.getString(R.string.PaperEditWindowManager_51c9e6e6));
            // ProDialog2 lays out its default style and its no/yes buttons itself when shown.
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.CyleRioWindowManager_2b8aecec), ResourceUtil.getString(R.string.CyleRioWindowManager_d54b8a94));
            dialog.show();
            mEditContext.exportEnabled = true;
            // CyleRioDialogClickListener handles the buttons with the same animation flag.
            dialog.setOnClickListener(new CyleRioDialogClickListener(this, anim));
            dialog.setOnDismissListener(dialog1 -> mEditContext.exportEnabled = false);
        }
    }

    private boolean exportWordText(@NonNull WordOcrTask wordOcrTask, @NonNull List<PaperImagePreviewViewModel<PaperResultPage>> pageViewModels,
            float[] trans, HashMap<String, String> params, int index, String from,
            int width, int height, boolean exportWord, DocOcrCallback docOcrCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (Boolean) surgeon.surgeon$dispatch("41",
                    new Object[]{this, wordOcrTask, pageViewModels, trans, params, index, from, width, height, exportWord, docOcrCallback});
        }
        // Picks this page's image and starts word recognition for it, returning false when the
        // page has none.
        PaperImagePreviewViewModel<PaperResultPage> p = pageViewModels.get(index);
        String localPath = null;
        String url = null;
        // The enhanced image is tried first by local path. If it has only a url, that url is kept
        // unless the crop image has a file or url.
        ImageCache.CropInfo cropInfo = p.getPageInfo().getEnhancedImage();
        if (cropInfo != null) {
            localPath = cropInfo.getLocalPath();
            url = cropInfo.getUrl();
        }
        if (TextUtils.isEmpty(localPath)) {
            cropInfo = p.getPageInfo().getCropImage();
            if (cropInfo != null && (cropInfo.hasLocalFile() || cropInfo.hasRemoteUrl())) {
                localPath = cropInfo.getLocalPath();
                url = cropInfo.getUrl();
            }
        }
        // The original image is the last choice and is used only with a local file or remote url.
        if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(url)) {
            cropInfo = p.getPageInfo().getOriginalImage();
            if (cropInfo.hasLocalFile() || cropInfo.hasRemoteUrl()) {
                localPath = cropInfo.getLocalPath();
                url = cropInfo.getUrl();
            }
        }
        if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(url)) {
            return false;
        }
        String tag = EditFilterHelper.getWordEntryTag(mEditContext.getBizId());
        // The page index doubles as the recognition page id.
        int pageId = index;
        // The word entry tag for the biz id and the fixed "word" type are passed with the other
        // values.
        wordOcrTask.recognizeWithTag(from, width, height, pageId, localPath, url,
                exportWord, trans, trans,
                docOcrCallback, params, mEditContext.getBizId(),
                false, null, null,
                null, 0, "word", tag);
        return true;
    }

    private void observeCurrentIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "118")) {
            surgeon.surgeon$dispatch("118", new Object[]{this});
            return;
        }
        // Reads the current index (from the web page outside image format) and refreshes that
        // container item.
        getCurrentPageIndex(new ValueCallback2<Integer>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onReceiveValue(Integer integer) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, integer});
                } else {
                    CyleRioWindowManager.callRefreshPageContainer(CyleRioWindowManager.this, integer);
                }
            }
        });
    }

    private void refreshPageContainer(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "120")) {
            surgeon.surgeon$dispatch("120", new Object[]{this, index});
            return;
        }
        // Paper-scan args attach a sign-name future; the index must be in range.
        ResultEditArgs taskParams = createTaskParams(true, mViewModel.getPaperPages().get(index));
        mContainerSubject.replaceItem(index, taskParams);
    }

    public static void replacePageImage(CyleRioWindowManager manager, CacheEntry2 imageInfo, PaperResultPage pageInfo) {
        // A network url with a local path is used as is. Otherwise a bitmap is saved to a new jpeg
        // at 0.9 quality and cached, and the page is pointed at that cache id. With neither,
        // nothing changes.
        boolean isFileInCloud = URLUtil.isNetworkUrl(imageInfo.getUrl()) && !TextUtils.isEmpty(imageInfo.getPath());
        if (isFileInCloud) {
            StaticReplaceRequest request = new StaticReplaceRequest.Builder()
                    .setReplacement("local_edit", imageInfo.getPath(), imageInfo.getUrl())
                    .setPage(pageInfo, true)
                    .build();
            manager.mPageEdit.replaceStatic(request);
            // The container refresh follows submission and does not wait for the request.
            manager.refreshPageContainer(manager.mViewModel.getCurrentIndex().getValue());
        } else if (imageInfo.getBitmap() != null) {
            String localPath = TempImageSaver.of("common").newFilePath("jpeg");
            localPath = BitmapLoader.saveBitmap(imageInfo.getBitmap(), localPath, 0.9f);
            CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
            entry.setFilePath(localPath);
            // The saved file is put into the image cache so the request can refer to it by entry
            // id, with no url.
            CacheManager.getInstance().getImageCache().put(entry);
            StaticReplaceRequest request = new StaticReplaceRequest.Builder()
                    .setReplacement("local_edit", entry.getId(), null)
                    .setPage(pageInfo, true)
                    .setCallback(new EditRequestListener())
                    .build();
            manager.mPageEdit.replaceStatic(request);
            manager.refreshPageContainer(manager.mViewModel.getCurrentIndex().getValue());
        }
    }

    private FilterItem getCurrentFilter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (FilterItem) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        if (mViewModel.getCurrentPaperPage() != null) {
            // The filter tab comes from the displayed image's type, or from the original image's
            // type when nothing is displayed.
            PaperPage2 p = mViewModel.getCurrentPaperPage().getDisplayImage();
            if (p == null) {
                p = mViewModel.getCurrentPaperPage().getOriginalImage();
            }
            if (p != null) {
                return mEditContext.getFilterStore().getTab(p.getImageType());
            }
        }
        return null;
    }

    private void removeAnswerRemoverPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        for (PaperImagePreviewViewModel<PaperResultPage> model : mViewModel.getPaperPages()) {
            BannerUIData bannerInfo = model.getBannerLive().getValue();
            if (bannerInfo != null && bannerInfo.getType() == BannerUIData.TYPE.ANSWER_REMOVER) {
                model.resetPreviewState(); //清理已经设置过的banner信息
            }
        }
    }

    @Nullable
    private Pair<String, String> getPageImageUrls(PaperImagePreviewViewModel<PaperResultPage> uiData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (Pair) surgeon.surgeon$dispatch("47", new Object[]{this, uiData});
        }
        if (uiData == null) {
            return null;
        }
        // Returns (path, url) for the current image of the page. No preview or no primary image
        // gives null, even when a result image exists.
        PaperPage2 currentImage = uiData.getPrimaryImageLive().getValue();
        if (currentImage == null) {
            return null;
        }
        String localPath = null;
        String thumbSrc = null;
        PaperResultPage page = uiData.getPageInfo();
        ImageCache.CropInfo resultImage = page.getResultImage();
        ImageCache.CropInfo cropResult = page.getCropResult();
        // The result image wins, then the crop result. Otherwise the primary image's display name
        // and local path fill first and second.
        if (resultImage != null) {
            localPath = resultImage.getLocalPath();
            thumbSrc = resultImage.getUrl();
        } else if (cropResult != null) {
            localPath = cropResult.getLocalPath();
            thumbSrc = cropResult.getUrl();
        } else {
            localPath = currentImage.getDisplayName();
            thumbSrc = currentImage.getLocalPath();
        }
        return new Pair<>(localPath, thumbSrc);
    }

    private void removeHandwritingRemoverPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        for (PaperImagePreviewViewModel<PaperResultPage> model : mViewModel.getPaperPages()) {
            BannerUIData bannerInfo = model.getBannerLive().getValue();
            if (bannerInfo != null && bannerInfo.getType() == BannerUIData.TYPE.HANDWRITING_REMOVER) {
                model.resetPreviewState();
            }
        }
    }

    private Map<String, String> buildStatisticsParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            return (Map) surgeon.surgeon$dispatch("80", new Object[]{this});
        }
        HashMap<String, String> params = new HashMap<>();
        if (mEditContext != null) {
            ArrayList<CameraPrivilegeConsumer.Function> usedFunctions = new ArrayList<>();
            CameraPrivilegeConsumer.Function usedFunction = null;
            // Builds the function and privilege lists sent with export. For example, type 64 with
            // a signature gives two functions and the privileges SCAN_SIGN then SCAN_WATERMARK.
            switch (mEditContext.getPaperImageType()) {
                case 0:
                    usedFunction = CameraPrivilegeConsumer.Function.ORIGIN_FILTER;
                    break;
                case 4:
                    usedFunction = CameraPrivilegeConsumer.Function.BLACK_FILTER;
                    break;
                case 8:
                    usedFunction = CameraPrivilegeConsumer.Function.ENHANCE_FILTER;
                    break;
                case 16:
                    usedFunction = CameraPrivilegeConsumer.Function.BRIGHTEN_FILTER;
                    break;
                case 64:
                    usedFunction = CameraPrivilegeConsumer.Function.REMOVE_WATERMARK_FILTER;
                    break;
                case 128:
                    usedFunction = CameraPrivilegeConsumer.Function.DE_SCREEN_FILTER;
                    break;
                case 256:
                    usedFunction = CameraPrivilegeConsumer.Function.TONER_SAVE_FILTER;
                    break;
                case 1024:
                    usedFunction = CameraPrivilegeConsumer.Function.WIPE_WRITE;
                    break;
            }
            if (usedFunction != null) {
                usedFunctions.add(usedFunction);
            }
            // has_sign is set to 1 by the sign-name callback.
            if (mEditContext.getUserOptState("has_sign") == 1) {
                usedFunctions.add(CameraPrivilegeConsumer.Function.SIGN_NAME);
            }
            ArrayList<CameraPrivilegeConsumer.Privilege> usedPrivileges = new ArrayList<>();

            if (mEditContext.getUserOptState("has_sign") == 1) {
                usedPrivileges.add(CameraPrivilegeConsumer.Privilege.SCAN_SIGN);
            }
            if (mEditContext.getPaperImageType() == 64) {
                usedPrivileges.add(CameraPrivilegeConsumer.Privilege.SCAN_WATERMARK);
            }
            if (mEditContext.getPaperImageType() == 1024) {
                usedPrivileges.add(CameraPrivilegeConsumer.Privilege.SCAN_HANDWRITE);
            }
            if (usedFunctions.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int size = usedFunctions.size();
                for (CameraPrivilegeConsumer.Function function : usedFunctions) {
                    sb.append(function.toString());
                    // A comma goes after every entry except the last.
                    if (--size > 0) {
                        sb.append(",");
                    }
                }
                params.put("function", sb.toString());
            }
            if (usedPrivileges.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int size = usedPrivileges.size();
                for (CameraPrivilegeConsumer.Privilege privilege : usedPrivileges) {
                    sb.append(privilege.toString());
                    if (--size > 0) {
                        sb.append(",");
                    }
                }
                params.put("privilege", sb.toString());
            }
        }
        return params;
    }

    private void resetResolutionBanner() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // Only the current page's resolution banner is dismissed.
        if (mViewModel.getCurrentPaperPage() != null) {
            PaperImagePreviewViewModel<PaperResultPage> page = mViewModel.getCurrentPaperPage();
            BannerUIData banner = page.getBannerLive().getValue();
            if (banner != null && banner.getType() == BannerUIData.TYPE.RESOLUTION_IMPROVE) {
                page.dismissBanner(BannerUIData.TYPE.RESOLUTION_IMPROVE);
            }
        }
    }

    static ResultLifecycleOwner getPelteZaOwner(CyleRioWindowManager windowManager) {
        return windowManager.mPelteZaOwner;
    }

    static void setIAntiTheftCallback(CyleRioWindowManager windowManager, AntiTheftCallback cb) {
        // Setting it back to null lets the DebugAssert in showAntiTheftWatermark pass on the next
        // call.
        windowManager.mIAntiTheftCallback = cb;
    }

    /**
     * Despite its name, this forwards to captureMore.
     */
    static void refreshCurrentPage(CyleRioWindowManager windowManager) {
        windowManager.captureMore();
    }

    static void setReorderCallbackCache(CyleRioWindowManager windowManager, ReorderCallback cb) {
        windowManager.mReorderCallbackCache = cb;
    }

    static void setImageOCRWebManager(CyleRioWindowManager windowManager, OcrEditWebHandler ocrEditWebHandler) {
        windowManager.mImageOCRWebManager = ocrEditWebHandler;
    }

    public static void handleExportResult(CyleRioWindowManager windowManager, String name, ExportResultTag tag, ImproveResult result) {
        // A finished, successful result updates the current page with the edited data and expected
        // state, tagged with the process name.
        if (result != null && result.isFinished() && result.isSuccess()) {
            PaperImagePreviewViewModel<PaperResultPage> uiData = windowManager.mViewModel.getCurrentPaperPage();
            MutableEditResultPage editPage = result.getData().getMutablePage().getInfo();
            ExpectPageState expect = result.getData().getMutablePage().getExpectState();
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "61")) {
                surgeon.surgeon$dispatch("61", new Object[]{windowManager, uiData, editPage, expect, name});
            } else if (uiData != null && uiData.getPageInfo() != null && editPage != null && expect != null) {
                ExpectPageUpdate update = new ExpectPageUpdate.ExpectPageUpdateBuilder()
                        .setPage(uiData.getPageInfo(), true)
                        .setResultData(editPage)
                        .setExpectPageState(expect)
                        .setSource(name)
                        .setCallback(new CyleRioCallback(windowManager))
                        .build();
                windowManager.mPageEdit.updateExpectPage(update);
            }
        }
        // The tag must be a CyleRioDataBinder or this cast throws; a null tag skips reporting.
        // Reporting uses the binder's manager, not the windowManager argument.
        final ExportSnapshot binder = (ExportSnapshot) tag;
        if (binder != null) {
            final CyleRioWindowManager windowManager2 = binder.manager;
            HashMap<String, String> statisticsParams = new HashMap<>();
            statisticsParams.putAll(binder.data);
            // A null, unfinished or failed result is reported as ret 1 with the current page's
            // image urls; success is reported as ret 0 with the result page's urls.
            if (result == null || !result.isFinished() || !result.isSuccess()) {
                statisticsParams.put("ret", "1");
                if (result != null) {
                    statisticsParams.putAll(result.getStatParams());
                }
                PaperImagePreviewViewModel<PaperResultPage> page = windowManager2.mViewModel.getCurrentPaperPage();
                if (page != null) {
                    ImageCache.CropInfo info = page.getPageInfo().getEnhancedImage();
                    if (info != null) {
                        statisticsParams.put("result_image_url", info.getUrl());
                    }
                    info = page.getPageInfo().getOriginalImage();
                    if (info != null) {
                        statisticsParams.put("origin_image_url", info.getUrl());
                    }
                    info = page.getPageInfo().getCropResult();
                    if (info != null) {
                        statisticsParams.put("remote_image", info.getUrl());
                    }
                }
                ResolutionImproveReporter.report(windowManager2.mEditContext.getSessionId(), 1, statisticsParams);
            } else {
                statisticsParams.put("ret", "0");
                statisticsParams.putAll(result.getStatParams());
                ImageCache.CropInfo info = result.getData().getResultPage().getEnhancedImage();
                if (info != null) {
                    statisticsParams.put("result_image_url", info.getUrl());
                }
                info = result.getData().getResultPage().getOriginalImage();
                if (info != null) {
                    statisticsParams.put("origin_image_url", info.getUrl());
                }
                info = result.getData().getResultPage().getCropResult();
                if (info != null) {
                    statisticsParams.put("remote_image", info.getUrl());
                }
                ResolutionImproveReporter.report(windowManager2.mEditContext.getSessionId(), 0, statisticsParams);
            }
        }
    }

    static void updateEditState(CyleRioWindowManager windowManager, boolean checked) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{windowManager, checked});
            return;
        }
        // Stores the auto-correct choice in the context's print flag and posts AutoCropToggleTask
        // with it.
        windowManager.mEditContext.setPrintFlag(checked);
        ThreadManager.post(new AutoCropToggleTask(checked));
    }

    public static void onDeletePage(CyleRioWindowManager manager, CyleRioDeleteDialog dialog, View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            surgeon.surgeon$dispatch("50", new Object[]{manager});
        } else {
            // Preprocessing is ensured, then the index is read asynchronously; the dialog closes
            // at the end without waiting for it.
            manager.ensurePreprocessed();
            manager.getCurrentPageIndex(integer -> {
                try {
                    PaperImagePreviewViewModel<PaperResultPage> model = manager.mViewModel.getPaperPages().get(integer);
                    if (model != null) {
                        // Picks the page to show after deletion. For example, deleting index 3 of
                        // 5 shows 3, and deleting index 4 of 5 shows 3. Index 0 or 1 gives 0
                        // before the clamp.
                        int oldPosition = integer - 1;
                        int nextPosition = oldPosition > 0 ? integer : 0;
                        int count = manager.mViewModel.getPaperPages().size();
                        // The clamp keeps the choice inside the list that remains after deletion.
                        if (nextPosition >= count - 1) {
                            nextPosition = Math.max(0, count - 2);
                        }
                        // The container item goes first, then the classifier entry, the index, the
                        // store change and finally the view model page.
                        manager.mContainerSubject.removeItem(integer);
                        PaperResultPage page = model.getPageInfo();
                        manager.mClassifyManager.removeImage(page);
                        manager.mViewModel.setCurrentIndex(nextPosition);
                        PageChangeSet changeSet = new PageChangeSet.Builder().setPages(Collections.singletonList(page)).build();
                        manager.mPagesManage.applyChangeSet(changeSet);
                        manager.mViewModel.removePage(model);
                        // Deleting the last page leaves the editor without a dialog.
                        if (manager.mViewModel.getPaperPages().isEmpty()) {
                            manager.exitEditMode(false, false);
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError("", e);
                }
            });
        }
        dialog.dismiss();
    }

    private ListenableFuture<Pair<String, String>> createSignNameFuture(PaperImagePreviewViewModel<PaperResultPage> currentPageModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "133")) {
            return (ListenableFuture<Pair<String, String>>) surgeon.surgeon$dispatch("133", new Object[]{this, currentPageModel});
        }
        // The future is completed by PreviewResolver for this page.
        return CallbackToFutureAdapter.getFuture(new PreviewResolver(this, currentPageModel));
    }

    private WebLoadingManager getOrCreateLoadingManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (WebLoadingManager) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        // Built once with a 10 second timeout. Its listener is this manager, which builds the
        // loading state and dialogs in the WebLoadingListener methods above.
        if (mWeLoadingManager == null) {
            mWeLoadingManager = new WebLoadingManager.Builder(mWindow.getContext())
                    .setTimeout(10L, TimeUnit.SECONDS)
                    .setListener(this)
                    .setWindowManager(mWindowManager)
                    .build();
        }
        return mWeLoadingManager;
    }

    private SecondaryPageManager getOrCreateSecondaryPageManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "138")) {
            return (SecondaryPageManager) surgeon.surgeon$dispatch("138", new Object[]{this});
        }
        // Built once from the view model, context and page edit handler. Secondary results route
        // to queryPageAnimEnabled.
        if (mSecondaryPageManager == null) {
            SecondaryPageConfig config = new SecondaryPageConfig.Builder()
                    .setViewModel(mViewModel)
                    .setEditContext(mEditContext)
                    .setPageEdit(mPageEdit)
                    .setListener(new SecondaryPageListener() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onSecondaryResult(ValueCallback2<Boolean> callback) {
                            ISurgeon surgeon1 = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon1, "5")) {
                                surgeon1.surgeon$dispatch("5", new Object[]{this, callback});
                                return;
                            }
                            CyleRioWindowManager.handleSecondaryResult(CyleRioWindowManager.this, callback);
                        }
                    })
                    .build();
            mSecondaryPageManager = new SecondaryPageManager(config);
        }
        return mSecondaryPageManager;
    }

    static void handleSecondaryResult(CyleRioWindowManager manager, ValueCallback2<Boolean> callback) {
        manager.queryPageAnimEnabled(callback);
    }

    private void removeWatermarkBanners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        for (PaperImagePreviewViewModel<PaperResultPage> viewModel : mViewModel.getPaperPages()) {
            BannerUIData data = viewModel.getBannerLive().getValue();
            if (data != null && BannerUIData.TYPE.WATERMARK_REMOVER == data.getType()) {
                viewModel.resetPreviewState();
            }
        }
    }

    private void removeTextFixBanners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        for (PaperImagePreviewViewModel<PaperResultPage> viewModel : mViewModel.getPaperPages()) {
            BannerUIData data = viewModel.getBannerLive().getValue();
            if (data != null && BannerUIData.TYPE.TEXT_FIX == data.getType()) {
                viewModel.resetPreviewState();
            }
        }
    }

    public static void onOcrEditResult(CyleRioWindowManager manager, EditResultInfo result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "136")) {
            surgeon.surgeon$dispatch("136", new Object[]{manager, result});
        } else if (result != null) {
            // Any open image OCR handler is released before the result is placed.
            OcrEditWebHandler imageOCRWebManager = manager.mImageOCRWebManager;
            if (imageOCRWebManager != null) {
                imageOCRWebManager.release();
                manager.mImageOCRWebManager = null;
            }
            // CropRectReadyCallback receives the result once image region 1 is shown.
            manager.mWindow.showImageRegion(1, new CropRectReadyCallback(manager, result));
        }
    }

    static void callResetEditState(CyleRioWindowManager manager) {
        manager.resetEditState();
    }

    static void callExitEditMode(CyleRioWindowManager manager, boolean anim, boolean confirmDialog) {
        manager.exitEditMode(anim, confirmDialog);
    }

    static void rebuildContainerItems(CyleRioWindowManager manager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "131")) {
            surgeon.surgeon$dispatch("131", new Object[]{manager});
        } else {
            // The expected count is set before the args are appended, one per page in order.
            manager.mContainerSubject.setExpectedCount(manager.mViewModel.getPaperPages().size());
            for (int index = 0; index < manager.mViewModel.getPaperPages().size(); index++) {
                ResultEditArgs args = manager.createTaskParams(true, manager.mViewModel.getPaperPages().get(index));
                manager.mContainerSubject.addArgs(args);
            }
        }
    }

    private List<IExportManager.ExportResultType> getExportResultTypes() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            return (List<IExportManager.ExportResultType>) surgeon.surgeon$dispatch("58", new Object[]{this});
        }
        // Lists PDF, word form, excel, jpeg and long jpeg, then PC when enabled, then print: six
        // or seven types.
        List<IExportManager.ExportResultType> resultTypes = new ArrayList<>();
        resultTypes.add(IExportManager.ExportResultType.PDF);
        resultTypes.add(IExportManager.ExportResultType.WORD_FORM);
        resultTypes.add(IExportManager.ExportResultType.EXCEL);
        resultTypes.add(IExportManager.ExportResultType.JPEG);
        resultTypes.add(IExportManager.ExportResultType.LONG_JPEG);
        if (ShareExportConstants.isPcExportEnabled()) {
            resultTypes.add(IExportManager.ExportResultType.PC);
        }
        resultTypes.add(IExportManager.ExportResultType.PRINT);
        return resultTypes;
    }

    private void rotateCurrentPage(boolean clockwise) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "107")) {
            surgeon.surgeon$dispatch("107", new Object[]{this, clockwise});
            return;
        }

        PaperImagePreviewViewModel<PaperResultPage> currentPage = mViewModel.getCurrentPaperPage();
        if (currentPage == null) {
            return;
        }
        // true sends a SimpleEditRequest and false a RotateEditRequest. On failure the first
        // restores a copy of the page, and the second restores its parent page.
        if (clockwise) {
            SimpleEditRequest request = new SimpleEditRequest.Builder()
                    .setPage(currentPage.getPageInfo(), true)
                    .setCallback(new EditRequestCallback() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onSuccess(EditUpdateRequest request) {

                        }

                        @Override
                        public void onFailure(EditUpdateRequest request) {

                        }

                        @Override
                        public void onResult(boolean success, @NonNull EditUpdateRequest request,
                                             @Nullable EditRequestCallback.ErrorReason reason) {
                            ISurgeon surgeon1 = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon1, "1")) {
                                surgeon1.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(success), request, reason});
                                return;
                            }

                            if (!success) {
                                PaperResultPage newPage = currentPage.getPageInfo();
                                if (newPage != null) {
                                    // The copy is taken after the failure, from the page as it
                                    // stands.
                                    PaperResultPage origPage = newPage.copy();
                                    if (origPage != null) {
                                        CyleRioWindowManager.replacePage(CyleRioWindowManager.this, newPage, origPage, true);
                                    }
                                }
                            }
                        }
                    }).build();
            mPageEdit.applyPageSort(request);
        } else {
             RotateEditRequest request = (RotateEditRequest) new RotateEditRequest.Builder()
                 .setPage(currentPage.getPageInfo(), true)
                 .setCallback(new EditRequestCallback() {
                     private static transient ISurgeon $surgeonFlag;

                     @Override
                     public void onSuccess(EditUpdateRequest request) {

                     }

                     @Override
                     public void onFailure(EditUpdateRequest request) {

                     }

                     @Override
                     public void onResult(boolean success, @NonNull EditUpdateRequest request,
                                          @Nullable EditRequestCallback.ErrorReason reason) {
                         ISurgeon surgeon1 = $surgeonFlag;
                         if (InstrumentAPI.support(surgeon1, "1")) {
                             surgeon1.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(success), request, reason});
                             return;
                         }

                         if (!success) {
                             PaperResultPage newPage = currentPage.getPageInfo();
                             if (newPage != null) {
                                 PaperResultPage origPage = newPage.getParentPage();
                                 if (origPage != null) {
                                     CyleRioWindowManager.replacePage(CyleRioWindowManager.this, newPage, origPage, false);
                                 }
                             }
                         }
                     }
                 }).build();
             mPageEdit.applyPageSort(request);
        }
        // The container refresh runs right after submission, before either request reports.
        observeCurrentIndex();
        if (currentPage.getPageInfo() != null) {
            // true is recorded as an add on the page's stat reporter, false as a remove.
            if (clockwise) {
                ResultStatReporter.forPage(currentPage.getPageInfo().getId()).onAdd();
            } else {
                ResultStatReporter.forPage(currentPage.getPageInfo().getId()).onRemove();
            }
        }
    }

    public static void updateWindowData(CyleRioWindowManager manager, TranslateArgs args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{manager, args});
            return;
        }

        // Translation results are shown only while the context's shadow flag is on.
        if (!manager.mEditContext.isShadowVisible() || args == null) {
            return;
        }
        manager.mWindow.showTranslateResult(args);
    }

    static void refreshPageState(CyleRioWindowManager manager) {
        manager.observeCurrentIndex();
    }

    public static void onResumeWindow(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{manager});
            return;
        }

        // An unready page list on resume exits through the confirm dialog.
        if (!manager.mViewModel.isPageListReady()) {
            manager.exitEditMode(true, true);
        }
    }

    static void callRefreshPageContainer(CyleRioWindowManager manager, int pageIndex) {
        manager.refreshPageContainer(pageIndex);
    }

    public static void toggleTranslation(CyleRioWindowManager manager, Boolean active) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{manager});
        } else {
            // The active argument is not read; the new state is the inverse of the current active
            // live value.
            boolean wasActive = manager.mViewModel.getTranslateState().getActiveLive().getValue() == Boolean.TRUE;
            MutableLiveData<Boolean> toggleLive = manager.mViewModel.getTranslateState().getToggleLive();
            toggleLive.postValue(!wasActive);
            SyneToReporter.reportBottomTransClick(manager.mEditContext, wasActive);
            manager.mViewModel.getTranslateState().getActiveLive().postValue(!wasActive);
            // Container items are rebuilt with the new translate flag.
            refreshAllPageItems(manager, !wasActive);
            // Turning translation on for a page without relic data posts default args: auto to zh.
            if (!wasActive && manager.mViewModel.getCurrentPaperPage() != null
                    && manager.mViewModel.getCurrentPaperPage().getRelicDataLive().getValue() == null) {
                manager.mViewModel.getTranslateArgsLive().postValue(new TranslateArgs("auto", "zh", false));
            }
        }
        // These reports run on every call, dispatched or not.
        CyleRioStat.reportTranslateClick(manager.mEditContext.buildBaseParams());
        CyleRioStat.reportFunctionBarShow(manager.mEditContext, "translation");
    }

    static WebLoadingManager getLoadingManager(CyleRioWindowManager $this) {
        return $this.getOrCreateLoadingManager();
    }

    static void resetTimeMark(CyleRioWindowManager $this) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon.surgeon$dispatch("64", new Object[]{$this});
            return;
        }

        $this.postSwitchPageTask(0L);
    }

    public static void startSignNameFlow(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{manager});
            return;
        }

        // Needs the current page's image pair with a non-empty first value; otherwise nothing
        // opens.
        PaperImagePreviewViewModel<PaperResultPage> currentPageModel = manager.mViewModel.getCurrentPaperPage();
        Pair<String, String> files = manager.getPageImageUrls(currentPageModel);
        if (files == null || TextUtils.isEmpty(files.first)) {
            return;
        }

        SignLayer signLayer = currentPageModel.getPageInfo().getInfo().getPaperConfig();
        currentPageModel.getPageInfo().getInfo().getPaperConfig();

        SignNameContext context = new SignNameContext();
        // The sign context carries the session id, the night-mode flag as auto save, the page id
        // as label and the image path as title.
        context.setTag(manager.mEditContext.getSessionId());
        context.setAutoSave(manager.mEditContext.isNightMode());
        context.setLabel(currentPageModel.getPageInfo().getId());
        context.setTitle(files.first);
        context.putConfig(SignConfigKeys.ENTRY, manager.mEditContext.getConfigOrDefault(SignConfigKeys.ENTRY, "default"));
        context.putConfig(SignConfigKeys.PAGE_TAG, currentPageModel.getPageInfo().getPageTag());
        context.putConfig(SignConfigKeys.SUB_ENTRY, manager.mEditContext.getConfigOrDefault(SignConfigKeys.SUB_ENTRY, "default"));
        context.setSource("scan_document");
        context.setShowTitle(true);
        context.setConfirmable(manager.mEditContext.isMultiCombine());

        // Existing sign items are copied in as pending items so they can be edited.
        if (signLayer != null && signLayer.getSignItems() != null) {
            context.setPendingItems(new ArrayList<>(signLayer.getSignItems()));
        }
        context.setScanType(manager.mEditContext.getCameraSubTab() != null ? manager.mEditContext.getCameraSubTab().getSubTab() : null);
        context.setPageCount(manager.mEditContext.getFileCount());

        // Logger2.check asserts that no earlier sign flow is still waiting.
        Logger2.check(manager.mSignCacheCallback == null);

        CyleRioStat.reportToolBarSignClick(CyleRioStat.putSourceId(manager.mEditContext.buildBaseParams(), currentPageModel.getPageInfo())
                , manager.mViewModel, manager.mEditContext);

        // A stroke result is applied as a list update on the page. It then marks has_sign and
        // refreshes the container item at the page index. Any other result only clears the holder.
        manager.mSignCacheCallback = (result) -> {
            manager.mSignCacheCallback = null;
            if (result instanceof SignEditStrokeCollector) {
                SignEditStrokeCollector strokeCollector = (SignEditStrokeCollector) result;
                PageListRequest request = new PageListRequest.Builder()
                        .setPages(strokeCollector.getStrokes())
                        .setPage(currentPageModel.getPageInfo(), true).build();
                manager.mPageEdit.applyResultUpdate(request);
                manager.mEditContext.setUserOptState("has_sign", 1);
                manager.refreshPageContainer(manager.mViewModel.getPageIndexLive().getValue());
            }
        };
        // SignNameContext gets the callback only weakly; the field above keeps it alive.
        context.setCallbackTarget(SignEditStrokeCollector.class, new WeakReference<>(manager.mSignCacheCallback));

        // The sign editor opens after the animation check.
        manager.queryPageAnimEnabled(new SignNameEditOpener(context));
    }

    public static void startDocOcr(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        int limit;
        // The page limit comes from CMS; a missing or unparsable value falls back to 500.
        String limitStr = CMSService.getInstance().getParamConfig("doc_scan_max_ocr_count", String.valueOf(500));
        try {
            limit = Integer.parseInt(limitStr);
        } catch (Throwable e) {
            limit = 500;
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> pageModels = manager.mViewModel.getPaperPages();
        if (pageModels != null && pageModels.size() > limit) {
            manager.mViewModel.getCenterToastEvent().post(
                    String.format(ResourceUtil.getString(R.string.CyleRioWindowManager_88730c82), limit)
            );
            return;
        }
        // All pages sitting on the full-image quad show a toast instead of running OCR.
        if (PageProcessUtil.isFullCrop(pageModels, new float[]{
                0, 0, 1, 0, 1, 1, 0, 1})) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaperEditWindowManager_c6d78d1f), Toast.LENGTH_SHORT);
            return;
        }

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{manager});
        } else {
            PaperImagePreviewViewModel<PaperResultPage> pageModel = manager.mViewModel.getCurrentPaperPage();
            if (pageModel != null) {
                CyleRioStat.reportOcrClick(manager.mEditContext.buildBaseParams(), pageModel.getPageInfo(), manager.mEditContext, manager.mViewModel);
                // Cropping is turned off; the full unit quad is passed later as the crop rect.
                WordOcrTask task = new WordOcrTask();
                task.setScanSource(EditResultManager.getInstance());
                task.setCropEnabled(false);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("session_id", manager.mEditContext.getSessionId());
                extra.put("source_id", pageModel.getPageInfo().getId());

                float[] defaultCropRect = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
                List<PaperImagePreviewViewModel<PaperResultPage>> allPageModels = manager.mViewModel.getPaperPages();
                List<PaperResultPage> pages = new ArrayList<>();
                for (PaperImagePreviewViewModel<PaperResultPage> model : allPageModels) {
                    pages.add(model.getPageInfo());
                }
                // Pages are refreshed before their prepare futures are collected.
                manager.mPageEdit.refreshPages(pages);
                LinkedHashMap prepareFutures = manager.mPagesManage.getStatesFor(pages);
                final long time = System.currentTimeMillis();
                manager.mViewModel.setLoadingText(ResourceUtil.getString(R.string.CyleRioWindowManager_bd2ebfbf));
                final PaperWebLoadingFlow loadingFlow = new PaperWebLoadingFlow();
                loadingFlow.getParams().put("progress_text", ResourceUtil.getString(R.string.sk_word_recognizing));
                loadingFlow.getParams().put("prepare_future", prepareFutures);
                // The loading flow waits on the same futures the recognition waits on.
                loadingFlow.waitForAll(prepareFutures);
                // Recognition runs on ExecutorHolder's executor once every prepare future has
                // completed.
                manager.getOrCreateLoadingManager().startLoading(loadingFlow);
                // Start recognition once every page has finished preparing.
                Futures.allAsList(prepareFutures.values()).addListener(() -> {
                    startOcr(manager, time, task, allPageModels, pageModel, defaultCropRect, extra, loadingFlow);
                }, ExecutorHolder.getExecutor());
            }
        }
        // Reached whenever the limit checks passed, on both the dispatched and local paths.
        manager.reportOcrEditFinish("word");
    }


    static void applyCropResults(CyleRioWindowManager manager, List previewModels, List pages, int currentIndex,
            List cropOutputs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{manager, previewModels, pages, currentIndex, cropOutputs});
        } else {
            // Sorts outputs by position. Enhanced outputs are cropped to their points, auto-crop
            // outputs are deleted, and not-ready outputs expecting the full page are cropped to
            // the full quad. Any other output leaves its page alone.
            SparseArray<PaperResultPage> deletedPages = new SparseArray<>();
            SparseArray<PaperResultPage> croppedPages = new SparseArray<>();
            for (int i = 0; i < cropOutputs.size(); i++) {
                CropOutputInfo info = (CropOutputInfo) cropOutputs.get(i);
                PaperResultPage page = (PaperResultPage) pages.get(i);
                if (info.getEnhanced()) {
                    croppedPages.put(i, page);
                } else if (info.getAutoCrop()) {
                    deletedPages.put(i, page);
                } else if (info.isNotReady() && info.getNotReadyExpect() == CropOutputInfo.NotReadyExpect.FULL_PAGE) {
                    croppedPages.put(i, page);
                }
            }
            // Marks do_clip and applies each crop request to the page at the same position.
            if (croppedPages.size() > 0) {
                manager.mEditContext.setUserOptState("do_clip", 1);
                for (int i = 0; i < cropOutputs.size(); i++) {
                    if (croppedPages.get(i) != null) {
                        PaperImagePreviewViewModel<PaperResultPage> previewModel =
                                (PaperImagePreviewViewModel<PaperResultPage>) previewModels.get(i);
                        CropOutputInfo info = (CropOutputInfo) cropOutputs.get(i);
                        DomainRequest request;
                        if (info.isNotReady()) {
                            // A not-ready full-page output gets the unit quad with no rotation
                            // info.
                            if (info.getNotReadyExpect() == CropOutputInfo.NotReadyExpect.FULL_PAGE) {
                                request = new DomainRequest.Builder()
                                        .setModel(new FilterModel(new float[]{0.0F,
                                        0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F}, 0)).setPage(previewModel.getPageInfo(), true).build();
                            } else {
                                request = null;
                            }
                        } else {
                            request = new DomainRequest.Builder().setModel(new FilterModel(info.getCropPoints(), 0))
                                    .setPage(previewModel.getPageInfo(), true)
                                    .setData(new RotationInfo(false, info.getPageIndex())).build();
                        }
                        if (request != null) {
                            manager.mPageEdit.applyCrop(request);
                            // The container's crop points follow only outputs that carry points.
                            if (info.getCropPoints() != null) {
                                manager.mContainerSubject.updateCropPoints(i, info.getCropPoints(), info.getPageIndex());
                            }
                        }
                    }
                }
            }
            // Deletions mark has_delete_image_complete and remove each page from the classifier
            // and view model before the store.
            if (deletedPages.size() > 0) {
                manager.mEditContext.setUserOptState("has_delete_image_complete", 1);
                ArrayList<PaperResultPage> deletedList = new ArrayList<>();
                for (int i = 0; i < cropOutputs.size(); i++) {
                    PaperResultPage page = deletedPages.get(i);
                    if (page != null) {
                        deletedList.add(page);
                        manager.mClassifyManager.removeImage(page);
                        manager.mViewModel.removePageById(page.getId());
                        if (manager.mViewModel.getPaperPages().size() == 0) {
                            manager.exitEditMode(false, false);
                        } else {
                            // The container index is shifted by earlier deletions. For example,
                            // deleting positions 1 and 3 removes item 1, then item 2.
                            manager.mContainerSubject.removePage(i - (deletedList.size() - 1));
                        }
                    }
                }
                DeletePagesRequest deleteRequest = new DeletePagesRequest.Builder()
                        .setPages(deletedList).build();
                manager.mPagesManage.deletePages(deleteRequest);
                // The window gets the new page list after the store deletion.
                manager.mWindow.setImageData((List) manager.mViewModel.getPagesLive().getValue());
            }
            // The index is set directly and then posted.
            manager.mViewModel.setCurrentIndex(currentIndex);
            manager.mViewModel.getCurrentIndex().postValue(currentIndex);
        }
    }

    /**
     * Opens the word translate page for the image at the given index, or shows a hint when it has no image url.
     */
    public static void openPageTranslate(CyleRioWindowManager manager, String indexText) {
        // Parses the index text. Any exception (bad number, out of range, encoding) falls through
        // to the no-image toast, and so does an empty url.
        try {
            int index = Integer.valueOf(indexText);
            PaperImagePreviewViewModel<PaperResultPage> previewModel = manager.mViewModel.getPaperPages().get(index);
            if (previewModel != null) {
                // The filtered result's url is used when it has a path, otherwise the original's
                // url when it has one.
                ImageCache.CropInfo image = previewModel.getPageInfo().getFilteredResult();
                String imageUrl;
                if (image != null && image.getPath() != null) {
                    imageUrl = image.getUrl();
                } else {
                    ImageCache.CropInfo originImage = previewModel.getPageInfo().getOriginalImage();
                    if (originImage != null && originImage.getPath() != null) {
                        imageUrl = originImage.getUrl();
                    } else {
                        imageUrl = null;
                    }
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    String paramConfig = CMSService.getInstance()
                            .getParamConfig("cms_scan_word_tab_translate_url",
                            "http://www.portal.example?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22replace%22%3A0%2C%22reuse%22%3A1%2C%22qc_type%22%3A%22native%22%2C%22url%22%3A%22https%3A%2F%2Fpages.portal.example%2Fapps%2FAPP_ID%2Froutes%2FROUTE_ID%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26history%3D1%26trytab%3Dmit-ocr-trans%26subtab%3Dmit-ocr-trans%26language%3Dzh%252Cen%26photo%3D$imgurl$%26qc_mode%3Dnormal%26startfrom%3Dcamera%22%7D");
                    WebWindowParams params = new WebWindowParams();
                    params.windowType = WebWindowParams.WINDOW_TYPE_NORMAL;
                    // The url is URL-encoded twice before it replaces $imgurl$ in the CMS
                    // template.
                    params.url = paramConfig.replace("$imgurl$", URLEncoder.encode(URLEncoder.encode(imageUrl, "UTF-8"), "UTF-8"));
                    MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params);
                    return;
                }
            }
        } catch (Exception e) {}
        manager.mViewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_050bbb4f));
    }

    static void callRefreshWindow(CyleRioWindowManager manager) {
        rebuildContainerItems(manager);
    }

    public static void syncCurrentPage(CyleRioWindowManager manager, Boolean ready) {
        // Image format syncs the statistic at once. Word, excel and pdf hide the keyboard and read
        // the index from the web page.
        if (manager.mViewModel.getFormatTypeLive().getValue() != 1
                && manager.mViewModel.getFormatTypeLive().getValue() != 2
                && manager.mViewModel.getFormatTypeLive().getValue() != 3) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "43")) {
                surgeon.surgeon$dispatch("43", new Object[]{manager});
            } else {
                onPageSelected(manager, manager.mViewModel.getCurrentIndex().getValue());
            }
        } else {
            KeyboardHelper.hide(manager.mWindow);
            CyleRioWindow window = manager.mWindow;
            if (window != null) {
                // Reads the page index currently shown by the embedded web page
                window.getWebVariable("window.embedRestoreWord.curPageIndex", result -> pageIndexChanged(manager, result));
            }
        }
    }

    /** The page index read from the embedded web page (restore word) became current. */
    static void pageIndexChanged(CyleRioWindowManager manager, String result) {
                    // An unparsable index is ignored.
                    try {
                        Integer index = Integer.valueOf(result);
                        int pageIndex = index;
                        manager.mWindow.setImageIndex(pageIndex);
                        // The view model index is posted only when it differs; the window and the
                        // statistic are updated either way.
                        if (pageIndex != manager.mViewModel.getCurrentIndex().getValue()) {
                            manager.mViewModel.getCurrentIndex().postValue(index);
                        }
                        onPageSelected(manager, pageIndex);
                    } catch (Exception e) {}
    }

    public static void onPageReplaced(CyleRioWindowManager manager, PaperResultPage page, PaperPage oldPage,
            PaperPage newPage) {
        PaperImagePreviewViewModel<PaperResultPage> previewModel =
                new PaperImagePreviewViewModel<>(manager.mEditContext, manager.mPelteZaOwner);
        previewModel.bindPage(newPage);
        // The new preview replaces the entry at the page's index, and the current page is passed
        // for reference.
        manager.mViewModel.replacePage(page.getPageIndex(), previewModel, manager.mViewModel.getCurrentPaperPage());
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117")) {
            surgeon.surgeon$dispatch("117", new Object[]{manager});
        } else {
            manager.getCurrentPageIndex(new CyleRioValueCallback(manager));
        }
    }

    static void callOnPageSelected(CyleRioWindowManager manager, int index) {
        onPageSelected(manager, index);
    }

    static void replacePage(CyleRioWindowManager manager, PaperResultPage oldPage,
            PaperResultPage newPage, boolean userAction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "137")) {
            surgeon.surgeon$dispatch("137", new Object[]{manager, oldPage, newPage, userAction});
        } else {
            // ReplacePageRequest renders explicitly; PaperPageChangeListener is told about the old
            // page.
            ReplacePageRequest request = new ReplacePageRequest.Builder()
                    .setPages(oldPage, newPage).setExplicitRender(true).setListener(new PaperPageChangeListener(manager, oldPage)).build();
            manager.mPagesManage.replacePages(request);
        }
    }

    private void hideTranslatePanel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        // Hiding only happens while translation is enabled.
        if (mEditContext.isTranslateEnabled()) {
            mWindow.setTranslatePanelVisibility(false);
        }
    }

    public static void onTranslatePanelVisibilityChanged(CyleRioWindowManager manager, Boolean visible) {
        boolean fallback = true;
        boolean show = visible;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{manager, visible});
        } else if (manager.mEditContext.isTranslateEnabled()) {
            // Showing hides the original and compare views and the bottom panel, then reports the
            // show.
            if (show) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "16")) {
                    surgeon1.surgeon$dispatch("16", new Object[]{manager});
                } else if (manager.mEditContext.isTranslateEnabled()) {
                    manager.mWindow.setTranslatePanelVisibility(true);
                    MutableLiveData<Boolean> data = manager.mViewModel.getTranslateState().getOriginalVisible();
                    Boolean off = Boolean.FALSE;
                    data.setValue(off);
                    manager.mViewModel.getTranslateState().getCompareVisible().setValue(off);
                    manager.mViewModel.getTranslateState().getCompareVisible().setValue(off);
                    manager.mViewModel.getBottomPanelType().setValue(BottomPanel.Type.NULL);
                    SyneToReporter.reportPanelShow(manager.mEditContext,
                            manager.mViewModel.getCurrentPaperPage() != null ? manager.mViewModel.getCurrentPaperPage().getPageInfo() : null,
                            !manager.mEditContext.isTranslateEnabled() ? false : fallback);
                }
            } else {
                // Any value but true hides the panel.
                manager.hideTranslatePanel();
            }
        }
    }

    public static Object prepareEditPageAsync(CyleRioWindowManager manager, PaperImagePreviewViewModel previewModel,
            CallbackToFutureAdapter.Completer completer) {
        manager.mPageEdit.refreshPage(previewModel);
        // CyleRioWindowManager$34 completes the completer once the refreshed page is ready.
        manager.mPageEdit.isPageReady(previewModel).addListener(new CyleRioWindowManager$34(manager, previewModel, completer),
                ExecutorHolder.get());
        // CallbackToFutureAdapter uses the resolver's return value only as a debug tag, so null is
        // accepted.
        return null;
    }

    static void callRefreshToolbar(CyleRioWindowManager manager) {
        manager.resetEditState();
    }

    private void ensurePreprocessed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this});
            return;
        }
        // Starts preprocessing the first time a page-changing action needs it.
        if (!mPreprocessInited) {
            startPreprocess();
        }
    }

    static void callSyncPageState(CyleRioWindowManager manager) {
        refreshPageState(manager);
    }

    /**
     * Reposts the page switch notification after the given delay, or at once if a no-delay notify was requested.
     */
    private void postSwitchPageTask(long delayMillis) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            surgeon.surgeon$dispatch("65", new Object[]{this, delayMillis});
            return;
        }
        if (sNotifyNoDelayNextTime) {
            sNotifyNoDelayNextTime = false;
            delayMillis = 0L;
        }
        // Removing before posting keeps one pending notify. For example, two switches 300 ms apart
        // give a single notify 1000 ms after the second.
        ThreadManager.removeRunnable(mNotifySwitchPageRunnable);
        ThreadManager.postDelayed(mNotifySwitchPageRunnable, delayMillis);
    }

    static void callUpdateTitle(CyleRioWindowManager manager) {
        // Setting the same value again notifies the title's observers once more.
        manager.mViewModel.getFileNameLive().setValue(manager.mViewModel.getFileNameLive().getValue());
    }

    private void reportOcrEditFinish(String state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "108")) {
            surgeon.surgeon$dispatch("108", new Object[]{this, state});
            return;
        }
        // Sends a per-page OCR-edit record on every call and the summary once per manager.
        // Exceptions are swallowed.
        try {
            StatBatch.Builder builder = new StatBatch.Builder();
            boolean hasEdit = false;
            for (PaperImagePreviewViewModel<PaperResultPage> node : mViewModel.getPaperPages()) {
                ISurgeon surgeon1 = $surgeonFlag;
                String docId;
                if (InstrumentAPI.support(surgeon1, "109")) {
                    docId = (String) surgeon1.surgeon$dispatch("109", new Object[]{node});
                } else if (node != null && node.getPageInfo() != null) {
                    docId = node.getPageInfo().getId();
                } else {
                    docId = null;
                }
                if (!TextUtils.isEmpty(docId)) {
                    StatRecord stat = StatBatch.forId(docId);
                    builder.add(stat.getData());
                    boolean edited = StatHelper.isEdited(node);
                    stat.report(state, edited);
                    // hasEdit becomes true once any page is edited and stays true for the rest of
                    // the loop.
                    if (!hasEdit && !edited) {
                        continue;
                    }
                    hasEdit = true;
                }
            }
            if (!mHasStatOCREditFinish) {
                StatHelper.reportOcrFinish(state, builder, hasEdit, mEditContext.buildBaseParams());
                mHasStatOCREditFinish = true;
            }
        } catch (Exception e) {
        }
    }

    public static void openCropWindow(CyleRioWindowManager manager, PaperImagePreviewViewModel previewModel,
            DefaultMultiCropContext context, int index) {
        // Runs off the main path. It waits at most 500 microseconds for the preview bitmap; on
        // timeout or error the bitmap stays null.
        Future future = CallbackToFutureAdapter.getFuture(new PreviewBitmapResolver(previewModel));
        String subTab = null;
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) future.get(500L, TimeUnit.MICROSECONDS);
        } catch (Exception e) {}
        CropContext cropContext = context.setCropMode(1).setPreviewBitmap(bitmap).setCameraMode(CameraConfig.getCameraMode())
                .setEntrance(manager.mEditContext.getConfigValue(CameraParamKeys.SOURCE, "default"))
                .setSubTab(manager.mEditContext.getCameraSubTab() != null ? manager.mEditContext.getCameraSubTab().getSubTab() : subTab)
                .setEntry(manager.mEditContext.getConfig(CameraParamKeys.ENTRY, "default"))
                .setAction(manager.mEditContext.getConfig(CameraParamKeys.ACTION, "shoot"));
        CyleRioContext editContext = manager.mEditContext;
        Config.Key sourceKey = CameraParamKeys.SOURCE;
        // The source param falls back to itself with "default" as the final default.
        cropContext.setSource((String) editContext.getParam(sourceKey, (String) editContext.getParam(sourceKey, "default")));
        context.setStatParams(manager.mEditContext.buildBaseParams());
        // Without a bitmap the crop window opens at once through the message bus.
        if (bitmap == null) {
            MessageBus.getInstance().send(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, context);
        } else {
            // The crop rect comes from the container's crop provider when it has points for index.
            if (manager.mContainerSubject.getCropProvider() != null) {
                float[] points = manager.mContainerSubject.getCropProvider().getCropPoints(index);
                if (points != null) {
                    context.setCropRect(points);
                }
            }
            // The crop window opens once the current page is ready.
            manager.requestCropReady(new CropWindowOpener(context));
        }
    }

    /**
     * Calls back on the main thread once the current page is ready, so the crop window opens on
     * its finished image; at once when there is no current page.
     */
    private void requestCropReady(ValueCallback2 callback) {
        PaperImagePreviewViewModel<PaperResultPage> current = mViewModel.getCurrentPaperPage();
        if (current == null) {
            callback.onReceiveValue(null);
            return;
        }
        mPageEdit.isPageReady(current).addListener(() -> callback.onReceiveValue(null), ThreadManager.getMainExecutor());
    }

    public static void applyRelicRecognition(CyleRioWindowManager manager, Pair pair) {
        boolean fromUser = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "87")) {
            surgeon.surgeon$dispatch("87", new Object[]{manager, pair});
        } else if (pair != null) {
            RelicRecognitionArgs first = (RelicRecognitionArgs) pair.first;
            // pair is (args, fromUser).
            if ((Boolean) pair.second) {
                fromUser = true;
            }
            // Nothing happens when args are null or when the switch is on for a relic entry. A
            // disabled switch only logs. Otherwise the current page runs relic recognition.
            if (first != null && (!RelicRecognitionSwitch.isRelicRecognitionEnabled() || !manager.mEditContext.isFromRelic())) {
                if (!RelicRecognitionSwitch.isRelicRecognitionEnabled()) {
                    RelicLog.logInfo("applyRelicRecognition is not enable for gray");
                } else {
                    PaperImagePreviewViewModel<PaperResultPage> currentPage = manager.mViewModel.getCurrentPaperPage();
                    PaperResultPage page;
                    if (currentPage != null) {
                        page = currentPage.getPageInfo();
                    } else {
                        page = null;
                    }
                    if (page == null) {
                        RelicLog.logError("applyRelicRecognition souce is null");
                    } else {
                        manager.mEditContext.setUserOptState("relic_recognition", CyleRioContext.USER_OPT_STATE.HAS_DONE);
                        RelicLog.logInfo("applyRelicRecognition start");
                        // The page's previous relic args go to the callback so it can compare them
                        // with the new ones.
                        RelicRecognitionArgs args = page.getPaperModel().getRelicArgs();
                        // The request renders explicitly, saves history and uses the conflict
                        // handler.
                        RelicRecognitionRequest request = new RelicRecognitionRequest.Builder()
                                .setExplicitRender(true).setSaveHistory(true).setRelicArgs(first).setPage(page, true)
                                .setConflictHelper(manager.mConflictHelper)
                                .setCallback(new RelicRecognitionCallback(manager, first, fromUser, args)).build();
                        manager.mPageEdit.applyRelicRecognition(request);
                    }
                }
            }
        }
    }

    private void onWindowActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            surgeon.surgeon$dispatch("70", new Object[]{this});
            return;
        }
        // Returns early when already active.
        if (mIsWindowActive) {
            return;
        }
        // The crash info and the recovery controller get the live document count, which destroy
        // later overwrites with -1.
        CrashSDKWrapper.putCustomInfo("document", String.valueOf(mEditContext.getFileCount()));
        CameraRecoverController.updateLastDocCount(mEditContext.getFileCount());
        mIsWindowActive = true;
        CyleRioLog.logInfo("CyleRioWindow", "on window active");
        // The owner is activated before the window hears about it.
        mPelteZaOwner.activate();
        CyleRioWindow mWindow = this.mWindow;
        if (mWindow != null) {
            mWindow.onActive();
        }
    }

    static void callUpdateBottomPanel(CyleRioWindowManager manager) {
        manager.mWindow.showBottomPanel(manager.mViewModel.getBottomPanelType().getValue());
    }

    // The handlers below observe view model events that nothing in this version posts; they only
    // need to exist.
    static void onResultDialog(CyleRioWindowManager manager, Object value) {
    }

    static void handleSplitTip(CyleRioWindowManager manager, Object value) {
    }

    static void handleEditParams(CyleRioWindowManager manager, Object value) {
    }

    static void handleSearchCrop(CyleRioWindowManager manager, Object value) {
    }

    static void reportCurrentPageStat(CyleRioWindowManager manager, Object value) {
    }

    static void handleRestore(CyleRioWindowManager manager, Object value) {
    }

    static void handleSelectedPages(CyleRioWindowManager manager, Object value) {
    }

    static void exitCancel(CyleRioWindowManager manager, Object value) {
    }

    static void onPreviewPageChanged(CyleRioWindowManager manager, Object value) {
    }

    static void handleFilterCommand(CyleRioWindowManager manager, Object value) {
    }

    static void handleResultLoadState(CyleRioWindowManager manager, Object value) {
    }

    static void handleViewState(CyleRioWindowManager manager, Object value) {
    }

    void openAiCommandPanel(boolean show, boolean fromUser) {
    }

    /**
     * Only the result's success flag and error message are passed on to an EmptyDocOcrCallback.
     */
    public static void onDocOcrResult(CyleRioWindowManager manager, DocOcrResult result, List images,
            float[] points, HashMap params, String source, int width, int height, int index, String tag, ValueCallback2 callback) {
        new EmptyDocOcrCallback().onResult(result.isSuccess(), result.getErrorMessage());
    }

    static void notifyContainerPages(CyleRioWindowManager manager, String nodeId) {
        int i = 0;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "126")) {
            surgeon.surgeon$dispatch("126", new Object[]{manager, nodeId});
        } else {
            for (; i < manager.mViewModel.getPaperPages().size(); i++) {
                manager.mContainerSubject.notifyPage(i, nodeId);
            }
        }
    }

    interface ToolPanelCallback {
    }

    private void switchPage(String from, final int index) {
        // Switching needs a network connection and an idle view model; either failure shows a
        // toast and changes nothing.
        if (!NetworkUtil.isNetworkConnected()) {
            //网络未连接
            mViewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_c68d0f18));
        } else if (mViewModel.getBusyLive().getValue() == Boolean.TRUE) {
            mViewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_2015a6e7));
        } else {
            //判断是否点的第一页
            int preSelectIndex = mViewModel.getFormatTypeLive().getValue();
            // The new format type is set before the container is told which tab the switch came
            // from.
            mViewModel.getFormatTypeLive().setValue(index);
            mContainerSubject.onSwitchFrom(from);
            // Leaving the image tab with the index past the last page (the add-page item) shows
            // the last page. Otherwise the switch notify is posted with no delay.
            if (preSelectIndex == 0) {
                //判断viewpage是否发生切换
                if (mViewModel.getCurrentIndex().getValue().intValue() >= mViewModel.getPaperPages().size()) {
                    mWindow.setImageIndex(mViewModel.getPaperPages().size() - 1);
                } else {
                    postSwitchPageTask(0L);
                }
            }
        }
    }

    public static void onPanelDataChanged(CyleRioWindowManager manager, PanelData data) {
        if (data != null) {
            // PanelDataTask runs through the window's panel queue with id 1; null data is ignored.
            manager.mWindow.postPanelTask(1, new PanelDataTask(manager, data));
        }
    }

    static void setAllPagesSelectable(CyleRioWindowManager manager, boolean selectable) {
        for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
            manager.mContainerSubject.setPageSelectable(i, selectable);
        }
    }

    static void setAllPagesVisible(CyleRioWindowManager manager, boolean visible) {
        for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
            manager.mContainerSubject.setPageVisible(i, visible);
        }
    }

    private void onImageOcrResult(PageData data) {
        if (data != null) {
            PaperImagePreviewViewModel<PaperResultPage> previewViewModel = mViewModel.getCurrentPaperPage();
            PaperResultPage page = null;
            if (previewViewModel != null) {
                page = previewViewModel.getPageInfo();
            }
            if (page != null) {
                // The OCR edit replaces the current page's image with the returned path and name.
                StaticReplaceRequest staticReplaceRequest = new StaticReplaceRequest.Builder()
                        .setReplacement("ocr_edit", data.imagePath, data.imageName)
                        .setPage(page, true)
                        .build();
                mPageEdit.applyPageSort(staticReplaceRequest);
            }
            mEditContext.setUserOptState("has_imageocr", 1);
        }
        // The current container item is refreshed even when data is null.
        observeCurrentIndex();
    }

    static void refreshAllPageItems(CyleRioWindowManager manager, boolean translate) {
        // The container is cleared to the page count first, then filled in page order.
        manager.mContainerSubject.resetPages(manager.mViewModel.getPaperPages().size());
        for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
            ResultEditArgs args = manager.createTaskParams(translate, manager.mViewModel.getPaperPages().get(i));
            manager.mContainerSubject.addPage(args);
        }
    }

    private void onWindowInactive() {
        if (!mIsWindowActive) return;
        mIsWindowActive = false;
        CyleRioLog.logInfo("CyleRioWindow", "on window inactive");
        mPelteZaOwner.onInactive();
    }

    //显示防盗水印
    public static void showAntiTheftWatermark(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent studyMainEvent) {
        // Needs a current page, its image pair and a cache file path; otherwise nothing opens.
        PaperImagePreviewViewModel<PaperResultPage> previewViewModel = manager.mViewModel.getCurrentPaperPage();
        if (previewViewModel == null) {
            return;
        }
        Pair<String, String> pair = manager.getPageImageUrls(previewViewModel);
        if (pair == null) {
            return;
        }
        // The temp path is built from the pair's first value as a cache id.
        String tempFilePath = CyleRioHelper.getCacheFilePath(pair.first);
        if (TextUtils.isEmpty(tempFilePath)) {
            return;
        }
        // The DebugAssert checks that no earlier watermark flow is pending.
        DebugAssert.check(manager.mIAntiTheftCallback == null);
        manager.mIAntiTheftCallback = new com.alrivik.feature.study.edit.AntiTheftCallback(manager, previewViewModel);
        // Existing watermark params from the page's layer are passed in so they can be edited.
        AntiTheftLayer layer = previewViewModel.getPageInfo().getInfo().getPaperInfo();
        WaterMarkParams waterMarkInfo = layer != null ? layer.getAntiTheftData() : null;
        final CameraSubTabID cameraSubTabID = manager.mEditContext.getCameraSubTab();
        final AntiTheftContext context = new AntiTheftContext()
                .setWatermarkText(ResourceUtil.getString(R.string.sk_asset_watermark_text))
                .setImagePath(tempFilePath)
                .setCallbackRef(new WeakReference<>(manager.mIAntiTheftCallback))
                .setSource(manager.mEditContext.getConfigValue(ConfigKeys.KEY_SOURCE, "default"))
                .setDocType("document")
                .setTab(cameraSubTabID != null ? cameraSubTabID.getTab() : "scan_document",
                        cameraSubTabID != null ? cameraSubTabID.getSubTab() : "scan_document")
                .setSessionId(manager.mEditContext.getSessionId())
                .setMultiCombine(manager.mEditContext.isMultiCombine())
                .setShowAnimation(true);
        if (waterMarkInfo != null) {
            context.setWatermarkParams(waterMarkInfo);
        }
        CyleRioStat.reportCyleRioSingle(
                CyleRioStat.putSourceId(manager.mEditContext.buildBaseParams(), previewViewModel.getPageInfo()),
                manager.mViewModel, manager.mEditContext);
        // The watermark window opens after the animation check.
        manager.queryPageAnimEnabled(new AntiTheftWindowOpener(context));
    }

    public static void onAllPagesFlagChanged(CyleRioWindowManager manager, Boolean refresh) {
        if (refresh == Boolean.TRUE) {
            for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
                manager.mContainerSubject.refreshPage(i);
            }
        }
    }

    static void updateAllPageRelics(CyleRioWindowManager manager, RelicRecognitionArgs relicRecognitionArgs) {
        for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
            manager.mContainerSubject.updatePageRelic(i, relicRecognitionArgs);
        }
    }

    static void setAllPagesChecked(CyleRioWindowManager manager, boolean checked) {
        for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
            manager.mContainerSubject.setPageChecked(i, checked);
        }
    }

    private void openEditMode(List<QIEditUIMode> modes) {
        PaperImagePreviewViewModel<PaperResultPage> previewViewModel = mViewModel.getCurrentPaperPage();
        Pair<String, String> pair = getPageImageUrls(previewViewModel);
        // Needs the current image pair; the cache path is built from its first value.
        if (pair == null) {
            return;
        }
        PaperResultPage currentPage = previewViewModel.getPageInfo();
        String tempFilePaths = CyleRioHelper.getCacheFilePath(pair.first);

        HashMap<String, String> baseParams = CyleRioStat.putSourceId(mEditContext.buildBaseParams(), previewViewModel.getPageInfo());
        if (baseParams == null) {
            baseParams = new HashMap<>();
        }
        baseParams.put("page_entry", "scan_document");
        List<QIEditUIMode> qiEditUIModes = modes;
        QIEditUIMode mode = qiEditUIModes.get(0);
        // Several modes are reported as one picture-edit click; a single mode is reported by its
        // kind.
        if (qiEditUIModes.size() > 1) {
            CyleRioStat.reportPicEditClick(baseParams, mEditContext, mViewModel);
        } else {
            switch (mode) {
                case TEXT:
                    CyleRioStat.reportCharactersEdit(baseParams, mEditContext, mViewModel);
                    break;
                case MOSAIC:
                    CyleRioStat.reportCyleRioMosaic(baseParams, mEditContext, mViewModel);
                    break;
                case GRAFFITI:
                    CyleRioStat.reportCyleRioRotate(baseParams, mEditContext, mViewModel);
                    break;
                default:
                    break;
            }
        }

        // The reset task is posted through ThreadManager id 2 after one second. openImageEditor
        // removes the runnable it receives, so a load under a second cancels the reset.
        ResetLoadingStateTask postThread = new ResetLoadingStateTask(previewViewModel);
        ThreadManager.postDelayed(2, postThread, 1000L);
        // The bitmap is loaded off the main path and then hands control to the editor.
        ThreadManager.execute(new BitmapLoadTask(this, tempFilePaths, postThread, previewViewModel,
                currentPage, qiEditUIModes));
    }

    /**
     * 刷新当前页面
     */
    public static void applyPageUpdate(CyleRioWindowManager manager, Boolean needCheckEnhance) {
        // The needCheckEnhance argument is not read.
        PaperImagePreviewViewModel previewViewModel = manager.mViewModel.getCurrentPaperPage();
        PaperResultPage page = null;
        if (previewViewModel != null) {
            page = previewViewModel.getPageInfo();
        }
        if (page != null) {
            BasicUpdate handler =
                    new BasicUpdate.BasicUpdateBuilder()
                            .setShowLoading(true)
                            .setPage(page, true)
                            .setCallback(new EditRequestPreviewCallback(manager, previewViewModel))
                            .build();

            // Submitted with loading shown; EditRequestPreviewCallback receives the preview.
            manager.mPageEdit.applyPageSort(handler);
        }
    }

    //根据动画情况执行打开画笔窗口
    public static void openPaintWindow(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        PaperImagePreviewViewModel previewViewModel = manager.mViewModel.getCurrentPaperPage();
        if (previewViewModel == null) {
            return;
        }
        // Needs the result image. An empty path falls back to the primary image's display name,
        // with its local path as the file name.
        ImageCache.CropInfo fullInfo = previewViewModel.getPageInfo().getResultImage();
        if (fullInfo != null) {
            String imgAbsolutePath = fullInfo.getPath();
            String imgName = fullInfo.getName();
            if (TextUtils.isEmpty(imgAbsolutePath)) {
                PaperPage2 originPage2 = (PaperPage2) previewViewModel.getPrimaryImageLive().getValue();
                imgAbsolutePath = originPage2 != null ? originPage2.getDisplayName() : null;
                imgName = originPage2 != null ? originPage2.getLocalPath() : null;
            }
            if (TextUtils.isEmpty(imgAbsolutePath)) {
                CyleRioLog.logError("paper_edit", "open paint window error, without valid static image file");
                return;
            }
            CyleRioStat.reportCyleRioDeleteClick(manager.mEditContext.buildBaseParams(), manager.mViewModel, manager.mEditContext);
            // A completed result with items replaces the page with the first item's image as
            // "erase" and refreshes the container item.
            manager.mRemoveMarkCacheCallback = removeMarkOcrState -> {
                manager.mRemoveMarkCacheCallback = null;
                if (removeMarkOcrState != null && removeMarkOcrState.getItems() != null && !removeMarkOcrState.getItems().isEmpty() && removeMarkOcrState.isCompleted()) {
                    RemoveItem item = removeMarkOcrState.getItems().get(0);
                    StaticReplaceRequest staticReplaceRequest = new StaticReplaceRequest.Builder()
                            .setPage(previewViewModel.getPageInfo(), true)
                            .setReplacement("erase", item.getImagePath(), item.getImageName())
                            .build();
                    manager.mPageEdit.applyPageSort(staticReplaceRequest);
                    manager.observeCurrentIndex();
                }
            };
            // The eraser opens in single mode with the page id, session and qc, entry and source
            // configs.
            OpenWindowParams params = new OpenWindowParams()
                    .setBizType(manager.mEditContext.getBizId())
                    .setImagePath(imgAbsolutePath)
                    .setAutoTestAction(BatchScanAutoTestAction.forBizType(manager.mEditContext.getBizId()))
                    .setScene("camera_scan_eraser")
                    .setSourcePath(imgAbsolutePath)
                    .setFileName(imgName)
                    .setSessionId(manager.mEditContext.getSessionId())
                    .setPageId(previewViewModel.getPageInfo().getId())
                    .setCallback(new WeakReference<>(manager.mRemoveMarkCacheCallback));
            Config.Key qcModeKey = StudyCameraWindowConfig.qcMode;
            Config.Key entryKey = ConfigKeys.KEY_ENTRY_METHOD;
            Config.Key sourceKey = ConfigKeys.KEY_SOURCE;
            params = params.putConfig(qcModeKey, manager.mEditContext.getParam(qcModeKey, null))
                    .putConfig(entryKey, manager.mEditContext.getParam(entryKey, "shoot"))
                    .putConfig(ConfigKeys.KEY_STYLE, "default")
                    .putConfig(sourceKey, manager.mEditContext.getParam(sourceKey, "default"))
                    .setSingleMode(true);
            // The paint window opens after the animation check.
            manager.queryPageAnimEnabled(new PaintWindowOpener(params));
        } else {
            CyleRioLog.logError("paper_edit", "open paint window error, without valid static image ");
        }
    }

    static void setAllPagesLoading(CyleRioWindowManager manager, boolean loading) {
        for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
            manager.mContainerSubject.setPageLoading(i, loading);
        }
    }

    static void updateAllPageImages(CyleRioWindowManager manager, TranslateArgs args) {
        for (int i = 0; i < manager.mViewModel.getPaperPages().size(); i++) {
            manager.mContainerSubject.updatePageImage(i, args);
        }
    }

    private void startWordOcr(boolean isRefresh) {

        // The refresh flag picks which first-click word statistic is reported.
        if (isRefresh) {
            CyleRioStat.reportScanTopWord(mEditContext.buildBaseParams(), mEditContext, mViewModel, mFirstTimeClickState.isFirstTopWordClick);
            mFirstTimeClickState.isFirstTopWordClick = false;
        } else {
            CyleRioStat.reportToolbarWordClick(mEditContext.buildBaseParams(), mEditContext, mViewModel, mFirstTimeClickState.isFirstToolbarWordClick);
            mFirstTimeClickState.isFirstToolbarWordClick = false;
        }
        // With the word tab enabled, this only switches to it.
        if (WordTabConfig.INSTANCE.isEnabled()) {
            switchToWordTab();
            return;
        }
        //ocr数量限制
        CMSService cms = CMSService.getInstance();
        // The limit comes from CMS with a 500 fallback.
        int maxOcrCount = 500;
        String str = cms.getParamConfig("doc_scan_max_ocr_count", String.valueOf(500));
        try {
            maxOcrCount = Integer.parseInt(str);
        } catch (Throwable ignored) {
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> list = mViewModel.getPaperPages();
        if (list != null && list.size() > maxOcrCount) {
            mViewModel.getCenterToastEvent().post(String.format(ResourceUtil.getString(R.string.CyleRioWindowManager_2a1078f3), maxOcrCount));
            return;
        }
        final float[] corners = new float[]{
                0, 0, 1, 0, 1, 1, 0, 1
        };
        // All pages on the full quad show a toast instead.
        if (CropQuadUtils.isAllFullQuad(mViewModel.getPaperPages(), corners)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaperEditWindowManager_8c83c4f9), Toast.LENGTH_SHORT);
            return;
        }
        final PaperWebLoadingFlow flow = new PaperWebLoadingFlow();
        // Filtered page futures gate the recognition.
        final LinkedHashMap pagesFutures = mPagesManage.getPageStatesFiltered(true);
        flow.getArgs().put("progress_text", ResourceUtil.getString(R.string.sk_word_generating));
        flow.getArgs().put("prepare_future", pagesFutures);
        getOrCreateLoadingManager().startFlow(flow);
        // The rest runs on ExecutorHolder's executor after every page future has completed.
        Futures.allAsList(pagesFutures.values()).addListener(() -> {
            List<PaperImagePreviewViewModel<PaperResultPage>> pages = mViewModel.getPaperPages();
            PaperImagePreviewViewModel<PaperResultPage> previewViewModel = mViewModel.getCurrentPaperPage();
            // A missing current page or display image fails the flow.
            if (previewViewModel == null || previewViewModel.getDisplayImageLive().getValue() == null) {
                flow.onError();
                return;
            }
            List<String> names = new ArrayList<>();
            List<String> paths = new ArrayList<>();
            int index = 0;
            // Each page adds one path: enhanced with a path, else available or downloaded crop,
            // else original. So index is the current page's position.
            for (PaperImagePreviewViewModel<PaperResultPage> item : pages) {
                ImageCache.CropInfo info = item.getPageInfo().getEnhancedImage();
                if (info != null && info.getPath() != null) {
                    paths.add(info.getPath());
                    names.add(info.getName());
                    if (previewViewModel == item) {
                        index = paths.size() - 1;
                    }
                    continue;
                }
                ImageCache.CropInfo info2 = item.getPageInfo().getCropImage();
                if (info2 != null && (info2.isAvailable() || info2.isDownloaded())) {
                    paths.add(info2.getPath());
                    names.add(info2.getName());
                } else {
                    info2 = item.getPageInfo().getOriginalImage();
                    paths.add(info2.getPath());
                    names.add(info2.getName());
                }
                if (previewViewModel == item) {
                    index = paths.size() - 1;
                }
            }
            // Empty only when there are no pages.
            if (names.isEmpty()) {
                flow.onError();
                return;
            }
            // File names are passed only when EditResultManager allows it.
            if (!EditResultManager.shouldPassFileNames()) {
                names = null;
            }
            RestoreWordOcrManager manager = new RestoreWordOcrManager();
            // Kept in a field so destroy can release it.
            mRestoreWordOcrManager = manager;
            manager.setScene("paperscan_restoreword");
            manager.setAutoClose(false);
            manager.setOnContentDrawListener(() -> flow.onContentDraw());
            // The full quad is passed as both corner sets, starting at the current page.
            manager.start(mWindow.getContext(), corners, corners, paths, index,
                    new RestoreOcrCallback(CyleRioWindowManager.this, flow),
                    "camera_wordform_entryscan", true, names);
        }, ExecutorHolder.getExecutor());
        // The summary report runs right away, without waiting for recognition.
        reportOcrEditFinish("pictureword");
    }

    public static void openImageEditor(CyleRioWindowManager manager, Runnable runnable, PaperImagePreviewViewModel previewViewModel,
                                       PaperResultPage page, String path, Bitmap bitmap, List modes) {
        // Cancels the pending loading-reset task.
        ThreadManager.removeRunnable(runnable);
        previewViewModel.getAiEditLive().postValue(Boolean.FALSE);
        MutableLiveData editingLive = previewViewModel.getVisibleState();
        Boolean enabled = Boolean.TRUE;
        editingLive.postValue(enabled);
        CyleRioResultCallback callback = new CyleRioResultCallback(manager, page);
        ImageEditorParams req = new ImageEditorParams(callback);
        req.setImagePath(path);
        req.setBitmap(bitmap);
        req.setSource(manager.mEditContext.getConfigValue(ConfigKeys.KEY_SOURCE, "default"));
        req.setModes(modes);
        req.setSingleImage(true);
        // The AI entry shows when config enables it and the view model has not hidden it.
        req.setShowAiEntry(ImageEditConfig.isAiEntryEnabled() && manager.mViewModel.getAiEntryHiddenLive().getValue() != enabled);
        // The editor opens after the animation check.
        manager.queryPageAnimEnabled(new ImageEditorOpenCallback(req));
    }

}
