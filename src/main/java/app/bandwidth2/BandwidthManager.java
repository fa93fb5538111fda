/*
 * Coordinates bandwidth handling by owning one lazily created BandwidthCore that decides which
 * URLs to intercept. init builds the core once, registers the named concurrency tasks, modules and
 * services, and attaches one handler per ResourceType key. The typed getters later read those same
 * handlers back by key. Before init every accessor returns null or false, because they all check
 * the shared bandwidthCore field first. A whitelist listener on CMSService makes the core refresh
 * when that config changes, and startWorker must run after init to start the core's app worker.
 */
package app.bandwidth2;

import com.uc.sanixa.bandwidth.BandwidthCore;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.bandwidth.downloader.BandwidthDownloadService;
import com.alrivik.feature.bandwidth.module.BandwidthStat;
import com.alrivik.feature.bandwidth.module.BandwidthThreadManager;
import com.alrivik.feature.bandwidth.velrizo.concurrency.tasks.ExternalWebPageTask;
import com.alrivik.feature.bandwidth.velrizo.concurrency.tasks.ScanFileProcessTask;
import com.alrivik.feature.bandwidth.velrizo.concurrency.tasks.ScanFileTabTask;
import com.alrivik.feature.trace.StartupTraceUtils;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.bandwidth.OthersResourceBizType;
import app.bandwidth.lib.LibBandwidthHandler;
import app.bandwidth.module.ExternalModule;
import app.bandwidth.module.IntegrateModule;
import app.bandwidth.module.NamedResourceModule;
import app.bandwidth.module.WamaCoreModule;
import app.bandwidth.module.WamaResourceModule;
import app.bandwidth.modulemanager.BandwidthModuleManager;
import app.bandwidth.pars.ParsBandwidthHandler;
import app.bandwidth.qigsaw.QigsawBandwidthHandler;
import app.bandwidth.service.DownloadService;
import stat.StatService;
import app.bandwidth.service.ThreadService;
import app.bandwidth.signaltask.ConcurrencyTaskManager;
import app.bandwidth.ucache.UcacheBandwidthHandler;
import registry.ServiceRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

public class BandwidthManager {
    /**
     * Returns the single shared instance held by InstanceHolder; the JVM creates it on first use
     * of that holder class.
     */
    public static BandwidthManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Each typed getter below returns null until init has created the core. Otherwise it casts
     * whatever handler init registered under that ResourceType value, so the key and the cast type
     * must stay in step with the registerHandler calls in init.
     */
    public LibBandwidthHandler getLibModule() {
        if (bandwidthCore == null) {
            return null;
        }
        return (LibBandwidthHandler) bandwidthCore.getHandler(ResourceType.LIB.getValue());
    }
    public OthersResourceBizType getOthersModule() {
        if (bandwidthCore == null) {
            return null;
        }
        return (OthersResourceBizType) bandwidthCore.getHandler(ResourceType.OTHERS.getValue());
    }
    public ParsBandwidthHandler getParsModule() {
        if (bandwidthCore == null) {
            return null;
        }
        return (ParsBandwidthHandler) bandwidthCore.getHandler(ResourceType.PARS.getValue());
    }
    public QigsawBandwidthHandler getQigsawModule() {
        if (bandwidthCore == null) {
            return null;
        }
        return (QigsawBandwidthHandler) bandwidthCore.getHandler(ResourceType.QIGSAW.getValue());
    }
    public UcacheBandwidthHandler getUcacheModule() {
        if (bandwidthCore == null) {
            return null;
        }
        return (UcacheBandwidthHandler) bandwidthCore.getHandler(ResourceType.UCACHE.getValue());
    }


    /**
     * 启动AppWorker
     */
    public void startWorker() {
        // The early return makes a call before init a silent no-op. The listener handed to
        // initAppWorker gets a reference to this manager.
        if (bandwidthCore == null) return;
        int appWorkerTraceId = StartupTraceUtils.traceSequence;
        StartupTraceUtils.trace("bandwidth","appworker_init", AppLaunchTraceHelper.getTraceId(),"","app_startup",false);
        bandwidthCore.initAppWorker(new BackClickListener(this));
    }

    /**
     * This turns true as soon as init starts, before the core and handlers exist. Use isCoreReady
     * to ask whether the core itself reports ready.
     */
    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * False before init, then whatever the core's own readiness check returns.
     */
    public boolean isCoreReady() {
        if (bandwidthCore == null) {
            return false;
        } else {
            return bandwidthCore.isReady();
        }
    }

