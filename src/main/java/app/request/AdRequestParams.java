/*
 * Mutable bag of request attributes: a channel that defaults to "native", a source, a page URL, a
 * title, an enabled flag, a string-keyed parameter map, and an extra string holding URL-encoded
 * JSON. The extra lookups decode that string as UTF-8, parse it as a JSON object and read one key.
 * getUrl prefers the "url" parameter and falls back to the extra.
 */
package app.request;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdRequestParams {

    private String channel;
    private String extra;
    private String source;
    private String pageUrl;
    private String title;
    /**
     * getParams hands out this same map, so changes callers make to it alter these parameters.
     */
    private HashMap<String, String> params = new HashMap<>();
    private boolean enabled;

    public AdRequestParams() {
        this.channel = "native";
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Returns defaultVal when extra is empty, fails to decode or parse, or yields an empty value
     * for key. For example, extra "%7B%22url%22%3A%22a%22%7D" decodes to {"url":"a"} and gives
     * "a"; a missing key gives the default because optString returns an empty string.
     */
    public String getExtraOrDefault(String key, String defaultVal) {
        String extraVal = null;

        try {
            if (!TextUtils.isEmpty(this.extra)) {
                String decode = URLDecoder.decode(this.extra, "UTF-8");
                JSONObject jsonObject = new JSONObject(decode);
                extraVal = jsonObject.optString(key);
            }
        } catch (Exception e) {
            return defaultVal;
        }

        try {
            return TextUtils.isEmpty(extraVal) ? defaultVal : extraVal;
        } catch (Exception e) {
            return extraVal;
        }
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    /**
     * The page the link opens: its "url" parameter, else the "url" its extra carries, else null.
     */
    public String getUrl() {
        String url = this.params.get("url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return getExtraOrDefault("url", null);
    }

    public String getTitle() {
        return this.title;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * Unlike getExtraOrDefault, once extra decodes and parses, this returns optString's result
     * even when it is empty, so a missing key yields an empty string. defaultVal only covers an
     * empty extra or a decode or parse failure.
     */
    public String getExtraValueOrDefault(String key, String defaultVal) {
        String extraVal = null;

        try {
            if (!TextUtils.isEmpty(this.extra)) {
                String decode = URLDecoder.decode(this.extra, "UTF-8");
                JSONObject jsonObject = new JSONObject(decode);
                extraVal = jsonObject.optString(key);
                return extraVal;
            }
        } catch (Exception e) {
        }
        return defaultVal;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getParam(String key) {
        return this.params.get(key);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
