package com.ucweb.common.util.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL helpers: the host and parts of a URL, its query parameters (read, set, remove), and what
 * kind of URL a text is. Parameter values are taken and given as they stand in the URL: callers
 * encode and decode them. Where a setter takes {@code replace}, an existing parameter of the same
 * name keeps its value unless {@code replace} is true.
 */
public final class URLUtil {

    /** Whether a typed text is a URL to open or words to search. */
    public enum InputType {
        URL,
        NOT_URL
    }

    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");
    private static final Pattern HOST_LIKE = Pattern.compile(
            "^(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}(?::\\d{1,5})?(?:[/?#].*)?$");
    private static final Pattern IP_LIKE = Pattern.compile(
            "^\\d{1,3}(?:\\.\\d{1,3}){3}(?::\\d{1,5})?(?:[/?#].*)?$");
    private static final Pattern URL_IN_TEXT = Pattern.compile(
            "(?:https?://|www\\.)[\\w.-]+(?:\\.[a-zA-Z]{2,})(?::\\d+)?[^\\s\\u4e00-\\u9fa5，。！？；“”‘’（）]*");
    private static final String[] CLOUD_DRIVE_HOSTS = {"clouddrive.example", "cloud-drive.example"};

    private URLUtil() {
    }

    // ---- kinds of URL ----

