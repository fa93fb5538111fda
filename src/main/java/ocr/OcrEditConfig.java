/*
 * Supplies the OCR edit screen's remotely configured top tip and on/off switches, plus a stored
 * flag recording whether its guide has been shown. Every public method first asks InstrumentAPI
 * whether the Surgeon hook supports that method's own id ("1" to "7") and, if so, returns the
 * dispatched result instead of running its body. Otherwise values come from CMS parameters with
 * fallback defaults, or from the preference store under "OCREditConstants"/"has_show_guide".
 * markGuideShown writes that flag and hasShownGuide reads it. The part-text switch is kept in a
 * static field after its first non-empty read.
 */
package ocr;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.imageocr.constants.OCREditMenuConfig;
import com.alrivik.ui.resource.ResourceUtil;

import cmsconfig.ConfigRegistry;
import appcontext.AppContextHolder;
import fv2.PreferenceStore;

public class OcrEditConfig {

    /**
     * Part-text switch as last read from CMS; while it is null or empty, every call to
     * isPartTxtEnabled asks CMS again.
     */
    private static String cachedPartTxtEnable;
    // Hook set by the Surgeon instrumentation; a supported method is dispatched through it
    private static transient ISurgeon $surgeonFlag;

    static {
        // Runs once when the class is loaded, creating a ConfigRegistry that ties the pop-menu
        // config key to OCREditMenuConfig; the instance is not kept in any field.
        new ConfigRegistry<>("camera_imageocr_popmenu_config_new", OCREditMenuConfig.class);
    }

    public static String getTopTip() {
        ISurgeon surgeon = $surgeonFlag;

        boolean support = InstrumentAPI.support(surgeon, "4");
        if (support) {
            return (String) surgeon.surgeon$dispatch("4", new Object[0]);
        }
        // The bundled top-tip string is passed as the default, so a value is returned even when
        // CMS has no entry for this key.
        return CMSService.getInstance().getParamConfig("camera_imageocr_top_tip", ResourceUtil.getString(R.string.sk_ocredit_top_tip));
    }

    public static boolean hasShownGuide() {
        ISurgeon surgeon = $surgeonFlag;

        boolean support = InstrumentAPI.support(surgeon, "2");
        if (support) {
            return ((Boolean) surgeon.surgeon$dispatch("2", new Object[0])).booleanValue();
        }
        boolean yes = PreferenceStore.getBoolean(AppContextHolder.getContext(), "OCREditConstants", "has_show_guide", false);
        return yes;
    }

    public static boolean isGuideEnabled() {
        ISurgeon surgeon = $surgeonFlag;

        boolean support = InstrumentAPI.support(surgeon, "1");
        if (support) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[0])).booleanValue();
        }
        // Only the exact text "1" turns the guide on; the default "0", or any other value such as
        // "true", leaves it off.
        return "1".equals(CMSService.getInstance().getParamConfig("camera_imageocr_guide_enable", "0"));
    }

    public static boolean isPartTxtEnabled() {
        ISurgeon surgeon = $surgeonFlag;

        boolean support = InstrumentAPI.support(surgeon, "7");
        if (support) {
            return ((Boolean) surgeon.surgeon$dispatch("7", new Object[0])).booleanValue();
        }
        // Once a non-empty value is cached, later CMS changes are not seen for the rest of the
        // process.
        if (TextUtils.isEmpty(cachedPartTxtEnable)) {
            cachedPartTxtEnable = CMSService.getInstance().getParamConfig("camera_imageocr_part_txt_enable", "0");
        }

        return "1".equals(cachedPartTxtEnable);
    }

    public static void markGuideShown() {

        ISurgeon surgeon = $surgeonFlag;

        boolean support = InstrumentAPI.support(surgeon, "3");
        if (support) {
            surgeon.surgeon$dispatch("3", new Object[0]);
            return;
        }

        // Writes true to the same store, file and key that hasShownGuide reads, so every later
        // hasShownGuide call returns true.
        PreferenceStore.putBoolean(AppContextHolder.getContext(), "OCREditConstants", "has_show_guide", true);
    }
}
