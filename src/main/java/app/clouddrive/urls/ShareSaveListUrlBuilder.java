/*
 * Builds the Flutter address for the share and save list page. Its params add selectedIndex 2 to
 * the module path and the canBackHome flag, alongside the immersive view mode. The JSON is
 * serialized, URL-encoded and appended to the base address as qk_params.
 */
package app.clouddrive.urls;

import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class ShareSaveListUrlBuilder implements Function0 {
    @Override
    public final Object invoke() {
        try {
            JSONObject root = new JSONObject();
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            Unit unit = Unit.INSTANCE;
            root.put("flutter_view_mode", viewMode);
            JSONObject params = new JSONObject();
            // Stored as an int, so it serializes as a bare 2 and not as the quoted string "2".
            params.put("selectedIndex", 2);
            params.put("canBackHome", true);
            params.put("module", "/clouddrive/share_save_list_page");
            root.put("params", params);
            String json = root.toString();
            StringBuilder sb = new StringBuilder("https://www.cloud-app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=");
            // Encoding turns ':' into %3A and ',' into %2C, so the separators in the JSON cannot
            // be read as query syntax.
            String encode = URLEncoder.encode(json, "UTF-8");
            sb.append(encode);
            return sb.toString();
        } catch (Throwable t) {
            // Errors are rethrown as they are, without wrapping.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
