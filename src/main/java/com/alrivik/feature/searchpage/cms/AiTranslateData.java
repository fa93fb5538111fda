package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/** CMS config of the search page's AI translate tool: the language lists and the query template. */
@Keep
public class AiTranslateData extends BaseCMSBizData {

    public List<LanguageData> sourceLanguages;

    public List<LanguageData> targetLanguages;

    /** Longest query accepted; 0 or less means the built-in limit. */
    public int maxQueryLength;

    /** Prefix put before the query, with {S} for the source and {T} for the target language. */
    public String languageSpliceText;

    /** A language offered in the picker: its display name and the id sent with the request. */
    @Keep
    public static class LanguageData {
        public String langName;
        public String langId;
    }
}
