/*
 * Builds the Flutter address for the video AI home page. statParams records clouddrivehome as the
 * entry, the view mode is immersive, and params name the module with the canBackHome flag. The
 * serialized JSON is URL-encoded and appended to the fixed base address as qk_params.
 */
package app.clouddrive.urls;

import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class VideoAiHomeUrlBuilder implements Function0 {
    @Override
    public final Object invoke() {
        try {
            JSONObject root = new JSONObject();
            JSONObject statParams = new JSONObject();
            statParams.put("entry", "clouddrivehome");
            Unit unit = Unit.INSTANCE;
            // The entry value is the only thing separating this address from an otherwise
            // identical page link.
            root.put("statParams", statParams);
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            root.put("flutter_view_mode", viewMode);
            JSONObject params = new JSONObject();
            params.put("canBackHome", true);
            // The module path is URL-encoded along with the rest, so /clouddrive/video_ai_home
            // appears as %2Fclouddrive%2Fvideo_ai_home in the result.
            params.put("module", "/clouddrive/video_ai_home");
            root.put("params", params);
            String json = root.toString();
            StringBuilder sb = new StringBuilder("https://www.cloud-app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=");
            String encode = URLEncoder.encode(json, "UTF-8");
            // The base string already ends with "qk_params=", so the encoded JSON becomes its
            // value directly.
            sb.append(encode);
            return sb.toString();
        } catch (Throwable t) {
            // Failures pass up unchanged, typed as their original throwable.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
