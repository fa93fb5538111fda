package urlmap;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

/**
 * Finds the address that a link stands for when the link is a redirect or tracking link carrying
 * its target in a parameter.
 */
public final class OriginalUrlResolver {

    /** The parameters, in order of preference, that redirect links carry their target in. */
    private static final String[] TARGET_PARAMS = {"url", "target_url", "target", "redirect", "redirect_url", "src"};

    private OriginalUrlResolver() {
    }

    /** The decoded web address that the link carries; "" when it carries none. */
    public static String getOriginalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        for (String name : TARGET_PARAMS) {
            String value = URLUtil.getParam(url, name);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            String decoded = URLUtil.decode(value);
            if (URLUtil.isHttpUrl(decoded)) {
                return decoded;
            }
        }
        return "";
    }
}
