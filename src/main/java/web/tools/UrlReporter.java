/*
 * Singleton that passes a URL to StringUtils2.handleUrl only when the URL is valid and not
 * excluded by UrlCheckUtil.
 */
package web.tools;

import com.ucweb.common.util.network.URLUtil;
import util.StringUtils2;
import urlcheck.UrlCheckUtil;

public class UrlReporter {

    public static UrlReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {

        /**
         * Created when the holder class is first used, which happens through getInstance.
         */
        static UrlReporter INSTANCE = new UrlReporter();
    }

    public void report(String url) {
        if (URLUtil.isValidUrl(url) && !UrlCheckUtil.isExcluded(url)) {
            StringUtils2.handleUrl(null, url);
        }
    }
}
