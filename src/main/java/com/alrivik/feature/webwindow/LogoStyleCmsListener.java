/*
 * Reacts to logo-switch configuration updates by handing the first data item to
 * BackupSubCardListener. It then passes that same item to its single logo callback and to each
 * live entry in its weak callback list. The key sp_last_logo_style_switch_mid is only read here,
 * and an item whose mid equals the stored value is ignored.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.homepage.cms.LogoForceSwitchCmsData;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import fv2.KeyValueStore;

public final class LogoStyleCmsListener implements DataConfigListener<LogoForceSwitchCmsData> {
    @Override
    public void onDataChanged(String s, CMSData<LogoForceSwitchCmsData> cmsData, boolean z) {
        // Acts only when the flag is false and the first item exists with a value that is neither
        // empty nor "0". Any other update is dropped without storing anything.
        if (!z && cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty() && cmsData.getBizDataList().get(0) != null && !TextUtils.isEmpty(((LogoForceSwitchCmsData) cmsData.getBizDataList().get(0)).getValue()) && !TextUtils.equals(((LogoForceSwitchCmsData) cmsData.getBizDataList().get(0)).getValue(), "0") && !TextUtils.equals(KeyValueStore.getString("sp_last_logo_style_switch_mid", ""), ((LogoForceSwitchCmsData) cmsData.getBizDataList().get(0)).getMid())) {
            BackupSubCardListener.INSTANCE.setLogoSwitchData((LogoForceSwitchCmsData) cmsData.getBizDataList().get(0));
            if (BackupSubCardListener.getLogoCallback() != null) {
                ValueCallback callback = BackupSubCardListener.getLogoCallback();
                if (callback != null) {
                    callback.onReceiveValue(cmsData.getBizDataList().get(0));
                }
            }
            if (!BackupSubCardListener.getLogoCallbacks().isEmpty()) {
                Iterator iterator = BackupSubCardListener.getLogoCallbacks().iterator();
                while (iterator.hasNext()) {
                    // Entries whose referent has been collected are skipped but stay in the list.
                    ValueCallback weakCallback = (ValueCallback) ((WeakReference) iterator.next()).get();
                    if (weakCallback != null) {
                        weakCallback.onReceiveValue(cmsData.getBizDataList().get(0));
                    }
                }
            }
        }
    }
}
