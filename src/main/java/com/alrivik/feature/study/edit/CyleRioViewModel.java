/*
 * Holds the state of a multi-page paper edit window and the channels its window manager and views
 * use to talk to each other. The page list lives in pagesLive as one mutable list of previews:
 * paper pages first, then possibly an EmptyImageContext add-page item. The current position is a
 * single integer live data, reached as countLive, pageIndexLive and getCurrentIndex. Each page
 * method changes that list in place, moves the index with setCurrentIndex, then publishes the same
 * list object again. The constructor builds the child models (tools, topic, language, banner, SVIP
 * free cost) from the CyleRioContext and registers for account notifications; onWindowCreated and
 * onNotify query free cost, and onDestroy unregisters and releases the pages. Many methods first
 * ask InstrumentAPI whether $surgeonFlag takes their numeric id, and if so return what
 * surgeon$dispatch gives without running their own body.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.result.data.PaperOptions;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import android.os.Looper;
import androidx.lifecycle.MutableLiveData;

import docfeature.DocFeatureSwitch;
import imageedit.ImageEditConfig;
import imageedit.PageData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.banner.BannerPresenter;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.imgpreview.EmptyImageContext;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PaperTopicResult;
import com.alrivik.feature.study.edit.tool.CyleRioToolViewModel;
import com.alrivik.feature.study.edit.toppop.TopPopTipsVModel;
import com.alrivik.feature.study.edit.view.BottomPanel;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.imageocr.viewmodel.GetAllBoxResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.GetTextResponseData;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.translation.lang.LangModel;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import imageocr.jsapi.EditResultInfo;

import notification.AccountChangeRegistry;
import notification.NotificationReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import scan.edit.support.AiCommandController;

import liveevent.ClickCallback;

import com.alrivik.feature.study.main.CameraMainLifecycle;

import debug.DebugAssert;

import executor.ExecutorHolder;

import ocr.OcrEditConfig;

import pageorder.PageOrderItem;
import reorder.ReorderItem;

import cameraparams.CameraParamKeys;

import retry.progress.RetryProgressStore;

import app.study.translate.StudyEditViewModel;

import paper.toolbar.PaperToolsConfig;

import ui.tooltab.ToolTabInfo;

import app.study.cylerio.TopicViewModel;

/**
 * Implements CameraMainLifecycle for the onStart, onResume, onPause and onDestroy callbacks, and
 * only onDestroy does any work. It implements NotificationReceiver so that AccountChangeRegistry,
 * which the constructor registers it with, can deliver onNotify.
 */
public class CyleRioViewModel implements CameraMainLifecycle, NotificationReceiver {
    /**
     * Read at the top of each gated method. When InstrumentAPI.support(surgeon, id) is true for
     * that method's id, the method returns the result of surgeon$dispatch (or returns at once if
     * it is void), and none of its own code runs. The field is static, so one value serves every
     * instance.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * The tab stored by setToolTab and returned by getToolTab; it is null until the first set, and
     * no other code in this model reads it.
     */
    private ToolTabItemEnum toolTab;
    /**
     * The preview last handed to setCurrentPreview. It is null until the first non-null call and
     * never goes back to null, because setCurrentPreview ignores null arguments.
     */
    private BasePreviewViewModel<PaperResultPage> currentPreview;
    /**
     * When true, shouldShowRetryTips returns false even if the retry store would allow a tip. It
     * is written by setSuppressFlag, starts false, and is checked again on every call.
     */
    private boolean suppressFlag;
    /**
     * Null until the first shouldShowRetryTips call gets past its entry source check. It is then
     * fixed to whether privacyAcceptedLive held TRUE at that moment and is never recomputed.
     */
    private Boolean privacyCache;
    /**
     * The latest all-box response of the image OCR flow; like textLive below, it starts with no
     * value, so observers receive nothing until something is set.
     */
    private final MutableLiveData<GetAllBoxResponseData> allBoxLive = new MutableLiveData<>();
    private final MutableLiveData<GetTextResponseData> textLive = new MutableLiveData<>();
    /**
     * Pairs a Boolean with the banner data in one value, so observers get both from a single post
     * and never see one updated without the other.
     */
    private final MutableLiveData<Pair<Boolean, BannerUIData>> bannerStateLive = new MutableLiveData<>();
    private final MutableLiveData<BannerUIData> bannerLive = new MutableLiveData<>();
    private final MutableLiveData<BannerUIData> bannerAltLive = new MutableLiveData<>();
    private final ClickCallback<Boolean> translateFlag = new ClickCallback<>();
    private final ClickCallback<EditResultInfo> resultInfoEvent = new ClickCallback<>();
    private final ClickCallback<FilterItem> filterItemEvent = new ClickCallback<>();
    private final MutableLiveData<String> tipsText = new MutableLiveData<>();
    /** Text shown in the window loading view while getLoadingLive() is true. */
    private final MutableLiveData<String> loadingText = new MutableLiveData<>();
    /**
     * Starts at BottomPanel.Type.NULL rather than at no value, so a reader of getBottomPanelType
     * gets a non-null type from the first read.
     */
    private final MutableLiveData<BottomPanel.Type> bottomPanelType = new MutableLiveData<>(BottomPanel.Type.NULL);
    /**
     * The context this model was built from, kept for its whole life; getFilterStore,
     * getEntrySource, getSvipSource, setPrivacyMode and refreshFreeCostStatus read from it on
     * every call instead of caching.
     */
    private final CyleRioContext editContext;
    /**
     * Built from the same context in the constructor; closeBanner reports the closed banner's page
     * id and type to this presenter after clearing the banners.
     */
    private final BannerPresenter bannerPresenter;
    private final TopPopTipsVModel topPopTips;
    /**
     * The current page index, starting at 0. The constructor assigns the same object to
     * pageIndexLive, so a write through either name, or through setCurrentIndex, reaches the
     * observers of both.
     */
    private final MutableLiveData<Integer> countLive;
    /**
     * The list inside is mutated in place by the page methods. It holds paper pages and may also
     * hold an EmptyImageContext (add-page) item, which the insert methods keep after the paper pages.
     */
    private final MutableLiveData<List<BasePreviewViewModel<PaperResultPage>>> pagesLive;
    /**
     * Public as well as returned by getAddPageEvent, so callers may reach it either way and get
     * the same instance.
     */
    public final ClickCallback<CameraEventHub.StudyMainEvent> addPageEvent;
    private final ClickCallback<FilterSelectEvent> filterSelectEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> cropEvent;
    private final ClickCallback<String> titleEvent;
    /** Add-pages clicks, carrying where the click came from ("right_bottom", "last", ...). */
    private final ClickCallback<String> continueAddEvent = new ClickCallback<>();
    /** mosaic tool picked in the bottom panel. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> mosaicEvent = new ClickCallback<>();
    /** sort picked in the bottom panel; the window manager opens the page reorder window. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> sortEvent = new ClickCallback<>();
    /** next-page arrow tapped in the page switch indicator. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> nextPageEvent = new ClickCallback<>();
    /** previous-page arrow tapped in the page switch indicator. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> prevPageEvent = new ClickCallback<>();
    /** resolution-improve item picked in the bottom panel; the event carries the tab it came from. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> resolutionImproveEvent = new ClickCallback<>();
    /** insert-text tool picked in the bottom panel. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> insertTextEvent = new ClickCallback<>();
    /** graffiti tool picked in the bottom panel. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> graffitiEvent = new ClickCallback<>();
    /** watermark removal toggled. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> removeWatermarkEvent = new ClickCallback<>();
    /** head removal toggled. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> removeHeadEvent = new ClickCallback<>();
    /** handwriting removal toggled; true for the paper variant. */
    private final ClickCallback<Boolean> handwriteEvent = new ClickCallback<>();
    /** answer removal toggled. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> removeAnswerEvent = new ClickCallback<>();
    /** copy of the restored word text asked for. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> restoreWordEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> restoreExcelEvent = new ClickCallback<>();
    /** anti-theft watermark asked for. */
    private final ClickCallback<CameraEventHub.StudyMainEvent> addWatermarkEvent = new ClickCallback<>();
    /** Whether the word tab's web page has finished loading; FALSE until the page reports it. */
    private final MutableLiveData<Boolean> webPageLoaded = new MutableLiveData<>(Boolean.FALSE);
    // State and events of the edit window's tool bar, top bar and its pic/ocr/pdf edit web pages.
    private final MutableLiveData<Boolean> offlineMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showOcrGuide = new MutableLiveData<>();
    private final MutableLiveData<Boolean> returnToCamera = new MutableLiveData<>();
    private final MutableLiveData<String> debugLog = new MutableLiveData<>();
    /** The text of the current page's table extraction; null when cleared. */
    private final MutableLiveData<String> tableLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> picEditBarShown = new MutableLiveData<>();
    private final MutableLiveData<Boolean> ocrEditBarShown = new MutableLiveData<>();
    /** Whether the next OCR edit page opens with its dialog; read and reset on each show. */
    private final MutableLiveData<Boolean> ocrShowDialog = new MutableLiveData<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> selectFilterTabEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> toolTabUpdateEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> hideTopBarEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> showTopBarEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> closeEvent = new ClickCallback<>();
    private final ClickCallback<String> picEditUrlEvent = new ClickCallback<>();
    private final ClickCallback<String> pdfEditUrlEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> picEditCloseEvent = new ClickCallback<>();
    private final ClickCallback<PageData> ocrEditInitEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> ocrEditSelectEvent = new ClickCallback<>();
    private final ClickCallback<String> ocrEditShowEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> ocrEditCloseEvent = new ClickCallback<>();
    // Taps on the page preview's tools: the bottom tip, delete page, and press/release of compare.
    private final ClickCallback<Object> bottomTipClickEvent = new ClickCallback<>();
    private final ClickCallback<Object> deletePageEvent = new ClickCallback<>();
    private final ClickCallback<Object> compareStartEvent = new ClickCallback<>();
    private final ClickCallback<Object> resultLoadStateLive = new ClickCallback<>();
    /**
     * Starts with no value; the options panel's observers get nothing until a first PaperOptions
     * is set.
     */
    private final MutableLiveData<PaperOptions> paperOptionsLive = new MutableLiveData<>();
    private final MutableLiveData<Object> viewStateLive = new MutableLiveData<>();
    /** TRUE from a compare press until its release. */
    private final MutableLiveData<Boolean> comparePressedLive = new MutableLiveData<>(false);
    private final ClickCallback<Object> compareEndEvent = new ClickCallback<>();
    /** The tab selected before an empty page disabled the tool bar; null when none is kept. */
    private ToolTabItemEnum lastSelectTabItem;
    private boolean emptyPageShown;
    private final ClickCallback<Boolean> hideFlagEvent;
    private final ClickCallback<String> pageNameEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> moreEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> extraAction;
    private final MutableLiveData<Boolean> loadingLive;
    private final ClickCallback<CameraEventHub.StudyMainEvent> checkEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> detailEvent;
    private final MutableLiveData<String> titleLive;
    public final ClickCallback<String> nameEvent;
    /**
     * Starts from context.isOcrAllowed() at construction and is not recomputed later in this
     * model.
     */
    private final MutableLiveData<Boolean> lockedLive;
    /**
     * Starts with the context's result data, which is null when the window opened without one; the
     * constructor binds langModel to this same live data.
     */
    private final MutableLiveData<TranslateArgs> translateArgsLive;
    /**
     * Starts with the context's relic args paired with TRUE, so the first observer gets both the
     * args and the flag in one value.
     */
    private final MutableLiveData<Pair<RelicRecognitionArgs, Boolean>> relicArgsLive;
    private final MutableLiveData<String> tipTextLive;
    private final ClickCallback<CameraEventHub.StudyMainEvent> resetEvent;
    private final ClickCallback<Integer> indexEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> shareEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> exportEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> saveEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> backEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> undoEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> redoEvent;
    private final ClickCallback<ToolTabInfo> toolTabEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> paintEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> eraseEvent;
    private final ClickCallback<Boolean> multiFlag;
    private final ClickCallback<Boolean> ocrFlag;
    private final ClickCallback<CameraEventHub.StudyMainEvent> rotateEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> filterEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> signEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> flipEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> dismissEvent;
    private final ClickCallback<Object> objectEvent;
    private final ClickCallback<Object> extraObjectEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> moreEvent2;
    /**
     * Not a separate live data: the constructor assigns countLive to it, and setCurrentIndex
     * writes through this name.
     */
    private final MutableLiveData<Integer> pageIndexLive;
    private final MutableLiveData<Boolean> busyLive;
    private final ClickCallback<Boolean> translateToggle;
    private final ClickCallback<Boolean> printFlag;
    private final ClickCallback<Boolean> exportFlag;
    private final ClickCallback<Boolean> shareFlag;
    private final ClickCallback<Integer> sizeEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> imgEvent;
    private final ClickCallback<ClassifyBannerData> classifyEvent;
    /**
     * Maps each filter id to its last free-cost check result. It starts with an empty map, which
     * refreshFreeCostStatus needs, because its listener only puts into a non-null map. A failed
     * check is stored as a null value under that filter's id.
     */
    private final MutableLiveData<HashMap<Integer, PaperSvipFreeCostManager.CheckResult>> freeCostLive;
    @NonNull
    private final PaperSvipFreeCostManager freeCostManager;
    /**
     * Starts from context.isPrivacyMode(); setPrivacyMode updates it, and shouldShowRetryTips
     * reads it once and caches the answer in privacyCache.
     */
    private final MutableLiveData<Boolean> privacyAcceptedLive;
    public final ClickCallback<Boolean> cardShown;
    public final ClickCallback<Boolean> filterShownFlag;
    public final ClickCallback<Boolean> bannerFlag;
    public final ClickCallback<Boolean> tipFlag;
    public final ClickCallback<ToolTabItemEnum> toolTabSelect;
    public final ClickCallback<CameraEventHub.StudyMainEvent> imageEvent;
    /**
     * Starts at 0 and is a separate live data from countLive, so writing one never changes the
     * other.
     */
    private final MutableLiveData<Integer> currentCountLive;
    private final ClickCallback<CameraEventHub.StudyMainEvent> gotoEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> switchEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> resultEvent;
    public final MutableLiveData<Boolean> editModeLive;
    private final ClickCallback<Boolean> watchFlag;
    private final ClickCallback<Boolean> closeFlag;
    private final ClickCallback<String> nameConfirmEvent;
    private final ClickCallback<String> nameInputEvent;
    private final ClickCallback<Boolean> cameraFlag;
    private final ClickCallback<Boolean> uploadFlag;
    private final ClickCallback<Boolean> bookFlag;
    /**
     * Together with imageModeLive it starts TRUE; setCurrentPreview posts FALSE to both for the
     * add-page item and TRUE to both for a paper page.
     */
    private final MutableLiveData<Boolean> previewModeLive;
    private final MutableLiveData<Boolean> imageModeLive;
    private final ClickCallback<Integer> pageCountEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> ocrEvent;
    private final ClickCallback<Boolean> secondFlag;
    private final ClickCallback<Boolean> firstFlag;
    private final ClickCallback<PageData> pageDataEvent;
    private final MutableLiveData<Boolean> pendingLive;
    private final MutableLiveData<Boolean> loadingFlagLive;
    private final MutableLiveData<Boolean> dismissLive;
    private final ClickCallback<PageData> pageDataEvent2;
    private final ClickCallback<Object> payloadEvent;
    public final MutableLiveData<Boolean> cameraEnabledLive;
    private final ClickCallback<ToolTabInfo> toolTabClickEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> level2ShowEvent;
    private final ClickCallback<CameraEventHub.StudyMainEvent> level2HideEvent;
    private final MutableLiveData<List<FilterItem>> filterItemsLive;
    private final ClickCallback<Boolean> tipsFlag;
    private final ClickCallback<Boolean> cropFlag;
    private final ClickCallback<CameraEventHub.StudyMainEvent> contentEvent;
    private final ClickCallback<Boolean> showFlag;
    private final ClickCallback<CameraEventHub.StudyMainEvent> pageChangeEvent;
    /**
     * Child models built in the constructor from the same context; toolViewModel must exist before
     * topicViewModel, which receives it as an argument.
     */
    private final AiCommandController aiCommandController;
    private final CyleRioToolViewModel toolViewModel;
    private final TopicViewModel topicViewModel;
    /**
     * Built with the source and target languages of the context's result data when there is some,
     * else with LangModel's no-argument defaults.
     */
    private final LangModel langModel;
    private final StudyEditViewModel studyEditViewModel;
    private final MutableLiveData<Boolean> disabledLive;
    private final ClickCallback<CameraEventHub.StudyMainEvent> filterPanelEvent;
    public final MutableLiveData<Integer> ocrStatusLive;
    private final ClickCallback<String> pathEvent;
    private final MutableLiveData<Boolean> shareLive;
    private final ClickCallback<Boolean> hasDataFlag;
    private final ClickCallback<EditResultInfo> editResultEvent;
    private final ClickCallback<Boolean> toggleFlag;
    /**
     * The tab list built once in the constructor by PaperToolsConfig for the context's translate
     * mode; later translate mode changes do not rebuild it here.
     */
    private final MutableLiveData<List<ToolTabInfo>> toolTabsLive;
    /**
     * Function groups returned by getFilterFunctions, getPaperFunctions and getTranslateFunctions;
     * each is created with the model and never replaced, so callers may hold on to them.
     */
    private final FilterFunctions filterFunctions = new FilterFunctions();
    private final PaperFunctions paperFunctions = new PaperFunctions();
    private final TranslateFunctions translateFunctions = new TranslateFunctions();
    public final ClickCallback<Boolean> hideFlag;
    /**
     * Consulted by shouldShowRetryTips through getRetryStore, after the entry source and privacy
     * checks have passed.
     */
    private final RetryProgressStore retryStore;
    private final ClickCallback<Boolean> tipsShownFlag;
    /** Toasts shown in the middle of the edit window (function switched on/off, limits, errors). */
    private final ClickCallback<String> centerToastEvent = new ClickCallback<>();
    /** Toasts shown above the bottom panel; an empty text dismisses the one showing. */
    private final ClickCallback<String> bottomToastEvent = new ClickCallback<>();

