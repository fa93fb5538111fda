package threading;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Builds the address of the PDF tools of the camera assets home page (flutter), in the form the
 * other openers of that page use: the entry, the view mode and the index of the tab to show go
 * into the url-encoded qk_params.
 */
public final class AudioBinderInterface {

    private static final String HOME_PAGE_URL =
            "https://www.app-portal.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page";

    private AudioBinderInterface() {
    }

    public static String getPdfToolsUrl(String entry, int index) {
        JSONObject params = new JSONObject();
        try {
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            params.put("flutter_view_mode", viewMode);
            if (entry != null) {
                params.put("entry", entry);
            }
            params.put("index", String.valueOf(index));
        } catch (Exception ignored) {
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(params.toString(), "UTF-8");
        } catch (Exception e) {
            encoded = params.toString();
        }
        return HOME_PAGE_URL + "&qk_params=" + encoded + "&window_tag=camera_asset&replace_window=true";
    }
}
