package flutterapp;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Builds the address of the camera assets home page (flutter) that MSG_OPEN_FLUTTER_APP opens,
 * in the same form as the other openers of that page in the tree: the entry and the view mode go
 * into the url-encoded qk_params, window_tag names the page's window and replace_window asks for
 * the open one to be reused.
 */
public final class FlutterAppParams {

    private static final String HOME_PAGE_URL =
            "https://www.app-portal.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page";

    private FlutterAppParams() {
    }

    public static String create(String entry, boolean immerse, boolean replaceWindow) {
        return create(entry, immerse, replaceWindow, null);
    }

    /** As {@link #create(String, boolean, boolean)}, with the index of the tab to show (none when null). */
    public static String create(String entry, boolean immerse, boolean replaceWindow, Integer index) {
        JSONObject params = new JSONObject();
        try {
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", immerse);
            params.put("flutter_view_mode", viewMode);
            if (entry != null) {
                params.put("entry", entry);
            }
            if (index != null) {
                params.put("index", String.valueOf(index));
            }
        } catch (Exception ignored) {
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(params.toString(), "UTF-8");
        } catch (Exception e) {
            encoded = params.toString();
        }
        return HOME_PAGE_URL + "&qk_params=" + encoded + "&window_tag=camera_asset&replace_window=" + replaceWindow;
    }
}
