/*
 * A singleton that resolves the search input-bar hint text. Each getter first checks an in-memory
 * override map. It then falls back through config sources, such as customize-page data, the
 * default AI model item, AI tool config or model config, and ends at a string resource.
 * putOverride adds overrides and reset removes all of them. The map is a plain HashMap with no
 * locking, so every call must stay on one thread.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import aimodel.AiModelManager;

import java.util.HashMap;
import java.util.Map;

public class SearchPlaceholderManager {
    
    private static class InstanceHolder {
        static SearchPlaceholderManager INSTANCE = new SearchPlaceholderManager();
    }

    public static SearchPlaceholderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keyed by AI model key, and the empty-string key holds the override for the default
     * placeholder.
     */
    private final Map<String, String> customOverrides = new HashMap<>();

    
    public String getInputPlaceholder(String aiModelKey) {
        // Because this uses containsKey, an override stored as null or empty is returned as it is,
        // unlike in resolvePlaceholder, which skips empty overrides.
        if (customOverrides.containsKey(aiModelKey)) {
            return customOverrides.get(aiModelKey);
        }
        
        // 从默认 AI 模型配置中获取占位符
        AiSearchModelConfig.AiModelItem modelItem = AiModelManager.INSTANCE.getDefaultModelItem();
        // The default model's placeholder is returned even when it is empty, and aiModelKey plays
        // no part beyond the override check.
        if (modelItem != null) {
            return modelItem.inputBarPlaceholder;
        }
        
        return ResourceUtil.getString(R.string.search_address_bar_hint_text);
    }

    
    public String getDefaultPlaceholder() {
        if (customOverrides.containsKey("")) {
            return customOverrides.get("");
        }

        // 定制页配置优先
        if (AiModelManager.INSTANCE.isCustomizePageEnabled()) {
            final SearchCustomizeConfig.CustomizePageData pageData = SearchCustomizeConfigManager.INSTANCE.getPageData(AiModelManager.INSTANCE.getCustomizePageKey());
            if (pageData != null) {
                return pageData.getInputBarPlaceholder();
            }
        }

        // 通过AiModelManager获取默认模型配置
        AiSearchModelConfig.AiModelItem modelItem = AiModelManager.INSTANCE.getDefaultModelItem();
        if (modelItem != null) {
            return modelItem.inputBarPlaceholder;
        }
        
        return ResourceUtil.getString(R.string.search_address_bar_hint_text);
    }

    
    public String getAiDocPlaceholder() {
        return resolvePlaceholder("ai_file_summarize", R.string.search_address_bar_ai_doc_hint_text);
    }

    
    public String getAiWritePlaceholder() {
        return resolvePlaceholder("ai_write", R.string.search_address_bar_ai_write_hint_text);
    }

    
    public String getTranslatePlaceholder() {
        return resolvePlaceholder("ai_translate", R.string.search_address_bar_ai_translate_hint_text);
    }

    
    public String getAcademicPlaceholder() {
        return resolvePlaceholder("academic_search", R.string.search_address_bar_ai_scholarship_hint_text);
    }

    
    public String getDeepThinkPlaceholder() {
        // This containsKey check returns even a null or empty "ai_deep_think" override, which the
        // resolvePlaceholder call below would skip.
        if (customOverrides.containsKey("ai_deep_think")) {
            return customOverrides.get("ai_deep_think");
        }
        return resolvePlaceholder("ai_deep_think", R.string.search_address_bar_hint_deep_think);
    }

    
    /**
     * The order is: non-empty override, non-empty tool placeholder, non-empty model placeholder,
     * then the resource. Example: with no override, a tool whose placeholder is empty and a model
     * that has one, the model's text is returned.
     */
    public String resolvePlaceholder(String aiModelKey, @StringRes int defaultResId) {
        String overrideValue = customOverrides.get(aiModelKey);
        if (!TextUtils.isEmpty(overrideValue)) {
            return overrideValue;
        }
        SearchAiToolCmsData.AiToolData tool = AiToolCmsManager.getInstance().findAiToolByKey(aiModelKey);
        if (tool != null && !TextUtils.isEmpty(tool.inputBarPlaceholder)) {
            return tool.inputBarPlaceholder;
        }
        if (AiModelConfigManager.getInstance().hasModel(aiModelKey)) {
            // hasModel is checked first, and the model item is still null-checked before use.
            AiSearchModelConfig.AiModelItem modelItem = AiModelConfigManager.getInstance().getModelById(aiModelKey);
            if (modelItem != null && !TextUtils.isEmpty(modelItem.inputBarPlaceholder)) {
                return modelItem.inputBarPlaceholder;
            }
        }
        return ResourceUtil.getString(defaultResId);
    }

    public void putOverride(String aiModelKey, String placeholder) {
        customOverrides.put(aiModelKey, placeholder);
    }

    public void reset() {
        customOverrides.clear();
    }
}
