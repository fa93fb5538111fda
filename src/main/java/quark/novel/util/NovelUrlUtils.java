/*
 * Holds two constants and rewrites novel render URLs according to the environment value from the
 * SDK event service. TEXT_SIZE_6 is read from the current theme when the class loads.
 */
package quark.novel.util;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.ucweb.common.util.network.URLUtil;

public class NovelUrlUtils {

    public static final String FLAG_KEY = String.valueOf(61440);
    public static final int TEXT_SIZE_6 = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_innerreader_textsize6);

    /**
     * 按环境切换地址
     */
    public static String rewriteRenderUrl(String finalUrl) {
        int v = NovelSDKEngine.getInstance().getEventService().getEnvironment();
        // Value 2 adds _beta=1 and preDataSource=online, and value 3 adds only _beta=1. Value 0
        // swaps the render host for the test host. Any other value returns the URL unchanged.
        if (v == 2) {
            finalUrl = URLUtil.appendParam(finalUrl, "_beta", "1", true);
            finalUrl = URLUtil.appendParam(finalUrl, "preDataSource", "online", true);
        } else if (v == 3) {
            finalUrl = URLUtil.appendParam(finalUrl, "_beta", "1", true);
        }
        //测试：测试环境
        else if (v == 0) {
            // The host swap handles both https and http prefixes; a null URL or another host is
            // returned as it came.
            if (finalUrl != null) {
                if (finalUrl.startsWith("https://render.example/")) {
                    finalUrl = finalUrl.replaceAll("https://render.example/",
                            "https://render-test.example/");
                } else  if (finalUrl.startsWith("http://render.example/")) {
                    finalUrl = finalUrl.replaceAll("http://render.example/",
                            "http://render-test.example/");
                }
            }
        }
        return finalUrl;
    }
}
