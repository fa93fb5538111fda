/*
 * Runs the reading center's one-time startup work and keeps operation config current afterwards.
 * The constructor registers the instance for service, observer and network callbacks. bootstrap
 * runs staged steps, each guarded by an AtomicBoolean. release unregisters the instance and clears
 * the base and audio flags so those stages can run again. Download results and network changes
 * reload config and operation data, and a loaded config triggers the app-config report.
 */
package com.alrivik.feature.readingcenter;

import android.content.Context;

import com.norveza.platform.community.quark.post.footprint.db.PostHistoryDao;
import com.norveza.platform.config.ConfigManager2;
import com.norveza.platform.reach.ReachEventSender;
import com.uc.application.novel.readerbusiness.audio.OfflineAudioDownloadTask;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.alrivik.feature.readingcenter.novel.bookstore.BookStoreState;
import com.alrivik.feature.readingcenter.operate.OperationManager;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.config3.ConfigReader;

import appcontext.AppContextHolder;

import com.alrivik.feature.readingcenter.config.NovelConfigManager;

import cms.CmsConfig;

import listener.CoinEventListener;

import account.listener.DownloadResultListener;

import font.SystemFontOpt;

import app.bridge.js.NovelFrameworkInit;

import app.solretec.SolreTecRewardManager;

import scheduler.StartupManager;

import locator.ServiceLocator;


import net.lanvotro.NetStateNotifier;

import app.search.prewords.PreWordStore;

import novel.config.SearchPageSwitch;

import app.service.api.AdService;

import fv2.KeyValueStore;

