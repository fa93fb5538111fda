package ubox.impl;

public class DynamicUrlUtils {
    public static boolean isDynamicUrl(String url) {
        return url != null && url.startsWith("dynamic://");
    }

    public static String extractPlatformParam(String url) {
        // skip the 6-character scheme prefix (e.g. "res://")
        String query = url.substring(6);
        String[] queryArr = query.split("&");
        // Only separators, as in "&&", split to an empty array.
        if (queryArr.length <= 0) return query;
        for (String item : queryArr) {
            String[] kv = item.split("=");
            // Parts like "android=" or "a=b=c" are skipped.
            if (kv.length == 2 && "android".equals(kv[0])) {
                return kv[1];
            }
        }
        return query;
    }
}
