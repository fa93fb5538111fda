package deeplink;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-app link taken apart: its type (qk_tech, e.g. "native" or "flutter"), host (qk_biz),
 * path (qk_module), the qk_params JSON text, whether qk_params came percent-encoded in the link,
 * and its other query parameters. {@link DeeplinkParser} makes these; {@link DeeplinkManager}
 * builds a link from the parts again.
 */
public class Deeplink {
    private String url;
    private String type;
    private String host;
    private String path;
    private String params;
    private boolean encoded;
    private final Map<String, String> extraParams = new HashMap<>();

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getParams() { return params; }
    public void setParams(String params) { this.params = params; }
    public boolean isEncoded() { return encoded; }
    public void setEncoded(boolean encoded) { this.encoded = encoded; }

    /** The query parameters besides the route parts and qk_params. */
    public Map<String, String> getExtraParams() { return extraParams; }

    /**
     * The value under name in the qk_params JSON (objects and arrays as JSON text), else the
     * query parameter name, else defaultValue.
     */
    public String getParam(String name, String defaultValue) {
        if (name == null) {
            return defaultValue;
        }
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                if (json.has(name) && !json.isNull(name)) {
                    return String.valueOf(json.get(name));
                }
            } catch (Exception ignored) {
            }
        }
        String extra = extraParams.get(name);
        return extra != null ? extra : defaultValue;
    }
}
