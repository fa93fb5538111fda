/*
 * Builds the Flutter address for the space clear page. Its params set showEmptyDir and name the
 * module, and a top-level statParams object records clean_tool as the source. The view mode is
 * immersive, and the whole object is URL-encoded into qk_params.
 */
package app.clouddrive.urls;

import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class SpaceClearUrlBuilder implements Function0 {
    @Override
    public final Object invoke() {
        try {
            JSONObject root = new JSONObject();
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            Unit unit = Unit.INSTANCE;
            root.put("flutter_view_mode", viewMode);
            JSONObject params = new JSONObject();
            // showEmptyDir is put as the string "1", so the JSON carries "showEmptyDir":"1" with
            // quotes and not a number or boolean.
            params.put("showEmptyDir", "1");
            params.put("canBackHome", true);
            params.put("module", "/clouddrive/space_clear");
            root.put("params", params);
            JSONObject statParams = new JSONObject();
            statParams.put("source", "clean_tool");
            // statParams is added after params here; neither sits inside the other.
            root.put("statParams", statParams);
            String json = root.toString();
            StringBuilder sb = new StringBuilder("https://www.cloud-app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=");
            // Spaces, should any appear in the JSON, become '+' under form-encoding rather than
            // %20.
            String encode = URLEncoder.encode(json, "UTF-8");
            sb.append(encode);
            return sb.toString();
        } catch (Throwable t) {
            // rethrow never returns, so this throw only satisfies the compiler.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
