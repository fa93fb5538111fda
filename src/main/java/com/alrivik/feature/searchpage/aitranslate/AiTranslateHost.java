package com.alrivik.feature.searchpage.aitranslate;

import com.alrivik.feature.searchpage.cms.AiTranslateData;

import viewcontract.AiToolContext;

/**
 * Host of the AI translate tool: the two languages picked in its panel, and the call the tool
 * makes once its panel is showing.
 */
public interface AiTranslateHost extends AiToolContext {

    AiTranslateData.LanguageData getOriginLanguage();

    AiTranslateData.LanguageData getTargetLanguage();

    void onPanelReady();
}
