package com.norveza.platform.community.quark.home.data;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import novel.tab.NovelTabInfo;

/**
 * The community's multi-function feed setup: for each channel ("1", "2", "3") the tabs it shows,
 * the channel selected at start, and whether the user chose that channel himself.
 */
public class CommunityFunctionInfo {

    private Map<String, List<CommunityFunctionTabInfo>> tagInfo;
    private String selectedTab;
    private boolean isUserSelectYn;

    /**
     * Reads the tabs answer (its "data" object, or the answer itself). Tabs that name no page of
     * their own open the recommend feed's page. Null when the answer lists no tabs.
     */
    public static CommunityFunctionInfo parseInfoData(JSONObject json, NovelTabInfo recommendTabInfo) {
        JSONObject data = json.optJSONObject("data");
        CommunityFunctionInfo info = new Gson().fromJson((data != null ? data : json).toString(), CommunityFunctionInfo.class);
        if (info == null || info.tagInfo == null || info.tagInfo.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, List<CommunityFunctionTabInfo>> entry : info.tagInfo.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            for (CommunityFunctionTabInfo tab : entry.getValue()) {
                tab.setWithChannel(entry.getKey());
                if (TextUtils.isEmpty(tab.getPage()) && recommendTabInfo != null) {
                    tab.setPage(recommendTabInfo.getPage());
                }
            }
        }
        return info;
    }

    public Map<String, List<CommunityFunctionTabInfo>> getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(Map<String, List<CommunityFunctionTabInfo>> tagInfo) {
        this.tagInfo = tagInfo;
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(String selectedTab) {
        this.selectedTab = selectedTab;
    }

    public boolean isUserSelectYn() {
        return isUserSelectYn;
    }

    public void setUserSelectYn(boolean userSelectYn) {
        isUserSelectYn = userSelectYn;
    }
}
