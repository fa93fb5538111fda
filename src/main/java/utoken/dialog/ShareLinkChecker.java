/*
 * Decides whether a URL is a cloud-drive share link. Outside debug builds a CMS switch must be on.
 * The URI is then accepted either as an in-app route whose query parameters and embedded JSON name
 * a share action, or as a web link on one share host whose path begins with /s/ or /p/.
 */
package utoken.dialog;

import android.net.Uri;

import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareLinkChecker {
    private static boolean isShareUri(Uri uri) {
        if (!"flutter".equalsIgnoreCase(uri.getQueryParameter("qk_tech"))) {
            return false;
        }
        if (!"cloud_disk".equalsIgnoreCase(uri.getQueryParameter("qk_biz"))) {
            return false;
        }
        if (!"/clouddrive/main".equalsIgnoreCase(uri.getQueryParameter("qk_module"))) {
            return false;
        }
        String params = uri.getQueryParameter("qk_params");
        if (params == null || params.length() == 0) {
            return false;
        }
        try {
            // qk_params must be a JSON object holding a nested params object;
            // {"params":{"action":"SHARE"}} passes because the action match ignores case, while a
            // missing action yields an empty string and fails.
            JSONObject outer = new JSONObject(params);
            JSONObject inner = outer.optJSONObject("params");
            return inner != null && "share".equalsIgnoreCase(inner.optString("action"));
        } catch (JSONException e) {
            return false;
        }
    }

    static boolean isShareLink(String url) {
        // The switch defaults to "0", so an absent config value turns share-link detection off in
        // release builds.
        if (!ReleaseConfig.isDEBUG() && !"1".equals(CMSService.getInstance().getParamConfig("cms_cloud_ixvetec_link_open_type", "0"))) {
            return false;
        }
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if (!uri.isHierarchical()) {
                return false;
            }
            if (isShareUri(uri)) {
                return true;
            }
            String host = uri.getHost();
            String path = uri.getPath();
            return "share.drive.example".equalsIgnoreCase(host) && path != null && (path.startsWith("/s/") || path.startsWith("/p/"));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
