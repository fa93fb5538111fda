package com.uc.compass.base.template;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.preheat.DataPrefetch;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills templates with values of the page URL: "${name}" becomes the page's query parameter
 * name (URL-encoded), "${url}" the page URL, "${host}" and "${path}" its parts. A name the page
 * has not is left empty.
 */
public class TemplateCompiler {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z0-9_.\\-]+)\\}");

    protected final String pageUrl;
    private final Uri pageUri;

    public TemplateCompiler(String pageUrl) {
        this.pageUrl = pageUrl;
        this.pageUri = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl);
    }

    private String valueOf(String name) {
        if (pageUri == null) {
            return "";
        }
        switch (name) {
            case "url":
                return encode(pageUrl);
            case "host":
                return pageUri.getHost() != null ? pageUri.getHost() : "";
            case "path":
                return pageUri.getPath() != null ? pageUri.getPath() : "";
            default:
                String value = pageUri.isOpaque() ? null : pageUri.getQueryParameter(name);
                return value != null ? encode(value) : "";
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** The template with its placeholders filled; null stays null. */
    public String compileUrl(String template) {
        if (template == null || template.indexOf("${") < 0) {
            return template;
        }
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(valueOf(m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Fills the templates of a prefetch item: its URL and its header values. */
    public void compile(DataPrefetch.PrefetchItem item) {
        if (item == null) {
            return;
        }
        item.url = compileUrl(item.url);
        Map<String, String> headers = item.headers;
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                e.setValue(compileUrl(e.getValue()));
            }
        }
    }
}
