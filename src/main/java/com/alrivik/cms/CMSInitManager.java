/*
 * Singleton that starts the CMS SDK: init registers monitors and listeners, sets up the
 * BackupDeviceStore request side, issues a homepage CMS request, and then either waits for SDK
 * readiness or schedules an update. Two volatile flags, read and written under the instance lock,
 * link init with onRequestReady and the SDK-ready callback; the first of those paths to see both
 * flags set clears isInitialized, so the other one then skips. A triggered path refreshes the
 * store and sends a data request whose update, response and parse events go to CmsTrace under a
 * one-letter scene tag. initDebug prepares the store environment separately and enables debug
 * stats.
 */
package com.alrivik.cms;

import homepagecms.HomepageCmsCheckerListener;

import android.app.Application;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.CmsDataRequestListener;
import com.uc.sdk.cms.listener.DataParserListener;
import com.uc.sdk.cms.listener.DataRequestListener;
import com.uc.sdk.cms.model.CMSMonitor;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.business.stat.StatContext;
import com.alrivik.cms.monitor.CmsTestModel;
import com.alrivik.cms.monitor.CmsUTMonitor;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.trace.CmsTrace;
import com.alrivik.model.SettingFlags;

import java.util.HashMap;

import params.ExtraParams;

import appconfig.AppConfig;
import logging.Logger2;

public class CMSInitManager {
    /**
     * Set by init only if onRequestReady has not yet run; cleared by whichever path consumes the
     * trigger.
     */
    private volatile boolean isInitialized;
    private final CmsDataRequestListener dataRequestListener;
    /**
     * Set only by onRequestReady and never cleared in this class.
     */
    private volatile boolean isRequestPending;
    /**
     * Store refreshed before each triggered request; its init calls receive 1 when isTestEnv() is
     * true, else 0.
     */
    private BackupDeviceStore manager;

    public enum State {
        UNINITIALIZED,
        ENV_INI,
        REQUEST_INIT
    }

    private CMSInitManager() {
        isInitialized = false;
        isRequestPending = false;
        dataRequestListener = new CmsDataRequestListenerImpl();
        manager = new BackupDeviceStore();
    }

    /**
     * Asks the SDK for an update once ready and reports each stage to CmsTrace under the given
     * scene tag: update completion as 0, failure as -1, the response code, and parse start and
     * finish. It then sends a non-immediate, startup-scene homepage request and adds another
     * HomepageCmsCheckerListener to the monitor.
     */
    private void requestCmsData(String scene) {
        CMSDataManager.getInstance().requestUpdateWhenReady(new CMSUpdateCallback() {
            @Override
            public void onComplete() {
                CmsTrace.onUpdateResult(scene, 0);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                CmsTrace.onUpdateResult(scene, -1);
            }
        }, new DataRequestListener() {
            @Override
            public void onResponse(int errorCode, String errorMessage) {
                CmsTrace.onRequestResponse(scene, errorCode);
            }

            @Override
            public void onStart() {
                com.alrivik.feature.trace.CmsRequestTrace.onRequestStart(scene);
            }
        }, new DataParserListener() {
            @Override
            public void onParserFinished(int code, String message) {
                CmsTrace.onParseFinished(scene, code);
            }

            @Override
            public void onParserStart() {
                CmsTrace.onParseStart(scene);
            }
        }, null);

        CmsHomepageService.getInstance().requestHomepageCms(false, true);
        CMSMonitor.getInstance().addCMSCheckerListener(new HomepageCmsCheckerListener(CmsHomepageService.getInstance()));
    }

    /**
     * Initialization-on-demand holder: class initialization builds the single instance on the
     * first getInstance call, and the JVM serializes that initialization without an explicit lock.
     */
    private static class CMSInitManagerHolder {
        private static final CMSInitManager instance = new CMSInitManager();

        static CMSInitManager get() {
            return instance;
        }
    }

    public static CMSInitManager getInstance() {
        return CMSInitManagerHolder.get();
    }

    /**
     * Reads the stored setting with AppConfig.defaultTestEnv as the fallback. It is evaluated on
     * every call, so store setup and the homepage service's base URL use the value current when
     * each of them runs.
     */
    public static boolean isTestEnv() {
        return SettingFlags.getBoolean("cms_framework_is_test_env", AppConfig.defaultTestEnv);
    }

