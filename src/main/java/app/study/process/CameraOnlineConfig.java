/*
 * Reads the camera online-table settings from remote parameter config. There is a feature switch,
 * cached after its first read, and two page URLs, rebuilt on every call. Each URL may be moved to
 * the pre-release host and is then given tool statistics parameters.
 */
package app.study.process;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.ucweb.common.util.network.URLUtil;

public class CameraOnlineConfig {


    /**
     * Tri-state cache: 0 means not read yet, 1 means enabled and -1 means disabled. Once set it is
     * never read again, so a config change after the first call has no effect for the rest of the
     * process.
     */
    private static int onlineTableFlag;

    public static boolean isOnlineTableEnabled() {
        if (onlineTableFlag == 0) {
            // Only the string 1, case ignored, enables the feature. A missing key falls back to 0,
            // which caches -1.
            onlineTableFlag = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_camera_enable_online_table", "0"))
                    ? 1 : -1;
        }
        return onlineTableFlag == 1;
    }

    public static String getTablePageUrl() {
        String originUrl = CMSService.getInstance().getParamConfig("camera_online_table_page_url", "https://vt.toolbox.example/blm/word-378/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401&webCompass=true#/?tab=2&without_tab=1&tableTabType=2");
        // The host prefix is swapped only when isPubEnv is true and the URL does not already use
        // the pre-release host. A configured URL on some other host passes through unchanged.
        if (CameraDevSettings.isPubEnv() && !originUrl.contains("//pre-vt.toolbox.example/")) {
            originUrl = originUrl.replace("https://vt.toolbox.example", "https://pre-vt.toolbox.example");
        }
        // Both pages get the same stat flag. They differ only in the qk_tool_id value added next.
        originUrl = URLUtil.addParam(originUrl, "qk_tool_stat", "true", true);
        originUrl = URLUtil.addParam(originUrl, "qk_tool_id", "scan_tiqubiaoge", true);
        return originUrl;
    }

    public static String getExcelPageUrl() {
        // Same steps as getTablePageUrl, with its own config key and default. The default fragment
        // carries only tableTabType, without the tab parameters.
        String originUrl = CMSService.getInstance().getParamConfig("camera_word_online_excel_url", "https://vt.toolbox.example/blm/word-378/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%401%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401&webCompass=true#/?tableTabType=2");
        if (CameraDevSettings.isPubEnv() && !originUrl.contains("//pre-vt.toolbox.example/")) {
            originUrl = originUrl.replace("https://vt.toolbox.example", "https://pre-vt.toolbox.example");
        }
        originUrl = URLUtil.addParam(originUrl, "qk_tool_stat", "true", true);
        originUrl = URLUtil.addParam(originUrl, "qk_tool_id", "scan_tiquwenzi", true);
        return originUrl;
    }
}
