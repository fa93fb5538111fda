/*
 * Maps a config key to a URL. Only the realtime read-time upload key is known; it returns the
 * first entry of the array that ServerUrls prefixes with the base URL, and any other key, null
 * included, returns null.
 */
package app.bridge.js;

import android.text.TextUtils;

import app.novel.server.ServerUrls;

public class ReadTimeUrls {
    public static String getUrlByKey(String key) {
        if (TextUtils.equals("novel_read_time_realtime_upload_url", key)) {
            return ServerUrls.prefixWithBaseUrl("/kkan/readtime/api/reading/upload")[0];
        }

        return null;
    }
}
