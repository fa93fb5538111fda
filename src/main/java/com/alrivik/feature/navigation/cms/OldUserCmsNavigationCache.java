/*
 * Records in the "old_user_cms_navigation" preferences file which CMS widget ids have been saved
 * and which CMS data id was stored last, so callers can check whether a widget or payload was
 * already handled. Widget ids are written as keys with the marker value "1", and only their
 * presence is checked. The data id lives under the fixed key "cmsDataId", so each save replaces
 * the previous one. Every method ignores empty input, and the checks then return false.
 */
package com.alrivik.feature.navigation.cms;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alrivik.feature.navigation.view.WidgetInfo;

import appcontext.AppContextHolder;
import fv2.PreferenceStore;

public class OldUserCmsNavigationCache {
    /**
     * @return 返回已保存的 cmsId 是否为传入数据的 cmsId
     */
    public static boolean matchesSavedCmsDataId(String cmsDataId) {
        if (!TextUtils.isEmpty(cmsDataId)) {
            return PreferenceStore.getString(AppContextHolder.getContext(), "old_user_cms_navigation", "cmsDataId", "").equals(cmsDataId);
        }
        return false;
    }

    /**
     * @return id 是否有对应的缓存
     */
    public static boolean containsSavedCmsId(String id) {
        if (!TextUtils.isEmpty(id)) {
            Context context = AppContextHolder.getContext();
            // A missing application context gives false rather than an exception.
            if (context != null) {
                // Only the key's presence is tested; the stored "1" is never read back.
                return SharedPreferencesUtils.getSharedPreferences(context, "old_user_cms_navigation").contains(id);
            }
        }
        return false;
    }

    public static void saveWidgetCmsId(WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            String cmsId = widgetInfo.getCmsId();
            if (!TextUtils.isEmpty(cmsId)) {
                // The value is only a marker; containsSavedCmsId looks at the key alone.
                PreferenceStore.putString(AppContextHolder.getContext(), "old_user_cms_navigation", cmsId, "1");
            }
        }
    }

    public static void saveCmsDataId(String cmsDataId) {
        if (!TextUtils.isEmpty(cmsDataId)) {
            PreferenceStore.putString(AppContextHolder.getContext(), "old_user_cms_navigation", "cmsDataId", cmsDataId);
        }
    }
}