    public void init() {
        // getAndSet flips the flag atomically, so only the first caller runs this block, even if
        // several threads call init at once. Later calls return at once and create no second core
        // or listener.
        if (!initialized.getAndSet(true)) {
            // The core is built with an InterceptConfigProvider, which hands it a
            // per-resource-type config string from CMSService.
            bandwidthCore = new BandwidthCore(new InterceptConfigProvider());
            // Registers task implementations under fixed string keys. Other code looks them up by
            // these exact names.
            ConcurrencyTaskManager.getInstance().register("external_webpage", new ExternalWebPageTask());
            ConcurrencyTaskManager.getInstance().register("camera_scan_file_tab", new ScanFileTabTask());
            ConcurrencyTaskManager.getInstance().register("camera_scan_file_process", new ScanFileProcessTask());
            // The TTS entry reuses the generic NamedResourceModule and gives it only a name, not a
            // dedicated class.
            BandwidthModuleManager.getInstance().register("external_module", new ExternalModule());
            BandwidthModuleManager.getInstance().register("wama_core_module", new WamaCoreModule());
            BandwidthModuleManager.getInstance().register("wama_resource_module", new WamaResourceModule());
            BandwidthModuleManager.getInstance().register("tts_resource_module", new NamedResourceModule("TTSResourceModule"));
            BandwidthModuleManager.getInstance().register("integrate_module", new IntegrateModule());
            // Binds service interfaces to bandwidth implementations in the global registry, so
            // code that asks for DownloadService, StatService or ThreadService gets these
            // instances.
            ServiceRegistry.register(DownloadService.class, BandwidthDownloadService.getInstance());
            ServiceRegistry.register(StatService.class, BandwidthStat.getInstance());
            ServiceRegistry.register(ThreadService.class, BandwidthThreadManager.getInstance());
            if (bandwidthCore != null) {
                // Handlers are keyed by ResourceType value, and the typed getters above read them
                // back by the same keys.
                bandwidthCore.registerHandler(ResourceType.UCACHE.getValue(), new UcacheBandwidthHandler());
                bandwidthCore.registerHandler(ResourceType.PARS.getValue(), new ParsBandwidthHandler());
                bandwidthCore.registerHandler(ResourceType.OTHERS.getValue(), new OthersResourceBizType());
                bandwidthCore.registerHandler(ResourceType.QIGSAW.getValue(), new QigsawBandwidthHandler());
                bandwidthCore.registerHandler(ResourceType.LIB.getValue(), new LibBandwidthHandler());
            }
            // Listens to the whitelist config key; each data change goes to
            // CmsWhitelistListener.onDataChanged.
            CMSService.getInstance().addDataConfigListener("cms_bandwidth_intercept_whitelist", true, new CmsWhitelistListener(null));
            // The backup listener runs on ThreadManager about 3000 ms after init, not during it.
            ThreadManager.postDelayed(new BackupSubCardListener(this), 3000L);
        }
    }

    /**
     * Returns false before init, so no URL is intercepted until the core exists.
     */
    public boolean shouldIntercept(String url) {
        if (bandwidthCore == null) {
            return false;
        } else {
            return bandwidthCore.shouldIntercept(url);
        }
    }

    /**
     * The holder idiom defers building the instance until getInstance first touches this class,
     * and class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private final static BandwidthManager instance = new BandwidthManager();

        private static BandwidthManager getInstance() {
            return instance;
        }
    }

    private class CmsWhitelistListener implements DataConfigListener<com.uc.sdk.cms.data.BaseCMSBizData> {
        CmsWhitelistListener(UnusedToken token) {
        }

        @Override
        public void onDataChanged(String s, CMSData<BaseCMSBizData> cmsData, boolean b) {
            // Reads the outer field into a local, so the null check and the call use the same
            // reference.
            BandwidthCore bandwidthCore = BandwidthManager.this.bandwidthCore;
            if (bandwidthCore != null) {
                // Marks the whitelist as changed before asking for a refresh tagged "cms_d_c", so
                // the refresh runs with the flag already set.
                bandwidthCore.setWhitelistChanged(true);
                BandwidthCore bandwidthCore2 = BandwidthManager.this.bandwidthCore;
                if (bandwidthCore2 != null) {
                    bandwidthCore2.refresh("cms_d_c");
                }
            }
        }
    }


    /**
     * Package-private so WebCoreLoadListener can reach the core directly. It stays null until init
     * runs.
     */
    BandwidthCore bandwidthCore = null;
    private final AtomicBoolean initialized = new AtomicBoolean(false);
}
