/*
 * Appends the current account's kps value to a URL as a query parameter.
 */
package app.quanetix;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;

import java.net.URLEncoder;

public class UrlAccountParams {

    public static String appendAccountParam(String url) {
        if (url == null) {
            return url;
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        // Always uses "&" and always appends the key. An empty value gives "&kps=", and an
        // encoding failure gives "&kps=null1". A null url comes back unchanged.
        urlBuilder.append("&kps=");
        String kpsName = AccountManager.getInstance().getKpsWg();
        try {
        	if (!TextUtils.isEmpty(kpsName)) {
                kpsName = URLEncoder.encode(kpsName, "utf-8");
            } else {
                kpsName = "";
            }
        } catch (Exception e) {
            kpsName = "null1";
        }
        urlBuilder.append(kpsName);

        return urlBuilder.toString();
    }
}
