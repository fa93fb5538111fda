/*
 * Builds the Flutter address for the recent files page. It differs from its siblings in adding a
 * statParams object whose pageentry is home_tool, next to the immersive view mode and the params
 * that name the module. The JSON is serialized and URL-encoded before it is appended to the fixed
 * base address.
 */
package app.clouddrive.urls;

import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class RecentFilesUrlBuilder implements Function0 {
    @Override
    public final Object invoke() {
        try {
            JSONObject root = new JSONObject();
            JSONObject statParams = new JSONObject();
            statParams.put("pageentry", "home_tool");
            Unit unit = Unit.INSTANCE;
            // statParams sits at the top level of the JSON, beside params rather than inside it.
            root.put("statParams", statParams);
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            root.put("flutter_view_mode", viewMode);
            JSONObject params = new JSONObject();
            params.put("canBackHome", true);
            params.put("module", "/clouddrive/recent_files");
            root.put("params", params);
            String json = root.toString();
            StringBuilder sb = new StringBuilder("https://www.cloud-app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=");
            // Encoding is UTF-8, so non-ASCII text would become multi-byte percent escapes.
            String encode = URLEncoder.encode(json, "UTF-8");
            sb.append(encode);
            return sb.toString();
        } catch (Throwable t) {
            // Any failure while building the JSON or encoding it propagates unchanged as the
            // original throwable.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