import observer.ObserverRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadingCenterBootstrap implements DownloadResultListener, NetStateNotifier.NetStateListener, CoinEventListener {

    // 基础初始化
    private final AtomicBoolean initDone = new AtomicBoolean(false);
    // 音频初始化
    private final AtomicBoolean audioInitDone = new AtomicBoolean(false);
    // 帖子的浏览历史信息初始化
    private final AtomicBoolean postHistoryInitDone = new AtomicBoolean(false);
    // 系统字体优化开关初始化
    private final AtomicBoolean fontOptDone = new AtomicBoolean(false);

    /**
     * Registration happens at construction, so each instance stays registered until release is
     * called.
     */
    public ReadingCenterBootstrap() {
        // 有新的运营配置时进行刷新
        ServiceLocator.register(this);
        ObserverRegistry.register(this);
        NetStateNotifier.getInstance().addListener(this, true);
    }

    /**
     * 预加载引导tips图片
     */
    public static void preloadGuideImages(ReadingCenterBootstrap bootstrap) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            ServiceLocator.getService(AdService.class).showAd(context, "https://static.example/novel/post_page_guide_pick_text2.png", null);
            ServiceLocator.getService(AdService.class).showAd(context, "https://static.example/novel/post_page_guide_seek_book2.png", null);
        }
    }

    public static void refreshOperations() {
        // Offline, existing operation dialogs are cleared instead of loaded.
        if (NetworkUtil.isConnected()) {
            OperationManager.getInstance().checkUserAndLoad();
        } else {
            OperationManager.getInstance().clearDialogs();
        }
    }

    @Override
    public void onDownloadResult(String sign, String url, int loadType, String file) {
        // The arguments are ignored; any download result reloads both config and operation data.
        ConfigManager2.getInstance().loadConfig();
        OperationManager.getInstance().checkUserAndLoad();
    }

    public boolean isBootstrapped() {
        // audioInitDone is set only by a bootstrap call with resetFonts true, so calls with it
        // false never make this true.
        return initDone.get() && audioInitDone.get();
    }

    /**
     * 执行初始化逻辑
     */
    public boolean bootstrap(boolean resetFonts, boolean hasReader) {

        // The CMS switch, on by default, is read on the first call only, and release does not
        // clear this flag.
        if (!fontOptDone.get()) {
            SystemFontOpt.setEnabled(CmsConfig.getBoolean("cms_hyper_os_system_font_opt_switch", true));
            fontOptDone.set(true);
        }

        // Apart from the post-history step, this block reruns on every call with resetFonts true.
        if (resetFonts) {

            BookStoreState.resetSwitch();

            NovelConfigManager.getInstance().ensureConfigLoaded();

            if (hasReader) {
                SystemFontOpt.apply();
            }

            DorriTiaInitializer.getInstance().preloadReaderParams();

            SolreTecRewardManager.getInstance().requestReward(false, false);

            if (!postHistoryInitDone.get()) {
                // If the DAO is missing, the exception leaves bootstrap after the task is posted
                // but before the flag is set, so the next call posts the task again and this call
                // skips base and audio init.
                ThreadManager.post(ThreadManager.THREAD_UI, new DorriTiaInitTask());
                PostHistoryDao dao = PostHistoryDao.getInstance();
                if (dao == null) {
                    throw new IllegalStateException("PostFootprintDao is not initialized. Call initialize() first.");
                }
                dao.trimOldRecords();
                postHistoryInitDone.set(true);
            }
        }

        // getAndSet makes this stage run once until release clears the flag.
        if (!initDone.getAndSet(true)) {

            NovelFrameworkInit.initTemplates();

            NovelUserIdRepository.getInstance().init(3, "");
            // Guide images are loaded later through StartupManager at the FREEDOM stage instead of
            // inline.
            StartupManager.INSTANCE.schedule(() -> preloadGuideImages(this), StartupStage.FREEDOM, StartupCharacter.UNKNOWN, 2);
        }

        // 音频/听书的初始化
        if (resetFonts && !audioInitDone.getAndSet(true)) {
            com.uc.util.base.thread.ThreadManager.execute(new OfflineAudioDownloadTask());
            // 触发配置加载
            ConfigManager2.getInstance().loadConfig();
            // 运营配置初始化
            refreshOperations();

            if (SearchPageSwitch.INSTANCE.isEnabled()) {
                PreWordStore.register();
            }

            // Example: bootstrap(false, x) returns false; a later bootstrap(true, true) runs audio
            // init and returns true; another bootstrap(true, true) reruns the reset block but
            // returns false.
            return true;
        }
        return false;
    }

    /**
     * 释放资源
     */
    public void release() {
        initDone.set(false);
        audioInitDone.set(false);
        ServiceLocator.unregister(this);
        ObserverRegistry.unregister(this);
        NetStateNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onNetStateChanged(boolean available, boolean isWifi) {
        // Both parameters are ignored; connectivity is queried again through NetworkUtil.
        if (!ConfigManager2.getInstance().isLoaded()) {
            ConfigManager2.getInstance().loadConfig();
        }
        // Reloads only when OperationManager reports isFromLocal false and the network is
        // connected.
        if (!OperationManager.getInstance().isFromLocal() && NetworkUtil.isConnected()) {
            OperationManager.getInstance().checkUserAndLoad();
        }
    }

    /** The app config has been loaded: it is reported. */
    @Override
    public void onConfigLoaded() {
        reportAppConfig();
    }

    public void reportAppConfig() {
        // The flag reads true when unset, so the first report for this store sends isFirst 1 and
        // stores false; later reports send 0.
        boolean b = KeyValueStore.getBoolean("app_config_has_send", true);
        if (b) {
            KeyValueStore.putBoolean("app_config_has_send", false);
        }

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonSwitches = new JSONObject();
        try {
            jsonObject.put("isFirst", b ? 1 : 0);
            // bookShelfFeedStyle is sent as -1 when ConfigReader has no value.
            jsonSwitches.put("bookShelfFeedStyle", ConfigReader.getInt("bookShelfFeedStyle", -1));
            jsonObject.put("switches", jsonSwitches);
        } catch (JSONException ignored) {
        }

        // A JSONException only leaves fields out; the event is still sent.
        ReachEventSender.sendEventWithExtra("DataReport", "AppConfig", jsonObject, null);
    }
}
