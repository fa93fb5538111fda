/*
 * Holds one process-wide engine that hands out the novel module's services. Each service is
 * fetched lazily from a NovelServiceFactory host and cached in a field once the host returns it.
 * The host must be supplied through init or setHost before any getter runs, since every getter
 * dereferences it. init also wires the window dispatch manager to the current context, device
 * manager and window listener, then marks the first of two readiness bits; onSecondStepReady marks
 * the second. Once both bits are set, restoreAudioHistory can reopen the audiobook page from a
 * JSON record kept in shared preferences, subject to a remote switch.
 */
package com.uc.application.novel.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.framework.router.NovelRouter;
import com.alrivik.ui.base.environment.windowmanager.DeviceManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.novel.bridge.NovelServiceFactory;

import app.info.AppConfigProvider;
import app.info.AppInfoProvider;
import app.info.ForegroundState;
import app.info.LegacyStringResolver;
import app.info.StringResolver;

import tts.audio.AudioThreadHelper;

import lifecycle.DataMap;

import appcontext.AppContextHolder;

import java.util.Objects;

import auth.sms.AccountBridge;
import auth.sms.AlgRecommendationRequest;
import auth.sms.AttachmentComponent;
import auth.sms.UserInfoListener;
import auth.sms.CallbackHandler;
import auth.sms.CoverSyncer;
import auth.sms.CryptoCodec;
import auth.sms.EngineOptions;
import auth.sms.JsonListener;
import auth.sms.Logger2;
import auth.sms.NovelStatListener;
import auth.sms.NumberProvider;
import auth.sms.OrderController;
import auth.sms.PayCallback;
import auth.sms.PrefsAccessor;
import auth.sms.ReadHistoryStore;
import auth.sms.ReaderController;
import auth.sms.ShelfListener;
import auth.sms.StateChecker;
import auth.sms.TextProvider;
import auth.sms.Toggle;
import auth.sms.DataLoader;
import auth.sms.WebBridge;
import auth.sms.WindowFactory;
import auth.sms.WindowHost;
import auth.sms.WindowInterceptor;

import novelpage.NovelPageEngine;

import locator.ServiceLocator;

/**
 * 单例对象包类
 */
public class NovelSDKEngine {

    /**
     * Only setRestoreDone and isRestoreDone write and read this flag; restoreAudioHistory does not
     * consult it.
     */
    private boolean restoreDone = false;
    private static NovelSDKEngine instance;

    /**
     * Bit 1 is set by init and bit 2 by onSecondStepReady. restoreAudioHistory proceeds only when
     * the value is exactly 3, meaning both steps have run, in either order.
     */
    private int initFlags = 0;
    private WindowHost dispatchManager;
    private ForegroundState configService;
    private StringResolver appService;
    private CryptoCodec dataService;
    private AlgRecommendationRequest prefService;
    private LegacyStringResolver logService;
    private DataLoader timerService;
    private StateChecker themeService;

    private AppConfigProvider accountService;
    private app.info.StateChecker storageService;
    private AppInfoProvider downloadService;
    private NumberProvider networkService;
    private JsonListener bookService;
    private PayCallback cacheService;
    private TextProvider playerService;
    private WindowFactory readerService;
    private ReaderController feedService;
    private NovelStatListener pageService;
    private ShelfListener routerService;
    private CallbackHandler settingsService;
    private Logger2 taskService;
    private OrderController userService;
    private WebBridge vipService;
    private PrefsAccessor eventService;
    private Toggle webService;
    private UserInfoListener loginService;
    private AttachmentComponent paySercice;
    private NovelPageEngine mediaSession;
    private AccountBridge sessionService;
    private CoverSyncer adService;

    private WindowInterceptor shareService;
    private ReadHistoryStore statsService;
    /**
     * Null until init or setHost runs. Each get...Service call below asks it for an implementation
     * keyed by interface class.
     */
    private NovelServiceFactory host; //service分发类对象

    /**
     * The options argument is ignored, and the only instance is the one SingletonHolder builds
     * with null.
     */
    NovelSDKEngine(EngineOptions options) {

    }

    // ================= 单例 =================
    private static class SingletonHolder {
        /**
         * The holder class is initialised on first access to INSTANCE, so the engine is created
         * lazily, and class-initialisation locking makes that creation happen once.
         */
        public static final NovelSDKEngine INSTANCE = new NovelSDKEngine(null);
    }