    public void init(Application application) {
        CMSStatHelper.setFirstDrawTime(RuntimeSettings.sFirstDrawTimeMillis);
        CmsTestModel cmsTestModel = new CmsTestModel();
        // Only builds with a version code below 100 read the test config, tag stat and extra
        // params with its data id, and register a change listener; any exception there is logged
        // and init continues.
        if (SoftInfo.getVersionCode() < 100) {
            try {
                CMSData data = CMSService.getInstance().getDataConfig("cms_quark_receive_test", CmsTestModel.TestConfig.class);
                if (data != null) {
                    String dataId = data.getDataId();
                    HashMap<String, String> receiveData = new HashMap<>();
                    receiveData.put("cms_quark_receive_test", dataId);
                    StatContext.putParams(receiveData);
                    ExtraParams.add(receiveData);
                }
                // The listener is registered even when no data was found, and receives that null.
                CMSService.getInstance().addDataConfigListener("cms_quark_receive_test", false,
                        new cmstest.TestConfigListener(cmsTestModel, data));
            } catch (Exception ex) {
                Logger2.error("", ex);
            }
        }

        CmsUTMonitor.start();

        // If onRequestReady already ran, isInitialized stays false here, so neither the SDK
        // callback below nor a later onRequestReady triggers the refresh and request.
        synchronized (this) {
            if (!this.isRequestPending) {
                this.isInitialized = true;
            }
        }
        try {
            System.currentTimeMillis();
            // Store setup failures are logged and swallowed, so the listener registration and
            // requests after it still happen.
            manager.initRequest(application, isTestEnv() ? 1 : 0);
            System.currentTimeMillis();
        } catch (Exception e) {
            Logger2.error("", e);
        }

        // Routes hub data-request events to the listener built in the constructor.
        app.cms3.CmsListenerHub.getInstance().addListener(dataRequestListener);

        // Non-immediate, startup-scene request, so it is dropped if one is in flight or another
        // was accepted under 300 ms earlier.
        CmsHomepageService.getInstance().requestHomepageCms(false, true);
        CMSMonitor.getInstance().addCMSCheckerListener(new HomepageCmsCheckerListener(CmsHomepageService.getInstance()));

        // With the switch on, init waits for SDK readiness and lets that completion take the
        // trigger if both flags are still set. With the switch off, only a scheduled update is
        // requested, and onRequestReady also never triggers because it checks the same switch.
        if (cmsswitch.CmsSwitch.isEnabled()) {
            CMSDataManager.getInstance().requestUpdateWhenReady(new CMSUpdateCallback() {
                @Override
                public void onComplete() {
                    boolean shouldRun;
                    synchronized (CMSInitManager.this) {
                        // Checked and cleared in one locked step so this callback and
                        // onRequestReady cannot both run the refresh.
                        shouldRun = isInitialized && isRequestPending;
                        if (shouldRun) {
                            isInitialized = false;
                        }
                    }
                    if (shouldRun) {
                        manager.refresh();
                        requestCmsData("c");
                    }
                    // Scene "f" success is traced on every completion, whether or not the trigger
                    // ran.
                    CmsTrace.onUpdateResult("f", 0);
                }

                @Override
                public void onFail(String errorCode, String errorMessage) {
                    CmsTrace.onUpdateResult("f", -1);
                }
            }, new FeatureRequestListener(), new FeatureParserListener(), null);
        } else {
            CMSDataManager.getInstance().scheduleUpdate();
        }
    }

    /**
     * Prepares the store environment with the same test flag as init. Debug stats are enabled only
     * after setup returns without throwing, in unofficial builds or with the switch on; any
     * exception is logged.
     */
    public void initDebug(Application application) {
        try {
            System.currentTimeMillis();
            manager.initEnv(application, isTestEnv() ? 1 : 0);
            System.currentTimeMillis();
            // Synchronizes with init() and onRequestReady()
            synchronized (this) {
            }
            if (ReleaseConfig.isUnofficialRelease() || cmsswitch.CmsSwitch.isEnabled()) {
                CMSStatHelper.enableDebugStat(true);
            }
        } catch (Exception exception) {
            Logger2.error("", exception);
        }
    }

    /**
     * Marks the request side ready under the lock. The follow-up check and clear also run under it
     * and depend on init having already completed.
     */
    public void onRequestReady() {
        boolean shouldRun;
        synchronized (this) {
            isRequestPending = true;
            // isRequestPending is always true at this point because it was just set, so the result
            // rests on the switch and a still-set isInitialized.
            shouldRun = cmsswitch.CmsSwitch.isEnabled() && isRequestPending && isInitialized;
            if (shouldRun) {
                isInitialized = false;
            }
        }

        if (shouldRun) {
            manager.refresh();
            // The trigger is spent even when the refreshed store declines, in which case no scene
            // "b" request is sent.
            if (manager.shouldRequest()) {
                requestCmsData("b");
            }
        }
    }
}
