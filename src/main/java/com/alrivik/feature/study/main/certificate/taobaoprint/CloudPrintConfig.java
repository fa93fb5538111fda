/*
 * Reads cloud print settings from CMS parameters, each with a built-in default.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;

public class CloudPrintConfig {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;

    public static boolean isCloudPrintEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[0])).booleanValue();
        }
        // Only the exact string "1" enables the feature. A missing parameter defaults to "0", and
        // any other value, such as "true", counts as disabled.
        return "1".equals(CMSService.getInstance().getParamConfig("cms_idcard_show_cloud_print", "0"));
    }

    public static String getPageUrl() {
        ISurgeon surgeon = $surgeonFlag;
        String replace;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        // The built-in page URL is the default passed to getParamConfig when no CMS value is
        // configured.
        String pageUrl = CMSService.getInstance().getParamConfig("cd_cert_cloud_print_page_url", "https://vt.printapp.example/blm/identify-photo-spec-893/cloud-printing?uc_biz_str=OPT%3ABACK_BTN_STYLE%400&x_render_type=stream_ssr");
        // When isPubEnv is true, the fixed host prefix is swapped for a second host. A configured
        // URL that does not contain that prefix comes back unchanged, because replace finds
        // nothing to swap.
        if (CameraDevSettings.isPubEnv()) {
            replace = pageUrl.replace("https://vt.printapp.example", "https://pre-vt.printapp.example");
        } else {
            replace = pageUrl;
        }
        return replace;
    }
}
