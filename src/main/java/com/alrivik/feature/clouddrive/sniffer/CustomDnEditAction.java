/*
 * Turns a wrapped download link back into the link it carries. isSupported trims the text and
 * checks its prefix without regard to case. convert picks a branch by that prefix, passes the rest
 * to decode for Base64 decoding, then strips the wrapper markers that scheme adds. On any failure
 * (no prefix, empty body, bad Base64) it returns the input unchanged.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Unwraps the wrapped download links that download managers use (thunder://, flashget://,
 * qqdl://: a Base64 text of the real link with their markers), so the real link and its file
 * name can be read.
 */
public final class CustomDnEditAction {
    private static final String THUNDER = "thunder://";
    private static final String FLASHGET = "flashget://";
    private static final String QQDL = "qqdl://";

    private CustomDnEditAction() {
    }

    public static boolean isSupported(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String lower = link.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith(THUNDER) || lower.startsWith(FLASHGET) || lower.startsWith(QQDL);
    }

    /** The link inside a wrapped link; the link itself when it cannot be unwrapped. */
    public static String convert(String link) {
        // Links without a known prefix, null included, pass through as they are.
        if (!isSupported(link)) {
            return link;
        }
        String trimmed = link.trim();
        String lower = trimmed.toLowerCase(Locale.ROOT);
        try {
            if (lower.startsWith(THUNDER)) {
                String inner = decode(trimmed.substring(THUNDER.length()));
                if (inner != null && inner.startsWith("AA") && inner.endsWith("ZZ") && inner.length() >= 4) {
                    return inner.substring(2, inner.length() - 2);
                }
                return inner != null ? inner : link;
            }
            if (lower.startsWith(FLASHGET)) {
                String body = trimmed.substring(FLASHGET.length());
                // Only the part before the first '&' is Base64, so "abc&x=1" decodes "abc" and
                // drops the parameters.
                int amp = body.indexOf('&');
                if (amp >= 0) {
                    body = body.substring(0, amp);
                }
                String inner = decode(body);
                if (inner == null) {
                    return link;
                }
                return inner.replace("[FLASHGET]", "");
            }
            // Only qqdl can reach here, because isSupported passed and the other two prefixes
            // returned above.
            String inner = decode(trimmed.substring(QQDL.length()));
            return inner != null ? inner : link;
        } catch (IllegalArgumentException e) {
            return link;
        }
    }

    private static String decode(String base64) {
        String body = base64;
        // Trailing slashes are cut before decoding: "abc//" decodes "abc". A body of only slashes
        // yields null.
        while (body.endsWith("/")) {
            body = body.substring(0, body.length() - 1);
        }
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        byte[] bytes = Base64.decode(body, Base64.DEFAULT);
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        // Empty decoded text counts as a failure (null), so callers keep the original link.
        return text.isEmpty() ? null : text;
    }
}
