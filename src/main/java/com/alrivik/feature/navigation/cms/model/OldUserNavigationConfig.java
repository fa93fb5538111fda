/*
 * Singleton that builds a NavigationDataPack from the cms_home_navigation_olduser config, keeping
 * only widgets whose icon file exists in the downloaded image pack. getPack posts ensureLoaded to
 * a background thread. On the first run, under a lock on the instance, ensureLoaded parses the
 * current data and subscribes to changes; every run then hands back the current pack.
 * isUpdateRequired compares the pack's data id with the one saved by OldUserCmsNavigationCache and
 * caches the answer. invalidate saves the current id so later checks report no update.
 */
package com.alrivik.feature.navigation.cms.model;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.OldUserCmsNavigationCache;
import com.alrivik.feature.navigation.cms.data.OldUserCmsNaviWidget;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cmsnavi.NavigationDataPack;

public class OldUserNavigationConfig implements MultiDataConfigListener<OldUserCmsNaviWidget> {

    private static transient ISurgeon $surgeonFlag;

    private boolean loaded = false;
    /**
     * -1 means not yet checked, 1 means the pack id differs from the saved one, and 0 means it
     * matches or was just saved; parseData does not reset it when a new pack arrives.
     */
    private int cachedState = -1;

    /**
     * Null when there is no data, or when the data has neither a biz list nor an id.
     */
    private NavigationDataPack pack;

    /**
     * 首次调用时读取cms导航数据并注册监听，然后回调当前数据
     */
    public static void ensureLoaded(OldUserNavigationConfig thiz, ValueCallback cb) {
        // Locking on the instance makes concurrent first calls parse and register once.
        synchronized (thiz) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{thiz});
            } else if (!thiz.loaded) {
                CMSMultiData<OldUserCmsNaviWidget> data = CMSService.getInstance().getMultiDataConfig("cms_home_navigation_olduser", OldUserCmsNaviWidget.class);
                thiz.parseData(data);
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "6")) {
                    surgeon1.surgeon$dispatch("6", new Object[]{thiz});
                } else {
                    CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation_olduser", false, thiz);
                }
                thiz.loaded = true;
            }
        }
        // Runs on every call, outside the lock, with the current pack, which may be null.
        if (cb != null) {
            cb.onReceiveValue(thiz.pack);
        }
    }

    public void getPack(ValueCallback<NavigationDataPack> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, callback});
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> ensureLoaded(this, callback));
    }

    public static OldUserNavigationConfig getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (OldUserNavigationConfig) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    private void parseData(CMSMultiData<OldUserCmsNaviWidget> cmsMultiData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, cmsMultiData});
            return;
        }
        // A null biz list becomes an empty list when an id is present, so that data still yields a
        // pack; e.g. dataId d1 with no list gives a pack with id d1 and no widgets.
        List<OldUserCmsNaviWidget> widgets = cmsMultiData == null ? null :cmsMultiData.getBizDataList();
        if (widgets == null && cmsMultiData != null && !TextUtils.isEmpty(cmsMultiData.getDataId())) {
            widgets = new ArrayList<>();
        }
        if (widgets != null) {
            final NavigationDataPack newPack = new NavigationDataPack();
            // Reached only with non-null cmsMultiData, since widgets stays null whenever
            // cmsMultiData is null.
            String pkgPath = cmsMultiData.getImagePackSavePath();
            newPack.setDataId(cmsMultiData.getDataId());
            newPack.setTestId(cmsMultiData.getTestId());
            newPack.setTestDataId(cmsMultiData.getTestDataId());
            newPack.setCmsEvt(cmsMultiData.getCmsEvt());
            newPack.setPriority(cmsMultiData.getSupportValue("priority"));
            newPack.setAppKey(cmsMultiData.getAppKey());
            for (OldUserCmsNaviWidget w : widgets) {
                // Each icon name is resolved against the pack save path; widgets whose file is
                // missing are dropped rather than added without a path.
                File f = new File(pkgPath, w.getIcon());
                if (f.exists()) {
                    // The path is stored on the CMS widget object itself before it joins the pack.
                    w.iconSavePath = f.getAbsolutePath();
                    newPack.addWidget(w);
                }
            }
            // The field changes only once the new pack is fully built.
            pack = newPack;
        } else {
            pack = null;
        }
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<OldUserCmsNaviWidget> cmsMultiData, boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, s, cmsMultiData, b});
            return;
        }
        // Only reparses; nothing is notified, so callers see the change on their next getPack.
        parseData(cmsMultiData);
    }

    public boolean isUpdateRequired() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // With no pack or no id there is nothing to compare, so no update is reported and
        // cachedState stays unchanged.
        if (pack == null || TextUtils.isEmpty(pack.getDataId())) {
            return false;
        }
        if (cachedState == -1) {
            // Looked up only while unchecked; later calls reuse cachedState even after the pack
            // changes.
            boolean matched = OldUserCmsNavigationCache.matchesSavedCmsDataId(pack.getDataId());
            cachedState = !matched ? 1 : 0;
        }
        return cachedState == 1;
    }

    // 保存当前解析到的cmsid
    public void invalidate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        // Without a pack id nothing is saved and cachedState keeps its value.
        if (pack != null && !TextUtils.isEmpty(pack.getDataId())) {
            OldUserCmsNavigationCache.saveCmsDataId(pack.getDataId());
            // Set straight to matched, so the next isUpdateRequired returns false without another
            // lookup.
            cachedState = 0;
        }
    }

    private OldUserNavigationConfig() {}

    /**
     * Holder class: the instance is created when getInstance first touches SingletonHolder.
     */
    private static class SingletonHolder {
        static OldUserNavigationConfig instance = new OldUserNavigationConfig();
    }
}
