/*
 * Listens for the open-mini-program message, parses the link into a MiniProgramInfo and launches
 * it. On the first open it sets up the ad SDK, the game and ad listeners, and the screen metrics.
 * Control runs from onMessage to openMiniProgram, which initializes, parses the URI, validates the
 * result and calls navigation. Navigation caches the info by id, stamps the boot time, requests
 * the bundle, pre-injects, and hands the info to MiniGameManager. Initialization is attempted once
 * per controller instance, and the flag is set even when init throws.
 */
package com.alrivik.feature.miniprogram;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.pelvedor.ChatEntryManager;
import com.uc.miniprogram.game.webview.MiniProgramInnerInject;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.miniprogram.ucache.MiniProgramBundleManager;
import com.uc.sdk.ulog.ULog;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.miniprogram.impl.AccountSwitchAction;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger;

import appcontext.AppContextHolder;

import bundle.MiniProgramBundleCallback;
import bundle.MiniProgramBundleInfo;

import java.net.URLDecoder;
import java.util.HashMap;

import app.device2.NotchScreen;

import util.ScreenUtil;

import minigamestat.MiniProgramCache;

import webbridge.WebBridge;

import minigamesdk.AdSdkManager;

import minigame.MiniGameManager;
import minigame.MiniGameValidator;

import util.StringUtils2;

/**
 * 管理小程序相关初始化、启动
 */
public class QuarkMiniProgramController extends BaseController {
    private static final String TAG = "MiniProgramController";
    /**
     * Taken from AppContextHolder when the field is initialized and used for every launch, rather
     * than any context from the message.
     */
    private Context mContext = AppContextHolder.getContext();
    /**
     * Set after the first init attempt whether or not it succeeded, so a failed init is never
     * retried.
     */
    private boolean initialized;

    public QuarkMiniProgramController() {
        initialized = false;
    }

    private void ensureMiniProgramInitialized() {
        if (initialized) {
            return;
        }
        try {
            // Exceptions from init are swallowed; any init steps after the one that threw are
            // skipped for good.
            init();
        } catch (Exception e) {
            e.toString();
        }
        initialized = true;
    }

    @Override
    public void onMessage(int msg, Message message) {
        // Only this message with a String obj is handled; other messages and other obj types are
        // ignored.
        if (msg == MessageDef.MSG_OPEN_UC_MINI_PROGRAM) {
            if (message == null) {
                return;
            }
            ULog.d("UCMiniGameController", "handleMessage openMiniGame" + message);

            final Object obj = message.obj;
            if (obj instanceof String) {
                String miniGameLink = (String) obj;
                ULog.i("UCMiniGameController", "handleMessage miniGameLink=" + miniGameLink);
                // The boolean result is discarded, so a link that fails parsing or validation is
                // dropped without notice.
                openMiniProgram(mContext, miniGameLink);
            }
        }
    }

    @Override
    public void onNotification(int i, Message message) {

    }

    private void init() {
        ChatEntryManager.getInstance().init((Application) AppContextHolder.getApplication());
        HashMap<String, String> top_buzs = new HashMap<>();
        top_buzs.put("mixed_ad_business", "quark_minigame_ad");
        top_buzs.put("channel", "QUARK");
        // Each default ad slot id switches between a dev and a release value through
        // ReleaseConfig.isDevRelease.
        top_buzs.put("default_banner_id", ReleaseConfig.isDevRelease() ? "945179078" : "926810584");
        top_buzs.put("default_interstitial_id", ReleaseConfig.isDevRelease() ? "945539550" : "945489433");
        top_buzs.put("default_reward_video_id", ReleaseConfig.isDevRelease() ? "926799368" : "926810419");
        top_buzs.put("default_splash_id", ReleaseConfig.isDevRelease() ? "887390536" : "887382543");
        AdSdkManager.getInstance().init((Application) AppContextHolder.getApplication(), top_buzs, new AccountSwitchAction());
        // These listeners route SDK game and ad callbacks into stats and JS events.
        MiniGameManager.getInstance().setGameListener(new GameEventListener());
        MiniGameManager.getInstance().setAdListener(new AdEventListener());

        // Copies ScreenUtil's metrics into NotchScreen's static fields as they stand at this first
        // open.
        NotchScreen.screenWidth = ScreenUtil.screenWidth;
        NotchScreen.screenHeight = ScreenUtil.screenHeight;
        NotchScreen.statusBarHeight = ScreenUtil.statusBarHeight;
        NotchScreen.navBarHeight = ScreenUtil.navBarHeight;
        NotchScreen.displayScale = ScreenUtil.displayScale;
        ULog.i("UCMiniProgramController", "init");
    }

