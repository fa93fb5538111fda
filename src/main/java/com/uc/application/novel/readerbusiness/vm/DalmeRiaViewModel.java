/*
 * Glue between one reader window and the app's reading services, built around the
 * ReaderBusinessController passed to the constructor. The constructor creates the per-book helpers
 * and makes sure a stored QuavaNex record exists for the config's book id. After that, the window
 * calls the lifecycle hooks (onEnter, onResume, onPause, onChapterChanged, onPageExposure,
 * onReaderDestroy, onExit), which branch on cover mode, web-novel mode and config type 2. Several
 * navigation paths close the host window, go back to a webview named in the config's extra info,
 * and open a URL through the JS SDK bridge. Background work goes through ThreadManager, and
 * LiveData is filled with postValue so it can be set off the main thread.
 */
package com.uc.application.novel.readerbusiness.vm;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.config.ConfigManager2;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.ad.extend.TouchDispatcher;
import com.uc.application.novel.readerbusiness.audio.AudioFloatViewManager;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.application.novel.readerbusiness.data.bean.MultiIdBeanResult;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.application.novel.readerbusiness.opera.ad.BraroZaBean;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelDialogInfo;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo;
import com.uc.application.novel.readerbusiness.opera.textlink.ReaderFooterTextLinkInfo;
import com.uc.application.novel.readerbusiness.opera.toollayer.ReaderToolLayerOperateInfo;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;
import com.uc.application.novel.readerbusiness.reach.adfree.AdFreeTimeController;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.uc.application.novel.webnovel.WebNovelManager;
import com.uc.application.novel.webnovel.WebNovelWorkerBridge;
import com.uc.application.novel.webnovel.contentreport.WebNovelContentReportPresenter;
import com.uc.base.jssdk.JsSdkBridge;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import api.NovelApiFactory;
import api.NovelApiFactoryImpl;
import novel.bookinfo.BookSourceResolver;
import reader.business.ReaderBusinessController;
import app.novel.chat.ChatAgentPresenter;
import cms.CmsConfig;
import taskmanager.CoinTaskManager;
import novel.ContentResult;
import novel.download.QuavaNexUtils;
import novel.download.OfflineDownloadPresenter;
import file.FileCleaner;
import jsapi.JsonStringParam;
import message.MessageBus;
import multiid.MultiIdApi;
import reader.opera.OperaSlots;
import reader.opera.ReaderOperaLoadTask;
import app.operation.FlowResult;
import app.operation.ResultListener;
import readerlog.ReaderEventLogger;
import servicehub.ServiceHub;
import novel.reader.report.DalmeRiaReporter;
import locator.ServiceLocator;
import reader.stat.ReaderPageStat;
import task.TaskHelper;
import app.braroza.VipTrialAdManager;
import webnovel.WebNovelExt;
import app.reader.webnovel.WebNovelDataParser;
import app.reader.webnovel.WebNovelUtils;
import melrolor.CacheRemainTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DalmeRiaViewModel extends ReaderBaseViewModel {
    /**
     * Offline download presenter built in the constructor and released in onReaderDestroy. Its
     * repository is told about the current book on resume, on catalog change and on refresh, and
     * the presenter is registered with ServiceHub on every resume.
     */
    private OfflineDownloadPresenter readerFeature;
    /**
     * Source of the config, reader, host and book for every method. The constructor dereferences
     * it straight away, so a null controller fails at construction.
     */
    private ReaderBusinessController readerParams;
    private Context context;
    /**
     * Created only in cover mode and null otherwise, so getContentReportPresenter may return null
     * and onEnter checks for it.
     */
    private WebNovelContentReportPresenter contentReportPresenter;
    private BookSourceResolver readerAddon;
    private CacheRemainTask readerTask;
    private NovelApiFactory novelApiFactory;
    /**
     * Set to true in onResume and never set back in this class. checkImgChapter reads it to choose
     * between reporting now and deferring the report.
     */
    private boolean resumed = false;
    private final TouchDispatcher adExtend = new TouchDispatcher();
    /**
     * Latches after the first selected chapter so that reportChargePageIn fires at most once per
     * view model. In web-novel or cover mode the latch is still set even though nothing is
     * reported.
     */
    private boolean chapterReported;
    /**
     * Distinct non-empty chapter ids seen by onChapterChanged; a repeated id counts once. Its size
     * backs getLoadedChapterCount, and it is cleared in onReaderDestroy.
     */
    protected HashSet<String> chapterIdSet = new HashSet<>();
    /**
     * Together with pendingImgOpen, keeps the "web_novel_reader_open_img" event to a single
     * report. The pending flag records a sighting made before the first resume, and onResume
     * flushes it.
     */
    private boolean webImgOpened;
    private boolean pendingImgOpen;
    private AdFreeTimeController readerBusinessHelper;
    private ChatAgentPresenter shelfHelper;
    /**
     * This LiveData and the ones after it, except multiIdData, are filled only by the listener in
     * loadAdConfig. multiIdData is filled by fetchMultiIdBean.
     */
    private MutableLiveData<ReaderFooterTextLinkInfo> footerTextLinkData = new MutableLiveData<>();
    private MutableLiveData<String> textLinkUrlData = new MutableLiveData<>();
    private MutableLiveData<ReaderToolLayerOperateInfo> toolLayerOperateData = new MutableLiveData<>();
    private MutableLiveData<VipTrialData> vipTrialData = new MutableLiveData<>();
    private MutableLiveData<BraroZaBean> readPageAdData = new MutableLiveData<>();
    private MutableLiveData<BraroZaBean> readPageAdBeanData = new MutableLiveData<>();
    private MutableLiveData<UiResource<MultiIdBeanResult.MultiIdBean>> multiIdData = new MutableLiveData<>();
    private MutableLiveData<BelmeVelTipsInfo> belmeVelTipsData = new MutableLiveData<>();
    private MutableLiveData<BelmeVelDialogInfo> belmeVelDialogData = new MutableLiveData<>();

    public DalmeRiaViewModel(Context context, ReaderBusinessController readerParams) {
        this.context = context;
        this.readerParams = readerParams;
        this.readerBusinessHelper = new AdFreeTimeController(context, readerParams);
        this.shelfHelper = new ChatAgentPresenter(context, readerParams);
        this.readerAddon = new BookSourceResolver(context, readerParams);
        this.readerTask = new CacheRemainTask(context, readerParams);
        // Only cover-mode readers get a content report presenter.
        if (readerParams.isCoverMode()) {
            this.contentReportPresenter = new WebNovelContentReportPresenter(context, readerParams);
        }
        // Web-novel mode skips the coin task config request; every other mode asks for it once per
        // view model.
        if (readerParams.isWebNovelMode()) {

        } else {
            CoinTaskManager.getInstance().requestConfig();
        }
        // The download presenter and API factory are created after the mode checks, and the book
        // record is handled last.
        this.readerFeature = new OfflineDownloadPresenter(readerParams);
        this.novelApiFactory = NovelApiFactoryImpl.create();
        // When no record exists for this user and book id, a fresh one is built from the config
        // and saved. An existing record is left as it is except for a possible catalog URL update.
        QuavaNex book = QuavaNexManager.getInstance().getBookForUser(readerParams.getConfig().getBookId());
        if (book == null) {
            QuavaNex quavaNex = this.buildQuavaNex(readerParams.getConfig());
            QuavaNexManager.getInstance().saveBook(quavaNex);
        } else {
            updateCatalogUrl(book, readerParams.getConfig());
        }
    }

    /**
     * Sends MSG_GO_BACK_TARGET_PAGE with the payload {"webviewid": id, "animate": 0}. An empty id
     * sends nothing, and any exception from building the JSON or sending is swallowed.
     */
    private void goBackToWebView(String webviewId) {
        try {
            if (!TextUtils.isEmpty(webviewId)) {
                JSONObject object = new JSONObject();
                object.put("webviewid", webviewId);
                object.put("animate", 0);
                MessageBus.getInstance().send(MessageDef.MSG_GO_BACK_TARGET_PAGE, 0,
                        0, object);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    /**
     * Always closes the window first. It only goes back and opens a page when the url is
     * non-empty, but recordDisagreeTime is called in every case, including an empty url.
     */
    public static void exitAndOpenUrl(DalmeRiaViewModel viewModel, String url) {
        viewModel.closeWindow();
        if (!TextUtils.isEmpty(url)) {
            viewModel.goBackCompassWebview();
            viewModel.openPageUrl(url);
        }
        WebNovelManager.getInstance().recordDisagreeTime();
    }

    /**
     * Builds {"url": url, "open_in_new_window": flag} and sends it as "biz.openPageUrl" through
     * the JS SDK bridge. Failures are swallowed, so callers get no signal.
     */
    private void openPageUrl(String url) {
        try {
            JSONObject object = new JSONObject();
            object.put("url", url);
            Object extraInfo = this.readerParams.getConfig().getExtraInfo();
            // The flag sent is the negation of this value. For example, extra info
            // {"webviewId":"w1"} gives true here and sends open_in_new_window false. A missing or
            // empty "webviewId", or extra info that is not a JSONObject, sends true.
            boolean isNewWindow = extraInfo instanceof JSONObject
                    && !TextUtils.isEmpty(((JSONObject) extraInfo).optString("webviewId"));
            object.put("open_in_new_window", !isNewWindow);
            JsonStringParam param = new JsonStringParam(object.toString());

            JsSdkBridge.getInstance().send("biz.openPageUrl", param);

        } catch (Throwable postError) {
            //ignore
        }
    }

    /**
     * The host must be a DalmeRiaBusinessWindow; any other host throws ClassCastException here.
     */
    private void closeWindow() {
        ((DalmeRiaBusinessWindow) readerParams.getHost()).exitWindow();
    }

    /**
     * The on-disk cache directory is removed only for a non-empty book id. The chapter delete
     * through BookChapterFacade runs either way, with the current user id, the book id read again
     * from the reader, an empty string and true.
     */
    public static void clearBookCache(DalmeRiaViewModel readerViewModel) {
        ReaderBusinessController controller = readerViewModel.readerParams;
        String bookId = controller.getReader().getBookId();
        if (!TextUtils.isEmpty(bookId)) {
            FileCleaner.clean(NovelFileHelper.buildCachePath(bookId));
        }
        String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
        BookChapterFacade.getInstance().deleteChapters(userId, controller.getReader().getBookId(), "", true);
    }

    /**
     * In cover mode, navigation is handed to tempExitReadMode along with a ViewModelCallTask
     * holding this view model and the url, so nothing is closed here. Otherwise the window closes
     * and the page opens right away, and unlike exitAndOpenUrl there is no empty-url check.
     */
    public static void handleOpenPage(DalmeRiaViewModel viewModel, boolean isCover, String readerId,
            String compassReaderId,String url) {
        if (isCover) {
            WebNovelWorkerBridge.getInstance().tempExitReadMode(readerId, compassReaderId, new ViewModelCallTask(viewModel,url));
        } else {
            viewModel.closeWindow();
            viewModel.goBackCompassWebview();
            viewModel.openPageUrl(url);
        }
    }

    /**
     * Same sequence as the non-cover branch of handleOpenPage. openPageUrl runs even for an empty
     * url.
     */
    public static void openPageAndClose(DalmeRiaViewModel viewModel, String url) {
        viewModel.closeWindow();
        viewModel.goBackCompassWebview();
        viewModel.openPageUrl(url);
    }

    /**
     * Reads the "compassReaderWebviewId" key, not the "webviewId" key that openPageUrl and
     * handleBackPress look at. When the key is absent or empty, nothing is sent.
     */
    private void goBackCompassWebview() {
        try {
            Object extraInfo = this.readerParams.getConfig().getExtraInfo();
            if (extraInfo instanceof JSONObject) {
                String webviewId = ((JSONObject) extraInfo).optString("compassReaderWebviewId");
                if (!TextUtils.isEmpty(webviewId)) {
                    goBackToWebView(webviewId);
                }
            }
        } catch (Throwable postError) {
            //ignore
        }
    }

    /**
     * Package-private static access to the controller for callers that only hold the view model.
     */
    static ReaderBusinessController getReaderParams(DalmeRiaViewModel readerViewModel) {
        return readerViewModel.readerParams;
    }

    /**
     * Writes only for web records, and only when the config carries a non-empty catalog URL that
     * differs from the stored one. A matching URL causes no save.
     */
    private static void updateCatalogUrl(QuavaNex book, OpenReaderConfig configBundle) {
        if (book == null || configBundle == null) {
            return;
        }
        if (book.isWebQuavaNex() && !TextUtils.isEmpty(configBundle.getUniqueCatalogUrl())
                && !TextUtils.equals(configBundle.getUniqueCatalogUrl(), book.getCatalogUrl())) {
            book.setCatalogUrl(configBundle.getUniqueCatalogUrl());
            QuavaNexManager.getInstance().saveBook(book);
        }
    }

    /**
     * Returned as MutableLiveData, so callers can post values here as well as observe.
     */
    public MutableLiveData<BelmeVelDialogInfo> getBelmeVelDialogData() {
        return belmeVelDialogData;
    }

    public MutableLiveData<BelmeVelTipsInfo> getBelmeVelTipsData() {
        return belmeVelTipsData;
    }

    public LiveData<String> getTextLinkUrlData() {
        return textLinkUrlData;
    }

    public LiveData<ReaderToolLayerOperateInfo> getToolLayerOperateData() {
        return toolLayerOperateData;
    }

    /** The offline download feature of the reader; its repository holds the download state. */
    public OfflineDownloadPresenter getDownloadHelper() {
        // Same object that getReaderFeature returns.
        return this.readerFeature;
    }

    public CacheRemainTask getReaderTask() {
        return this.readerTask;
    }

    public WebNovelContentReportPresenter getContentReportPresenter() {
        return this.contentReportPresenter;
    }

    /**
     * Callers turn this into the reader id string with String.valueOf for the worker bridge.
     */
    public int getWindowId() {
        return this.readerParams.getHost().getWindowID();
    }

    /**
     * Acts only for config type 2, and the chapter lookup and bridge call run on a background
     * thread. The exit URL prefers the chapter's source id over its chapter URL.
     */
    public void loadWebNovelContent() {
        int type = readerParams.getConfig().getType();
        if (type != 2) {
            return;
        }
        ThreadManager.execute(() -> {
            ChapterInfo chapterInfo = this.readerParams.getReader().getPresenter().getCurrentChapterInfo();
            if (chapterInfo != null) {
                String exitUrl = "";
                if (!TextUtils.isEmpty(chapterInfo.getSourceId())) {
                    exitUrl = chapterInfo.getSourceId();
                } else {
                    exitUrl = chapterInfo.getChapterUrl();
                }
                // True only when a source id exists and, after URLUtil.normalize, it differs from
                // the chapter URL. For example, sourceId "s/1" with chapterUrl "c/1" gives exitUrl
                // "s/1", registers both URLs and passes true. With an empty source id, exitUrl is
                // the chapter URL and the result is false.
                boolean isUrlDifferent = !TextUtils.isEmpty(chapterInfo.getSourceId())
                        && !TextUtils.isEmpty(exitUrl)
                        && !TextUtils.equals(URLUtil.normalize(chapterInfo.getSourceId()), URLUtil.normalize(chapterInfo.getChapterUrl()));
                if (!TextUtils.isEmpty(exitUrl)) {
                    WebNovelManager.getInstance().addTempExitUrl(exitUrl);
                    if (isUrlDifferent) {
                        WebNovelManager.getInstance().addTempExitUrl(chapterInfo.getChapterUrl());
                    }
                    String readerId = String.valueOf(getWindowId());
                    String currentUrl = chapterInfo.getChapterUrl();
                    // The update task receives both URLs and the flag so it can tell the two
                    // registered exit URLs apart.
                    WebNovelWorkerBridge.getInstance().tempExitReadMode(readerId, exitUrl, new ViewModelUpdateTask(this,
                            isUrlDifferent,readerId,currentUrl,exitUrl));
                }
            }
        });
    }


    /**
     * Acts only for config type 2. The window is closed before the home URL is checked, so it
     * closes even when no home page is opened. Errors after the close are swallowed.
     */
    public void openHomePage() {
        int type = readerParams.getConfig().getType();
        if (type != 2) {
            return;
        }
        closeWindow();
        try {
            ReadBookInfo readBookInfo = readerParams.getReadBookInfo();
            if (readBookInfo != null && !TextUtils.isEmpty(readBookInfo.getPageHomeUrl())) {
                goBackCompassWebview();
                openPageUrl(readBookInfo.getPageHomeUrl());
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * For type 2, it goes back to the "webviewId" page only when "compassReaderWebviewId" is
     * empty. The window is closed in every case and for every config type.
     */
    public void handleBackPress() {
        int type = readerParams.getConfig().getType();
        if (type == 2) {
            try {
                Object extraInfo = readerParams.getConfig().getExtraInfo();
                if (extraInfo instanceof JSONObject) {
                    JSONObject object = (JSONObject) extraInfo;
                    String compassId = object.optString("webviewId");
                    String selfId = object.optString("compassReaderWebviewId");
                    if (TextUtils.isEmpty(selfId) && !TextUtils.isEmpty(compassId)) {
                        goBackToWebView(compassId);
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        closeWindow();
    }

    /**
     * Calls initAgentRole on the ChatAgentPresenter built in the constructor.
     */
    public void refreshBookshelf() {
        if (this.shelfHelper != null) {
            this.shelfHelper.initAgentRole();
        }
    }

    /**
     * Hands the callback to the resolver's load, which decides when it is invoked.
     */
    public void dispatchAddon(BookSourceResolver.ResultCallback callback) {
        if (this.readerAddon != null) {
            this.readerAddon.load(callback);
        }
    }

    /**
     * Loads the operation slots for the current book, loads ConfigManager2 config, and starts the
     * ad-free time controller. The slot load needs a non-null book; the other two steps always
     * run.
     */
    public void loadAdConfig() {
        new MultiIdApi();

        ResultListener<FlowResult> opListener = result -> {
            // A failed result posts nothing, so observers keep any earlier values. On success,
            // every slot is posted even when its value is null, which clears the matching
            // LiveData.
            if (result.isSuccess()) {
                ReaderFooterTextLinkInfo textLinkInfo = result.getValue(OperaSlots.textLinkSlot);
                footerTextLinkData.postValue(textLinkInfo);

                String url = result.getValue(OperaSlots.quitRecommendSlot);
                textLinkUrlData.postValue(url);

                ReaderToolLayerOperateInfo toolLayerOperateInfo = result.getValue(OperaSlots.toolBarSlot);
                toolLayerOperateData.postValue(toolLayerOperateInfo);

                VipTrialData vipTrialData = result.getValue(OperaSlots.vipEntrySlot);
                this.vipTrialData.postValue(vipTrialData);

                QuarkReadPageAdInsertEntry readPageAdInsertData =
                        result.getValue(OperaSlots.insertAdSlot);

                BraroZaBean readPageAdData = result.getValue(OperaSlots.bottomAdSlot);
                this.readPageAdData.postValue(readPageAdData);

                BraroZaBean readPageAdBeanData = result.getValue(OperaSlots.middleAdSlot);
                this.readPageAdBeanData.postValue(readPageAdBeanData);

                BelmeVelTipsInfo belmeVelTipsInfo = result.getValue(OperaSlots.tipsSlot);
                this.belmeVelTipsData.postValue(belmeVelTipsInfo);

                BelmeVelDialogInfo belmeVelDialogInfo = result.getValue(OperaSlots.dialogSlot);
                this.belmeVelDialogData.postValue(belmeVelDialogInfo);
            }

        };

        // The slot load runs as a submitted task, and the listener posts its results back through
        // postValue.
        OperaSlots flowLoader = OperaSlots.getInstance();
        QuavaNex book = readerParams.getBook();
        if (book != null) {
            // load the operation slots of this book in the background
            ThreadManager.submit(new ReaderOperaLoadTask(flowLoader, book, readerParams, opListener));
        }

        ConfigManager2.getInstance().loadConfig();

        if (null != this.readerBusinessHelper) {
            this.readerBusinessHelper.start();
        }
    }

    /**
     * Returns null when there is no config. In cover mode it returns an empty map.
     */
    public Map<String, String> buildPageParams() {
        if (this.readerParams.getConfig() == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        if (!this.readerParams.isCoverMode()) {
            if (this.readerParams.getConfig().getFrom() != null) {
                params.put("page_from", this.readerParams.getConfig().getFrom());
            }
            // Only String values are copied. For example, an extra map {"hid":"h1","sm_frm":5}
            // gives {"hid":"h1"}, plus "page_from" when the config has a from value.
            if (this.readerParams.getConfig().getExtraMap() != null) {
                Object hid = this.readerParams.getConfig().getExtraMap().get("hid");
                Object smFrom = this.readerParams.getConfig().getExtraMap().get("sm_frm");
                if (null != hid && hid instanceof String) {
                    params.put("hid", (String) hid);
                }
                if (null != smFrom && smFrom instanceof String) {
                    params.put("sm_frm", (String) smFrom);
                }
            }
        }
        return params;
    }

    /**
     * The result is whether the download presenter's dialog is showing, and false when there is no
     * presenter.
     */
    public boolean isReaderFeatureEnabled() {
        Boolean isEnabled = false;
        if (null != this.readerFeature) {
            isEnabled = this.readerFeature.isDialogShowing();
        }
        return isEnabled;
    }

    /**
     * Cover mode notifies WebNovelManager; other modes call stopAudioPlayback. The enter event is
     * logged in every mode, and content reporting starts only where a presenter exists, which is
     * cover mode.
     */
    public void onEnter() {
        if (this.readerParams.isCoverMode()) {
            WebNovelManager.getInstance().onReaderOpened(this.readerParams);
        } else {
            this.stopAudioPlayback();
        }
        ReaderEventLogger.reporter.report("novel_reader_enter", this.readerParams.getReadBookInfo());
        if (null != this.contentReportPresenter) {
            this.contentReportPresenter.startReporting();
        }
    }

    /**
     * The list argument is not read; the repository is told about the controller's current book
     * instead.
     */
    public void onCatalogChanged(List<CatalogInfo> list) {
        if (null != this.readerFeature) {
            this.readerFeature.getRepository().onBookOpened(this.readerParams.getBook());
        }
    }

    /**
     * Reports page hide only for readers that are neither web-novel nor cover mode.
     */
    public void onStartRead() {
        if (this.readerParams.isWebNovelMode() || this.readerParams.isCoverMode()) {
            return;
        }
        ReaderPageStat.getInstance().reportPageHide(this.readerParams);
    }

    /**
     * In cover mode, creates the worker-side reader keyed by this window's id, using the current
     * config.
     */
    public void onWebNovelPageShow() {
        if (this.readerParams.isCoverMode()) {
            String readerId = String.valueOf(getWindowId());
            WebNovelWorkerBridge writer = WebNovelWorkerBridge.getInstance();
            writer.createReaderWithConfig(readerId, readerParams.getConfig(), readerParams);
        }
    }

    /**
     * The chapter is looked up by its new index, its id is recorded, and the index pair is passed
     * to the chapter-change stat only for readers that are neither web-novel nor cover mode.
     */
    public void onChapterChanged(int oldChapterIndex, int chapterIndex, boolean isEnd) {
        ChapterInfo chapter = this.readerParams.getReader().getChapterInfo(chapterIndex);
        if (null != chapter) {
            String chapterId = chapter.getCid();
            if (!TextUtils.isEmpty(chapterId)) {
                this.chapterIdSet.add(chapterId);
            }
        }
        // Needs a chapter that the reader reports as selected and a latch that has not yet been
        // set. After the first match in any mode, later chapters never report charge-page-in.
        if (null != chapter && this.readerParams.getReader().isChapterSelected(chapter) && !this.chapterReported) {
            if (this.readerParams.isWebNovelMode() || this.readerParams.isCoverMode()) {
            } else {
                ReaderPageStat.getInstance().reportChargePageIn(this.readerParams);
            }
            this.chapterReported = true;
        }
        if (this.readerParams.isWebNovelMode() || this.readerParams.isCoverMode()) {
            return;
        }
        ReaderPageStat.getInstance().reportChapterChange(this.readerParams, oldChapterIndex, chapterIndex);
    }

    /**
     * Reports "book_last_page_expo" when the last page of the last chapter is shown. Every missing
     * controller, reader, presenter or reader core ends the call quietly.
     */
    public void onPageExposure(ReadController controller) {
        if (null != controller && null != this.readerParams && null != this.readerParams.getReader()
                && null != this.readerParams.getReader().getPresenter()) {
            DalmeRia reader = this.readerParams.getReader();
            Reader readerCore = reader.getPresenter().getReader();
            if (null == readerCore) {
                return;
            }
            int chapterIndex = readerCore.getCurrentChapterIndex();
            // Cover mode counts a chapter as last when its index is non-negative, its type is "1"
            // and it has no next-chapter URL.
            if (this.readerParams.isCoverMode()) {
                if (chapterIndex < 0) {
                    return;
                }
                ChapterInfo chapterInfo = reader.getBookInfo().getChapterInfo(chapterIndex);
                if (chapterInfo == null) {
                    return;
                }
                if (!TextUtils.equals(chapterInfo.getChapterType(), "1")) {
                    return;
                }
                if (!TextUtils.isEmpty(chapterInfo.getNextChapterUrl())) {
                    return;
                }
            } else if (chapterIndex != reader.getChapterCount()) {
                return;
            }
            if (controller.isLastPage()) {
                DalmeRiaReporter.reportReadEventExpose(this.readerParams.getReadBookInfo(), "book_last_page_expo", null);
            }
        }
    }

    /**
     * Order of the steps: page-out stat for readers that are neither web-novel nor cover mode,
     * release of helpers, clearing of chapter ids, audio float visibility from the TTS setting,
     * and VIP trial reset.
     */
    public void onReaderDestroy() {
        if (!this.readerParams.isWebNovelMode() && !this.readerParams.isCoverMode()) {
            ReaderPageStat.getInstance().reportReadPageOut(this.readerParams);
        }
        if (null != this.readerBusinessHelper) {
            this.readerBusinessHelper.release();
        }
        if (null != this.readerFeature) {
            this.readerFeature.release();
        }
        if (null != this.readerTask) {
            this.readerTask.onReaderExit();
        }
        this.chapterIdSet.clear();
        AudioFloatViewManager.getInstance().updateVisibility(TtsSpeakerHelper.isAudioEnabled());
        VipTrialAdManager.getInstance().reset();

        if (ReaderStatUtils.isWebNovel(this.readerParams.getReadBookInfo())) {
            long updateTime = System.currentTimeMillis();
            long cacheTime = SharedPrefsUtil.getLong("booksettings", "webNovelCheckCacheTime", 0L);
            // check the web novel cache at most once a day
            if (updateTime - cacheTime > 24 * 60 * 60 * 1000) {
                SharedPrefsUtil.putLong("booksettings", "webNovelCheckCacheTime", updateTime);
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        TaskHelper.run();
                    }
                });
            }
        }
    }

    /**
     * Always rebuilds the record from the config and saves it, overwriting an existing one. The
     * constructor, by contrast, only creates a record when none exists.
     */
    public void refreshBookInfo() {
        QuavaNex book = this.buildQuavaNex(this.readerParams.getConfig());
        QuavaNexManager.getInstance().saveBook(book);
        if (null != this.readerFeature) {
            this.readerFeature.getRepository().onBookOpened(this.readerParams.getBook());
        }
    }

    /**
     * Acts only in cover mode and only while the config has no book id yet. The id is derived from
     * the catalog URL, and both are written into the config before buildQuavaNex, which reads
     * them. Once the id is set, later calls change nothing.
     */
    public void bindCatalogUrl(ReadBookInfo readBookInfo, String catalogUrl) {
        if (TextUtils.isEmpty(catalogUrl)) {
            return;
        }
        // After the first call sets a book id, this condition fails, so the bound catalog URL
        // cannot be replaced here.
        if (this.readerParams.isCoverMode() && !TextUtils.isEmpty(catalogUrl) && TextUtils.isEmpty(this.readerParams.getConfig().getBookId())) {
            String bookId = WebNovelUtils.hashUrlDirectory(catalogUrl);
            this.readerParams.getConfig().setBookId(bookId);
            this.readerParams.getConfig().setUniqueCatalogUrl(catalogUrl);
            // Same create-or-update step as the constructor, now keyed by the derived id.
            QuavaNex book = QuavaNexManager.getInstance().getBookForUser(bookId);
            if (book == null) {
                QuavaNex quavaNex = this.buildQuavaNex(this.readerParams.getConfig());
                QuavaNexManager.getInstance().saveBook(quavaNex);
            } else {
                updateCatalogUrl(book, this.readerParams.getConfig());
            }
        }
    }

    /**
     * Applies only to free novels, and only when the book id matches the open book and both
     * chapter id and URL are non-empty. The save runs on a background thread.
     */
    public void updateChapterInfo(String bookId, String chapterId, String chapterUrl) {
        if (!this.readerParams.isFreeNovel()) {
            return;
        }
        if (!TextUtils.isEmpty(bookId) && TextUtils.equals(bookId, this.readerParams.getReadBookInfo().getBookId())
                && !TextUtils.isEmpty(chapterId) && !TextUtils.isEmpty(chapterUrl)) {
            ThreadManager.execute(() -> {
                this.readerParams.getReader().getPresenter().saveChapterInfo(chapterId, chapterUrl);
            });
        }
    }

    /**
     * Pauses the cache task on a page turn; onPause is where it is resumed.
     */
    public void onPageTurn() {
        if (null != this.readerTask) {
            this.readerTask.pauseCacheTask();
        }
    }

    /**
     * Resume order: latch resumed, update audio float visibility, report page-in for readers that
     * are neither web-novel nor cover mode, refresh the download repository and register it with
     * ServiceHub, request account and VIP data with listeners, then flush a deferred image report.
     */
    public void onResume() {
        this.resumed = true;
        AudioFloatViewManager.getInstance().updateVisibilityForWindow(false, null);
        if (!this.readerParams.isWebNovelMode() && !this.readerParams.isCoverMode()) {
            ReaderPageStat.getInstance().reportReadPageIn(this.readerParams);
        }
        if (null != this.readerFeature) {
            this.readerFeature.getRepository().onBookOpened(this.readerParams.getBook());
            ServiceHub.register(this.readerFeature);
        }
        new MultiIdApi();
        EmptyAccountListener accountListener = new EmptyAccountListener();
        NovelAccountBussiness.getInstance().requestAccount(accountListener);

        new MultiIdApi();
        EmptyVipListener vipListener = new EmptyVipListener();
        NovelAccountBussiness.getInstance().requestVipData(vipListener);
        // Image reports seen before the first resume are sent here, and webImgOpened keeps them to
        // one.
        if (this.pendingImgOpen && !this.webImgOpened) {
            this.webImgOpened = true;
            DalmeRiaReporter.reportDownloadEvent(this.readerParams.getReadBookInfo(), "web_novel_reader_open_img", null);
        }
    }

    /**
     * Page-show is reported for every mode except web-novel mode, so cover mode is included here,
     * unlike the other page stats.
     */
    public void onPause() {
        if (this.readerParams.isWebNovelMode()) {
        } else {
            ReaderPageStat.getInstance().reportPageShow(this.readerParams);
        }
        if (null != this.readerTask) {
            this.readerTask.resumeCacheTask();
        }

    }

    /**
     * In cover mode, closes the worker-side reader with the current chapter URL, or an empty
     * string when there is no current chapter. The exit event is logged in every mode.
     */
    public void onExit() {
        if (this.readerParams.isCoverMode()) {
            String currentChapterUrl = "";
            if(null != this.readerParams.getReadBookInfo() && null != this.readerParams.getReadBookInfo().getCurChapter()){
                currentChapterUrl = this.readerParams.getReadBookInfo().getCurChapter().getChapterUrl();
            }
            String readerId = String.valueOf(getWindowId());
            String finalCurrentChapterUrl = currentChapterUrl;
            WebNovelWorkerBridge.getInstance().closeReader(readerId, finalCurrentChapterUrl);
        }
        ReaderEventLogger.reporter.report("novel_reader_exit", this.readerParams.getReadBookInfo());
    }


    /**
     * Returns the first bean from the fetch and also posts it to multiIdData. The result of fetch
     * is used directly, so the calling thread waits for it.
     */
    public MultiIdBeanResult.MultiIdBean fetchMultiIdBean(@Nullable String bids) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(bids)) {
            builder.append(bids);
        }
        String bid = builder.toString();
        // Null or empty bids return null without a request.
        if (TextUtils.isEmpty(bid)) {
            return null;
        }
        HttpResult<MultiIdBeanResult> multiIdBeanResultHttpResult = new MultiIdApi().fetch(bid);
        // Both the HTTP status and the result code must succeed. A null result or an empty id list
        // returns null and posts nothing.
        if (multiIdBeanResultHttpResult.isSuccessStatus() && multiIdBeanResultHttpResult.isSuccessCode()) {
            MultiIdBeanResult result = multiIdBeanResultHttpResult.getResult();
            if (result != null) {
                List<MultiIdBeanResult.MultiIdBean> list = result.getIds();
                if (list != null && list.size() > 0) {
                    multiIdData.postValue(UiResource.success(list.get(0)));
                    return list.get(0);
                }
            }
        }
        return null;
    }
    
    /**
     * Does the same as onCatalogChanged, but also requires a non-null repository and book.
     */
    public void refreshCatalog() {
        if (null != this.readerFeature && null != this.readerFeature.getRepository() && null != this.readerParams.getBook()) {
            this.readerFeature.getRepository().onBookOpened(this.readerParams.getBook());
        }
    }

    /**
     * Calls onResumeReader on the reader view from a background thread, and only when a reader and
     * its view exist.
     */
    public void stopAudioPlayback() {
        if (null != this.readerParams.getReader() && null != this.readerParams.getReader().getReaderView()) {
            ThreadManager.execute(() -> {
                this.readerParams.getReader().getReaderView().onResumeReader();
            });
        }
    }

    /**
     * Same guards as updateChapterInfo, plus progress must be 0 or greater. The save runs on a
     * background thread.
     */
    public void updateReadProgress(final String bookId, final String chapterId, final String chapterUrl, final int progress) {
        if (!this.readerParams.isFreeNovel()) {
            return;
        }
        if (!TextUtils.isEmpty(bookId) && TextUtils.equals(bookId, this.readerParams.getReadBookInfo().getBookId())
                && !TextUtils.isEmpty(chapterId) && !TextUtils.isEmpty(chapterUrl) && progress >= 0) {
            ThreadManager.execute(() -> {
                this.readerParams.getReader().getPresenter().saveReadProgress(chapterId, chapterUrl, progress);
            });
        }
    }

    /**
     * Acts only in cover mode, and only for a result addressed to this window's id. The jump to
     * the chapter target is posted to ThreadManager rather than run on the caller's thread.
     */
    public void onWebNovelLoaded(String readerId, ContentResult contentResult) {
        if (this.readerParams.isCoverMode() && TextUtils.equals(readerId, String.valueOf(getWindowId()))) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    readerParams.getReader().getPresenter().jumpToChapterTarget(contentResult);
                }
            });
        }
    }

    public void onPageChanged(int page) {
        if (!this.readerParams.isCoverMode() && !this.readerParams.isWebNovelMode()) {
        }
    }

    /**
     * Adds a web novel to the shelf once the reader reaches the CMS page threshold
     * "cms_web_novel_auto_add_shelf", which defaults to 4. Any exception is swallowed.
     */
    public void autoAddShelf(int page) {
        try {
            QuavaNex book = this.readerParams.getBook();
            if (null != book && !TextUtils.isEmpty(book.getBookId())) {
                ReadBookInfo readBookInfo = this.readerParams.getReadBookInfo();
                if (readBookInfo != null && ReaderStatUtils.isWebNovel(readBookInfo)) {
                    int pageNum = CmsConfig.getInt("cms_web_novel_auto_add_shelf", 4);
                    if (pageNum > 0) {
                        this.readerParams.getReader().getPresenter().getSettings();
                        boolean hasShelf = SharedPrefsUtil.getBoolean("booksettings", "webNovelAutoAddShelf", true);
                        boolean isPlanText = NovelSDKEngine.getInstance().getThemeService().isLocked();
                        // page > pageNum - 1 means page >= pageNum: with the default 4, page 3
                        // does nothing and page 4 adds. The add also needs the
                        // "webNovelAutoAddShelf" preference (default true), an unlocked theme and
                        // a book not yet on the shelf. A threshold of 0 or less disables the add.
                        if (hasShelf && !isPlanText && page > pageNum - 1 && !QuavaNexUtils.isInShelf(this.readerParams.getBook())) {
                            this.readerParams.dispatchActionWithCallback("add_bookshelf", new HashMap<>(), new AutoShelfAddCallback(this,readBookInfo));
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Looks for an image tag in a cover-mode author chapter's author-say text. Only "<img " and
     * "<IMG " match, so mixed case such as "<Img " does not.
     */
    public void checkImgChapter(ReadPageInfo pageInfo) {
        if (null != pageInfo && !this.webImgOpened) {
            if (this.readerParams.isCoverMode()) {
                ReadBookInfo readBookInfo = this.readerParams.getReadBookInfo();
                if (readBookInfo != null) {
                    ChapterInfo chapterInfo = readBookInfo.getChapterInfo(pageInfo.getChapterIndex());
                    if (chapterInfo instanceof AuthorChapterInfo) {
                        AuthorChapterInfo authorChapterInfo = (AuthorChapterInfo) chapterInfo;
                        if (!TextUtils.isEmpty(authorChapterInfo.getAuthorSayUrl())) {
                            if (authorChapterInfo.getAuthorSayUrl().contains("<img ") || authorChapterInfo.getAuthorSayUrl().contains("<IMG ")) {
                                // Before the first resume, the sighting is only remembered, and
                                // onResume reports it.
                                if (this.resumed) {
                                    if (!this.webImgOpened) {
                                        this.webImgOpened = true;
                                        DalmeRiaReporter.reportDownloadEvent(this.readerParams.getReadBookInfo(), "web_novel_reader_open_img", null);
                                    }
                                } else {
                                    this.pendingImgOpen = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null config. The id comes from the user id, book id and read type.
     */
    public QuavaNex buildQuavaNex(OpenReaderConfig configBundle) {
        QuavaNex book = null;
        if (configBundle != null) {
            book = new QuavaNex();
            String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
            book.setId(Book.generateId(userId, configBundle.getBookId(), configBundle.getReadType()));
            book.setUserId(userId);
            book.setType(configBundle.getType());
            book.setBookId(configBundle.getBookId());
            // Type 2 gets a catalog URL when one is set; every other type copies the source book
            // id instead.
            if (configBundle.getType() == 2 && !TextUtils.isEmpty(configBundle.getUniqueCatalogUrl())) {
                book.setCatalogUrl(configBundle.getUniqueCatalogUrl());
            }
            if (configBundle.getType() != 2) {
                book.setSourceBookId(configBundle.getSourceBookId());
            }
            if (configBundle.getType() == 2) {
                Object extraInfo = configBundle.getExtraInfo();
                if (extraInfo instanceof JSONObject) {
                    JSONObject bookInfoData = null;
                    JSONObject jsonObject = (JSONObject) extraInfo;
                    if (jsonObject != null) {
                        // Only codes 0 and 10 are used; a missing code reads as -1000 and is
                        // rejected. For example, {"code":0,"data":{...}} whose parsed extra has
                        // extendsInfo {"novel_id":"n1"} stores the web ext built from "n1". An
                        // empty novel_id stores none.
                        int code = jsonObject.optInt("code", -1000);
                        if (code == 0 || code == 10) {
                            bookInfoData = jsonObject.optJSONObject("data");
                        }
                    }
                    if (bookInfoData != null) {
                        JSONObject local = WebNovelDataParser.parseContent(bookInfoData).getExtra();
                        JSONObject extendsInfojson = null;
                        if (local != null) {
                            extendsInfojson = local.optJSONObject("extendsInfo");
                        }
                        String novelId = "";
                        if (extendsInfojson != null) {
                            novelId = extendsInfojson.optString("novel_id", "");
                        }
                        if (!TextUtils.isEmpty(novelId)) {
                            book.putWebExt(WebNovelExt.fromWebNovelId(novelId));
                        }
                    }
                }
            }
        }
        return book;
    }

    /**
     * Only dismisses the download dialog; the presenter itself is released in onReaderDestroy.
     */
    public void releaseReadFeature() {
        if (null != this.readerFeature) {
            this.readerFeature.dismissDialog();
        }
    }

    public void reportChapterOpen() {
        String currentChapterUrl = "";
        if(null != this.readerParams.getReadBookInfo() && null != this.readerParams.getReadBookInfo().getCurChapter()){
            currentChapterUrl = this.readerParams.getReadBookInfo().getCurChapter().getChapterUrl();
        }
        final String finalCurrentChapterUrl = currentChapterUrl;
        String readerId = String.valueOf(this.getWindowId());
        // Calls exitReadMode with this window's id, the current chapter URL (empty when there is
        // none) and a task holding this view model and that URL.
        WebNovelWorkerBridge.getInstance().exitReadMode(readerId, finalCurrentChapterUrl, new ViewModelSafeTask(this,finalCurrentChapterUrl));
    }

    public TouchDispatcher getAdExtend() {
        // The single final TouchDispatcher created with the view model.
        return this.adExtend;
    }

    public LiveData<BraroZaBean> getReadPageAdData() {
        return this.readPageAdData;
    }

    public int getLoadedChapterCount() {
        // Counts distinct chapter ids since creation or since the last onReaderDestroy.
        return this.chapterIdSet.size();
    }

    public LiveData<ReaderFooterTextLinkInfo> getFooterTextLinkData() {
        return this.footerTextLinkData;
    }

    public LiveData<BraroZaBean> getReadPageAdBeanData() {
        return this.readPageAdBeanData;
    }

    public OfflineDownloadPresenter getReaderFeature() {
        // Same object that getDownloadHelper returns.
        return this.readerFeature;
    }

}
