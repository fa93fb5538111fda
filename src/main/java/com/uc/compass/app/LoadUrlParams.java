package com.uc.compass.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a container needs to load a page: the URL, the context, request headers, extra params
 * from the opener, the page's layout params, and two sets of string params: the business params
 * handed to the page, and the container's own params. Query parameters of the URL named
 * "cps_&lt;name&gt;" are container params under &lt;name&gt; (for example cps_bundle, cps_tab_idx,
 * cps_delay_destroy, cps_transparent, cps_loading_view).
 */
public class LoadUrlParams {
    private static final String COMPASS_PARAM_PREFIX = "cps_";

    public Context context;
    public String url;
    public Map<String, String> headers;
    public Map<String, Object> extraParams;
    public ViewGroup.LayoutParams lp;

    private final Map<String, String> mBizParams = new LinkedHashMap<>();
    private final Map<String, String> mCompassParams = new LinkedHashMap<>();

    public LoadUrlParams(String url) {
        this(null, url, null, null);
    }

    public LoadUrlParams(Context context, String url, Map<String, String> headers, Map<String, Object> extraParams) {
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.extraParams = extraParams;
        parseCompassParams(url);
    }

    private void parseCompassParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return;
            }
            for (String name : uri.getQueryParameterNames()) {
                if (name.startsWith(COMPASS_PARAM_PREFIX) && name.length() > COMPASS_PARAM_PREFIX.length()) {
                    String value = uri.getQueryParameter(name);
                    if (value != null) {
                        mCompassParams.put(name.substring(COMPASS_PARAM_PREFIX.length()), value);
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // an unparsable URL carries no container params
        }
    }

    public Map<String, String> getBizParams() {
        return mBizParams;
    }

    public void putBizParams(Map<String, String> params) {
        if (params != null) {
            mBizParams.putAll(params);
        }
    }

    public Map<String, String> getCompassParams() {
        return mCompassParams;
    }

    public void putCompassParams(Map<String, String> params) {
        if (params != null) {
            mCompassParams.putAll(params);
        }
    }

    public String getCompassParam(String name) {
        return name != null ? mCompassParams.get(name) : null;
    }

    public void putExtraParam(String key, Object value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    public Object getExtra(String key) {
        return extraParams != null && key != null ? extraParams.get(key) : null;
    }

    /** The HTML to load in place of fetching the URL ("htmlData"), or null. */
    public String getData() {
        Object data = getExtra("htmlData");
        return data instanceof String ? (String) data : null;
    }

    /** The bundle that serves the page (container param "bundle"), or null. */
    public String getBundleName() {
        return getCompassParam("bundle");
    }

    /** Whether the page is shown over what lies below it. */
    public boolean isTransparent() {
        return isOn(getExtra("transparent"), false) || isOn(getCompassParam("transparent"), false);
    }

    /** Whether the loading view shows while the page loads; on unless turned off. */
    public boolean enableLoadingView() {
        return isOn(getExtra("loading_view"), true) && isOn(getCompassParam("loading_view"), true);
    }

    /** Whether the page's web view is destroyed a moment after it closes, not at once. */
    public boolean isDelayDestroy() {
        return isOn(getCompassParam("delay_destroy"), false);
    }

    private static boolean isOn(Object value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = String.valueOf(value).trim();
        if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("0".equals(s) || "false".equalsIgnoreCase(s)) {
            return false;
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        return "LoadUrlParams{url=" + url + ", biz=" + mBizParams + ", compass=" + mCompassParams + "}";
    }
}
