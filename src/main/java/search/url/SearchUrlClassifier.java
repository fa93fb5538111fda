/*
 * Turns a URL into a short key. Search-result pages become "search_" plus the q parameter, and
 * vertical-search pages become "vsearch_" plus q. Parsable deeplinks become channel_pageUrl_title,
 * and anything else becomes the simplified URL or an empty string. A single instance is built
 * lazily, with its regex taken from CMS config.
 */
package search.url;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

import java.util.regex.Pattern;

import app.module.TextConverter;
import app.request.AdRequestParams;
import app.request.DeeplinkParser;
import app.request.DeeplinkRouter;

public class SearchUrlClassifier implements TextConverter {

    private Pattern searchPattern;

    private SearchUrlClassifier() {
        // The pattern is read and compiled once, so later config changes do not apply to the
        // existing instance.
        searchPattern = Pattern.compile(
            CMSService.getInstance().getParamConfig(
                "search_web_page_regex",
                "^https?:\\/\\/(.*?\\.)?(search|engine)\\.example\\/s\\?"
            )
        );
    }

    public static SearchUrlClassifier getInstance() {
        return Holder.get();
    }

    @Override
    public String convert(String url) {
        // 搜索结果页
        if (!TextUtils.isEmpty(url) && searchPattern.matcher(url).find()) {
            return "search_" + URLUtil.getQueryParam(URLUtil.normalize(url), "q");
        }

        // 垂类搜索
        if (!TextUtils.isEmpty(url) && url.startsWith("https://vsearch.search.example/")) {
            return "vsearch_" + URLUtil.getQueryParam(URLUtil.normalize(url), "q");
        }

        // 可解析的链接
        if (DeeplinkRouter.getInstance().isDeeplink(url)) {
            AdRequestParams params = DeeplinkParser.INSTANCE.parse(url);
            // If parsing returns null, the URL falls through to simplification.
            if (params != null) {
                return params.getChannel() + "_" + params.getPageUrl() + "_" + params.getTitle();
            }
        }

        if (URLUtil.canSimplify(url)) {
            url = URLUtil.simplify(url);
        }

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return url;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM runs class
     * initialisation only once.
     */
    private static final class Holder {
        private static final SearchUrlClassifier instance = new SearchUrlClassifier();

        static SearchUrlClassifier get() {
            return instance;
        }
    }

}
