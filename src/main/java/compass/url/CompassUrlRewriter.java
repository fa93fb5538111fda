/*
 * Rewrites URLs with query parameters taken from the ext JSON of the manifest that ManifestManager
 * matches to the URL. expandUrl handles plain web URLs behind a remote switch and returns the new
 * URL, or null when nothing applies. appendSgiParams handles search-web URLs when AiSearchSwitch
 * is on and returns either the input or the rewritten URL. Both share appendUrlParams for the
 * generic "url_params" object.
 */
package compass.url;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.ucweb.common.util.network.URLUtil;

import fv2.KeyValueStore;
import remoteconfig.RemoteConfig;
import appstatus.AppStatusHelper;

import java.util.Map;

public class CompassUrlRewriter {

    /**
     * Adds each string entry of "url_params" whose key is non-empty and not already in the URL,
     * passing true as the last addParam flag. Example: with {"a":"1","b":2} and a URL that already
     * has a, nothing is added, because a is present and b is not a string.
     */
    private static String appendUrlParams(JSONObject config, String url) {
        JSONObject urlParams = config.getJSONObject("url_params");
        if (urlParams != null && !urlParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
                String key = entry.getKey();
                if (key.length() <= 0 || URLUtil.hasParam(url, key)) {
                    continue;
                }
                Object value = entry.getValue();
                if (value instanceof String) {
                    url = URLUtil.addParam(url, key, (String) value, true);
                }
            }
        }
        return url;
    }

    /**
     * Null comes back for search-web URLs, when the switch is off, for non-network URLs, and when
     * the manifest has no non-empty "url_params".
     */
    public static String expandUrl(String url) {
        if (RemoteConfig.getBoolean("cd_wcp_enable_compass_webview_expand_url", true)) {
            if (SearchWebHelper.isSearchWebUrl(url)) {
                return null;
            }
            // When a host can be read but the text has no "://", https is prefixed so the
            // network-URL check below can accept it.
            if (!TextUtils.isEmpty(URLUtil.getHost(url)) && url.indexOf("://") < 0) {
                url = "https://" + url;
            }
            if (URLUtil.isNetworkUrl(url)) {
                LoadUrlParams loadUrlParams = new LoadUrlParams(url);
                CompassController.getInstance().getClass();
                Manifest manifest = ManifestManager.getInstance().getManifest(loadUrlParams);
                JSONObject ext = null;
                if (manifest != null && manifest.ext != null) {
                    // Re-parsing the JSON text gives a new fastjson object to read from.
                    ext = JSON.parseObject(manifest.ext.toJSONString());
                }
                if (ext != null && ext.containsKey("url_params")) {
                    JSONObject urlParams = ext.getJSONObject("url_params");
                    if (urlParams != null && !urlParams.isEmpty()) {
                        return appendUrlParams(ext, url);
                    }
                    return null;
                }
                return null;
            }
        }
        return null;
    }

    public static String appendSgiParams(String url) {
        if (AiSearchSwitch.isEnabled() && SearchWebHelper.isSearchWebUrl(url)) {
            CompassController.getInstance().getClass();
            LoadUrlParams loadUrlParams = new LoadUrlParams(url);
            Manifest manifest = ManifestManager.getInstance().getManifest(loadUrlParams);
            JSONObject ext = null;
            if (manifest != null && manifest.ext != null) {
                ext = JSON.parseObject(manifest.ext.toJSONString());
            }
            if (ext != null) {
                // Entries of "sgi_url_params" are added with the last addParam flag false, and
                // values of any type are written as text. The generic "url_params" are added after
                // them.
                if (ext.containsKey("sgi_url_params")) {
                    JSONObject shenguangUrlParams = ext.getJSONObject("sgi_url_params");
                    for (Map.Entry<String, Object> entry : shenguangUrlParams.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && value != null) {
                            url = URLUtil.addParam(url, key, String.valueOf(value), false);
                        }
                    }
                }
                url = appendUrlParams(ext, url);
            } else if (KeyValueStore.getBoolean("cms_sgi_fix_compass_init_url_config_switch", true) && AppStatusHelper.isReady()) {
                url = URLUtil.addParam(url, "_v", "6", false);
                url = URLUtil.addParam(url, "_io", "no", false);
                url = URLUtil.addParam(url, "note", "1", false);
                url = URLUtil.addParam(url, "dta", "1", false);
            }
        }
        return url;
    }
}
