/*
 * Lazily fetches the AI writing configuration from the CMS key "cms_search_page_ai_writer_config"
 * and caches the first business data item together with the image pack save path. It is a single
 * shared instance. Every getter calls ensureLoaded first, then returns the CMS value when it is
 * present and non-empty, and otherwise a fallback: built-in defaults, a string resource, a fixed
 * title, or an empty value. After the first load, the instance registers itself as a listener, so
 * later CMS pushes replace the cached data in place.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AI写作模块CMS配置类
 * 负责读取和管理AI写作相关的配置信息
 */
public class SearchAiWriteConfig implements MultiDataConfigListener<SearchAiWriteCmsData> {
    
    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, so
     * creation happens once without explicit locking.
     */
    private static class SingletonHolder {
        static SearchAiWriteConfig INSTANCE = new SearchAiWriteConfig();
    }
    
    private SearchAiWriteConfig() {
    }
    
    // CMS配置数据缓存
    private SearchAiWriteCmsData cmsData;
    /**
     * Becomes true after the first fetch attempt even when CMS returned nothing, so a missing
     * config is never fetched again; later data arrives only through onMultiDataChanged.
     */
    private volatile boolean loaded = false;
    private String imageSavePath;
    
    public static SearchAiWriteConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * 获取分类列表
     * @return 分类列表，如果CMS配置不存在则返回默认分类列表
     */
    public List<SearchAiWriteCmsData.AiWriteData> getCategoryList() {
        ensureLoaded();
        if (cmsData != null && cmsData.categoryList != null && !cmsData.categoryList.isEmpty()) {
            return cmsData.categoryList;
        }
        // 返回默认配置
        return aiwrite.CmsDefaults.getDefaultCategoryList();
    }
    
    
    /**
     * 获取二级分类列表
     * @return 二级分类列表，如果CMS配置不存在则返回空列表
     */
    public List<SearchAiWriteCmsData.AiWriteData> getCategoryListSecond() {
        // No built-in default exists here: without CMS data, a new empty ArrayList is returned on
        // each call.
        ensureLoaded();
        if (cmsData != null && cmsData.categoryListSecond != null && !cmsData.categoryListSecond.isEmpty()) {
            return cmsData.categoryListSecond;
        }
        // 返回空列表
        return new ArrayList<>();
    }
    
    /**
     * 获取副标题文本
     * @return 副标题文本，如果CMS配置不存在则返回默认文本
     */
    public String getSubtitle() {
        ensureLoaded();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.subtitle)) {
            return cmsData.subtitle;
        }
        // 返回默认配置（从资源文件获取）
        return ResourceUtil.getString(R.string.search_evo_ai_write_subtitle);
    }
    
    /**
     * 获取文本列表
     * @return 文本列表，如果CMS配置不存在则返回默认文本列表
     */
    public List<SearchAiWriteCmsData.AiWriteData> getTextList() {
        ensureLoaded();
        if (cmsData != null && cmsData.textList != null && !cmsData.textList.isEmpty()) {
            return cmsData.textList;
        }
        // 返回默认配置
        return aiwrite.CmsDefaults.getDefaultTextList();
    }
    
    /**
     * 获取深度思考图标路径
     * @return 深度思考图标路径，如果CMS配置不存在则返回空字符串
     */
    public String getDeepThinkIconPath() {
        // Joins the pack directory and icon file name, e.g. "/pack" and "think.png" give
        // "/pack/think.png".
        ensureLoaded();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.deepThinkIcon)) {
            // 使用CMS下载的图片包路径
            return imageSavePath + File.separator + cmsData.deepThinkIcon;
        }
        // 返回空字符串
        return "";
    }
    
    /**
     * 获取深度思考标题
     * @return 深度思考标题，如果CMS配置不存在则返回默认"深度搜索"
     */
    public String getDeepThinkTitle() {
        ensureLoaded();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.deepThinkTitle)) {
            return cmsData.deepThinkTitle;
        }
        // 返回默认配置
        return "深度搜索";
    }
    
    /**
     * 获取默认预设文本
     * @return 默认预设文本，如果CMS配置不存在则返回空字符串
     */
    public String getDefaultPresetText() {
        ensureLoaded();
        // Only cmsData is checked, so a loaded config whose defaultPresetText is null or empty
        // returns that value unchanged.
        if (cmsData != null) {
            return cmsData.defaultPresetText;
        }
        // 返回空字符串
        return "";
    }
    
    /**
     * 确保CMS配置已加载
     * 如果配置尚未加载，则从CMS服务获取最新配置
     */
    public synchronized void ensureLoaded() {
        // Synchronized, so concurrent first callers do one fetch and register the listener only
        // once.
        if (!loaded) {
            // 使用MultiDataConfig获取配置
            CMSMultiData<SearchAiWriteCmsData> multiData = CMSService.getInstance().getMultiDataConfig(
                "cms_search_page_ai_writer_config",
                SearchAiWriteCmsData.class
            );
            
            // Only element 0 is used; a null or empty list leaves cmsData null, so every getter
            // falls back to its default.
            if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                // 取业务数据的第一个元素
                cmsData = multiData.getBizDataList().get(0);
                // 使用MultiData的图片包保存路径
                imageSavePath = multiData.getImagePackSavePath();
            }
            
            // 添加动态监听
            CMSService.getInstance().addMultiDataConfigListener("cms_search_page_ai_writer_config", false, this);
            loaded = true;
        }
    }
    
    /**
     * MultiDataConfig数据变化回调
     * 当CMS配置更新时会被调用
     */
    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<SearchAiWriteCmsData> multiData, boolean fromCache) {
        // Null or empty updates are ignored, which keeps the previously cached data and image
        // path.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            cmsData = multiData.getBizDataList().get(0);
            // 更新图片包保存路径信息
            imageSavePath = multiData.getImagePackSavePath();
        }
    }

    /**
     * 是否开启深度思考
     * @return true 表示开启
     */
    public boolean isDeepThinkEnabled() {
        ensureLoaded();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.deepThinkEnable)) {
            // Matching is exact and case-sensitive: "1" or "true" enable the feature, while "TRUE"
            // or "yes" do not.
            return "1".equals(cmsData.deepThinkEnable) || "true".equals(cmsData.deepThinkEnable);
        }
        return false;
    }
}
