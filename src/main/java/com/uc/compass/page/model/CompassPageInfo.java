package com.uc.compass.page.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.CompassPageUtil;
import com.uc.compass.page.singlepage.CompassPageBarInfo;

import java.util.List;
import java.util.Map;

/**
 * How a page of a bundle is shown: its kind (page, tab, swiper, panel), its bars, colors, scene
 * and policy bits, and the app data its sub-pages share. Parsed from the manifest's page config.
 */
public class CompassPageInfo {

    public enum PageType {
        Page,
        Tab,
        Swiper,
        Panel,
        CustomSwiperPage
    }

    /** Policy bit: the page may be prerendered. */
    public static final int POLICY_PRERENDER = 1;

    public String name;
    public String scene;
    public PageType mType = PageType.Page;
    public String mUrlKey;
    public String backgroundColor;
    public Manifest.ColorTable colorTable;
    public String customConfig;
    public int policy;
    public boolean immersive;
    public CompassPageBarInfo topBar;
    public CompassPageBarInfo bottomBar;
    public CompassPanelInfo mPanelInfo;
    public CompassSwiperInfo mSwiperInfo;
    public CompassTabInfo mTabInfo;

    private Map<String, Object> mAppData;
    private boolean mNeedLoadUIState;

    public Map<String, Object> getAppData() {
        return mAppData;
    }

    public void setAppData(Map<String, Object> appData) {
        mAppData = appData;
    }

    public boolean isImmersive() {
        return immersive;
    }

    /** Whether the page shows a loading view until its UI state has loaded. */
    public boolean needLoadUIState() {
        return mNeedLoadUIState;
    }

    public void setNeedLoadUIState(boolean needLoadUIState) {
        mNeedLoadUIState = needLoadUIState;
    }

    /** Hands the page's scene and shared app data to the load of a sub-page. */
    public void syncSubPageConfigTo(LoadUrlParams params) {
        if (params == null) {
            return;
        }
        if (!TextUtils.isEmpty(scene)) {
            params.putExtraParam("scene", scene);
        }
        if (mAppData != null) {
            params.putExtraParam("appData", mAppData);
        }
    }

    /**
     * The URL the page starts with: a swiper's item at its initial index, or else the URL that was
     * asked for.
     */
    public String getInitialPageUrl(LoadUrlParams params, String bundleName) {
        String requested = params != null ? params.url : null;
        if (mSwiperInfo != null) {
            List<CompassTabInfo.TabItem> items = mSwiperInfo.getItems();
            int index = mSwiperInfo.initialIndex;
            if (items != null && index >= 0 && index < items.size()) {
                CompassTabInfo.TabItem item = items.get(index);
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    return item.url;
                }
            }
        }
        return requested;
    }

    /** The page info of the URL in the bundle's manifest, or a plain page when there is none. */
    public static CompassPageInfo parseFrom(String url, String bundleName) {
        Manifest manifest = TextUtils.isEmpty(bundleName) ? null : ManifestManager.getInstance().getManifest(bundleName);
        CompassPageInfo info = manifest != null ? CompassPageUtil.queryPageInfo(manifest, url, PageType.Page) : null;
        if (info == null) {
            info = new CompassPageInfo();
            info.mUrlKey = url;
            info.name = bundleName;
        }
        return info;
    }

    /** The page described by the manifest's page config, or null for none. */
    public static CompassPageInfo parse(JSONObject json, String urlKey, Manifest manifest) {
        if (json == null) {
            return null;
        }
        CompassPageInfo info = new CompassPageInfo();
        info.mUrlKey = urlKey;
        info.name = json.getString("name");
        if (info.name == null && manifest != null) {
            info.name = manifest.name;
        }
        info.scene = json.getString("scene");
        String type = json.getString("type");
        if (type != null) {
            for (PageType t : PageType.values()) {
                if (t.name().equalsIgnoreCase(type)) {
                    info.mType = t;
                }
            }
        }
        info.backgroundColor = json.getString("backgroundColor");
        info.colorTable = manifest != null ? manifest.colorTable : null;
        Object custom = json.get("customConfig");
        info.customConfig = custom == null ? null : (custom instanceof String ? (String) custom : JSON.toJSONString(custom));
        info.policy = json.getIntValue("policy");
        info.immersive = json.getBooleanValue("immersive");
        info.topBar = CompassPageBarInfo.parse(json.getJSONObject("topBar"));
        info.bottomBar = CompassPageBarInfo.parse(json.getJSONObject("bottomBar"));
        JSONObject swiper = json.getJSONObject("swiper");
        if (swiper != null) {
            info.mSwiperInfo = swiper.toJavaObject(CompassSwiperInfo.class);
        }
        JSONArray tabs = json.getJSONArray("tabs");
        if (tabs != null) {
            info.mTabInfo = new CompassTabInfo();
            for (int i = 0; i < tabs.size(); i++) {
                CompassTabInfo.TabItem item = tabs.getObject(i, CompassTabInfo.TabItem.class);
                if (item != null) {
                    item.index = info.mTabInfo.list.size();
                    info.mTabInfo.list.add(item);
                }
            }
        }
        return info;
    }
}
