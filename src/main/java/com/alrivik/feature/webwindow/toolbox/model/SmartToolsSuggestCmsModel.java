/*
 * Provides the CMS-driven settings and show rules for two prompts on web pages, the smart tool
 * guide and the smart tool suggestion, as a singleton that loads its config lazily. Each
 * shouldShow method asks the message bus synchronously for the top web window's URL. It then
 * checks the prompt's enable flag, a whitelist built from CMS entries plus a JSON file, and
 * persisted frequency limits. The limits are a total count, one day since the last show, and one
 * show per host. The matching record method writes those counters and must be called after a
 * prompt is actually shown, since the shouldShow methods only read them. The suggestion also keeps
 * an in-memory per-URL flag, so repeat checks on the same URL say yes until resetSuggestShown
 * clears it.
 */
package com.alrivik.feature.webwindow.toolbox.model;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import app.filetype.AudioBinderInterface;
import codec.FileNameEncoder;
import util.StringUtils2;
import fv2.PreferenceStore;
import crypto.CryptoUtil;
import weakref.CollectionUtils;
import messaging.MessageBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能提炼引导与建议工具 CMS 配置模型
 */
public class SmartToolsSuggestCmsModel implements MultiDataConfigListener<SmartToolsSuggestCmsData> {

    private static final String CMS_MODULE_NAME = "cms_smart_tool_suggest_guide_config";

    /**
     * Guide and suggestion use separate key sets, so each prompt's count, last time and host marks
     * are tracked independently.
     */
    private static final String PREF_KEY_GUIDE_TOTAL_COUNT = "key_guide_total_count";
    private static final String PREF_KEY_GUIDE_LAST_SHOW_TIME = "key_guide_last_show_time";
    /**
     * A host prefix is joined with the host after encryption and encoding, giving one boolean
     * preference per host per prompt.
     */
    private static final String PREF_KEY_GUIDE_HOST_PREFIX = "key_guide_host";
    private static final String PREF_KEY_SUGGEST_TOTAL_COUNT = "key_suggest_total_count";
    private static final String PREF_KEY_SUGGEST_LAST_SHOW_TIME = "key_suggest_last_show_time";
    private static final String PREF_KEY_SUGGEST_HOST_PREFIX = "key_suggest_host";

    /**
     * 86,400,000 ms.
     */
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * With the check totalCount >= 3, a prompt passes at most three times in total, provided each
     * show is recorded.
     */
    private static final int MAX_SHOW_COUNT = 3; // 累计最多展示次数

    private SmartToolsSuggestCmsData cmsData;
    private List<String> whiteListUrls;
    /**
     * Once set, loadConfig never fetches again, so newer data only arrives through
     * onMultiDataChanged.
     */
    private boolean configLoaded = false;

    /**
     * In-memory only and keyed by the full URL, so it is lost when the process restarts and is
     * cleared by resetSuggestShown.
     */
    private final Map<String, Boolean> suggestShownUrls = new HashMap<>();

    private static class SmartToolsSuggestCmsModelHolder {
        static SmartToolsSuggestCmsModel instance = new SmartToolsSuggestCmsModel();
    }

    public static SmartToolsSuggestCmsModel getInstance() {
        return SmartToolsSuggestCmsModelHolder.instance;
    }

    private SmartToolsSuggestCmsModel() {
    }

    /**
     * Synchronized so that concurrent first calls fetch and register the listener once. It keeps
     * only the first config entry.
     */
    private synchronized void loadConfig() {
        if (configLoaded) {
            return;
        }

        CMSMultiData<SmartToolsSuggestCmsData> cmsMultiData =
                CMSService.getInstance().getMultiDataConfig(CMS_MODULE_NAME, SmartToolsSuggestCmsData.class);

        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            cmsData = cmsMultiData.getBizDataList().get(0);
            loadWhiteList(cmsMultiData);
        }