    /**
     * Wires the model from the context in dependency order: countLive before pageIndexLive aliases
     * it, translateArgsLive before langModel binds to it, and toolViewModel before the
     * TopicViewModel that takes it. The model registers itself with AccountChangeRegistry here and
     * only unregisters in onDestroy, so each constructed instance stays in the registry until
     * onDestroy runs.
     */
    public CyleRioViewModel(@NonNull CyleRioContext context) {
        editContext = context;
        // 初始化横幅
        bannerPresenter = new BannerPresenter(context);
        topPopTips = new TopPopTipsVModel();
        // Index 0 is set even while the list is empty; getCurrentItem then finds no entry at 0 and
        // returns null rather than failing.
        countLive = new MutableLiveData<>(Integer.valueOf(0));
        // A fresh, growable ArrayList, since the page methods add to and remove from this list
        // object directly instead of replacing it.
        pagesLive = new MutableLiveData<>(new ArrayList<>());
        addPageEvent = new ClickCallback<>();
        filterSelectEvent = new ClickCallback<>();
        cropEvent = new ClickCallback<>();
        titleEvent = new ClickCallback<>();
        hideFlagEvent = new ClickCallback<>();
        pageNameEvent = new ClickCallback<>();
        moreEvent = new ClickCallback<>();
        extraAction = new ClickCallback<>();
        loadingLive = new MutableLiveData<>();
        checkEvent = new ClickCallback<>();
        detailEvent = new ClickCallback<>();
        new ClickCallback<>();
        titleLive = new MutableLiveData<>();
        nameEvent = new ClickCallback<>();
        new MutableLiveData<>(Boolean.TRUE);
        lockedLive = new MutableLiveData<>(Boolean.valueOf(context.isOcrAllowed()));
        // The title starts as the key EditFilterHelper derives from the context's biz id; later
        // changes go through titleLive.
        titleLive.setValue(EditFilterHelper.getFullTitleKey(context.getBizId()));
        translateArgsLive = new MutableLiveData<>(context.getResultData());
        relicArgsLive = new MutableLiveData<>(new Pair<>(context.getRelicArgs(), Boolean.TRUE));
        tipTextLive = new MutableLiveData<>();
        new ClickCallback<>();
        resetEvent = new ClickCallback<>();
        indexEvent = new ClickCallback<>();
        shareEvent = new ClickCallback<>();
        exportEvent = new ClickCallback<>();
        saveEvent = new ClickCallback<>();
        backEvent = new ClickCallback<>();
        undoEvent = new ClickCallback<>();
        redoEvent = new ClickCallback<>();
        toolTabEvent = new ClickCallback<>();
        new ClickCallback<>();
        new ClickCallback<>();
        paintEvent = new ClickCallback<>();
        eraseEvent = new ClickCallback<>();
        multiFlag = new ClickCallback<>();
        ocrFlag = new ClickCallback<>();
        rotateEvent = new ClickCallback<>();
        filterEvent = new ClickCallback<>();
        signEvent = new ClickCallback<>();
        flipEvent = new ClickCallback<>();
        dismissEvent = new ClickCallback<>();
        objectEvent = new ClickCallback<>();
        extraObjectEvent = new ClickCallback<>();
        moreEvent2 = new ClickCallback<>();
        // The current page index is one live data: the page-list helpers read it as countLive
        // and the window as the page index; setCurrentIndex writes it.
        pageIndexLive = countLive;
        busyLive = new MutableLiveData<>();
        translateToggle = new ClickCallback<>();
        printFlag = new ClickCallback<>();
        exportFlag = new ClickCallback<>();
        shareFlag = new ClickCallback<>();
        sizeEvent = new ClickCallback<>();
        imgEvent = new ClickCallback<>();
        classifyEvent = new ClickCallback<>();
        // The map must exist before refreshFreeCostStatus runs, because its listener skips the put
        // when the map is null and then posts that null.
        freeCostLive = new MutableLiveData<>(new HashMap<>());
        // The free cost manager and the context share the same filter store, so
        // refreshFreeCostStatus checks the same filters the manager was built over.
        freeCostManager = new PaperSvipFreeCostManager(context.getFilterStore());
        // Boolean.valueOf yields the cached TRUE or FALSE instance, which the identity test in
        // shouldShowRetryTips relies on.
        privacyAcceptedLive = new MutableLiveData<>(Boolean.valueOf(context.isPrivacyMode()));
        cardShown = new ClickCallback<>();
        filterShownFlag = new ClickCallback<>();
        bannerFlag = new ClickCallback<>();
        tipFlag = new ClickCallback<>();
        toolTabSelect = new ClickCallback<>();
        imageEvent = new ClickCallback<>();
        currentCountLive = new MutableLiveData<>(Integer.valueOf(0));
        new ClickCallback<>();
        gotoEvent = new ClickCallback<>();
        switchEvent = new ClickCallback<>();
        resultEvent = new ClickCallback<>();
        new MutableLiveData<>(Integer.valueOf(-1));
        // editModeLive, pendingLive, loadingFlagLive, dismissLive and disabledLive start as FALSE
        // rather than no value, so their first reads are never null.
        editModeLive = new MutableLiveData<>(Boolean.FALSE);
        watchFlag = new ClickCallback<>();
        closeFlag = new ClickCallback<>();
        nameConfirmEvent = new ClickCallback<>();
        nameInputEvent = new ClickCallback<>();
        cameraFlag = new ClickCallback<>();
        uploadFlag = new ClickCallback<>();
        bookFlag = new ClickCallback<>();
        // Both modes start on; only setCurrentPreview changes them later, by posting.
        previewModeLive = new MutableLiveData<>(Boolean.TRUE);
        imageModeLive = new MutableLiveData<>(Boolean.TRUE);
        // From this call on, account notifications reach onNotify, even before the rest of the
        // fields below have been assigned.
        AccountChangeRegistry.getInstance().register(this);
        pageCountEvent = new ClickCallback<>();
        ocrEvent = new ClickCallback<>();
        secondFlag = new ClickCallback<>();
        firstFlag = new ClickCallback<>();
        pageDataEvent = new ClickCallback<>();
        pendingLive = new MutableLiveData<>(Boolean.FALSE);
        loadingFlagLive = new MutableLiveData<>(Boolean.FALSE);
        dismissLive = new MutableLiveData<>(Boolean.FALSE);
        pageDataEvent2 = new ClickCallback<>();
        payloadEvent = new ClickCallback<>();
        // True only when all six conditions hold at construction: the OCR guide has not been
        // shown, the doc feature switch and the guide config are on, the toolbar is visible, the
        // format type is 0 (images, as formatTypeLive numbers them), and there is no result data.
        // It is not recomputed later when any of these change.
        cameraEnabledLive = new MutableLiveData<>(Boolean.valueOf(!OcrEditConfig.hasShownGuide()
                && DocFeatureSwitch.isEnabled()
                && OcrEditConfig.isGuideEnabled()
                && context.isToolbarVisible()
                && context.getFormatType() == 0
                && context.getResultData() == null));
        toolTabClickEvent = new ClickCallback<>();
        level2ShowEvent = new ClickCallback<>();
        level2HideEvent = new ClickCallback<>();
        filterItemsLive = new MutableLiveData<>();
        tipsFlag = new ClickCallback<>();
        cropFlag = new ClickCallback<>();
        contentEvent = new ClickCallback<>();
        showFlag = new ClickCallback<>();
        pageChangeEvent = new ClickCallback<>();
        aiCommandController = new AiCommandController();
        // Built before topicViewModel because the TopicViewModel constructor takes it;
        // setCurrentPreview later makes the current preview its data source.
        toolViewModel = new CyleRioToolViewModel(context);
        topicViewModel = new TopicViewModel(context, toolViewModel);
        // The result data is read three times here; when it is null, LangModel's defaults are used
        // instead of its languages.
        if (context.getResultData() != null) {
            langModel = new LangModel(context.getResultData().getSourceLang(), context.getResultData().getTargetLang());
        } else {
            langModel = new LangModel();
        }
        studyEditViewModel = new StudyEditViewModel();
        // Runs after both translateArgsLive and langModel exist, handing the language model the
        // live data that holds the translate args.
        langModel.bindArgs(translateArgsLive);
        disabledLive = new MutableLiveData<>(Boolean.FALSE);
        filterPanelEvent = new ClickCallback<>();
        ocrStatusLive = new MutableLiveData<>();
        pathEvent = new ClickCallback<>();
        // shareLive starts TRUE, unlike the other Boolean states set here, which start FALSE or
        // with no value.
        shareLive = new MutableLiveData<>(Boolean.TRUE);
        hasDataFlag = new ClickCallback<>();
        editResultEvent = new ClickCallback<>();
        toggleFlag = new ClickCallback<>();
        // Tabs are built from the context's translate mode and the context itself; toolTabsLive
        // starts with this list, not with no value.
        List<ToolTabInfo> tabs = PaperToolsConfig.instance.buildToolTabs(context.isTranslateMode(), context);
        toolTabsLive = new MutableLiveData<>(tabs);
        hideFlag = new ClickCallback<>();
        retryStore = new RetryProgressStore();
        tipsShownFlag = new ClickCallback<>();
    }

