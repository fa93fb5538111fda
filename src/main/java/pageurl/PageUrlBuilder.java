package pageurl;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

/**
 * Builds the deeplink of the asset page (the document box / latest scans) that a toast's action
 * opens, in the form of the export flow's other deeplinks (ShareExportDeeplinks): the page's
 * params go JSON-encoded into qk_params.
 */
public final class PageUrlBuilder {

    private static final String BASE = "https://www.deeplink.example/?qk_biz=camera_asset&qk_module=open&open_type=native&qk_params=";

    private PageUrlBuilder() {
    }

    /**
     * @param entry       the entry the page reports
     * @param reuse       reuse an asset window already open
     * @param clearWindow close the windows above the page
     */
    public static String build(String entry, boolean reuse, boolean clearWindow) {
        JSONObject params = new JSONObject();
        params.put("entry", entry);
        params.put("reuse", reuse ? 1 : 0);
        params.put("clearwindow", clearWindow ? 1 : 0);
        params.put("windowtag", "camera_asset");
        try {
            return BASE + URLEncoder.encode(params.toJSONString(), "UTF-8");
        } catch (Exception e) {
            return BASE;
        }
    }
}
