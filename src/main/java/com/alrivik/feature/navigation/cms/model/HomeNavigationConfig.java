/*
 * Holds the home navigation data built from the cms_home_navigation config and keeps it current.
 * getNavigationData posts a background task that runs ensureLoaded. On the first run, under a lock
 * on the config object, ensureLoaded converts the current CMS data, registers the object as a
 * listener and marks it loaded; the callback then receives whatever navigationData holds. Later
 * CMS changes rebuild navigationData in onMultiDataChanged and pass it to the single listener set
 * through setListener. Two static helpers read the stored flag that records whether the user
 * changed navigation.
 */
package com.alrivik.feature.navigation.cms.model;

import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.navigation.cms.CmsNavigationConverter;
import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;
import com.ucweb.common.util.thread.ThreadManager;

import cmsnavi.CmsNaviData;
import java.util.Objects;

public class HomeNavigationConfig implements MultiDataConfigListener<CmsNaviWidget> {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Set once the first conversion and listener registration finish; read and written only inside
     * the lock in ensureLoaded.
     */
    private boolean loaded = false;
    /**
     * May be null when the converter gives nothing; it is replaced as a whole on each CMS change.
     */
    private CmsNaviData navigationData;
    /**
     * Only one listener is kept; a later setListener replaces the earlier one.
     */
    private OnNavigationChangeListener listener;

    /**
     * 首次调用时读取cms导航数据并注册监听，然后回调当前数据
     */
    public static void ensureLoaded(HomeNavigationConfig config, ValueCallback callback) {
        // Locking on the instance makes concurrent first calls run the load and registration once,
        // with later callers waiting for it.
        synchronized (config) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{config});
            } else if (!config.loaded) {
                CMSMultiData<CmsNaviWidget> data = CMSService.getInstance().getMultiDataConfig("cms_home_navigation", CmsNaviWidget.class);
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "3")) {
                    surgeon1.surgeon$dispatch("3", new Object[]{config, data});
                } else {
                    config.navigationData = CmsNavigationConverter.buildCmsNaviData(data);
                }
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "4")) {
                    surgeon2.surgeon$dispatch("4", new Object[]{config});
                } else {
                    CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation", false, config);
                }
                config.loaded = true;
            }
        }
        // Runs outside the lock and on every call, so repeat calls get the current data without
        // reloading.
        if (callback != null) {
            callback.onReceiveValue(config.navigationData);
        }
    }

    public void getNavigationData(ValueCallback<CmsNaviData> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, callback});
            return;
        }
        // Loading is handed to ThreadManager.post instead of running here, and the callback fires
        // from that task.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> ensureLoaded(this, callback));
    }

    /**
     * 是否修改过导航信息
     */
    public static boolean isNavigationModifiedHardcode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[0]);
        }
        // Returns the stored setting_navi_modified_hardcode flag, or false when it was never set.
        return appconfig.AppConfig.getInstance().getBoolean("setting_navi_modified_hardcode", false);
    }

    /**
     * 应用在前台、首帧绘制后一分钟内，且未修改过导航
     */
    public static boolean isFreshDefaultNavigation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[0]);
        }
        // All three must hold: app in the foreground, less than 60,000 ms between
        // RuntimeSettings.sFirstDrawTime and SystemClock.elapsedRealtime, and the modified flag
        // unset; e.g. 45 s after first draw in the foreground with no edits gives true, and 61 s
        // gives false.
        return (appstatus.AppStatusHelper.isForeground() &&
                SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime < 60*1000L
                && !appconfig.AppConfig.getInstance().getBoolean("setting_navi_modified_hardcode", false)) ;
    }


    @Override
    public void onMultiDataChanged(String s, CMSMultiData<CmsNaviWidget> cmsMultiData, boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, s, cmsMultiData, b});
            return;
        }
        // cmsMultiData 直接转成navigationData结构
        Objects.toString(cmsMultiData);
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            surgeon1.surgeon$dispatch("3", new Object[]{this, cmsMultiData});
        } else {
            navigationData = CmsNavigationConverter.buildCmsNaviData(cmsMultiData);
        }
        // Copied to a local so the null check and the call see the same listener even if
        // setListener runs in between.
        OnNavigationChangeListener currentListener = listener;
        if (currentListener != null) {
            // Fires even when the rebuilt data is null.
            currentListener.onChange(navigationData);
        }
    }

    /**
     * Receives navigationData after each CMS change, possibly null.
     */
    public interface OnNavigationChangeListener {
        void onChange(CmsNaviData navigationData);
    }

    /**
     * 需要先调用此接口设置监听，否则会无法收到更新回调
     *
     * @see HomeNavigationConfig#getNavigationData
     */
    public void setListener(OnNavigationChangeListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }
}
