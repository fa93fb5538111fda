/*
 * Rewrites navigation URLs according to a cloud-config list of replacement rules. The singleton's
 * constructor loads the list once and subscribes to changes, and each update replaces the whole
 * list. resolveAlterUrl scans the rules in order and returns the first replacement URL that
 * matches by stripped-URL prefix plus title, or by bizId; otherwise it returns the input
 * unchanged.
 */
package com.alrivik.feature.navigation.cms.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.AlterNaviData;

import java.util.ArrayList;
import java.util.List;

public class AlterNaviManager implements MultiDataConfigListener<AlterNaviData> {

    /**
     * Null or empty both mean "no rules", and resolveAlterUrl then returns its input.
     */
    private List<AlterNaviData> alterList;

    private boolean loaded = false;

    /**
     * Null data gives a null list; data whose list is null but which carries a dataId gives an
     * empty list; otherwise the config's own list is used.
     */
    private void updateAlterList(CMSMultiData<AlterNaviData> alterListData) {
        List<AlterNaviData> alterList = null;
        if (alterListData != null) {
            alterList = alterListData.getBizDataList();
        }
        if (alterList == null && alterListData != null && !TextUtils.isEmpty(alterListData.getDataId())) {
            alterList = new ArrayList<>();
        }
        // Unlike the other managers, this replaces the field even with null, so an empty update
        // clears all rules.
        this.alterList = alterList;
    }

    /**
     * Both url and title must be non-empty; bizId is optional and only enables the second kind of
     * match.
     */
    public String resolveAlterUrl(String url, String title, String bizId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            return url;
        }
        if (alterList == null || alterList.isEmpty()) {
            return url;
        }
        // 去掉协议头后再做前缀匹配
        int index = url.indexOf("://");
        String strippedUrl = url;
        if (index > 0) {
            strippedUrl = url.substring(index + 3);
        }
        AlterNaviData data;
        for (int i = 0; i < alterList.size(); i++) {
            data = alterList.get(i);
            if (data != null) {
                // The prefix rule needs both prefix and title set on the entry and an exact title
                // match; the prefix alone is not enough.
                if (!TextUtils.isEmpty(data.prefix) && strippedUrl.startsWith(data.prefix)
                        && !TextUtils.isEmpty(data.title) && title.equals(data.title)) {
                    return data.url;
                }
                // Within one entry the prefix/title test comes first, but the first entry matching
                // either test wins over later entries.
                if (!TextUtils.isEmpty(bizId)) {
                    if (!TextUtils.isEmpty(data.getBizId()) && TextUtils.equals(bizId, data.getBizId())) {
                        return data.url;
                    }
                }
            }
        }
        return url;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<AlterNaviData> cmsMultiData, boolean b) {
        updateAlterList(cmsMultiData);
    }

    private static class SingletonHolder {
        static AlterNaviManager instance = new AlterNaviManager();
    }

    public static AlterNaviManager getInstance() {
        return AlterNaviManager.SingletonHolder.instance;
    }

    /**
     * Runs once when the holder class initializes: loads the current list, then registers for
     * updates.
     */
    private AlterNaviManager() {
        synchronized (this) {
            if (!loaded) {
                updateAlterList(CMSService.getInstance().getMultiDataConfig("cms_home_navigation_alter", AlterNaviData.class));
                CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation_alter", false, this);
                loaded = true;
            }
        }
    }
}
