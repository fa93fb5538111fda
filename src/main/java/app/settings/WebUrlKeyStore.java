/*
 * Keeps a deduplicated, ordered list of URL keys in one preference string by merging new keys into
 * the stored ones.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import fv2.PreferenceStore;

import java.util.LinkedList;
import java.util.List;

public class WebUrlKeyStore {

    public static void addUrlKeys(Context context, List<String> urlKeys) {
        // A null or empty list returns before reading or writing the preference.
        if (urlKeys == null || urlKeys.isEmpty()) {
            return;
        }

        // The stored form is keys joined with "&", each followed by one; "" when nothing has been
        // saved yet.
        String value = PreferenceStore.getString(context, "h5_simple_kv", "web_ar_url_key_list", "");
        LinkedList<String> list = new LinkedList<>();
        if (!TextUtils.isEmpty(value)) {
            String[] urls = value.split("&");
            for (String url : urls) {
                // Skips empty pieces, so stray "&" separators add no blank keys.
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        }
        // Keeps stored keys in order and appends only unseen ones; stored "a&b&" plus [b, c]
        // becomes a, b, c.
        for (String urlKey : urlKeys) {
            if (!list.contains(urlKey)) {
                list.add(urlKey);
            }
        }
        // Every key gets a trailing "&"; split drops the last empty piece on the next read, so a,
        // b, c is written as "a&b&c&".
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s);
            sb.append("&");
        }
        PreferenceStore.putString(context, "h5_simple_kv", "web_ar_url_key_list", sb.toString());
    }
}
