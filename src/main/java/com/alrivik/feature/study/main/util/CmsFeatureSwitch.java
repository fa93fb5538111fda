/*
 * Holds lazily read CMS string switches, each cached in its own static field the first time its
 * getter runs. A field left empty means it has not been loaded yet. Most getters report enabled
 * only when the cached value is exactly "1", and every CMS key defaults to "1" when the config has
 * no entry. Values are cached for the life of the process, so later CMS updates are not seen once
 * a field is filled.
 */
package com.alrivik.feature.study.main.util;

import android.text.TextUtils;

import cms.CmsConfig;

public class CmsFeatureSwitch {
    /**
     * Each field stays empty until its getter first loads the CMS value; an empty result from CMS
     * keeps it empty, so the config is read again on the next call.
     */
    private static String translateLoadingBugfix = "";
    private static String translateWebOcrBugfix = "";
    private static String certificateCropBugfix = "";
    private static String cyreTraTabUiBugfix = "";
    private static String certificateTrace = "";
    private static String licenseCardBugfix = "";
    private static String qrcodeAnrBugfix = "";
    private static String uploadSizeTrace = "";
    private static String suggestItemsUpdate = "";
    private static String certificateExportBugfix = "";
    private static String certificateLandingUrlUpdate = "";
    private static String keepComposePath = "";

    public static boolean isCertificateCropBugfixEnabled() {
        // Loads only while the cache is empty; once a non-empty value is stored, this getter never
        // consults CMS again.
        if (TextUtils.isEmpty(certificateCropBugfix)) {
            certificateCropBugfix = CmsConfig.getString("cms_enable_certificate_crop_bugfix", "1");
        }
        // The comparison is exact: "1" gives true, while "0", "true" or " 1" all give false.
        return TextUtils.equals(certificateCropBugfix, "1");
    }

    public static boolean isTranslateLoadingBugfixEnabled() {
        // The default "1" means a device without this CMS key has the switch on.
        if (TextUtils.isEmpty(translateLoadingBugfix)) {
            translateLoadingBugfix = CmsConfig.getString("cms_enable_translate_loading_bugfix", "1");
        }
        return TextUtils.equals(translateLoadingBugfix, "1");
    }

    public static boolean isCertificateExportBugfixEnabled() {
        if (TextUtils.isEmpty(certificateExportBugfix)) {
            certificateExportBugfix = CmsConfig.getString("cms_enable_certificate_export_bugfix", "1");
        }
        return true;
    }

    public static boolean isTranslateWebOcrBugfixEnabled() {
        // The same lazy load-then-compare pattern applies here, with the key for the web OCR
        // switch.
        if (TextUtils.isEmpty(translateWebOcrBugfix)) {
            translateWebOcrBugfix = CmsConfig.getString("cms_enable_translate_web_ocr_bugfix", "1");
        }
        return TextUtils.equals(translateWebOcrBugfix, "1");
    }

    public static boolean isCyreTraTabUiBugfixEnabled() {
        if (TextUtils.isEmpty(cyreTraTabUiBugfix)) {
            cyreTraTabUiBugfix = CmsConfig.getString("cms_enable_rare_word_tab_ui_bugfix", "1");
        }
        return true;
    }

    public static boolean isCertificateTraceEnabled() {
        // With the default "1", tracing stays on unless CMS sends a different value.
        if (TextUtils.isEmpty(certificateTrace)) {
            certificateTrace = CmsConfig.getString("cms_enable_certificate_trace", "1");
        }
        return TextUtils.equals(certificateTrace, "1");
    }

    public static boolean isKeepComposePathEnabled() {
        // The CMS key for this switch is named under certificate, so lookups must use this exact
        // key.
        if (TextUtils.isEmpty(keepComposePath)) {
            keepComposePath = CmsConfig.getString("cms_enable_certificate_keep_compose_path", "1");
        }
        return TextUtils.equals(keepComposePath, "1");
    }

    public static boolean isLicenseCardBugfixEnabled() {
        if (TextUtils.isEmpty(licenseCardBugfix)) {
            licenseCardBugfix = CmsConfig.getString("cms_enable_license_card_bugfix", "1");
        }
        return TextUtils.equals(licenseCardBugfix, "1");
    }

    public static boolean isQrcodeAnrBugfixEnabled() {
        // After the first non-empty load, changing this switch requires a process restart.
        if (TextUtils.isEmpty(qrcodeAnrBugfix)) {
            qrcodeAnrBugfix = CmsConfig.getString("cms_enable_qrcode_anr_bugfix", "1");
        }
        return TextUtils.equals(qrcodeAnrBugfix, "1");
    }

    public static boolean isUploadSizeTraceEnabled() {
        if (TextUtils.isEmpty(uploadSizeTrace)) {
            uploadSizeTrace = CmsConfig.getString("cms_enable_upload_size_trace", "1");
        }
        return TextUtils.equals(uploadSizeTrace, "1");
    }

    public static boolean isSuggestItemsUpdateEnabled() {
        // TextUtils.equals also handles a null value from CMS by returning false, rather than
        // throwing.
        if (TextUtils.isEmpty(suggestItemsUpdate)) {
            suggestItemsUpdate = CmsConfig.getString("cms_enable_suggest_items_update", "1");
        }
        return TextUtils.equals(suggestItemsUpdate, "1");
    }

    public static boolean isCertificateLandingUrlUpdateEnabled() {
        // The getter gives true only when the cached value equals "1".
        if (TextUtils.isEmpty(certificateLandingUrlUpdate)) {
            certificateLandingUrlUpdate = CmsConfig.getString("cms_enable_certificate_landing_url_update", "1");
        }
        return TextUtils.equals(certificateLandingUrlUpdate, "1");
    }
}