    /**
     * Reads the CMS parameter camera_doc_use_new_pdf_api with "1" passed as the default, and
     * returns true only when the value read equals "1". The method is static, so it works without
     * an instance; its gate uses id 130.
     */
    public static boolean isNewPdfApiEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "130")) {
            return (Boolean) surgeon.surgeon$dispatch("130", new Object[0]);
        }
        return "1".equals(CMSService.getInstance().getParamConfig("camera_doc_use_new_pdf_api", "1"));
    }

    /**
     * Only N_CAMERA_MEMBER_INFO_CHANGED is acted on, by running refreshFreeCostStatus again. Every
     * other id, and the data argument, are ignored.
     */
    @Override
    public void onNotify(int notificationId, Object data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "96")) {
            surgeon.surgeon$dispatch("96", new Object[]{this, notificationId, data});
            return;
        }
        if (notificationId == NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED) {
            refreshFreeCostStatus();
        }
    }

    /**
     * The insert, remove and reorder methods read the list through this getter, so a dispatch on
     * id 44 also decides which list they change; getPaperPages reads pagesLive directly instead.
     */
    public MutableLiveData<List<BasePreviewViewModel<PaperResultPage>>> getPagesLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("44", new Object[]{this});
        }
        return pagesLive;
    }

    public MutableLiveData<GetTextResponseData> getTextLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "160")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("160", new Object[]{this});
        }
        return textLive;
    }

    public MutableLiveData<BannerUIData> getBannerLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "153")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("153", new Object[]{this});
        }
        return bannerLive;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSaveEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "81")) {
            return (ClickCallback) surgeon.surgeon$dispatch("81", new Object[]{this});
        }
        return saveEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPageChangeEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            return (ClickCallback) surgeon.surgeon$dispatch("59", new Object[]{this});
        }
        return pageChangeEvent;
    }

    public MutableLiveData<Pair<Boolean, BannerUIData>> getBannerStateLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "150")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("150", new Object[]{this});
        }
        return bannerStateLive;
    }

    /**
     * shouldShowRetryTips reads the store through this getter, so a dispatch on id 163 also
     * decides which store that check consults.
     */
    public RetryProgressStore getRetryStore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "163")) {
            return (RetryProgressStore) surgeon.surgeon$dispatch("163", new Object[]{this});
        }
        return retryStore;
    }

    public ClickCallback<FilterSelectEvent> getFilterSelectEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (ClickCallback) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return filterSelectEvent;
    }

    @Override
    public void onStart() {}

    public ClickCallback<Boolean> getBannerFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "104")) {
            return (ClickCallback) surgeon.surgeon$dispatch("104", new Object[]{this});
        }
        return bannerFlag;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getMoreEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            return (ClickCallback) surgeon.surgeon$dispatch("58", new Object[]{this});
        }
        return moreEvent;
    }

    public ClickCallback<Boolean> getCardShown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "102")) {
            return (ClickCallback) surgeon.surgeon$dispatch("102", new Object[]{this});
        }
        return cardShown;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getCropEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (ClickCallback) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return cropEvent;
    }

    /**
     * closeBanner reports closed banners to this same presenter, so a caller holding it sees what
     * closeBanner recorded.
     */
    public BannerPresenter getBannerPresenter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (BannerPresenter) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return bannerPresenter;
    }

    public ClickCallback<EditResultInfo> getEditResultEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (ClickCallback) surgeon.surgeon$dispatch("39", new Object[]{this});
        }
        return editResultEvent;
    }

    /** State and requests of the filter-side tools of the level-2 panel. */
    public FilterFunctions getFilterFunctions() {
        return filterFunctions;
    }

    /** State and requests of the test-paper tools of the level-2 panel. */
    public PaperFunctions getPaperFunctions() {
        return paperFunctions;
    }

    /** State and exit events of the translate tools of the level-2 panel. */
    public TranslateFunctions getTranslateFunctions() {
        return translateFunctions;
    }

    public MutableLiveData<List<ToolTabInfo>> getToolTabsLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return toolTabsLive;
    }

    public ToolTabItemEnum getToolTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ToolTabItemEnum) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return toolTab;
    }

    public MutableLiveData<Boolean> getWebPageLoaded() {
        return webPageLoaded;
    }

    public MutableLiveData<Boolean> getOfflineMode() {
        return offlineMode;
    }

    public MutableLiveData<Boolean> getShowOcrGuide() {
        return showOcrGuide;
    }

    public MutableLiveData<Boolean> getReturnToCamera() {
        return returnToCamera;
    }

    public MutableLiveData<String> getDebugLog() {
        return debugLog;
    }

    public MutableLiveData<Boolean> getPicEditBarShown() {
        return picEditBarShown;
    }

    public MutableLiveData<Boolean> getOcrEditBarShown() {
        return ocrEditBarShown;
    }

    public MutableLiveData<Boolean> getOcrShowDialog() {
        return ocrShowDialog;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSelectFilterTabEvent() {
        return selectFilterTabEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getToolTabUpdateEvent() {
        return toolTabUpdateEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getHideTopBarEvent() {
        return hideTopBarEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getShowTopBarEvent() {
        return showTopBarEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getCloseEvent() {
        return closeEvent;
    }

    public ClickCallback<String> getPicEditUrlEvent() {
        return picEditUrlEvent;
    }

    public ClickCallback<String> getPdfEditUrlEvent() {
        return pdfEditUrlEvent;
    }

    public ClickCallback<Boolean> getPicEditCloseEvent() {
        return picEditCloseEvent;
    }

    public ClickCallback<PageData> getOcrEditInitEvent() {
        return ocrEditInitEvent;
    }

    public ClickCallback<Boolean> getOcrEditSelectEvent() {
        return ocrEditSelectEvent;
    }

    public ClickCallback<String> getOcrEditShowEvent() {
        return ocrEditShowEvent;
    }

    public ClickCallback<Boolean> getOcrEditCloseEvent() {
        return ocrEditCloseEvent;
    }

    public ClickCallback<Object> getBottomTipClickEvent() {
        return bottomTipClickEvent;
    }

    public ClickCallback<Object> getDeletePageEvent() {
        return deletePageEvent;
    }

    public ClickCallback<Object> getCompareStartEvent() {
        return compareStartEvent;
    }

    public ClickCallback<Object> getCompareEndEvent() {
        return compareEndEvent;
    }

    public MutableLiveData<Boolean> getComparePressedLive() {
        return comparePressedLive;
    }

    /** The load state of the result pages (nothing in this version posts it yet). */
    public ClickCallback<Object> getResultLoadStateLive() {
        return resultLoadStateLive;
    }

    /** The paper options the options panel shows (the current page's, as last applied). */
    public MutableLiveData<PaperOptions> getPaperOptionsLive() {
        return paperOptionsLive;
    }

    /** The window's view state (nothing in this version posts it yet). */
    public MutableLiveData<Object> getViewStateLive() {
        return viewStateLive;
    }

    public ToolTabItemEnum getLastSelectTabItem() {
        return lastSelectTabItem;
    }

    public void setLastSelectTabItem(ToolTabItemEnum item) {
        lastSelectTabItem = item;
    }

    public void setEmptyPageShown(boolean shown) {
        emptyPageShown = shown;
    }

    public MutableLiveData<Boolean> getPrivacyAcceptedLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "93")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("93", new Object[]{this});
        }
        return privacyAcceptedLive;
    }

    /**
     * The same tool model that setCurrentPreview feeds with the current preview, and whose bottom
     * panel items getBottomPanelItems returns.
     */
    public CyleRioToolViewModel getToolViewModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "151")) {
            return (CyleRioToolViewModel) surgeon.surgeon$dispatch("151", new Object[]{this});
        }
        return toolViewModel;
    }

    public ClickCallback<String> getNameConfirmEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ClickCallback) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return nameConfirmEvent;
    }

    public MutableLiveData<List<FilterItem>> getFilterItemsLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "133")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("133", new Object[]{this});
        }
        return filterItemsLive;
    }

    public TopPopTipsVModel getTopPopTips() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (TopPopTipsVModel) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return topPopTips;
    }

    public MutableLiveData<Boolean> getCameraEnabledLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "141")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("141", new Object[]{this});
        }
        return cameraEnabledLive;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getFilterPanelEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "135")) {
            return (ClickCallback) surgeon.surgeon$dispatch("135", new Object[]{this});
        }
        return filterPanelEvent;
    }

    /**
     * Built with toolViewModel; bindResultStore, bindTopic, onTopicResult, isTopicActive and
     * setCurrentPreview all go to this one instance.
     */
    public TopicViewModel getTopicViewModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "156")) {
            return (TopicViewModel) surgeon.surgeon$dispatch("156", new Object[]{this});
        }
        return topicViewModel;
    }

    public ClickCallback<String> getNameInputEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "158")) {
            return (ClickCallback) surgeon.surgeon$dispatch("158", new Object[]{this});
        }
        return nameInputEvent;
    }

    public MutableLiveData<Boolean> getDisabledLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "134")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("134", new Object[]{this});
        }
        return disabledLive;
    }

    public MutableLiveData<TranslateArgs> getTranslateArgsLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return translateArgsLive;
    }

    public ClickCallback<ClassifyBannerData> getClassifyEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (ClickCallback) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        return classifyEvent;
    }

    public ClickCallback<Boolean> getFirstFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "140")) {
            return (ClickCallback) surgeon.surgeon$dispatch("140", new Object[]{this});
        }
        return firstFlag;
    }

    public StudyEditViewModel getStudyEditViewModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (StudyEditViewModel) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return studyEditViewModel;
    }

    public ClickCallback<Integer> getSizeEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "100")) {
            return (ClickCallback) surgeon.surgeon$dispatch("100", new Object[]{this});
        }
        return sizeEvent;
    }

    public MutableLiveData<Pair<RelicRecognitionArgs, Boolean>> getRelicArgsLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "121")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("121", new Object[]{this});
        }
        return relicArgsLive;
    }

    public ClickCallback<Boolean> getExportFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (ClickCallback) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return exportFlag;
    }

    /**
     * Not cached: each call asks the context again. refreshFreeCostStatus reads the context's
     * store directly, without going through this getter or its gate.
     */
    public FilterSession getFilterStore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "169")) {
            return (FilterSession) surgeon.surgeon$dispatch("169", new Object[]{this});
        }
        return editContext.getFilterStore();
    }

    public ClickCallback<String> getPageNameEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (ClickCallback) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        return pageNameEvent;
    }

    public ClickCallback<Boolean> getSecondFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "139")) {
            return (ClickCallback) surgeon.surgeon$dispatch("139", new Object[]{this});
        }
        return secondFlag;
    }

    public CyleRioContext getEditContext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (CyleRioContext) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return editContext;
    }

    public ClickCallback<Boolean> getShareFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (ClickCallback) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        return shareFlag;
    }

    public ClickCallback<Boolean> getHideFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "165")) {
            return (ClickCallback) surgeon.surgeon$dispatch("165", new Object[]{this});
        }
        return hideFlag;
    }

    /**
     * Returns the list entry at the current index, which may be the add-page item. It returns null
     * when the index has no value or when the list is shorter than or equal to the index: for
     * example, index 3 with three entries returns null. It reads countLive directly, not through
     * getCountLive.
     */
    @Nullable
    public BasePreviewViewModel<PaperResultPage> getCurrentItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (BasePreviewViewModel) surgeon.surgeon$dispatch("40", new Object[]{this});
        }
        MutableLiveData<Integer> indexLive = countLive;
        if (indexLive.getValue() == null) {
            return null;
        }
        int index = indexLive.getValue();
        List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
        if (pages != null && pages.size() > index) {
            return pages.get(index);
        }
        return null;
    }

    public ClickCallback<Boolean> getPrintFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (ClickCallback) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return printFlag;
    }

    public MutableLiveData<Boolean> getBusyLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "98")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("98", new Object[]{this});
        }
        return busyLive;
    }

    public MutableLiveData<String> getTitleLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return titleLive;
    }

    public ClickCallback<Boolean> getTranslateToggle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (ClickCallback) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        return translateToggle;
    }

    public MutableLiveData<String> getTipTextLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("73", new Object[]{this});
        }
        return tipTextLive;
    }

    /**
     * Narrows getCurrentItem to a paper page, so it returns null both on the add-page item and
     * when there is no current entry at all.
     */
    @Nullable
    public PaperImagePreviewViewModel<PaperResultPage> getCurrentPaperPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (PaperImagePreviewViewModel) surgeon.surgeon$dispatch("43", new Object[]{this});
        }
        BasePreviewViewModel<PaperResultPage> item = getCurrentItem();
        return item instanceof PaperImagePreviewViewModel ? (PaperImagePreviewViewModel<PaperResultPage>) item : null;
    }

    public ClickCallback<Integer> getIndexEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "79")) {
            return (ClickCallback) surgeon.surgeon$dispatch("79", new Object[]{this});
        }
        return indexEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getGotoEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "110")) {
            return (ClickCallback) surgeon.surgeon$dispatch("110", new Object[]{this});
        }
        return gotoEvent;
    }

    /**
     * The same object as getPageIndexLive and getCurrentIndex; removePagesByIds, reorderPages and
     * insertPagesAfter read the index through this getter when clamping it.
     */
    public MutableLiveData<Integer> getCountLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        return countLive;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getContentEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "124")) {
            return (ClickCallback) surgeon.surgeon$dispatch("124", new Object[]{this});
        }
        return contentEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getCheckEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (ClickCallback) surgeon.surgeon$dispatch("45", new Object[]{this});
        }
        return checkEvent;
    }

    public ClickCallback<FilterItem> getFilterItemEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77")) {
            return (ClickCallback) surgeon.surgeon$dispatch("77", new Object[]{this});
        }
        return filterItemEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getBackEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "82")) {
            return (ClickCallback) surgeon.surgeon$dispatch("82", new Object[]{this});
        }
        return backEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSwitchEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "111")) {
            return (ClickCallback) surgeon.surgeon$dispatch("111", new Object[]{this});
        }
        return switchEvent;
    }

    /**
     * The id of the current paper page's data. It is null when the current entry is not a paper
     * page, or when that page has no data. getCurrentPaperPage is called again for each step, so
     * all steps see the same index only if nothing changes it in between.
     */
    public String getCurrentPageId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "168")) {
            return (String) surgeon.surgeon$dispatch("168", new Object[]{this});
        }
        return getCurrentPaperPage() != null && getCurrentPaperPage().getData() != null
                ? getCurrentPaperPage().getData().getId() : null;
    }

    public ClickCallback<Boolean> getTranslateFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (ClickCallback) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return translateFlag;
    }

    public ClickCallback<Boolean> getFilterShownFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "103")) {
            return (ClickCallback) surgeon.surgeon$dispatch("103", new Object[]{this});
        }
        return filterShownFlag;
    }

    public MutableLiveData<BottomPanel.Type> getBottomPanelType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "157")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("157", new Object[]{this});
        }
        return bottomPanelType;
    }

    public AiCommandController getAiCommandController() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "162")) {
            return (AiCommandController) surgeon.surgeon$dispatch("162", new Object[]{this});
        }
        return aiCommandController;
    }

    public MutableLiveData<Boolean> getEditModeLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "126")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("126", new Object[]{this});
        }
        return editModeLive;
    }

    public MutableLiveData<String> getTipsText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "155")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("155", new Object[]{this});
        }
        return tipsText;
    }

    public ClickCallback<Boolean> getShowFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "119")) {
            return (ClickCallback) surgeon.surgeon$dispatch("119", new Object[]{this});
        }
        return showFlag;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getResultEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "112")) {
            return (ClickCallback) surgeon.surgeon$dispatch("112", new Object[]{this});
        }
        return resultEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getAddPageEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (ClickCallback) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return addPageEvent;
    }

    public ClickCallback<Boolean> getTipsFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "118")) {
            return (ClickCallback) surgeon.surgeon$dispatch("118", new Object[]{this});
        }
        return tipsFlag;
    }

    /**
     * Delegates to topicViewModel; the answer comes from there and changes with it.
     */
    public boolean isTopicActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "152")) {
            return (Boolean) surgeon.surgeon$dispatch("152", new Object[]{this});
        }
        return topicViewModel.isActive();
    }

    public ClickCallback<Boolean> getBookFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "129")) {
            return (ClickCallback) surgeon.surgeon$dispatch("129", new Object[]{this});
        }
        return bookFlag;
    }

    public ClickCallback<Boolean> getMultiFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "120")) {
            return (ClickCallback) surgeon.surgeon$dispatch("120", new Object[]{this});
        }
        return multiFlag;
    }

    /**
     * Replaces the list object itself and leaves the index as it was. Because the live data keeps
     * the reference, the page methods then change the caller's list in place.
     */
    public void setPages(List<BasePreviewViewModel<PaperResultPage>> pages) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            surgeon.surgeon$dispatch("47", new Object[]{this, pages});
            return;
        }
        pagesLive.setValue(pages);
    }

    public ClickCallback<Integer> getPageCountEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            return (ClickCallback) surgeon.surgeon$dispatch("42", new Object[]{this});
        }
        return pageCountEvent;
    }

    public MutableLiveData<Integer> getCurrentCountLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "109")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("109", new Object[]{this});
        }
        return currentCountLive;
    }

    /** The preview last set by {@link #setCurrentPreview}, when it is a paper page; else null. */
    @Nullable
    public PaperImagePreviewViewModel<PaperResultPage> getCurrentPreview() {
        BasePreviewViewModel<PaperResultPage> preview = this.currentPreview;
        return preview instanceof PaperImagePreviewViewModel ? (PaperImagePreviewViewModel<PaperResultPage>) preview : null;
    }

    /**
     * A null argument is ignored and every state is left as it was. For any other preview, the
     * topic panel and the tool data source follow it first; then the two mode flags are set.
     * Because the flags are posted, this may run off the main thread, but observers only see the
     * new modes on a later main-loop pass.
     */
    public void setCurrentPreview(BasePreviewViewModel<PaperResultPage> preview) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "146")) {
            surgeon.surgeon$dispatch("146", new Object[]{this, preview});
            return;
        }
        if (preview == null) {
            return;
        }
        boolean wasPaperPage = this.currentPreview instanceof PaperImagePreviewViewModel;
        this.currentPreview = preview;
        topicViewModel.setPanel(preview);
        toolViewModel.setDataSource(this.currentPreview);
        boolean isAddPage = preview instanceof EmptyImageContext;
        MutableLiveData<Boolean> imageMode = imageModeLive;
        MutableLiveData<Boolean> previewMode = previewModeLive;
        // The add-page item turns both modes off and returns before the paper-page branch, so the
        // two cases never both run.
        if (isAddPage) {
            Boolean off = Boolean.FALSE;
            previewMode.postValue(off);
            imageMode.postValue(off);
            return;
        }
        // Only a paper page turns the modes back on; any other preview type changes neither flag,
        // and they keep their last values.
        if (preview instanceof PaperImagePreviewViewModel) {
            Boolean on = Boolean.TRUE;
            previewMode.postValue(on);
            imageMode.postValue(on);
        }
    }

    public MutableLiveData<Boolean> getImageModeLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "132")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("132", new Object[]{this});
        }
        return imageModeLive;
    }

    public ClickCallback<Boolean> getCropFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "123")) {
            return (ClickCallback) surgeon.surgeon$dispatch("123", new Object[]{this});
        }
        return cropFlag;
    }

    /**
     * Removes each paper page whose data id is in ids; the add-page item and other entries stay.
     * The removed pages leave the list but are not released here. The method returns false only
     * when the list has no value. An ids set that matches nothing still returns true, clamps the
     * index and republishes the list.
     */
    @UiThread
    public boolean removePagesByIds(HashSet<String> ids) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            return (Boolean) surgeon.surgeon$dispatch("68", new Object[]{this, ids});
        }
        DebugAssert.check(ThreadManager.isMainThread());
        List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
        if (pages == null) {
            return false;
        }
        ArrayList<BasePreviewViewModel<PaperResultPage>> removed = new ArrayList<>();
        // Set to 1 when the list holds an add-page item, so the clamp below keeps the index off
        // it; several such items would still count as 1.
        int addPageCount = 0;
        for (BasePreviewViewModel<PaperResultPage> item : pages) {
            if (item instanceof PaperImagePreviewViewModel) {
                if (ids.contains(((PaperImagePreviewViewModel<PaperResultPage>) item).getData().getId())) {
                    removed.add(item);
                }
                continue;
            }
            if (item instanceof EmptyImageContext) {
                addPageCount = 1;
            }
        }
        // Removal is done afterwards with removeAll on the collected items, because removing
        // inside the for-each loop would break its iteration.
        if (!removed.isEmpty()) {
            pages.removeAll(removed);
        }
        // Example: [P0, P1, P2, add] with index 2 and P2 removed leaves size 3, and min(2, 3 - 1 -
        // 1) = 1, so the index moves to P1. If every paper page is removed, the bound becomes -1
        // and max(..., 0) turns it into 0.
        Integer index = getCountLive().getValue();
        // keep the index on a paper page, never on the trailing add-page item
        setCurrentIndex(index != null ? Math.max(Math.min(index.intValue(), pages.size() - 1 - addPageCount), 0) : 0);
        // The index is set before the list is republished; the list is the same object and has
        // already changed, so index observers that read it see the new contents.
        getPagesLive().setValue(pages);
        return true;
    }

    public MutableLiveData<Boolean> getPreviewModeLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "131")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("131", new Object[]{this});
        }
        return previewModeLive;
    }

    public ClickCallback<Boolean> getCameraFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "127")) {
            return (ClickCallback) surgeon.surgeon$dispatch("127", new Object[]{this});
        }
        return cameraFlag;
    }

    /**
     * Rebuilds the list in the order of orderItems, matching each item's id against the paper
     * pages of a copy of the old list. Null items are skipped; an id with no matching page fails
     * DebugAssert and is skipped; an id given twice adds the same page twice. A paper page named
     * by no item is dropped from the list without being released. The first add-page item of the
     * old list goes back at the end.
     */
    @UiThread
    public void reorderPages(List<ReorderItem> orderItems) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            surgeon.surgeon$dispatch("67", new Object[]{this, orderItems});
            return;
        }
        DebugAssert.check(ThreadManager.isMainThread());
        List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
        if (pages == null) {
            return;
        }
        // The copy is needed because pages is cleared on the next line and then refilled from the
        // copy.
        ArrayList<BasePreviewViewModel<PaperResultPage>> previous = new ArrayList<>(pages);
        pages.clear();
        for (ReorderItem orderItem : orderItems) {
            if (orderItem == null) {
                continue;
            }
            BasePreviewViewModel<PaperResultPage> found = null;
            // Each item scans the whole old list, so n items over m pages take about n × m
            // comparisons; ids are compared with TextUtils.equals, under which two nulls match.
            for (BasePreviewViewModel<PaperResultPage> item : previous) {
                if (!(item instanceof PaperImagePreviewViewModel)) {
                    continue;
                }
                PaperImagePreviewViewModel<PaperResultPage> page = (PaperImagePreviewViewModel<PaperResultPage>) item;
                if (TextUtils.equals(page.getData().getId(), orderItem.getId())) {
                    found = page;
                    break;
                }
            }
            if (found == null) {
                DebugAssert.fail();
                continue;
            }
            pages.add(found);
        }
        // The old list is scanned again because the loop above skips non-paper entries; only the
        // first add-page item found is kept.
        BasePreviewViewModel<PaperResultPage> addPage = null;
        for (BasePreviewViewModel<PaperResultPage> item : previous) {
            if (item instanceof EmptyImageContext) {
                addPage = item;
                break;
            }
        }
        if (addPage != null) {
            pages.add(addPage);
        }
        // Example: old [A, B, C, add] with index 3 and items C, A, B gives [C, A, B, add], and
        // min(3, 4 - 1 - 1) = 2, so the index lands on B. The index keeps its position, not the
        // page that was at it.
        Integer index = getCountLive().getValue();
        setCurrentIndex(index != null
                ? Math.max(Math.min(index.intValue(), pages.size() - 1 - (addPage == null ? 0 : 1)), 0) : 0);
        // Unlike the other insert methods, this one posts the list. Its observers hear of the new
        // order on a later main-loop pass, after index observers have already run against the
        // reordered list.
        getPagesLive().postValue(pages);
    }

    /**
     * Delegates to topicViewModel; bindResultStore is meant to run first, so the topic model has
     * its session before it is bound to the window.
     */
    public void bindTopic(CyleRioWindowManager manager, CyleRioViewModel model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "149")) {
            surgeon.surgeon$dispatch("149", new Object[]{this, manager, model});
            return;
        }
        topicViewModel.bindViewModel(manager, model);
    }

    /** Binds the topic model of the window's result session; runs before bindTopic. */
    public void bindResultStore(PaperSession session) {
        topicViewModel.bindModel(session);
    }

    public ClickCallback<Boolean> getTipFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "105")) {
            return (ClickCallback) surgeon.surgeon$dispatch("105", new Object[]{this});
        }
        return tipFlag;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getMoreEvent2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "92")) {
            return (ClickCallback) surgeon.surgeon$dispatch("92", new Object[]{this});
        }
        return moreEvent2;
    }

    /**
     * Removes oldPage through removePage, which posts the shortened list and releases the page,
     * then inserts newPage at index through insertPage. The index is clamped against the list
     * after the removal: replacing P1 at index 1 in [P0, P1, P2, add] first gives [P0, P2, add],
     * then [P0, new, P2, add] with the index on 1. A null newPage skips the insert, but the old
     * page is still removed and released.
     */
    public void replacePage(int index, PaperImagePreviewViewModel<PaperResultPage> newPage,
            PaperImagePreviewViewModel<PaperResultPage> oldPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this, index, newPage, oldPage});
            return;
        }
        DebugAssert.check(ThreadManager.isMainThread());
        removePage(oldPage);
        insertPage(index, newPage);
    }

    /**
     * Inserts newPages right after the last paper page, so they stay ahead of any trailing
     * add-page item, and moves the index to the first new page. Example: [P0, P1, add] gives
     * insertAt 2, then [P0, P1, N0, N1, add] with index 2. Null or empty newPages changes nothing,
     * and neither the index nor the list is republished.
     */
    @UiThread
    public void appendPages(List<PaperImagePreviewViewModel<PaperResultPage>> newPages) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this, newPages});
            return;
        }
        DebugAssert.check(ThreadManager.isMainThread());
        if (newPages != null && !newPages.isEmpty()) {
            List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
            if (pages == null) {
                DebugAssert.failWithMessage("should not happen");
                return;
            }
            // With no paper page in the list, insertAt stays at 0 and the new pages go before
            // every existing item.
            int insertAt = 0;
            // Scans from the end for the last paper page, so entries after it, such as the
            // add-page item, stay after the new pages.
            for (int i = pages.size() - 1; i >= 0; i--) {
                if (pages.get(i) instanceof PaperImagePreviewViewModel) {
                    insertAt = i + 1;
                    break;
                }
            }
            pages.addAll(insertAt, newPages);
            setCurrentIndex(insertAt);
            getPagesLive().setValue(pages);
        }
    }

    /**
     * Inserts the pages a split made at the position of the page they came from, and moves the
     * current index to the first of them. The insert is rejected (false) when the page list is
     * missing, the pages given do not match the count, or the position lies past the last paper
     * page; the caller then adds them the normal way.
     */
    @UiThread
    public boolean insertSplitPages(int position, int count, ArrayList<PaperImagePreviewViewModel<PaperResultPage>> newPages) {
        // Example: [P0, P1, P2, add] with position 1 and two pages gives [P0, N0, N1, P1, P2, add]
        // and index 1. Position 3 puts the pages just before add, and position 4 is rejected. The
        // page already at position is not removed here; it moves down by count.
        DebugAssert.check(ThreadManager.isMainThread());
        List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
        if (pages == null || newPages == null || newPages.isEmpty() || newPages.size() != count) {
            return false;
        }
        // Starts at 0, so with no paper page in the list, only position 0 is accepted.
        int lastPaperEnd = 0;
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) instanceof PaperImagePreviewViewModel) {
                lastPaperEnd = i + 1;
                break;
            }
        }
        if (position < 0 || position > lastPaperEnd) {
            return false;
        }
        pages.addAll(position, newPages);
        setCurrentIndex(position);
        getPagesLive().setValue(pages);
        return true;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getExtraAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            return (ClickCallback) surgeon.surgeon$dispatch("71", new Object[]{this});
        }
        return extraAction;
    }

    public ClickCallback<String> getPathEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (ClickCallback) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        return pathEvent;
    }

    /**
     * Follows the same order as replacePage, removal then insertPage, but the old page is not
     * released, so the caller can still use it. The removal is done inline under its own gate id
     * 61: a null oldPage is skipped, and the shortened list is posted.
     */
    public void replacePageWithoutRelease(int index, PaperImagePreviewViewModel<PaperResultPage> newPage,
            PaperImagePreviewViewModel<PaperResultPage> oldPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{this, index, newPage, oldPage});
            return;
        }
        DebugAssert.check(ThreadManager.isMainThread());
        // removes the old page from the list without releasing it
        ISurgeon removeSurgeon = $surgeonFlag;
        // When id 61 is dispatched, the inline removal below is skipped, but insertPage still runs
        // afterwards.
        if (InstrumentAPI.support(removeSurgeon, "61")) {
            removeSurgeon.surgeon$dispatch("61", new Object[]{this, oldPage});
        } else {
            DebugAssert.check(ThreadManager.isMainThread());
            if (oldPage != null) {
                List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
                if (pages != null) {
                    pages.remove(oldPage);
                    getPagesLive().postValue(pages);
                }
            }
        }
        insertPage(index, newPage);
    }

    /**
     * Clamps index to the range from 0 to just after the last paper page, inserts the page there
     * and makes it current. A null page is ignored and nothing changes.
     */
    @UiThread
    public void insertPage(int index, BasePreviewViewModel<PaperResultPage> page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon.surgeon$dispatch("55", new Object[]{this, index, page});
            return;
        }
        DebugAssert.check(ThreadManager.isMainThread());
        if (page == null) {
            return;
        }
        List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
        if (pages == null) {
            DebugAssert.failWithMessage("should not happen");
            return;
        }
        // Starts at the list size, so when no paper page exists the bound stays at the size and
        // the page may land after an add-page item.
        int lastPaperEnd = pages.size();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) instanceof PaperImagePreviewViewModel) {
                lastPaperEnd = i + 1;
                break;
            }
        }
        // Example: [P0, P1, add] with index 10 gives min(2, 10) = 2, just before add; index -3
        // gives max(0, -3) = 0, the front.
        int position = Math.min(lastPaperEnd, Math.max(0, index));
        pages.add(position, page);
        setCurrentIndex(position);
        getPagesLive().setValue(pages);
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getDetailEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            return (ClickCallback) surgeon.surgeon$dispatch("46", new Object[]{this});
        }
        return detailEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getMosaicEvent() {
        return mosaicEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getInsertTextEvent() {
        return insertTextEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSortEvent() {
        return sortEvent;
    }

    /** Top bar tab clicks: the image tab, and the word, pdf and excel tabs. */
    private final ClickCallback<Object> enterPageLive = new ClickCallback<>();
    private final ClickCallback<Object> wordTabLive = new ClickCallback<>();
    private final ClickCallback<Object> pdfTabLive = new ClickCallback<>();
    private final ClickCallback<Object> excelTabLive = new ClickCallback<>();
    /** The shown tab: 0 images, 1 word, 2 excel, 3 pdf (the context's format type at start). */
    private final MutableLiveData<Integer> formatTypeLive = new MutableLiveData<>(0);
    /** Tool tab bar clicks on the suggest and filter tabs; the window manager answers them. */
    private final ClickCallback<Object> suggestTabClickEvent = new ClickCallback<>();
    private final ClickCallback<Object> filterTabClickEvent = new ClickCallback<>();
    /** The tool tab whose level-2 panel the window shows (null shows none). */
    private final ClickCallback<ToolTabInfo> panelState = new ClickCallback<>();
    private final ClickCallback<Object> showSuggestPanelEvent = new ClickCallback<>();
    /** The feedback entry's click; the window opens the feedback page. */
    private final ClickCallback<Object> feedbackClickEvent = new ClickCallback<>();

    public ClickCallback<Object> getEnterPageLive() {
        return enterPageLive;
    }

    public ClickCallback<Object> getWordTabLive() {
        return wordTabLive;
    }

    public ClickCallback<Object> getPdfTabLive() {
        return pdfTabLive;
    }

    public ClickCallback<Object> getExcelTabLive() {
        return excelTabLive;
    }

    public MutableLiveData<Integer> getFormatTypeLive() {
        return formatTypeLive;
    }

    public ClickCallback<Object> getSuggestTabClickEvent() {
        return suggestTabClickEvent;
    }

    public ClickCallback<Object> getFilterTabClickEvent() {
        return filterTabClickEvent;
    }

    public ClickCallback<ToolTabInfo> getPanelState() {
        return panelState;
    }

    /** Shows the suggest panel; the window refreshes it. */
    public ClickCallback<Object> getShowSuggestPanelEvent() {
        return showSuggestPanelEvent;
    }

    public ClickCallback<Object> getFeedbackClickEvent() {
        return feedbackClickEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getNextPageEvent() {
        return nextPageEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPrevPageEvent() {
        return prevPageEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getResolutionImproveEvent() {
        return resolutionImproveEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getGraffitiEvent() {
        return graffitiEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRemoveWatermarkEvent() {
        return removeWatermarkEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRemoveHeadEvent() {
        return removeHeadEvent;
    }

    public ClickCallback<Boolean> getHandwriteEvent() {
        return handwriteEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRemoveAnswerEvent() {
        return removeAnswerEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRestoreWordEvent() {
        return restoreWordEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRestoreExcelEvent() {
        return restoreExcelEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getAddWatermarkEvent() {
        return addWatermarkEvent;
    }

    public ClickCallback<String> getContinueAddEvent() {
        return continueAddEvent;
    }

    public ClickCallback<String> getTitleEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (ClickCallback) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        return titleEvent;
    }

    /**
     * Only stores the tab; nothing else in this model reacts to the change.
     */
    public void setToolTab(ToolTabItemEnum toolTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, toolTab});
            return;
        }
        this.toolTab = toolTab;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getShareEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "90")) {
            return (ClickCallback) surgeon.surgeon$dispatch("90", new Object[]{this});
        }
        return shareEvent;
    }

    public MutableLiveData<Integer> getOcrStatusLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return ocrStatusLive;
    }

    /**
     * Read only by shouldShowRetryTips, which checks it on every call, unlike the privacy state
     * that it caches.
     */
    public void setSuppressFlag(boolean suppressFlag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "164")) {
            surgeon.surgeon$dispatch("164", new Object[]{this, suppressFlag});
            return;
        }
        this.suppressFlag = suppressFlag;
    }

    /**
     * Inserts newPages right after the first paper page whose id is pageId. DebugAssert checks
     * that such a page exists and that it sits at expectedIndex, but the insert goes ahead either
     * way. The index is only clamped into the longer list, not moved to the new pages as
     * appendPages does: [A, B, add] with index 0 and new X, Y after A becomes [A, X, Y, B, add]
     * with index still 0. Returns false only for null or empty newPages.
     */
    @UiThread
    public boolean insertPagesAfter(String pageId, int expectedIndex,
            List<PaperImagePreviewViewModel<PaperResultPage>> newPages) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (Boolean) surgeon.surgeon$dispatch("50", new Object[]{this, pageId, expectedIndex, newPages});
        }
        DebugAssert.check(ThreadManager.isMainThread());
        if (newPages != null && !newPages.isEmpty()) {
            List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
            if (pages == null) {
                DebugAssert.failWithMessage("should not happen");
                return false;
            }
            // A linear scan from the front; the value -1 marks that no paper page carries pageId,
            // compared with TextUtils.equals.
            int anchor = 0;
            while (true) {
                if (anchor >= pages.size()) {
                    anchor = -1;
                    break;
                }
                BasePreviewViewModel<PaperResultPage> item = pages.get(anchor);
                if (item instanceof PaperImagePreviewViewModel
                        && TextUtils.equals(pageId, ((PaperImagePreviewViewModel<PaperResultPage>) item).getData().getId())) {
                    break;
                }
                anchor++;
            }
            DebugAssert.check(anchor != -1);
            DebugAssert.check(anchor == expectedIndex);
            // anchor + 1 places the pages right after the match; with no match, pages.size() - 1 +
            // 1 is the end of the list.
            pages.addAll((anchor == -1 ? pages.size() - 1 : anchor) + 1, newPages);
            // A missing index is treated as 0, and the clamp keeps the result between 0 and the
            // last list position.
            setCurrentIndex(Math.max(0,
                    Math.min(getCountLive().getValue() != null ? getCountLive().getValue().intValue() : 0, pages.size() - 1)));
            getPagesLive().setValue(pages);
            return true;
        }
        return false;
    }

    @NonNull
    public PaperSvipFreeCostManager getFreeCostManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            return (PaperSvipFreeCostManager) surgeon.surgeon$dispatch("56", new Object[]{this});
        }
        return freeCostManager;
    }

    public ClickCallback<Object> getExtraObjectEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (ClickCallback) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return extraObjectEvent;
    }

    /**
     * The index is not range-checked here; the insert and remove methods clamp it before calling.
     * This is the single writer for countLive, pageIndexLive and getCurrentIndex, since all three
     * are the same object.
     */
    public void setCurrentIndex(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            surgeon.surgeon$dispatch("70", new Object[]{this, index});
            return;
        }
        // The current index is the page index live data that the window and its views observe;
        // set at once on the main thread, posted from other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pageIndexLive.setValue(index);
        } else {
            // Off the main thread the value is posted; several posts made before the main thread
            // takes them reach observers as only the last one.
            pageIndexLive.postValue(index);
        }
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSignEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "113")) {
            return (ClickCallback) surgeon.surgeon$dispatch("113", new Object[]{this});
        }
        return signEvent;
    }

    public ClickCallback<Boolean> getUploadFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "128")) {
            return (ClickCallback) surgeon.surgeon$dispatch("128", new Object[]{this});
        }
        return uploadFlag;
    }

    /**
     * Posted, so it may be called from any thread; readers of getTipTextLive see the text on a
     * later main-loop pass, not at once.
     */
    public void setTipText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            surgeon.surgeon$dispatch("74", new Object[]{this, text});
            return;
        }
        tipTextLive.postValue(text);
    }

    /**
     * Undoes the constructor's registration so account notifications stop, then releases every
     * entry of the page list, the add-page item included. The list itself is kept, so getters
     * still return it after destruction.
     */
    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "94")) {
            surgeon.surgeon$dispatch("94", new Object[]{this});
            return;
        }
        AccountChangeRegistry.getInstance().unregister(this);
        List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
        if (pages != null) {
            for (BasePreviewViewModel<PaperResultPage> item : pages) {
                item.release();
            }
        }
    }

    public ClickCallback<Boolean> getHasDataFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (ClickCallback) surgeon.surgeon$dispatch("37", new Object[]{this});
        }
        return hasDataFlag;
    }

    public MutableLiveData<Integer> getPageIndexLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "99")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("99", new Object[]{this});
        }
        return pageIndexLive;
    }

    /**
     * Tells PrivacyManager about the change for this biz type (a camera tab id), stores the mode in
     * CameraConfig, then updates the live value. setValue requires the main thread.
     * shouldShowRetryTips keeps the value it first cached.
     */
    public void setPrivacyMode(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{this, enabled});
            return;
        }
        if (enabled) {
            PrivacyManager.getInstance().enable(this.editContext.getBizId());
        } else {
            PrivacyManager.getInstance().disable(this.editContext.getBizId());
        }
        CameraConfig.setPrivacyMode(enabled);
        privacyAcceptedLive.setValue(enabled);
    }

    /**
     * Hands the result to topicViewModel unchanged; this model keeps no copy of it.
     */
    public void onTopicResult(PaperTopicResult result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
            return;
        }
        topicViewModel.onTopicResult(result);
    }

    public MutableLiveData<String> getTableLive() {
        return tableLive;
    }

    public ClickCallback<Boolean> getHideFlagEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (ClickCallback) surgeon.surgeon$dispatch("34", new Object[]{this});
        }
        return hideFlagEvent;
    }

    /**
     * Takes the first non-empty path of the current paper page, in this order: the local path of
     * the displayed image, then the enhanced image, then the original image. Returns null when
     * there is no current paper page or none of the three is set. Each step checks the live data,
     * its value and the page data for null before reading.
     */
    public String getCurrentImagePath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "167")) {
            return (String) surgeon.surgeon$dispatch("167", new Object[]{this});
        }
        PaperImagePreviewViewModel<PaperResultPage> page = getCurrentPaperPage();
        String path = null;
        if (page != null) {
            if (getCurrentPaperPage().getDisplayImageLive() != null
                    && getCurrentPaperPage().getDisplayImageLive().getValue() != null) {
                path = getCurrentPaperPage().getDisplayImageLive().getValue().getLocalPath();
            }
            if (TextUtils.isEmpty(path) && getCurrentPaperPage().getData() != null
                    && getCurrentPaperPage().getData().getEnhancedImage() != null) {
                path = getCurrentPaperPage().getData().getEnhancedImage().getPath();
            }
            if (TextUtils.isEmpty(path) && getCurrentPaperPage().getData() != null
                    && getCurrentPaperPage().getData().getOriginalImage() != null) {
                path = getCurrentPaperPage().getData().getOriginalImage().getPath();
            }
        }
        return path;
    }

    /** The entry source the edit was opened with, or null. */
    public String getEntrySource() {
        return this.editContext.getParam(CameraParamKeys.ENTRY_SOURCE, null);
    }

    /**
     * Three checks decide, in order: a matching entry source turns tips off; then an accepted
     * privacy state does; then the result is retryStore.canShow() and not suppressFlag. The entry
     * source is read directly here, with the same key getEntrySource uses.
     */
    public boolean shouldShowRetryTips() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "166")) {
            return (Boolean) surgeon.surgeon$dispatch("166", new Object[]{this});
        }
        Config.Key key = CameraParamKeys.ENTRY_SOURCE;
        if ("quark_chat".equals((String) this.editContext.getParam(key, null))) {
            return false;
        }
        // the privacy state is read once and cached
        if (privacyCache == null) {
            // The identity test against Boolean.TRUE works because autoboxed and Boolean.valueOf
            // values are the cached TRUE instance; a null value counts as not accepted.
            privacyCache = privacyAcceptedLive.getValue() == Boolean.TRUE;
        }
        if (privacyCache) {
            return false;
        }
        // Checked on every call, unlike privacyCache, so a later setSuppressFlag or a change in
        // the retry store still changes the answer.
        return getRetryStore().canShow() && !suppressFlag;
    }

    public ClickCallback<Object> getObjectEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (ClickCallback) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return objectEvent;
    }

    public MutableLiveData<Boolean> getLoadingLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("72", new Object[]{this});
        }
        return loadingLive;
    }

    public MutableLiveData<String> getLoadingText() {
        return loadingText;
    }

    /** Posts the loading text, so it may be called from any thread. */
    public void setLoadingText(String text) {
        loadingText.postValue(text);
    }

    /**
     * The window is up (run 500 ms after its creation): the SVIP filters' free cost is queried
     * once; later changes come through onNotify.
     */
    public void onWindowCreated() {
        refreshFreeCostStatus();
    }

    /**
     * Starts one cached-mode check for each filter in the store's tabs that is SVIP and has a free
     * cost, and does not wait for any of them. Each listener runs on ExecutorHolder's default
     * executor, stores its result or null under the filter id in the map freeCostLive holds, and
     * posts that same map. Example: if filters 3 and 7 qualify and both finish before the main
     * thread runs, the two posts arrive as one map holding keys 3 and 7.
     */
    public void refreshFreeCostStatus() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{this});
            return;
        }
        for (FilterItem filter : editContext.getFilterStore().getTabs()) {
            if (filter.isSvipFilter() && filter.hasFreeCost()) {
                int filterId = filter.getId();
                PaperSvipFreeCostManager.RequestFlag flag = PaperSvipFreeCostManager.RequestFlag.CACHE;
                // The future gets a listener instead of being waited on, so this method returns
                // before any result arrives.
                ListenableFuture future = freeCostManager.requestCheck(filterId, flag, null);
                future.addListener(() -> {
                    PaperSvipFreeCostManager.CheckResult result = null;
                    try {
                        result = (PaperSvipFreeCostManager.CheckResult) future.get();
                    } catch (Exception e) {
                        // a failed query is stored as a null result
                    }
                    MutableLiveData<HashMap<Integer, PaperSvipFreeCostManager.CheckResult>> costLive = freeCostLive;
                    try {
                        // The map is changed in place, so observers always get the same map
                        // object, holding more entries as checks finish.
                        HashMap<Integer, PaperSvipFreeCostManager.CheckResult> value = costLive.getValue();
                        if (value != null) {
                            value.put(filter.getId(), result);
                        }
                        costLive.postValue(value);
                    } catch (Exception e) {
                        DebugAssert.logError("", e);
                    }
                }, ExecutorHolder.getDefault());
            }
        }
    }

    /**
     * Publishes a new empty list instead of clearing the old one, so anyone holding the old list
     * keeps its contents. No page is released here, unlike removePage and onDestroy, and the index
     * is not reset.
     */
    public void clearPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this});
            return;
        }
        pagesLive.setValue(new ArrayList<>());
    }

    /** True while the window holds at least one paper page (the manager leaves an empty window). */
    public boolean isPageListReady() {
        return !getPaperPages().isEmpty();
    }

    /** The paper pages selected (page-manage selection), in list order. */
    public List<PaperImagePreviewViewModel> getSelectedImages() {
        // A page counts as selected only when it has page info with a paper model whose isSelected
        // is true; pages missing either are skipped.
        List<PaperImagePreviewViewModel> selected = new ArrayList<>();
        for (PaperImagePreviewViewModel<PaperResultPage> page : getPaperPages()) {
            PaperResultPage info = page.getPageInfo();
            if (info != null && info.getPaperModel() != null && info.getPaperModel().isSelected()) {
                selected.add(page);
            }
        }
        return selected;
    }

    /**
     * Returns a new list on each call, holding only the paper pages in list order, so removing
     * from it does not change the page list. It reads pagesLive directly, without going through
     * getPagesLive or its gate.
     */
    public List<PaperImagePreviewViewModel<PaperResultPage>> getPaperPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            return (List) surgeon.surgeon$dispatch("57", new Object[]{this});
        }
        List<BasePreviewViewModel<PaperResultPage>> pages = pagesLive.getValue();
        ArrayList<PaperImagePreviewViewModel<PaperResultPage>> paperPages = new ArrayList<>();
        for (BasePreviewViewModel<PaperResultPage> item : pages) {
            if (item instanceof PaperImagePreviewViewModel) {
                paperPages.add((PaperImagePreviewViewModel<PaperResultPage>) item);
            }
        }
        return paperPages;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getResetEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            return (ClickCallback) surgeon.surgeon$dispatch("80", new Object[]{this});
        }
        return resetEvent;
    }

    /**
     * Marks the banner's type as shown on the current paper page; when the current entry is the
     * add-page item, or there is none, nothing is marked.
     */
    public void onBannerShown(BannerUIData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "147")) {
            surgeon.surgeon$dispatch("147", new Object[]{this, data});
            return;
        }
        PaperImagePreviewViewModel<PaperResultPage> page = getCurrentPaperPage();
        if (page != null) {
            page.markBannerShown(data.getType());
        }
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getFlipEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "116")) {
            return (ClickCallback) surgeon.surgeon$dispatch("116", new Object[]{this});
        }
        return flipEvent;
    }

    public MutableLiveData<Boolean> getDismissLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("65", new Object[]{this});
        }
        return dismissLive;
    }

    /**
     * Lists the paper pages in list order as PageOrderItem entries holding the page id, a running
     * order and the first path from CyleRioHelper.collectPagePaths. Returns null when the list has
     * no value; the add-page item is skipped.
     */
    public List<PageOrderItem> buildPageOrder() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            return (List) surgeon.surgeon$dispatch("66", new Object[]{this});
        }
        DebugAssert.check(ThreadManager.isMainThread());
        List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
        if (pages == null) {
            return null;
        }
        ArrayList<PageOrderItem> orderItems = new ArrayList<>();
        int order = 0;
        for (BasePreviewViewModel<PaperResultPage> item : pages) {
            if (item instanceof PaperImagePreviewViewModel) {
                PaperImagePreviewViewModel<PaperResultPage> page = (PaperImagePreviewViewModel<PaperResultPage>) item;
                // collectPagePaths gets a one-element list, so the paths belong to this page
                // alone, and only the first one is used.
                List<String> paths = CyleRioHelper.collectPagePaths(Collections.singletonList(page));
                if (paths.size() > 0) {
                    orderItems.add(new PageOrderItem(page.getData().getId(), order).setImagePath(paths.get(0)));
                    // order only advances for pages that were included; after a page without a
                    // path fails and is skipped, the orders still run 0, 1, 2 with no gap.
                    order++;
                    continue;
                }
                DebugAssert.fail();
            }
        }
        return orderItems;
    }

    public ClickCallback<PageData> getPageDataEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "136")) {
            return (ClickCallback) surgeon.surgeon$dispatch("136", new Object[]{this});
        }
        return pageDataEvent;
    }

    /**
     * Returns the tool model's live data itself, so it changes whenever the tool model changes it.
     */
    public MutableLiveData<List<Level2BottomPanel.ItemData>> getBottomPanelItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "143")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("143", new Object[]{this});
        }
        return toolViewModel.getBottomPanelItems();
    }

    /** The first paper page with the given id, or null when none matches. */
    public PaperImagePreviewViewModel<PaperResultPage> findPageItem(String pageId) {
        for (PaperImagePreviewViewModel<PaperResultPage> page : getPaperPages()) {
            if (TextUtils.equals(page.getData().getId(), pageId)) {
                return page;
            }
        }
        return null;
    }

    /**
     * The pages of the add-more presenter: it adds them to the session as they are taken and
     * appends them to the page list itself once they are confirmed.
     */
    private List<PaperResultPage> addMorePages = Collections.emptyList();

    /**
     * Replaces the list that isAddMorePage scans; until this is called that list is empty, so
     * every id tests false.
     */
    public void setAddMorePages(List<PaperResultPage> pages) {
        addMorePages = pages;
    }

    /** Whether the page with the given id is one of the add-more presenter's pages. */
    public boolean isAddMorePage(String pageId) {
        // A linear scan by id; a null pageId matches only a page whose id is also null, because
        // TextUtils.equals treats two nulls as equal.
        for (PaperResultPage page : addMorePages) {
            if (TextUtils.equals(page.getId(), pageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first paper page with the id, removes and releases it through removePage, and
     * returns it; the returned page has therefore already been released. When none matches, the
     * loop ends with null, removePage returns at once on null, and null is returned.
     */
    public PaperImagePreviewViewModel<PaperResultPage> removePageById(String pageId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            return (PaperImagePreviewViewModel) surgeon.surgeon$dispatch("62", new Object[]{this, pageId});
        }
        DebugAssert.check(ThreadManager.isMainThread());
        Iterator<PaperImagePreviewViewModel<PaperResultPage>> iterator = getPaperPages().iterator();
        PaperImagePreviewViewModel<PaperResultPage> page;
        do {
            if (!iterator.hasNext()) {
                page = null;
                break;
            }
            page = iterator.next();
        } while (!TextUtils.equals(page.getData().getId(), pageId));
        removePage(page);
        return page;
    }

    public ClickCallback<Object> getPayloadEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "138")) {
            return (ClickCallback) surgeon.surgeon$dispatch("138", new Object[]{this});
        }
        return payloadEvent;
    }

    public ClickCallback<String> getCenterToastEvent() {
        return centerToastEvent;
    }

    public ClickCallback<String> getBottomToastEvent() {
        return bottomToastEvent;
    }

    public ClickCallback<Boolean> getTipsShownFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (ClickCallback) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return tipsShownFlag;
    }

    /**
     * Takes the page out of the list, posts the list, then releases the page, in that order, so
     * observers later get a list without it. A null page does nothing. A page that is not in the
     * list, or a list with no value, still leads to the page being released. The index is not
     * adjusted here.
     */
    public void removePage(PaperImagePreviewViewModel<PaperResultPage> page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            surgeon.surgeon$dispatch("60", new Object[]{this, page});
            return;
        }
        DebugAssert.check(ThreadManager.isMainThread());
        if (page == null) {
            return;
        }
        List<BasePreviewViewModel<PaperResultPage>> pages = getPagesLive().getValue();
        if (pages != null) {
            pages.remove(page);
            getPagesLive().postValue(pages);
        }
        page.release();
    }

    public ClickCallback<PageData> getPageDataEvent2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "137")) {
            return (ClickCallback) surgeon.surgeon$dispatch("137", new Object[]{this});
        }
        return pageDataEvent2;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getLevel2ShowEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "144")) {
            return (ClickCallback) surgeon.surgeon$dispatch("144", new Object[]{this});
        }
        return level2ShowEvent;
    }

    /**
     * Clears the banner on the given page alone when the banner info is single-page, otherwise on
     * every paper page, then records the type under the given page's id with the presenter. A null
     * data does nothing. page must be non-null, because its id is read in both cases.
     */
    public void closeBanner(PaperImagePreviewViewModel<PaperResultPage> page, BannerUIData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "148")) {
            surgeon.surgeon$dispatch("148", new Object[]{this, page, data});
            return;
        }
        if (data == null) {
            return;
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> paperPages = getPaperPages();
        if (data.getBannerInfo().isSinglePage()) {
            page.clearBanner();
        } else {
            for (PaperImagePreviewViewModel<PaperResultPage> paperPage : paperPages) {
                paperPage.clearBanner();
            }
        }
        String id = page.getData().getId();
        BannerUIData.TYPE type = data.getType();
        // The given page's id is recorded even when the banners of all pages were cleared.
        bannerPresenter.applyType(id, type);
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRotateEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "114")) {
            return (ClickCallback) surgeon.surgeon$dispatch("114", new Object[]{this});
        }
        return rotateEvent;
    }

    public ClickCallback<ToolTabInfo> getToolTabClickEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "142")) {
            return (ClickCallback) surgeon.surgeon$dispatch("142", new Object[]{this});
        }
        return toolTabClickEvent;
    }

    /**
     * The LangModel bound to translateArgsLive in the constructor, so it and getTranslateArgsLive
     * refer to the same args.
     */
    public LangModel getLangModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (LangModel) surgeon.surgeon$dispatch("16",
                    new Object[]{this});
        }
        return langModel;
    }

    public ClickCallback<Boolean> getCloseFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (ClickCallback) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return closeFlag;
    }

    @Override
    public void onResume() {}

    /**
     * The event behind this getter is the ocrEvent field, created in the constructor.
     */
    public ClickCallback<CameraEventHub.StudyMainEvent> getExtractTextEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ClickCallback) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return ocrEvent;
    }

    public ClickCallback<Boolean> getWatchFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (ClickCallback) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return watchFlag;
    }

    public ClickCallback<String> getNameEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (ClickCallback) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return nameEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getFilterEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "115")) {
            return (ClickCallback) surgeon.surgeon$dispatch("115", new Object[]{this});
        }
        return filterEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getLevel2HideEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "145")) {
            return (ClickCallback) surgeon.surgeon$dispatch("145", new Object[]{this});
        }
        return level2HideEvent;
    }

    public MutableLiveData<GetAllBoxResponseData> getAllBoxLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "161")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("161", new Object[]{this});
        }
        return allBoxLive;
    }

    public ClickCallback<Boolean> getToggleFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (ClickCallback) surgeon.surgeon$dispatch("38", new Object[]{this});
        }
        return toggleFlag;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getRedoEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "84")) {
            return (ClickCallback) surgeon.surgeon$dispatch("84", new Object[]{this});
        }
        return redoEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getImgEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "101")) {
            return (ClickCallback) surgeon.surgeon$dispatch("101", new Object[]{this});
        }
        return imgEvent;
    }

    public MutableLiveData<Boolean> getLoadingFlagLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("64", new Object[]{this});
        }
        return loadingFlagLive;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getEraseEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "89")) {
            return (ClickCallback) surgeon.surgeon$dispatch("89", new Object[]{this});
        }
        return eraseEvent;
    }

    public MutableLiveData<Boolean> getLockedLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "78")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("78", new Object[]{this});
        }
        return lockedLive;
    }

    public MutableLiveData<Boolean> getShareLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("36", new Object[]{this});
        }
        return shareLive;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getDismissEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117")) {
            return (ClickCallback) surgeon.surgeon$dispatch("117", new Object[]{this});
        }
        return dismissEvent;
    }

    @Override
    public void onPause() {}

    public ClickCallback<CameraEventHub.StudyMainEvent> getUndoEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "83")) {
            return (ClickCallback) surgeon.surgeon$dispatch("83", new Object[]{this});
        }
        return undoEvent;
    }

    public ClickCallback<ToolTabInfo> getToolTabEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "85")) {
            return (ClickCallback) surgeon.surgeon$dispatch("85", new Object[]{this});
        }
        return toolTabEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getExportEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "91")) {
            return (ClickCallback) surgeon.surgeon$dispatch("91", new Object[]{this});
        }
        return exportEvent;
    }

    public ClickCallback<EditResultInfo> getResultInfoEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "159")) {
            return (ClickCallback) surgeon.surgeon$dispatch("159", new Object[]{this});
        }
        return resultInfoEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPaintEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "88")) {
            return (ClickCallback) surgeon.surgeon$dispatch("88", new Object[]{this});
        }
        return paintEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getImageEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "107")) {
            return (ClickCallback) surgeon.surgeon$dispatch("107", new Object[]{this});
        }
        return imageEvent;
    }

    /** The current page index; the same live data as {@link #getPageIndexLive()}. */
    public MutableLiveData<Integer> getCurrentIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return (MutableLiveData<Integer>) surgeon.surgeon$dispatch("69", new Object[]{this});
        }
        return pageIndexLive;
    }

    public ClickCallback<ToolTabItemEnum> getToolTabSelect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "106")) {
            return (ClickCallback) surgeon.surgeon$dispatch("106", new Object[]{this});
        }
        return toolTabSelect;
    }

    public MutableLiveData<BannerUIData> getBannerAltLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "154")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("154", new Object[]{this});
        }
        return bannerAltLive;
    }

    // Events and states the window manager (CyleRioWindowManager) observes or posts.
    private final ClickCallback<CameraEventHub.Event> confirmDialogLive = new ClickCallback<>();
    private final ClickCallback<Object> confirmDialogEvent = new ClickCallback<>();
    private final ClickCallback<Object> filterStateLive = new ClickCallback<>();
    private final ClickCallback<Object> resultDialogLive = new ClickCallback<>();
    // The recently used filters (RecentlyManagerImpl), shown by FilterSelectPanel.
    private final MutableLiveData<List<FilterItem>> recentlyUsedFilters = new MutableLiveData<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> docOcrLive = new ClickCallback<>();
    private final ClickCallback<Object> pdfExportLive = new ClickCallback<>();
    private final ClickCallback<Boolean> pageUpdateLive = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> resumeLive = new ClickCallback<>();
    private final MutableLiveData<Object> splitTipLive = new MutableLiveData<>();
    private final MutableLiveData<Object> editParamsLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> enhanceLive = new MutableLiveData<>();
    private final ClickCallback<Object> searchCropLive = new ClickCallback<>();
    private final ClickCallback<Object> pageStatLive = new ClickCallback<>();
    private final ClickCallback<Object> allToolsLive = new ClickCallback<>();
    private final ClickCallback<Boolean> batchLive = new ClickCallback<>();
    private final ClickCallback<Object> restoreLive = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.Event> fullScreenExitLive = new ClickCallback<>();
    private final ClickCallback<Object> exitFullScreenEvent = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> scanOcrLive = new ClickCallback<>();
    private final ClickCallback<Object> textFixEvent = new ClickCallback<>();
    private final ClickCallback<Object> replaceEvent = new ClickCallback<>();
    private final ClickCallback<Integer> functionFlashEvent = new ClickCallback<>();
    private final ClickCallback<Object> selectedLive = new ClickCallback<>();
    private final ClickCallback<Object> searchWordLive = new ClickCallback<>();
    private final ClickCallback<Object> currentPageLive = new ClickCallback<>();
    private final ClickCallback<Object> pageTapLive = new ClickCallback<>();
    private final ClickCallback<Object> clearImageLive = new ClickCallback<>();
    /**
     * Starts false rather than no value, so a first read of the pay tips state is a plain false.
     */
    private final MutableLiveData<Boolean> filterPayTipsLive = new MutableLiveData<>(false);
    private final ClickCallback<Object> filterHintLive = new ClickCallback<>();
    private final ClickCallback<Object> rotateOnLive = new ClickCallback<>();
    private final ClickCallback<Object> rotateOffLive = new ClickCallback<>();
    private final ClickCallback<PageData> ocrResultLive = new ClickCallback<>();
    private final ClickCallback<PageData> imageOcrLive = new ClickCallback<>();
    /** The last page the OCR edit web page handed back (its image cache id and edited text). */
    private final MutableLiveData<PageData> ocrPageData = new MutableLiveData<>();
    /** Set when the edit window has handled an OCR edit result. */
    private final MutableLiveData<Object> editFinishSignal = new MutableLiveData<>();
    private final MutableLiveData<Object> exitCancelLive = new MutableLiveData<>();
    private final ClickCallback<Object> filterCommandLive = new ClickCallback<>();
    private final ClickCallback<Boolean> syncLive = new ClickCallback<>();
    private final ClickCallback<Object> editingState = new ClickCallback<>();
    /**
     * Starts false; the page-manage selection that getSelectedImages reads lives in each page's
     * paper model, not in this flag.
     */
    private final MutableLiveData<Boolean> pageManageMode = new MutableLiveData<>(false);
    private final MutableLiveData<String> fileNameLive = new MutableLiveData<>();
    /**
     * Starts false; isAiEditEnabled treats only TRUE as hidden, so a null set here still leaves
     * the entry offered.
     */
    private final MutableLiveData<Boolean> aiEntryHiddenLive = new MutableLiveData<>(false);
    /** Scan tab OCR page state, set by PaperScanTabOcrManager. */
    private final MutableLiveData<Boolean> saveEnabledLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> exportingLive = new MutableLiveData<>();
    private final MutableLiveData<Object> selectionLive = new MutableLiveData<>();
    private final MutableLiveData<Object> pendingResultLive = new MutableLiveData<>();
    private final MutableLiveData<Object> previewLive = new MutableLiveData<>();
    private final MutableLiveData<Object> editsLive = new MutableLiveData<>();
    private final MutableLiveData<Object> displayStateLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> readyLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingVisibleLive = new MutableLiveData<>();
    private final MutableLiveData<String> displayNameLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedIndexLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> progressLive = new MutableLiveData<>();
    /** Whether the word OCR result of a recovered session is being restored. */
    private final MutableLiveData<Boolean> restoreLoadingLive = new MutableLiveData<>();
    /** Whether the top bar's more menu offers deleting / replacing the current page (unset: offered). */
    private final MutableLiveData<Boolean> deleteCurPageEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> replaceCurPageEnabled = new MutableLiveData<>();
    /** The top bar's more menu: the requested open state, and a request to open it. */
    private final MutableLiveData<Boolean> moreMenuExpanded = new MutableLiveData<>(false);
    private final ClickCallback<Object> showMoreMenuEvent = new ClickCallback<>();
    /** A tap on a page's network-error tip: the page's filter is to be requested again. */
    private final ClickCallback<Boolean> reRequestFilterEvent = new ClickCallback<>();
    /** The filter panel: the recently-used button tap, the selected filter, whether the filter list shows, whether the recently-used button shows, a filter type to highlight (-1 releases the list; cleared with null), the apply-to-all toggle and state, and the study event that re-applies the last filter. */
    private final ClickCallback<Object> recentlyClickEvent = new ClickCallback<>();
    private final MutableLiveData<FilterItem> selectedFilter = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showFilterSelection = new MutableLiveData<>();
    private final MutableLiveData<Boolean> recentlyItemVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectFilterTypeEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> applyAllSelected = new MutableLiveData<>();
    private final MutableLiveData<Boolean> applyAllState = new MutableLiveData<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> studyMainEvent = new ClickCallback<>();

    public ClickCallback<CameraEventHub.Event> getConfirmDialogLive() {
        return confirmDialogLive;
    }

    public ClickCallback<Object> getConfirmDialogEvent() {
        return confirmDialogEvent;
    }

    public ClickCallback<Object> getFilterStateLive() {
        return filterStateLive;
    }

    public ClickCallback<Object> getResultDialogLive() {
        return resultDialogLive;
    }

    public MutableLiveData<List<FilterItem>> getRecentlyUsedFilters() {
        return recentlyUsedFilters;
    }

    /** The window's source param ("default" when unset), the source of the SVIP helper. */
    public String getSvipSource() {
        return editContext.getConfigValue(CameraParamKeys.SOURCE, "default");
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getDocOcrLive() {
        return docOcrLive;
    }

    public ClickCallback<Object> getPdfExportLive() {
        return pdfExportLive;
    }

    public ClickCallback<Boolean> getPageUpdateLive() {
        return pageUpdateLive;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getResumeLive() {
        return resumeLive;
    }

    public MutableLiveData<Object> getSplitTipLive() {
        return splitTipLive;
    }

    public MutableLiveData<Object> getEditParamsLive() {
        return editParamsLive;
    }

    public MutableLiveData<Integer> getEnhanceLive() {
        return enhanceLive;
    }

    public ClickCallback<Object> getSearchCropLive() {
        return searchCropLive;
    }

    public ClickCallback<Object> getPageStatLive() {
        return pageStatLive;
    }

    public ClickCallback<Object> getAllToolsLive() {
        return allToolsLive;
    }

    public ClickCallback<Boolean> getBatchLive() {
        return batchLive;
    }

    public ClickCallback<Object> getRestoreLive() {
        return restoreLive;
    }

    public ClickCallback<CameraEventHub.Event> getFullScreenExitLive() {
        return fullScreenExitLive;
    }

    public ClickCallback<Object> getExitFullScreenEvent() {
        return exitFullScreenEvent;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getScanOcrLive() {
        return scanOcrLive;
    }

    public ClickCallback<Object> getTextFixEvent() {
        return textFixEvent;
    }

    /** The edit bar's replace (retake) tap for the current page. */
    public ClickCallback<Object> getReplaceEvent() {
        return replaceEvent;
    }

    /** A PaperImageType function code whose edit bar item should flash (cleared with null). */
    public ClickCallback<Integer> getFunctionFlashEvent() {
        return functionFlashEvent;
    }

    public ClickCallback<Object> getSelectedLive() {
        return selectedLive;
    }

    public ClickCallback<Object> getSearchWordLive() {
        return searchWordLive;
    }

    public ClickCallback<Object> getCurrentPageLive() {
        return currentPageLive;
    }

    public ClickCallback<Object> getPageTapLive() {
        return pageTapLive;
    }

    public ClickCallback<Object> getClearImageLive() {
        return clearImageLive;
    }

    public MutableLiveData<Boolean> getFilterPayTipsLive() {
        return filterPayTipsLive;
    }

    public ClickCallback<Object> getFilterHintLive() {
        return filterHintLive;
    }

    public ClickCallback<Object> getRotateOnLive() {
        return rotateOnLive;
    }

    public ClickCallback<Object> getRotateOffLive() {
        return rotateOffLive;
    }

    public ClickCallback<PageData> getOcrResultLive() {
        return ocrResultLive;
    }

    public ClickCallback<PageData> getImageOcrLive() {
        return imageOcrLive;
    }

    public MutableLiveData<PageData> ocrPageData() {
        return ocrPageData;
    }

    public MutableLiveData<Object> editFinishSignal() {
        return editFinishSignal;
    }

    public MutableLiveData<Object> getExitCancelLive() {
        return exitCancelLive;
    }

    public ClickCallback<Object> getFilterCommandLive() {
        return filterCommandLive;
    }

    public ClickCallback<Boolean> getSyncLive() {
        return syncLive;
    }

    public ClickCallback<Object> getEditingState() {
        return editingState;
    }

    public MutableLiveData<Boolean> getPageManageMode() {
        return pageManageMode;
    }

    public MutableLiveData<String> getFileNameLive() {
        return fileNameLive;
    }

    public MutableLiveData<Boolean> getAiEntryHiddenLive() {
        return aiEntryHiddenLive;
    }

    public MutableLiveData<Boolean> getSaveEnabledLive() {
        return saveEnabledLive;
    }

    public MutableLiveData<Boolean> getExportingLive() {
        return exportingLive;
    }

    public MutableLiveData<Object> getSelectionLive() {
        return selectionLive;
    }

    public MutableLiveData<Object> getPendingResultLive() {
        return pendingResultLive;
    }

    public MutableLiveData<Object> getPreviewLive() {
        return previewLive;
    }

    public MutableLiveData<Object> getEditsLive() {
        return editsLive;
    }

    public MutableLiveData<Object> getDisplayStateLive() {
        return displayStateLive;
    }

    public MutableLiveData<Boolean> getReadyLive() {
        return readyLive;
    }

    public MutableLiveData<Boolean> getLoadingVisibleLive() {
        return loadingVisibleLive;
    }

    public MutableLiveData<String> getDisplayNameLive() {
        return displayNameLive;
    }

    public MutableLiveData<Integer> getSelectedIndexLive() {
        return selectedIndexLive;
    }

    public MutableLiveData<Integer> getProgressLive() {
        return progressLive;
    }

    public MutableLiveData<Boolean> getRestoreLoadingLive() {
        return restoreLoadingLive;
    }

    public MutableLiveData<Boolean> getDeleteCurPageEnabled() {
        return deleteCurPageEnabled;
    }

    public MutableLiveData<Boolean> getReplaceCurPageEnabled() {
        return replaceCurPageEnabled;
    }

    public MutableLiveData<Boolean> getMoreMenuExpanded() {
        return moreMenuExpanded;
    }

    public ClickCallback<Object> getShowMoreMenuEvent() {
        return showMoreMenuEvent;
    }

    public ClickCallback<Boolean> getReRequestFilterEvent() {
        return reRequestFilterEvent;
    }

    public ClickCallback<Object> getRecentlyClickEvent() {
        return recentlyClickEvent;
    }

    public MutableLiveData<FilterItem> getSelectedFilter() {
        return selectedFilter;
    }

    public MutableLiveData<Boolean> getShowFilterSelection() {
        return showFilterSelection;
    }

    public MutableLiveData<Boolean> getRecentlyItemVisible() {
        return recentlyItemVisible;
    }

    public MutableLiveData<Integer> getSelectFilterTypeEvent() {
        return selectFilterTypeEvent;
    }

    public MutableLiveData<Boolean> getApplyAllSelected() {
        return applyAllSelected;
    }

    public MutableLiveData<Boolean> getApplyAllState() {
        return applyAllState;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getStudyMainEvent() {
        return studyMainEvent;
    }

    /** The AI edit entry is offered: enabled by config and not hidden for this window. */
    public boolean isAiEditEnabled() {
        // Both parts are read on each call, so hiding the entry or a config change takes effect at
        // the next check; a null hidden value counts as not hidden.
        return ImageEditConfig.isAiEntryEnabled() && aiEntryHiddenLive.getValue() != Boolean.TRUE;
    }

    public MutableLiveData<Boolean> getPendingLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("63", new Object[]{this});
        }
        return pendingLive;
    }

    public ClickCallback<Boolean> getOcrFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "122")) {
            return (ClickCallback) surgeon.surgeon$dispatch("122", new Object[]{this});
        }
        return ocrFlag;
    }

    /*
     * Sub-states the edit window reads and writes through the view model, grouped as its callers
     * name them. Each getter returns the same instance for the life of the view model.
     */
    private final ToolbarFlags toolbarFlags = new ToolbarFlags();
    private final FeatureStates featureStates = new FeatureStates();
    private final ToolStates toolStates = new ToolStates();
    private final EditStates editStates = new EditStates();
    private final TranslateState translateState = new TranslateState();
    private final DoublePageState doublePageState = new DoublePageState();
    private final CommandEvents commandEvents = new CommandEvents();
    private final RecognitionOptions recognitionOptions = new RecognitionOptions();

    public ToolbarFlags getToolbarFlags() {
        return toolbarFlags;
    }

    public FeatureStates getFeatureStates() {
        return featureStates;
    }

    public ToolStates getToolStates() {
        return toolStates;
    }

    public EditStates getEditStates() {
        return editStates;
    }

    public TranslateState getTranslateState() {
        return translateState;
    }

    public DoublePageState getDoublePageState() {
        return doublePageState;
    }

    public CommandEvents getCommandEvents() {
        return commandEvents;
    }

    public RecognitionOptions getRecognitionOptions() {
        return recognitionOptions;
    }

    /** On/off states of the toolbar's removal and restore tools, and the panel flags they drive. */
    public static class ToolbarFlags {
        /**
         * Each flag in this group starts with no value, so LiveData observers receive nothing
         * until a first value is set.
         */
        private final MutableLiveData<Boolean> watermarkState = new MutableLiveData<>();
        private final MutableLiveData<Boolean> headState = new MutableLiveData<>();
        private final MutableLiveData<Boolean> secondState = new MutableLiveData<>();
        private final MutableLiveData<Boolean> answerState = new MutableLiveData<>();
        private final MutableLiveData<Boolean> handwritingState = new MutableLiveData<>();
        private final MutableLiveData<Boolean> selectionState = new MutableLiveData<>();
        /**
         * Holds the args alone, while getOriginFlag says whether they differ from the ones the
         * window started with.
         */
        private final MutableLiveData<RelicRecognitionArgs> originState = new MutableLiveData<>();
        private final MutableLiveData<Boolean> originFlag = new MutableLiveData<>();
        private final MutableLiveData<Boolean> tipState = new MutableLiveData<>();
        private final MutableLiveData<Boolean> coverState = new MutableLiveData<>();
        private final MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();
        private final MutableLiveData<Boolean> hintFlag = new MutableLiveData<>();
        private final MutableLiveData<Boolean> saveLive = new MutableLiveData<>();
        private final ClickCallback<Boolean> runtimeFlag = new ClickCallback<>();

        public MutableLiveData<Boolean> getWatermarkState() {
            return watermarkState;
        }

        public MutableLiveData<Boolean> getHeadState() {
            return headState;
        }

        /** The handwriting removal state. */
        public MutableLiveData<Boolean> getSecondState() {
            return secondState;
        }

        public MutableLiveData<Boolean> getAnswerState() {
            return answerState;
        }

        /** The handwriting repair state. */
        public MutableLiveData<Boolean> getHandwritingState() {
            return handwritingState;
        }

        public MutableLiveData<Boolean> getSelectionState() {
            return selectionState;
        }

        /** The relic recognition args in use; the window hands them to the page manager. */
        public MutableLiveData<RelicRecognitionArgs> getOriginState() {
            return originState;
        }

        /** True while the args in use are not the original ones. */
        public MutableLiveData<Boolean> getOriginFlag() {
            return originFlag;
        }

        public MutableLiveData<Boolean> getTipState() {
            return tipState;
        }

        public MutableLiveData<Boolean> getCoverState() {
            return coverState;
        }

        public MutableLiveData<Boolean> getLoadingFlag() {
            return loadingFlag;
        }

        public MutableLiveData<Boolean> getHintFlag() {
            return hintFlag;
        }

        public MutableLiveData<Boolean> getSaveLive() {
            return saveLive;
        }

        /** A translation switch request: true turns translation on. */
        public ClickCallback<Boolean> getRuntimeFlag() {
            return runtimeFlag;
        }
    }

    /** Which processing features are applied to the pages. */
    public static class FeatureStates {
        /**
         * Like the flags above, these start with no value, and nothing in this class sets them;
         * each getter hands out the same live data every time.
         */
        private final MutableLiveData<Boolean> handwritingRemoved = new MutableLiveData<>();
        private final MutableLiveData<Boolean> watermarkRemoved = new MutableLiveData<>();
        private final MutableLiveData<Boolean> answerRemoved = new MutableLiveData<>();
        private final MutableLiveData<Boolean> doublePageSplit = new MutableLiveData<>();
        private final MutableLiveData<Boolean> textFixed = new MutableLiveData<>();
        /**
         * Typed as a wildcard list, so readers must cast its items to use them.
         */
        private final MutableLiveData<List<?>> enhanceItems = new MutableLiveData<>();

        public MutableLiveData<Boolean> getHandwritingRemoved() {
            return handwritingRemoved;
        }

        public MutableLiveData<Boolean> getWatermarkRemoved() {
            return watermarkRemoved;
        }

        public MutableLiveData<Boolean> getAnswerRemoved() {
            return answerRemoved;
        }

        public MutableLiveData<Boolean> getDoublePageSplit() {
            return doublePageSplit;
        }

        public MutableLiveData<Boolean> getTextFixed() {
            return textFixed;
        }

        public MutableLiveData<List<?>> getEnhanceItems() {
            return enhanceItems;
        }
    }

    /** Which tool tab is showing. */
    public static class ToolStates {
        /**
         * The four showing flags are independent live data; nothing here keeps just one of them
         * true at a time.
         */
        private final MutableLiveData<Boolean> watermarkShowing = new MutableLiveData<>();
        private final MutableLiveData<Boolean> editShowing = new MutableLiveData<>();
        private final MutableLiveData<Boolean> handwritingShowing = new MutableLiveData<>();
        private final MutableLiveData<Boolean> portraitShowing = new MutableLiveData<>();

        public MutableLiveData<Boolean> getWatermarkShowing() {
            return watermarkShowing;
        }

        public MutableLiveData<Boolean> getEditShowing() {
            return editShowing;
        }

        public MutableLiveData<Boolean> getHandwritingShowing() {
            return handwritingShowing;
        }

        public MutableLiveData<Boolean> getPortraitShowing() {
            return portraitShowing;
        }
    }

    /** The edit panel's loading, visible, enabled, hint and banner flags. */
    public static class EditStates {
        /**
         * Separate from ToolbarFlags' loadingFlag and hintFlag of the same names; writing one does
         * not change the other.
         */
        private final MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();
        private final MutableLiveData<Boolean> visibleFlag = new MutableLiveData<>();
        private final MutableLiveData<Boolean> enabledFlag = new MutableLiveData<>();
        private final MutableLiveData<Boolean> hintFlag = new MutableLiveData<>();
        private final MutableLiveData<Boolean> bannerFlag = new MutableLiveData<>();

        public MutableLiveData<Boolean> getLoadingFlag() {
            return loadingFlag;
        }

        public MutableLiveData<Boolean> getVisibleFlag() {
            return visibleFlag;
        }

        public MutableLiveData<Boolean> getEnabledFlag() {
            return enabledFlag;
        }

        public MutableLiveData<Boolean> getHintFlag() {
            return hintFlag;
        }

        public MutableLiveData<Boolean> getBannerFlag() {
            return bannerFlag;
        }
    }

    /** Whether translation is on, and which of the original and compare views show. */
    public static class TranslateState {
        /**
         * activeLive and toggleLive are separate live data, so setting one does not update the
         * other.
         */
        private final MutableLiveData<Boolean> activeLive = new MutableLiveData<>();
        private final MutableLiveData<Boolean> toggleLive = new MutableLiveData<>();
        private final MutableLiveData<Boolean> originalVisible = new MutableLiveData<>();
        private final MutableLiveData<Boolean> compareVisible = new MutableLiveData<>();

        public MutableLiveData<Boolean> getActiveLive() {
            return activeLive;
        }

        public MutableLiveData<Boolean> getToggleLive() {
            return toggleLive;
        }

        public MutableLiveData<Boolean> getOriginalVisible() {
            return originalVisible;
        }

        public MutableLiveData<Boolean> getCompareVisible() {
            return compareVisible;
        }
    }

    /** Whether a double page is shown split in two. */
    public static class DoublePageState {
        private final MutableLiveData<Boolean> enabled = new MutableLiveData<>();

        /**
         * Named like a boolean test, but it returns the live data; read its value to get the
         * state, which is null until set.
         */
        public MutableLiveData<Boolean> isEnabled() {
            return enabled;
        }
    }

    /** The AI command panel's submit and reset requests. */
    public static class CommandEvents {
        /**
         * One submit and one reset channel, created with the group and never replaced.
         */
        private final ClickCallback<Object> submitLive = new ClickCallback<>();
        private final ClickCallback<Object> resetLive = new ClickCallback<>();

        public ClickCallback<Object> getSubmitLive() {
            return submitLive;
        }

        public ClickCallback<Object> getResetLive() {
            return resetLive;
        }
    }

    /** The recognition options chosen for an auto scan; they go into the export stats. */
    public static class RecognitionOptions {
        /**
         * Both start with no value, so a reader building the export stats sees null until a scan
         * sets them.
         */
        private final MutableLiveData<Boolean> relicRecognition = new MutableLiveData<>();
        private final MutableLiveData<Boolean> handwriteRestoration = new MutableLiveData<>();

        public MutableLiveData<Boolean> getRelicRecognition() {
            return relicRecognition;
        }

        public MutableLiveData<Boolean> getHandwriteRestoration() {
            return handwriteRestoration;
        }
    }

    /**
     * Holds a single constant, RE_REQUEST_FILTER.
     */
    public enum TipsAction {
        RE_REQUEST_FILTER
    }
}
