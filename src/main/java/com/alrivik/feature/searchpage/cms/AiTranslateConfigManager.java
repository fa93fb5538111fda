/*
 * Serves AI translation settings from the "cms_search_page_ai_translate_config" CMS group, with
 * built-in defaults for every value. Each config-reading getter first calls ensureConfigLoaded,
 * which reads the group once and registers this object as a listener. After that,
 * onMultiDataChanged swaps in the first entry of each non-empty update. Language lists fall back
 * to fixed Chinese-named entries when the config or its list is missing or empty. Lookups such as
 * isSupportedLanguage and getLanguageNameFromText compare text against those lists by display
 * name.
 */
package com.alrivik.feature.searchpage.cms;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.ui.resource.ResourceUtil;
import util.StringUtils2;
import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiTranslateConfigManager implements MultiDataConfigListener<AiTranslateData> {

    private static class InstanceHolder {
        static AiTranslateConfigManager INSTANCE = new AiTranslateConfigManager();
    }

    public static AiTranslateConfigManager getInstance() {
        return AiTranslateConfigManager.InstanceHolder.INSTANCE;
    }

    /**
     * First entry of the CMS list; null until a read or update supplies one, in which case the
     * getters use their defaults.
     */
    private AiTranslateData translateConfig;
    /**
     * Flipped before the read happens, so the read and the listener registration occur at most
     * once. If that single read finds nothing, it is not retried, and data can then arrive only
     * through the listener.
     */
    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    /**
     * 懒加载CMS数据配置
     */
    private synchronized void ensureConfigLoaded() {
        if (!loadStarted.compareAndSet(false, true)) {
            return;
        }
        CMSData<AiTranslateData> data = CMSService.getInstance()
                .getMultiDataConfig(CMS_SEARCH_PAGE_AI_TRANSLATE_CONFIG, AiTranslateData.class);
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            this.translateConfig = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener(CMS_SEARCH_PAGE_AI_TRANSLATE_CONFIG, false, this);
    }

    public List<AiTranslateData.LanguageData> getSourceLanguages() {
        ensureConfigLoaded();
        // Fallback order matters: the first entry, "自动检测" with id "default", becomes the default
        // source name in getSourceLanguageName.
        if (translateConfig != null && !CollectionUtils.isEmpty(translateConfig.sourceLanguages)) {
            return translateConfig.sourceLanguages;
        } else {
            List<AiTranslateData.LanguageData> languages = new ArrayList<>();
            languages.add(createLanguageData("自动检测", "default"));
            languages.add(createLanguageData("英语", "english"));
            languages.add(createLanguageData("中文", "chinese"));
            return languages;
        }
    }

    private AiTranslateData.LanguageData createLanguageData(String chinese, String id) {
        AiTranslateData.LanguageData language = new AiTranslateData.LanguageData();
        language.langName = chinese;
        language.langId = id;
        return language;
    }

    /**
     * Empty or null text counts as supported. Otherwise the text must equal a source language's
     * langName exactly, not its langId.
     */
    public boolean isSupportedLanguage(String text) {
        if (StringUtils2.isEmpty(text)) {
            return true;
        }
        for (AiTranslateData.LanguageData language : getSourceLanguages()) {
            if (language != null && StringUtils2.equals(text, language.langName)) {
                return true;
            }
        }
        return false;
    }

    public List<AiTranslateData.LanguageData> getTargetLanguages() {
        ensureConfigLoaded();
        if (translateConfig != null && !CollectionUtils.isEmpty(translateConfig.targetLanguages)) {
            return translateConfig.targetLanguages;
        } else {
            List<AiTranslateData.LanguageData> languages = new ArrayList<>();
            languages.add(createLanguageData("英语", "english"));
            languages.add(createLanguageData("中文", "chinese"));
            return languages;
        }
    }

    public String getSourceLanguageHint() {
        return ResourceUtil.S(R.string.text_select_origin_language);
    }

    public String getTargetLanguageHint() {
        return ResourceUtil.S(R.string.text_select_target_language);
    }

    /**
     * The default source language is the first list entry. With the built-in list this is "自动检测";
     * the literal below is returned only when that first entry is null.
     */
    public String getSourceLanguageName() {
        ensureConfigLoaded();
        List<AiTranslateData.LanguageData> languageDataList = getSourceLanguages();
        if (!CollectionUtils.isEmpty(languageDataList)) {
            if (languageDataList.get(0) != null) {
                return languageDataList.get(0).langName;
            }
        }
        return "自动检测";
    }

    /**
     * Mirrors getSourceLanguageName over the target list, so the built-in default is "英语".
     */
    public String getTargetLanguageName() {
        ensureConfigLoaded();
        List<AiTranslateData.LanguageData> languageDataList = getTargetLanguages();
        if (!CollectionUtils.isEmpty(languageDataList)) {
            if (languageDataList.get(0) != null) {
                return languageDataList.get(0).langName;
            }
        }
        return "英语";
    }

    public int getMaxQueryLength() {
        ensureConfigLoaded();
        // Zero or negative values count as unset. For example, a configured maxQueryLength of 0
        // yields 2000.
        return (translateConfig != null && translateConfig.maxQueryLength > 0) ? translateConfig.maxQueryLength : 2000;
    }

    public String getLanguageSpliceText() {
        ensureConfigLoaded();
        // An empty or missing configured text falls back to the built-in template; no substitution
        // happens here.
        return (translateConfig != null && StringUtils2.isNotEmpty(translateConfig.languageSpliceText)) ? translateConfig.languageSpliceText : "{S}翻译成{T}:";
    }

    /**
     * Matches the query against each target langName followed by a colon, in list order, and the
     * first match wins. For example, "英语:hello" returns "英语", while "英语 hello" or an empty query
     * returns "".
     */
    public String getLanguageNameFromText(String query) {
        if (StringUtils2.isEmpty(query)) {
            return "";
        }
        for (AiTranslateData.LanguageData language : getTargetLanguages()) {
            if (language != null) {
                if (query.startsWith(language.langName + ":")) {
                    return language.langName;
                }
            }
        }
        return "";
    }

    private static final String CMS_SEARCH_PAGE_AI_TRANSLATE_CONFIG = "cms_search_page_ai_translate_config";

    @Override
    public void onMultiDataChanged(String cmsGroup, CMSMultiData<AiTranslateData> cmsMultiData, boolean isDefault) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            // As in the loader, only the first entry of a non-empty update is kept, and empty
            // updates are ignored.
            this.translateConfig = cmsMultiData.getBizDataList().get(0);
        }
    }

    private AiTranslateConfigManager() {
    }
}
