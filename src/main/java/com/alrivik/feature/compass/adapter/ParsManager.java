/*
 * Sets up the Pars bundle service through a single lazily created instance. init runs its steps in
 * a fixed order. It first touches ParsService, then chooses the bundle sorter from a CMS switch.
 * It starts Pars with wrapped init and load callbacks and registers an observer, then optionally
 * installs a download provider. It schedules the network hookup for when Unet is ready, then sets
 * the environment delegate, registers the built-in bundles and finally calls checkUpgrade.
 * ParsEnvDelegateImpl reads the two upgrade URLs here when Pars asks for "upgrade_url".
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ParsService;
import com.uc.pars.api.Pars;

import java.util.ArrayList;
import java.util.Map;

import app.bandwidth2.BandwidthManager;

import cms.CmsConfig;

import download.DownloadProvider;

import fv2.KeyValueStore;

public class ParsManager {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Resolves to "PARS.ParsManager" and prefixes every trace event name in this class.
     */
    private static final String TAG = "PARS.".concat(ParsManager.class.getSimpleName());

    public static void initNetwork(UnetEngine engine) {
        // try-with-resources closes the trace scope even if the native call throws.
        try (TraceEvent ignored = TraceEvent.scoped(TAG + ".initNet")) {
            // ParsNetInitCallback calls this after Unet initialization, and the engine it receives
            // comes from that callback.
            Pars.initNetworkHostingService(engine.getNetworkHostingServiceNativePointer());
        }
    }

    /** 默认pars升级的url */
    private static String defaultUpgradeUrl = "http://upgrade.example/upgrade/index.xhtml";

    /** 备用pars升级的url */
    private static String alternateUpgradeUrl = "http://upgrade-alt.example/upgrade/index.xhtml";

    static String getDefaultUpgradeUrl() {
        return defaultUpgradeUrl;
    }

    static String getAlternateUpgradeUrl() {
        return alternateUpgradeUrl;
    }

    private static final class InstanceHolder {
        private static final ParsManager INSTANCE = new ParsManager();

        static ParsManager getInstance() {
            return INSTANCE;
        }
    }

    public static ParsManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void init(
            Context context,
            int flags,
            Map<String, String> params,
            ValueCallback<Long> initCallback,
            ValueCallback<Long> loadCallback
    ) {
        try (TraceEvent ignored = TraceEvent.scoped(TAG + ".init")) {
            try (TraceEvent ignored2 = TraceEvent.scoped(TAG + ".ParsService.getInstance")) {
                ParsService.getInstance();
            }

            try (TraceEvent ignored2 = TraceEvent.scoped(TAG + ".Pars.initService")) {
                // The switch defaults to true, so without CMS data the bundles get the priority,
                // level and size ordering of PriorityBundleSorter. With the switch off, only the
                // priority list order applies.
                if (CmsConfig.getBoolean("cms_pars_level_strategy_switch", true)) {
                    // 待同步的包排序
                    Pars.setBundleProritySorter(new PriorityBundleSorter(this));
                } else {
                    Pars.setBundleProritySorter(new DefaultBundleSorter());
                }

                // 加载pars包的入口
                Pars.initService(context, flags, params, new UnboxingLongCallback(initCallback), new ForwardingLongCallback(loadCallback));
                Pars.addObserver(new ParsEventObserver());
            }

            // 根据开关 cms_pars_download_provider_switch 决定是否使用下载服务
            boolean useDownloadProvider = KeyValueStore.getBoolean("cms_pars_download_provider_switch", true);
            // The provider is installed only when BandwidthManager is already initialized and the
            // switch, which defaults to true, is on. If either check fails here, this method sets
            // no provider.
            if (BandwidthManager.getInstance().isInitialized() && useDownloadProvider) {
                Pars.setDownloadProvider(DownloadProvider.create());
            }

            // Unet 初始化完成后接入 Pars 网络
            UnetEngineFactory.getInstance().callAfterInit(new ParsNetInitCallback());
            // 设置 Pars 环境代理
            Pars.setEnvDelegate(new ParsEnvDelegateImpl());
            // The environment delegate is already set and the built-in bundles are registered
            // here, so both are in place before checkUpgrade runs with an empty list.
            ParsHardCodeConfig.registerHardCodeData();
            Pars.checkUpgrade(new ArrayList<>());
        }
    }
}