        CMSService.getInstance().addMultiDataConfigListener(CMS_MODULE_NAME, false, this);
        configLoaded = true;
    }

    /**
     * Must run after cmsData is set, because the file name comes from cmsData.whiteListJson. If
     * the file is missing or fails to parse, the previous whiteListUrls value stays in place.
     */
    private void loadWhiteList(CMSMultiData<SmartToolsSuggestCmsData> cmsMultiData) {
        if (cmsMultiData == null || cmsData == null || cmsData.whiteListJson == null) {
            return;
        }

        String imagePath = cmsMultiData.getImagePackSavePath() + File.separator + cmsData.whiteListJson;
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }

        try {
            byte[] bytes = AudioBinderInterface.readBytes(file);
            String jsonStr = bytes != null ? new String(bytes) : "";
            if (StringUtils2.isNotEmpty(jsonStr)) {
                JSONObject json = JSON.parseObject(jsonStr);
                if (json != null) {
                    JSONArray dataArray = json.getJSONArray("data");
                    if (dataArray != null) {
                        whiteListUrls = dataArray.toJavaList(String.class);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /** 是否应该展示智能提炼引导 */
    public boolean shouldShowGuide() {
        // The holder instance is the same object that getInstance returns, so this reads the same
        // state as this.
        SmartToolsSuggestCmsModel model = SmartToolsSuggestCmsModelHolder.instance;
        model.loadConfig();
        SmartToolsSuggestCmsData data = model.cmsData;
        // The flag must be exactly "1". A null flag or any other value turns the guide off.
        if (data == null || !TextUtils.equals(data.enableGuide, "1")) {
            return false;
        }

        // 1. 获取当前网页 url
        final String[] urlArr = new String[1];
        // The bus calls the callback before returning, and the one-slot array lets the anonymous
        // class hand the URL back. If the top window is not a WebWindow, the slot stays null and
        // the isNetworkUrl check below rejects it.
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow value) {
                if (value instanceof WebWindow) {
                    urlArr[0] = value.getUrl();
                }
            }
        });
        String url = urlArr[0];
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }

        // 2. 判断是否在白名单
        if (!model.isUrlInWhiteList(url)) {
            return false;
        }

        // 3. 判断频控：首次进入网页频控（总次数 + 最后一次展示时间 + 单 host 去重）
        // 3.1 累计次数限制
        int totalCount = PreferenceStore.getInt(PREF_KEY_GUIDE_TOTAL_COUNT, 0);
        // After three recorded guides, 3 >= 3 holds and the guide stays off for good.
        if (totalCount >= MAX_SHOW_COUNT) {
            return false;
        }
        // 3.2 最后一次展示距离现在需超过 1 天
        long lastTs = PreferenceStore.getLong(PREF_KEY_GUIDE_LAST_SHOW_TIME, 0L);
        // A last show at time T blocks the guide until T plus 24 hours. A stored 0 means never
        // shown, so the first check passes.
        if (System.currentTimeMillis() - lastTs < ONE_DAY_MS) {
            return false;
        }
        // 3.3 单 host 仅展示一次
        String host = getHostOf(url);
        // The key is built from the host, so URLs that differ only in path or query share one
        // key.
        String hostKey = PREF_KEY_GUIDE_HOST_PREFIX + FileNameEncoder.encode(CryptoUtil.encrypt(host));
        boolean hostHit = PreferenceStore.getBoolean(hostKey, false);
        if (hostHit) {
            return false;
        }

        // Nothing is written here, so the counters only move once recordGuideShown is called after
        // display.
        return true;
    }

    /** 是否应该展示智能提炼建议 */
    public boolean shouldShowSuggest() {
        SmartToolsSuggestCmsModel model = SmartToolsSuggestCmsModelHolder.instance;
        model.loadConfig();
        SmartToolsSuggestCmsData data = model.cmsData;
        if (data == null || !TextUtils.equals(data.enableSuggest, "1")) {
            return false;
        }

        // 1. 获取当前网页 url
        final String[] urlArr = new String[1];
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow value) {
                if (value instanceof WebWindow) {
                    urlArr[0] = value.getUrl();
                }
            }
        });

        String url = urlArr[0];
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }

        // 2. 当次进入该 url 已经展示过则直接返回 true
        Boolean shownForUrl = suggestShownUrls.get(url);
        // Returns before the whitelist and frequency checks, so a URL that passed once keeps
        // passing in this session even after recordSuggestShown has raised the counters. The
        // reference comparison works because put(url, true) autoboxes through Boolean.valueOf,
        // which returns Boolean.TRUE.
        if (shownForUrl == Boolean.TRUE) {
            return true;
        }

        // 3. 不在白名单不展示
        if (!model.isUrlInWhiteList(url)) {
            return false;
        }

        // 4. 判断频控：首次进入网页频控（总计数 + 最后展示时间 + 单 host 去重）
        // 4.1 累计次数限制（复用 MAX_SHOW_COUNT）
        int totalCount = PreferenceStore.getInt(PREF_KEY_SUGGEST_TOTAL_COUNT, 0);
        if (totalCount >= MAX_SHOW_COUNT) {
            return false;
        }

        // 4.2 最后一次展示距离现在需超过 1 天
        long lastTs = PreferenceStore.getLong(PREF_KEY_SUGGEST_LAST_SHOW_TIME, 0L);
        if (System.currentTimeMillis() - lastTs < ONE_DAY_MS) {
            return false;
        }

        // 4.3 单 host 仅展示一次
        String host = getHostOf(url);
        String hostKey = PREF_KEY_SUGGEST_HOST_PREFIX + FileNameEncoder.encode(CryptoUtil.encrypt(host));
        boolean hostHit = PreferenceStore.getBoolean(hostKey, false);
        if (hostHit) {
            return false;
        }

        // 5. 首次展示记录（本次进入 url 不再重复判断）
        suggestShownUrls.put(url, true);
        return true;
    }

    /** 重置建议展示状态 */
    public void resetSuggestShown() {
        // After clearing, the next check for a URL goes back through the whitelist and the
        // persisted limits.
        suggestShownUrls.clear();
    }

    /** 获取引导条按钮文案 */
    public String getGuideButtonText() {
        // Each text getter returns the CMS value only when it is non-empty and otherwise returns
        // its built-in default text.
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.guideBtn)) {
            return cmsData.guideBtn;
        }
        return "进入 AI";
    }

    /** 获取引导条 deeplink */
    public String getGuideDeeplink() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.guideDeeplink)) {
            return cmsData.guideDeeplink;
        }
        return "http://www.browser.example?qk_biz=quark_ai&qk_module=web_chat";
    }

    /** 获取引导条提示文案 */
    public String getGuideMessage() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.guideMessage)) {
            return cmsData.guideMessage;
        }
        return "智能提炼内容看点、AI 问答、生成脑图摘要";
    }

    /** 获取引导标题 */
    public String getGuideTitle() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.guideTitle)) {
            return cmsData.guideTitle;
        }
        return "当前网页支持 AI 模式";
    }

    /** 获取建议按钮文案 */
    public String getSuggestButtonText() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.suggestBtn)) {
            return cmsData.suggestBtn;
        }
        return "AI模式";
    }

    /** 获取建议提示文案 */
    public String getSuggestMessage() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.suggestMessage)) {
            return cmsData.suggestMessage;
        }
        return "智能提炼网页要点，方便更快捷";
    }

    /** 获取建议标题 */
    public String getSuggestTitle() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.suggestTitle)) {
            return cmsData.suggestTitle;
        }
        return "当前网页支持智能总结";
    }

    /** 判断 URL 是否在白名单内 */
    public boolean isUrlInWhiteList(String url) {
        if (StringUtils2.isEmpty(url) || cmsData == null) {
            return false;
        }

        if (!CollectionUtils.isEmpty(cmsData.whiteList)) {
            for (SmartToolsSuggestCmsData.WhiteList item : cmsData.whiteList) {
                if (item != null && StringUtils2.isNotEmpty(item.pageUrl) && url.startsWith(item.pageUrl)) {
                    return true;
                }
            }
        }

        if (!CollectionUtils.isEmpty(whiteListUrls)) {
            for (String whiteUrl : whiteListUrls) {
                if (StringUtils2.isNotEmpty(whiteUrl) && url.startsWith(whiteUrl)) {
                    return true;
                }
            }
        }

        return false;
    }

    /** 记录引导展示 */
    public void recordGuideShown() {
        // 1. 获取当前网页 url
        final String[] urlArr = new String[1];
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow value) {
                if (value instanceof WebWindow) {
                    urlArr[0] = value.getUrl();
                }
            }
        });

        String url = urlArr[0];
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }

        // This is a read-then-write increment with no config or whitelist check. It only skips
        // URLs that are not network URLs.
        int totalCount = PreferenceStore.getInt(PREF_KEY_GUIDE_TOTAL_COUNT, 0);
        PreferenceStore.putInt(PREF_KEY_GUIDE_TOTAL_COUNT, totalCount + 1);

        // 单 host 记录
        String host = getHostOf(url);
        String hostKey = PREF_KEY_GUIDE_HOST_PREFIX + FileNameEncoder.encode(CryptoUtil.encrypt(host));
        PreferenceStore.putBoolean(hostKey, true);
        // The timestamp written here starts the one-day wait checked in shouldShowGuide.
        PreferenceStore.putLong(PREF_KEY_GUIDE_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    /** 记录建议展示 */
    public void recordSuggestShown() {
        // 1. 获取当前网页 url
        final String[] urlArr = new String[1];
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow value) {
                if (value instanceof WebWindow) {
                    urlArr[0] = value.getUrl();
                }
            }
        });

        String url = urlArr[0];
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }

        // This is the suggestion's counterpart of the guide counter, stored under separate keys.
        int totalCount = PreferenceStore.getInt(PREF_KEY_SUGGEST_TOTAL_COUNT, 0);
        PreferenceStore.putInt(PREF_KEY_SUGGEST_TOTAL_COUNT, totalCount + 1);

        // 单 host 记录
        String host = getHostOf(url);
        String hostKey = PREF_KEY_SUGGEST_HOST_PREFIX + FileNameEncoder.encode(CryptoUtil.encrypt(host));
        PreferenceStore.putBoolean(hostKey, true);
        PreferenceStore.putLong(PREF_KEY_SUGGEST_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    /**
     * Falls back to the whole URL when Uri finds no host, so the key is never built from an empty
     * or null host.
     */
    private static String getHostOf(String url) {
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? url : host;
    }

    /**
     * The parameter named cmsData shadows the field, which is why the field is written through
     * this. An empty push keeps the current data.
     */
    @Override
    public void onMultiDataChanged(String cmsData, CMSMultiData<SmartToolsSuggestCmsData> dataConfig, boolean isFromCache) {
        if (dataConfig != null && dataConfig.getBizDataList() != null && !dataConfig.getBizDataList().isEmpty()) {
            this.cmsData = dataConfig.getBizDataList().get(0);
            loadWhiteList(dataConfig);
        }
    }
}
