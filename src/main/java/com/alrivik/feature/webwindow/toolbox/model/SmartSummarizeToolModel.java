/*
 * Holds the smart page summary tool's settings as a lazily built singleton. The first getter call
 * fetches the CMS config, keeps its first entry, reads an extra URL blacklist from a JSON file in
 * the config's pack folder, and registers for later pushes. Every public getter calls loadConfig
 * first and falls back to a built-in default when the field is missing. isInBlackList checks both
 * the CMS blacklist entries and the file list, matching by URL prefix or by host pattern.
 * onMultiDataChanged swaps in newer data through the same parsing path.
 */
package com.alrivik.feature.webwindow.toolbox.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.filetype.AudioBinderInterface;
import util.StringUtils2;
import weakref.CollectionUtils;

import java.io.File;
import java.util.List;

/**
 * 智能网页摘要工具数据模型
 */
public class SmartSummarizeToolModel implements MultiDataConfigListener<SmartSummarizeToolCmsData> {

    /**
     * The same module name is used both to fetch the config and to register for its updates, so
     * the two always refer to one CMS entry.
     */
    private static final String CMS_MODULE_NAME = "cms_smart_summarize_tool_config";

    private SmartSummarizeToolCmsData cmsData;
    private List<String> blackListUrls;
    /**
     * Set to true even when the fetch returns no data, so the fetch runs once per process and
     * later data can only arrive through onMultiDataChanged.
     */
    private boolean configLoaded = false;

    private SmartSummarizeToolModel() {
    }

    /**
     * Synchronized so that concurrent first calls cannot both fetch and register the listener
     * twice.
     */
    private synchronized void loadConfig() {
        if (configLoaded) {
            return;
        }

        CMSMultiData<SmartSummarizeToolCmsData> cmsMultiData =
                CMSService.getInstance().getMultiDataConfig(CMS_MODULE_NAME, SmartSummarizeToolCmsData.class);
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            // Only the first entry of the list is used, and any further entries are ignored.
            cmsData = cmsMultiData.getBizDataList().get(0);
            loadBlackList(cmsMultiData);
        }

        CMSService.getInstance().addMultiDataConfigListener(CMS_MODULE_NAME, false, this);
        configLoaded = true;
    }

    /**
     * Must run after cmsData is assigned, because the file name comes from cmsData.blackListJson.
     * The file must hold an object with a "data" string array. A missing file, an empty file or a
     * parse error leaves blackListUrls at its previous value rather than clearing it.
     */
    private void loadBlackList(CMSMultiData<SmartSummarizeToolCmsData> cmsMultiData) {
        if (cmsMultiData == null || cmsData == null || cmsData.blackListJson == null) return;

        String jsonPath = cmsMultiData.getImagePackSavePath() + File.separator + cmsData.blackListJson;
        File jsonFile = new File(jsonPath);
        if (!jsonFile.exists()) return;

        try {
            byte[] jsonBytes = AudioBinderInterface.readBytes(jsonFile);
            // new String(bytes) decodes with the platform default charset. A null read becomes an
            // empty string and is skipped by the next check.
            String jsonText = jsonBytes != null ? new String(jsonBytes) : "";
            if (StringUtils2.isNotEmpty(jsonText)) {
                JSONObject jsonObject = JSON.parseObject(jsonText);
                if (jsonObject != null) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    if (dataArray != null) {
                        blackListUrls = dataArray.toJavaList(String.class);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SmartSummarizeToolModelHolder {
        static SmartSummarizeToolModel instance = new SmartSummarizeToolModel();
    }

    public static SmartSummarizeToolModel getInstance() {
        return SmartSummarizeToolModelHolder.instance;
    }

    /**
     * 获取 deeplink
     */
    public String getDeepLink() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.deepLink)) {
            return cmsData.deepLink;
        }
        return "http://www.browser.example?qk_biz=quark_ai&qk_module=web_chat";
    }

    /**
     * 获取主文档大小阈值
     */
    public int getMainDocMaxSize() {
        loadConfig();
        // A value of 0 counts as unset, so a config cannot set the threshold to zero and gets 2048
        // instead.
        if (cmsData != null && cmsData.mainDocMaxSize != 0) {
            return cmsData.mainDocMaxSize;
        }
        return 2048; // 默认2K
    }

    /**
     * 获取工具名称
     */
    public String getToolTitle() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.toolTitle)) {
            return cmsData.toolTitle;
        }
        return ResourceUtil.getString(R.string.text_smart_summarize_title);
    }

    /**
     * 判断 URL 是否在黑名单中
     */
    public boolean isInBlackList(String url) {
        loadConfig();
        if (StringUtils2.isEmpty(url) || cmsData == null) {
            return false;
        }

        // The full URL is kept for prefix matching, and its host, as returned by URLUtil.getHost,
        // is used for pattern matching.
        String cleanedUrl = com.ucweb.common.util.network.URLUtil.getHost(url);

        if (!CollectionUtils.isEmpty(cmsData.blackList)) {
            for (SmartSummarizeToolCmsData.BlackList item : cmsData.blackList) {
                if (item != null && StringUtils2.isNotEmpty(item.pageUrl)) {
                    if (url.startsWith(item.pageUrl) || matchesPattern(cleanedUrl, item.pageUrl)) {
                        return true;
                    }
                }
            }
        }

        if (!CollectionUtils.isEmpty(blackListUrls)) {
            for (String blackUrl : blackListUrls) {
                if (StringUtils2.isNotEmpty(blackUrl)) {
                    if (url.startsWith(blackUrl) || matchesPattern(cleanedUrl, blackUrl)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 模式匹配（支持通配符）
     */
    private boolean matchesPattern(String url, String pattern) {
        // The pattern is reduced to its host first. A pattern starting with "*" and longer than
        // two characters drops its first two characters and matches any host containing the rest.
        // For example, "*.example.com" becomes "example.com" and matches "news.example.com". Any
        // other pattern, including a two-character "*x", must equal the host exactly.
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(pattern)) return false;

        String cleanedPattern = com.ucweb.common.util.network.URLUtil.getHost(pattern);

        if (cleanedPattern.startsWith("*") && cleanedPattern.length() > 2) {
            String suffix = cleanedPattern.substring(2);
            return url.contains(suffix);
        }

        return url.equals(cleanedPattern);
    }

    /**
     * An empty or null push keeps the current cmsData. A push with data replaces it, and the
     * blacklist file is re-read from the new pack path.
     */
    @Override
    public void onMultiDataChanged(String cmsName, CMSMultiData<SmartSummarizeToolCmsData> dataConfig, boolean isFromCache) {
        if (dataConfig != null && dataConfig.getBizDataList() != null && !dataConfig.getBizDataList().isEmpty()) {
            this.cmsData = dataConfig.getBizDataList().get(0);
            loadBlackList(dataConfig);
        }
    }
}
