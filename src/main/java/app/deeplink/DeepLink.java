package app.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * A parsed deep link (see DeeplinkParser): its url, the route parts qk_tech, qk_biz and qk_module,
 * the qk_params payload (a JSON text, possibly URL-encoded), whether it asks for a toast
 * (enable_toast=1), and every other query parameter by name.
 */
public class DeepLink {

    private String url;
    /** A link without qk_tech is a native one (as AdRequestParams' channel starts). */
    private String tech = "native";
    private String biz;
    private String module;
    private String params;
    private boolean enableToast;
    private final HashMap<String, String> extras = new HashMap<>();

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getTech() { return tech; }
    public void setTech(String tech) { this.tech = tech; }

    public String getBiz() { return biz; }
    public void setBiz(String biz) { this.biz = biz; }

    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }

    /** The qk_params payload. */
    public String getParams() { return params; }
    public void setParams(String params) { this.params = params; }

    /** The qk_params payload (same as {@link #getParams()}). */
    public String getData() { return params; }

    /** The qk_params payload URL-encoded; null when there is none. */
    public String getEncodedParams() { return encode(params); }

    /** The link itself URL-encoded; null when there is none. */
    public String getEncodedUrl() { return encode(url); }

    /** The path of the link's url, or null. */
    public String getPath() {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
    }

    /** The business part of the route (qk_biz). */
    public String getBizName() { return biz; }

    /** The page within the business (qk_module). */
    public String getPagePath() { return module; }

    public String getPage() { return module; }

    /** The kind of action the link asks for (qk_module). */
    public String getType() { return module; }

    public boolean getEnableToast() { return enableToast; }
    public void setEnableToast(boolean enableToast) { this.enableToast = enableToast; }
    public boolean isShowToast() { return enableToast; }
    public boolean shouldShowToast() { return enableToast; }
    public boolean isEnabled() { return enableToast; }

    /** Whether the link was opened by a voice skill (entry=skill). */
    public boolean isFromSkill() { return TextUtils.equals(getParam("entry"), "skill"); }

    /** The other query parameters of the link, by name. */
    public HashMap<String, String> getExtras() { return extras; }

    public void putParam(String name, String value) {
        if (name != null) {
            extras.put(name, value);
        }
    }

    /** A query parameter of the link, or null. */
    public String getParam(String name) { return extras.get(name); }

    public String getParameter(String name) { return getParam(name); }

    public String getQueryParam(String name, String defaultValue) {
        String value = extras.get(name);
        return value != null ? value : defaultValue;
    }

    private static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