    public static boolean isNetworkUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("https://");
    }

    /** Whether {@code url} is a web URL (http or https). */
    public static boolean E(String url) {
        return isNetworkUrl(url);
    }

    /** Whether {@code url} has a scheme and, for web URLs, a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || !SCHEME.matcher(url.trim()).find()) {
            return false;
        }
        return !isHttpUrl(url) || !TextUtils.isEmpty(getHost(url));
    }

    /** Whether {@code text} is a URL, with or without its scheme. */
    public static boolean isUrl(String text) {
        return getInputType(text) == InputType.URL;
    }

    public static InputType getInputType(String text) {
        if (text == null) {
            return InputType.NOT_URL;
        }
        String t = text.trim();
        if (t.isEmpty() || t.contains(" ") || t.contains("\n")) {
            return InputType.NOT_URL;
        }
        if (isHttpUrl(t) || isFileUrl(t) || t.toLowerCase(Locale.ROOT).startsWith("about:")) {
            return InputType.URL;
        }
        if (HOST_LIKE.matcher(t).matches() || IP_LIKE.matcher(t).matches()
                || t.toLowerCase(Locale.ROOT).startsWith("localhost")) {
            return InputType.URL;
        }
        return InputType.NOT_URL;
    }

    public static boolean isFileUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("file://");
    }

    /** A file or content URL, or a plain file path. */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        return u.startsWith("file://") || u.startsWith("content://") || u.startsWith("/");
    }

    public static boolean isBlankUrl(String url) {
        return TextUtils.isEmpty(url) || "about:blank".equalsIgnoreCase(url.trim());
    }

    /** An internal command URL ("ext:..."), handled by the app's JS API rather than loaded. */
    public static boolean isJsApiUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("ext:");
    }

    /** Web pages can be scanned for safety; other schemes cannot. */
    public static boolean isScannableUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isCloudDriveUrl(String url) {
        String host = getHost(url);
        if (host == null) {
            return false;
        }
        for (String h : CLOUD_DRIVE_HOSTS) {
            if (host.equals(h) || host.endsWith("." + h)) {
                return true;
            }
        }
        return false;
    }

    /** A URL that cannot be fetched as it stands: empty, or not a web URL. */
    public static boolean isRestrictedUrl(String url) {
        return TextUtils.isEmpty(url) || !isHttpUrl(url);
    }

    /** A media URL that no player can open: empty, or not a web or file URL. */
    public static boolean isUnplayableUrl(String url) {
        return TextUtils.isEmpty(url) || !(isHttpUrl(url) || isFileUrl(url));
    }

    /** A URL that should not be shown as it stands: a non-web link such as an app scheme. */
    public static boolean shouldHideUrl(String url) {
        return !isHttpUrl(url);
    }

    /** A parameter value worth using: not empty and not a script's "null" or "undefined". */
    public static boolean isValidParam(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value) && !"undefined".equals(value);
    }

    // ---- parts ----

    public static String getScheme(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = SCHEME.matcher(url.trim());
        return m.find() ? m.group().substring(0, m.group().length() - 1).toLowerCase(Locale.ROOT) : null;
    }

    /** The host of {@code url} in lower case (a URL without scheme is read as http), or null. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String u = url.trim();
        int start = u.indexOf("://");
        if (start >= 0) {
            start += 3;
        } else if (SCHEME.matcher(u).find() && !HOST_LIKE.matcher(u).matches()) {
            return null;
        } else {
            start = 0;
        }
        int end = u.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = u.indexOf(c, start);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String authority = u.substring(start, end);
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            authority = authority.substring(at + 1);
        }
        if (authority.startsWith("[")) {
            int close = authority.indexOf(']');
            authority = close > 0 ? authority.substring(1, close) : authority;
        } else {
            int colon = authority.indexOf(':');
            if (colon >= 0) {
                authority = authority.substring(0, colon);
            }
        }
        return authority.isEmpty() ? null : authority.toLowerCase(Locale.ROOT);
    }

    public static String getHostFromUrl(String url) {
        return getHost(url);
    }

    public static String extractHost(String url) {
        return getHost(url);
    }

    public static String getHostName(String url) {
        return getHost(url);
    }

    /** The host of {@code url}. */
    public static String e(String url) {
        return getHost(url);
    }

    /** The host of {@code url}. */
    public static String k(String url) {
        return getHost(url);
    }

    /** The key under which a site is known: its host without "www.". */
    public static String getUrlKey(String url) {
        String host = getHost(url);
        if (host != null && host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }

    /** The host without "www.", e.g. "news.site.example" for "https://www.news.site.example/a". */
    public static String getDomain(String url) {
        return getUrlKey(url);
    }

    /** The path of {@code url} ("/" when it has none), or null when it has no host. */
    public static String getPath(String url) {
        if (getHost(url) == null) {
            return null;
        }
        String u = removeQuery(url.trim());
        int start = u.indexOf("://");
        int slash = u.indexOf('/', start >= 0 ? start + 3 : 0);
        return slash >= 0 ? u.substring(slash) : "/";
    }

    public static String getUrlPath(String url) {
        return getPath(url);
    }

    /** {@code url} without its query and fragment. */
    public static String removeQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    public static String getUrlPrefix(String url) {
        return removeQuery(url);
    }

    public static boolean canSimplify(String url) {
        return url != null && (url.indexOf('?') >= 0 || url.indexOf('#') >= 0);
    }

    public static String simplify(String url) {
        return removeQuery(url);
    }

    /** The last path segment of {@code url}, or null. */
    public static String getFileNameFromUrl(String url) {
        String path = url == null ? null : removeQuery(url);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() ? null : decode(name);
    }

    public static String getNameFromUrl(String url) {
        return getFileNameFromUrl(url);
    }

    /**
     * The file name of {@code url}, without its extension unless {@code withExtension}, or
     * {@code defaultName} when it has none.
     */
    public static String getFileName(String url, boolean withExtension, String defaultName) {
        String name = getFileNameFromUrl(url);
        if (TextUtils.isEmpty(name)) {
            return defaultName;
        }
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /** The MIME type of {@code uri}: as its provider reports it, else from its extension. */
    public static String getMimeType(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (context != null && "content".equals(uri.getScheme())) {
            try {
                String type = context.getContentResolver().getType(uri);
                if (type != null) {
                    return type;
                }
            } catch (RuntimeException ignored) {
                // fall back to the extension
            }
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return TextUtils.isEmpty(ext) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
    }

    // ---- normalising ----

    /** {@code url} trimmed, with "http://" put in front when it has no scheme. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (u.isEmpty()) {
            return u;
        }
        if (u.startsWith("//")) {
            return "http:" + u;
        }
        String lower = u.toLowerCase(Locale.ROOT);
        if (!isHttpUrl(u) && !isFileUrl(u) && !lower.startsWith("about:") && getInputType(u) == InputType.URL) {
            return "http://" + u;
        }
        return u;
    }

    public static String normalize(String url) {
        return normalizeUrl(url);
    }

    public static String formatUrl(String url) {
        return normalizeUrl(url);
    }

    public static String fixUrl(String url) {
        return normalizeUrl(url);
    }

    public static String prepareUrl(String url) {
        return normalizeUrl(url);
    }

    /** {@code text} as a loadable URL, or null when it is no URL. */
    public static String getValidUrl(String text) {
        if (getInputType(text) != InputType.URL) {
            return null;
        }
        return normalizeUrl(text);
    }

    /** The web URLs found in {@code text}, in order. */
    public static List<String> extractUrls(String text) {
        ArrayList<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return urls;
        }
        Matcher m = URL_IN_TEXT.matcher(text);
        while (m.find()) {
            urls.add(m.group());
        }
        return urls;
    }

    // ---- coding ----

    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // ---- query parameters ----

    /** The query of {@code url} (the text after '?', or all of it when there is no '?'). */
    private static String queryOf(String url) {
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : url;
        int h = query.indexOf('#');
        return h >= 0 ? query.substring(0, h) : query;
    }

    /** The parameters of {@code url} (or of a bare query), in order, values as they stand. */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        if (url.indexOf('?') < 0 && url.indexOf('=') < 0) {
            return params;
        }
        for (String pair : queryOf(url).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            if (!key.isEmpty() && !params.containsKey(key)) {
                params.put(key, value);
            }
        }
        return params;
    }

    public static Map<String, String> getQueryParams(String url) {
        return parseParams(url);
    }

    public static Map<String, String> parseQuery(String url) {
        return parseParams(url);
    }

    public static Map<String, String> f(String url) {
        return parseParams(url);
    }

    /** The value of parameter {@code key} in {@code url} as it stands, or null. */
    public static String getParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || url.indexOf('?') < 0) {
            return null;
        }
        return parseParams(url).get(key);
    }

    public static String getParamFromUrl(String url, String key) {
        return getParam(url, key);
    }

    public static String getParamValue(String url, String key) {
        return getParam(url, key);
    }

    public static String getQueryParam(String url, String key) {
        return getParam(url, key);
    }

    public static String getQueryParameter(String url, String key) {
        return getParam(url, key);
    }

    public static String n(String url, String key) {
        return getParam(url, key);
    }

    public static boolean hasParam(String url, String key) {
        return getParam(url, key) != null;
    }

    public static boolean containsParam(String url, String key) {
        return hasParam(url, key);
    }

    /**
     * {@code url} with parameter {@code key} set to {@code value}: appended when missing, replaced
     * when present and {@code replace}, else left as it is. A fragment stays at the end.
     */
    public static String addParam(String url, String key, String value, boolean replace) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        String v = value == null ? "" : value;
        String fragment = "";
        String base = url;
        int h = url.indexOf('#');
        if (h >= 0) {
            fragment = url.substring(h);
            base = url.substring(0, h);
        }
        int q = base.indexOf('?');
        if (q >= 0) {
            String[] pairs = base.substring(q + 1).split("&", -1);
            boolean found = false;
            StringBuilder sb = new StringBuilder(base.substring(0, q + 1));
            boolean first = true;
            for (String pair : pairs) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq >= 0 ? pair.substring(0, eq) : pair;
                if (k.equals(key)) {
                    if (found) {
                        continue;
                    }
                    found = true;
                    if (!replace) {
                        return url;
                    }
                    pair = key + "=" + v;
                }
                if (!first) {
                    sb.append('&');
                }
                sb.append(pair);
                first = false;
            }
            if (!found) {
                if (!first) {
                    sb.append('&');
                }
                sb.append(key).append('=').append(v);
            }
            return sb.append(fragment).toString();
        }
        return base + "?" + key + "=" + v + fragment;
    }

    public static String appendParam(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String b(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String N(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String appendQueryParam(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String appendQueryParameter(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String addQueryParam(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String addParamToUrl(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String addParamsToUrl(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String addParameter(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String putQueryParam(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String setParam(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    public static String replaceParam(String url, String key, String value, boolean replace) {
        return addParam(url, key, value, replace);
    }

    /** {@code url} with parameter {@code key} set to {@code value}, replacing any old value. */
    public static String replaceParam(String url, String key, String value) {
        return addParam(url, key, value, true);
    }

    /** {@code url} without any parameter {@code key}. */
    public static String removeParam(String url, String key) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        String fragment = "";
        String base = url;
        int h = url.indexOf('#');
        if (h >= 0) {
            fragment = url.substring(h);
            base = url.substring(0, h);
        }
        int q = base.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : base.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            if (pair.isEmpty() || k.equals(key)) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(pair);
        }
        String head = base.substring(0, q);
        return (sb.length() == 0 ? head : head + "?" + sb) + fragment;
    }

    public static String removeQueryParameter(String url, String key) {
        return removeParam(url, key);
    }

    public static String L(String url, String key) {
        return removeParam(url, key);
    }
}