    private static void navigation(Context context, final MiniProgramInfo info) {
        MiniGameManager.getInstance().recordNavigationTime(System.currentTimeMillis());
        // An info without an id is not cached in infoMap but is still launched.
        if (!TextUtils.isEmpty(info.id)) {
            MiniProgramCache.infoMap.put(info.id, info);
        }

        info.setBootStartTime(System.currentTimeMillis());
        // The bundle request and pre-injection run before launchGame; the bundle callback only
        // logs its result.
        preloadMiniApp(info);
        MiniGameManager.getInstance().launchGame(context, info);
    }

    private boolean openMiniProgram(Context context, String uri) {
        ensureMiniProgramInitialized();
        if (!TextUtils.isEmpty(uri) && MiniGameValidator.isMiniProgramLink(uri)) {
            MiniProgramInfo info = null;
            if (!TextUtils.isEmpty(uri)) {
                Uri uri2 = Uri.parse(uri);
                if (uri2 != null && ("uc".equals(uri2.getScheme()) || "uclink".equals(uri2.getScheme()) || "qklink".equals(uri2.getScheme())) && "miniprogram".equals(uri2.getHost())) {
                    info = new MiniProgramInfo();
                    info.appId = uri2.getQueryParameter("appid");
                    info.clientId = uri2.getQueryParameter("clientid");
                    info.appUrl = uri2.getQueryParameter("url");
                    info.zipUrl = uri2.getQueryParameter("zip_url");
                    info.appIcon = uri2.getQueryParameter("icon");
                    info.appName = uri2.getQueryParameter("name");
                    // id, not appId, is the key used for infoMap and for loading the bundle.
                    info.id = uri2.getQueryParameter("id");
                    info.launchOptionsQuery  = uri2.getQueryParameter("launch_query");
                    info.entry = uri2.getQueryParameter("entry");
                    info.bizId = uri2.getQueryParameter("biz_id");
                    info.bizData = uri2.getQueryParameter("biz_data");
                    info.window = uri2.getQueryParameter("window");
                    info.pageEntrance = uri2.getQueryParameter("entrance");
                    WebBridge bridge = AdSdkManager.getInstance().getBridge();
                    if (bridge != null) {
                        // sandboxDir is filled from the bridge URL only when the ad SDK returns a
                        // bridge.
                        info.sandboxDir = bridge.getUrl();
                    }
                    String fragment = uri2.getFragment();
                    // Text after init_params= becomes extraJson as is; for example,
                    // #init_params={"a":1} gives {"a":1}.
                    if (!TextUtils.isEmpty(fragment) && fragment.startsWith("init_params=")) {
                        info.extraJson = fragment.substring("init_params=".length());
                    }

                    try {
                        // launch_query, already decoded once by getQueryParameter, is decoded
                        // again only when needsDecode says so; on failure the error is logged and
                        // the value stays as read.
                        if (StringUtils2.needsDecode(info.launchOptionsQuery)) {
                            info.launchOptionsQuery = URLDecoder.decode(info.launchOptionsQuery, "UTF-8");
                        }
                    } catch (Exception e) {
                        Logger.error("parse launch_query error", e);
                    }
                }
            }
            // isValid decides the outcome even when info is null; true is returned only after
            // navigation has been started.
            if (MiniGameValidator.isValid(info)) {
                navigation(context, info);
                return true;
            }
        }
        return false;
    }

    private static void preloadMiniApp (@NonNull MiniProgramInfo info) {
        handleLoadMiniAppBundle(info.id);
        MiniProgramInnerInject.preInject();
    }

    private static void handleLoadMiniAppBundle(String appId) {
        ULog.i("MiniProgramController", "handlePreloadMiniAppBundle appId=" + appId);
        MiniProgramBundleManager.getInstance().loadBundle(appId, new MiniProgramBundleCallback() {
            @Override
            public void onBundleResult(MiniProgramBundleInfo bundle, IUCacheBundleInfoGetter.CacheType type) {
                ULog.i("MiniProgramController", "onGetGameBundle appId=" + appId
                        + ", type=" + type + ", bundle "
                        + (bundle != null ? ("size=" + bundle.getDownloadInfo().size + ", version=" + bundle.getDownloadInfo().version) : "null"));
            }

        });
    }

}
