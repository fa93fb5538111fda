package app.translation;

import cms.CmsConfig;

/**
 * The translate result page's CMS settings: the web pages of the outline, bilingual, source-edit
 * and bilingual-comparison views, and the full-text and proofreading tool switches. An empty page
 * url means that view is not offered.
 */
public final class BilingualConfig {

    private BilingualConfig() {
    }

    public static String getOutlineUrl() {
        return CmsConfig.getParamConfig("cms_paper_translate_outline_url", "");
    }

    public static String getBilingualUrl() {
        return CmsConfig.getParamConfig("cms_paper_translate_bilingual_url", "");
    }

    public static String getSourceEditUrl() {
        return CmsConfig.getParamConfig("cms_paper_translate_source_edit_url", "");
    }

    public static String getBilingualComparisonUrl() {
        return CmsConfig.getParamConfig("cms_paper_translate_bilingual_comparison_url", "");
    }

    public static boolean isFullTextTransEnabled() {
        return CmsConfig.getBooleanConfig("cms_paper_translate_full_text_enable", false);
    }

    public static boolean isEnabled() {
        return CmsConfig.getBooleanConfig("cms_paper_translate_bilingual_enable", false);
    }

    public static boolean isProofreadingEnabled() {
        return CmsConfig.getBooleanConfig("cms_paper_translate_proofreading_enable", false);
    }
}