    /**
     * Copies the holder's instance into the static field on the first call and returns it from
     * then on; both always refer to the same object.
     */
    public static NovelSDKEngine getInstance() {
        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
        }
        return instance;
    }

    /**
     * This is the pattern shared by the getters here: while the cached field is null, ask the host
     * for the interface's implementation and store the answer. A null answer is stored too, so the
     * host is asked again on the next call. A non-null answer is kept for the engine's lifetime,
     * even if setHost later swaps the host.
     */
    public app.info.StateChecker getStorageService() {
        if (storageService == null) {
            storageService = host.getService(app.info.StateChecker.class);
        }
        return storageService;
    }

    public NovelPageEngine getMediaSession() {
        if (mediaSession == null) {
            mediaSession = host.getService(NovelPageEngine.class);
        }
        return mediaSession;
    }

    public AlgRecommendationRequest getPrefService() {
        if (prefService == null) {
            prefService = host.getService(AlgRecommendationRequest.class);
        }
        return prefService;
    }

    public DataLoader getTimerService() {
        if (timerService == null) {
            timerService = host.getService(DataLoader.class);
        }
        return timerService;
    }

    public StringResolver getAppService() {
        if (appService == null) {
            appService = host.getService(StringResolver.class);
        }
        return appService;
    }

    public LegacyStringResolver getLogService() {
        if (logService == null) {
            logService = host.getService(LegacyStringResolver.class);
        }
        return logService;
    }

    public StateChecker getThemeService() {
        if (themeService == null) {
            themeService = host.getService(StateChecker.class);
        }
        return themeService;
    }

    /**
     * The host is set first because getEventService and getDispatchManager, called next, depend on
     * it. The event service is reset, then the dispatch manager receives its context, device
     * manager and window listener before onShow runs.
     */
    public void init(DeviceManager deviceManager, WindowManager2 windowListener, NovelServiceFactory host) {
        this.host = host;
        getEventService().reset();
        WindowHost dispatchManager = getDispatchManager();
        // The dispatch manager opens windows on, and casts its context to, the activity in front.
        dispatchManager.setContext(AppContextHolder.getCurrentContext());
        dispatchManager.setDeviceManager(deviceManager);
        dispatchManager.setWindowListener(windowListener);
        dispatchManager.onShow();
        // Bit 1 must be set before restoreAudioHistory runs. If onSecondStepReady has already set
        // bit 2, this call finds 3 and performs the restore; otherwise the restore waits for
        // onSecondStepReady.
        initFlags |= 1;
        // Unlike in onSecondStepReady, this call is not wrapped in a try block, so an exception
        // from parsing the saved record reaches init's caller.
        restoreAudioHistory();

    }

    /**
     * Replaces the host without clearing cached services; only getters whose field is still null
     * will consult the new host.
     */
    public void setHost(NovelServiceFactory host) {
        this.host = host;
    }

    /** Whether this is the yunqiao edition (no WeChat pay); this build is not, and the tree names no flag for one. */
    public boolean isYunqiaoVersion() {
        return false;
    }

    public boolean isRestoreDone() {
        return restoreDone;
    }

    public void setRestoreDone(boolean restoreDone) {
        this.restoreDone = restoreDone;
    }


    /**
     * Whichever of init or onSecondStepReady completes the pair triggers the restore. Any later
     * call to either one reruns it, because the bits stay set.
     */
    public void restoreAudioHistory() {
        if (initFlags != 3) return;

        // The remote switch is read with a default of "1". The restore continues when the value is
        // "1", including when nothing is configured, and stops for any other value or for null.
        String switchRestore = ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_audio_float_restore_switch", "1");
        if (!Objects.equals(switchRestore, "1")) return;


        // 恢复逻辑， 如果 sp数据不存在， 可以不用做
        String history_book_info = SharedPrefsUtil.getString3("default_norveza_sp", "history_book_info", "");
        // An empty string is the default when the key is absent and means no saved book, so
        // parsing and routing are skipped; the log below still runs.
        if (!history_book_info.isEmpty()) {
            // 存在恢复数据， 恢复数据
            final DataMap dataMap = new DataMap();
            // With fastjson, getIntValue gives 0 for a missing key and getString gives null. A
            // partial record therefore still produces a DataMap, with offset and novelType at 0.
            JSONObject jsonObject = JSON.parseObject(history_book_info);
            String novelId = jsonObject.getString("novelId");
            int offset = jsonObject.getIntValue("offset");
            String chapterId = jsonObject.getString("chapterId");
            String sqNovelId = jsonObject.getString("sqNovelId");
            int novelType = jsonObject.getIntValue("novelType");
            String imageUrl = jsonObject.getString("imageUrl");
            String trackId = jsonObject.getString("trackId");

            // Keys are copied one to one except imageUrl, which is stored as image_url. The from
            // key is fixed to restore, and router_type is added below.
            dataMap.putString("novelId", novelId);
            dataMap.putInt("offset", offset);
            dataMap.putString("chapterId", chapterId);
            dataMap.putString("sqNovelId", sqNovelId);
            dataMap.putInt("novelType", novelType);
            dataMap.putString("trackId", trackId);
            dataMap.putString("from", "restore");
            dataMap.putString("image_url", imageUrl);

            // 通用传参
            dataMap.putString("router_type", "cold_start_window");

            // dataMap is final so the anonymous Runnable can capture it. The audiobook page is
            // opened from that Runnable, which is passed to AudioThreadHelper instead of being
            // called inline.
            AudioThreadHelper.remove(new Runnable() {
                @Override
                public void run() {
                    NovelRouter.openPageWithTitle("audiobook", dataMap);
                }
            });
        }

        // Logs the raw saved string on every path that gets past the two early returns, whether
        // the string is empty or not.
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "history_book_info:" + history_book_info);

    }

    /**
     * Sets bit 2 and tries the restore. Any exception from the restore is swallowed here, so a bad
     * saved record does not reach the caller of this step.
     */
    public void onSecondStepReady() {
        initFlags |= 2;
        try {
            restoreAudioHistory();
        } catch (Exception ignored) {

        }
    }


    public AppConfigProvider getAccountService() {
        if (accountService == null) {
            accountService = host.getService(AppConfigProvider.class);
        }
        return accountService;
    }

    public ForegroundState getConfigService() {
        if (configService == null) {
            configService = host.getService(ForegroundState.class);
        }
        return configService;
    }

    public AppInfoProvider getDownloadService() {
        if (downloadService == null) {
            downloadService = host.getService(AppInfoProvider.class);
        }
        return downloadService;
    }

    public JsonListener getBookService() {
        if (bookService == null) {
            bookService = host.getService(JsonListener.class);
        }
        return bookService;
    }

    public PayCallback getCacheService() {
        if (cacheService == null) {
            cacheService = host.getService(PayCallback.class);
        }
        return cacheService;
    }

    public TextProvider getPlayerService() {
        if (playerService == null) {
            playerService = host.getService(TextProvider.class);
        }
        return playerService;
    }

    public WindowFactory getReaderService() {
        if (readerService == null) {
            readerService = host.getService(WindowFactory.class);
        }
        return readerService;
    }

    public CryptoCodec getDataService() {
        if (dataService == null) {
            dataService = host.getService(CryptoCodec.class);
        }
        return dataService;
    }

    public ReaderController getFeedService() {
        if (feedService == null) {
            feedService = host.getService(ReaderController.class);
        }
        return feedService;
    }

    public NumberProvider getNetworkService() {
        if (networkService == null) {
            networkService = host.getService(NumberProvider.class);
        }
        return networkService;
    }

    public NovelStatListener getPageService() {
        if (pageService == null) {
            this.pageService = host.getService(NovelStatListener.class);
        }
        return pageService;
    }

    public ShelfListener getRouterService() {
        if (routerService == null) {
            this.routerService = host.getService(ShelfListener.class);
        }
        return routerService;
    }

    /**
     * Unlike the other getters, this one falls back to a new NovelDispatchManager when the host
     * offers no WindowHost. Once a host is set it therefore never returns null, and init can
     * configure the result without a null check.
     */
    public WindowHost getDispatchManager() {
        if (dispatchManager == null) {
            this.dispatchManager = host.getService(WindowHost.class);
            if (dispatchManager == null) {
                dispatchManager = new NovelDispatchManager();
            }
        }
        return dispatchManager;
    }

    public CallbackHandler getSettingsService() {
        if (settingsService == null) {
            this.settingsService = host.getService(CallbackHandler.class);
        }
        return settingsService;
    }

    public Logger2 getTaskService() {
        if (taskService == null) {
            this.taskService = host.getService(Logger2.class);
        }
        return taskService;
    }

    public OrderController getUserService() {
        if (userService == null) {
            this.userService = host.getService(OrderController.class);
        }
        return userService;
    }

    public WebBridge getVipService() {
        if (vipService == null) {
            this.vipService = host.getService(WebBridge.class);
        }
        return vipService;
    }

    public PrefsAccessor getEventService() {
        if (eventService == null) {
            this.eventService = host.getService(PrefsAccessor.class);
        }
        return eventService;
    }

    public Toggle getWebService() {
        if (webService == null) {
            this.webService = host.getService(Toggle.class);
        }
        return webService;
    }

    public UserInfoListener getLoginService() {
        if (loginService == null) {
            this.loginService = host.getService(UserInfoListener.class);
        }
        return loginService;
    }

    /**
     * Backed by the field paySercice.
     */
    public AttachmentComponent getPayService() {
        if (paySercice == null) {
            this.paySercice = host.getService(AttachmentComponent.class);
        }
        return paySercice;
    }

    public AccountBridge getSessionService() {
        if (sessionService == null) {
            this.sessionService = host.getService(AccountBridge.class);
        }
        return sessionService;
    }

    public CoverSyncer getAdService() {
        if (adService == null) {
            this.adService = host.getService(CoverSyncer.class);
        }
        return adService;
    }

    public WindowInterceptor getShareService() {
        if (shareService == null) {
            this.shareService = host.getService(WindowInterceptor.class);
        }
        return shareService;
    }

    public ReadHistoryStore getStatsService() {
        if (statsService == null) {
            statsService = host.getService(ReadHistoryStore.class);
        }
        return statsService;
    }
}
