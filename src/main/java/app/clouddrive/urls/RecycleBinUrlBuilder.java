/*
 * Builds the Flutter address for the recycle bin page. Its params carry a display title together
 * with the module path and the canBackHome flag, and the immersive view mode is added beside them.
 * The JSON is URL-encoded and appended as qk_params.
 */
package app.clouddrive.urls;

import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class RecycleBinUrlBuilder implements Function0 {
    @Override
    public final Object invoke() {
        try {
            JSONObject root = new JSONObject();
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            Unit unit = Unit.INSTANCE;
            root.put("flutter_view_mode", viewMode);
            JSONObject params = new JSONObject();
            // The title is non-ASCII, so after UTF-8 encoding each character becomes three %XX
            // escapes; its three characters turn into nine escapes.
            params.put("title", "回收站");
            params.put("module", "/clouddrive/recycle_bin");
            params.put("canBackHome", true);
            root.put("params", params);
            String json = root.toString();
            StringBuilder sb = new StringBuilder("https://www.cloud-app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=");
            String encode = URLEncoder.encode(json, "UTF-8");
            sb.append(encode);
            // A new string is returned on every invoke; nothing is cached between calls.
            return sb.toString();
        } catch (Throwable t) {
            // The throw keyword satisfies the compiler, because rethrow always throws.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
