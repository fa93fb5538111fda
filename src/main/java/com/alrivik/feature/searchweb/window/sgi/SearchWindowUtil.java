package com.alrivik.feature.searchweb.window.sgi;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alrivik.feature.searchweb.window.SearchCode;
import com.uc.sdk.cms.CMSService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Switches and URL checks of the in-app search window. The tree names no remote key for the
 * switches, so each stays at its default. The URL checks use the search page patterns that the remote config
 * gives under the same keys as SearchWebHelper's; without one, a search page is a network page
 * whose path is "/s" (a vertical search "/vsearch/...", the search API "/ai/s") with a query.
 * The window id names the current search window session; it is made on first use and renewed
 * after the search page's monitor reports its end step.
 */
public final class SearchWindowUtil {


    private static final String KEY_PAGE_REGEX = "search_web_page_regex";
    private static final String KEY_VERTICAL_PAGE_REGEX = "vertical_search_web_page_regex";
    private static final String KEY_API_REGEX = "search_api_regex";
    private static final String DEFAULT_PAGE_REGEX = "^https?:\\/\\/[^/?#]+\\/s(\\/[^?]+)?\\?";
    private static final String DEFAULT_VERTICAL_PAGE_REGEX = "^https?:\\/\\/[^/?#]+\\/vsearch(\\/[^?]+)\\?";
    private static final String DEFAULT_API_REGEX = "^https?:\\/\\/[^/?#]+\\/ai\\/s(\\/[^?]+)?\\?";

    private static final String TRACE_TAG = "SearchWindowTrace";

    private static String sWindowId;

    private SearchWindowUtil() {
    }

    private static boolean isOn(String key, String defaultValue) {
        return "1".equals(CMSService.getInstance().getParamConfig(key, defaultValue));
    }

    public static boolean isQTabEnabled() {
        return false;
    }

    public static boolean isAiSearchSupported() {
        return true;
    }

    public static boolean isAiSearchApiEnabled() {
        return false;
    }

    public static boolean isVerticalSearchApiEnabled() {
        return false;
    }

    public static boolean isNewVersion() {
        return false;
    }

    public static boolean isSgiNewVersion() {
        return false;
    }

    /** Whether the search window opens as a feed (SgiFeedWebWindow); a switch, off by default. */
    public static boolean isFeedMode() {
        return false;
    }

    /**
     * The extra request headers a search page is loaded with. The tree names none, so the map is
     * empty; callers may add to the copy they get.
     */
    public static Map<String, String> getLoadOptions() {
        return new HashMap<>();
    }

    /** 2 for the new search window, 1 for the old one. */
    public static int getSearchVersion() {
        return isNewVersion() ? 2 : 1;
    }

    private static boolean matches(String url, String key, String defaultRegex) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String regex = CMSService.getInstance().getParamConfig(key, defaultRegex);
        try {
            return Pattern.compile(regex).matcher(url).find();
        } catch (PatternSyntaxException e) {
            return Pattern.compile(defaultRegex).matcher(url).find();
        }
    }

    /** A search result page (a normal or a vertical search). */
    public static boolean isSearchResultUrl(String url) {
        return matches(url, KEY_PAGE_REGEX, DEFAULT_PAGE_REGEX) || isVerticalUrl(url);
    }

    /** A vertical search page. */
    public static boolean isVerticalUrl(String url) {
        return matches(url, KEY_VERTICAL_PAGE_REGEX, DEFAULT_VERTICAL_PAGE_REGEX);
    }

    /** A page that the search window shows: a search result page. */
    public static boolean isSigUrl(String url) {
        return isSearchResultUrl(url);
    }

    /** A page loaded inside the search window: a search result page or a search API page. */
    public static boolean isSgiPageUrl(String url) {
        return isSearchResultUrl(url) || matches(url, KEY_API_REGEX, DEFAULT_API_REGEX);
    }

    /**
     * The search entry: a search page that has no result page id yet (neither "/s/<id>" nor a
     * "pageid" parameter).
     */
    public static boolean isSearchEntryUrl(String url) {
        if (!matches(url, KEY_PAGE_REGEX, DEFAULT_PAGE_REGEX)) {
            return false;
        }
        return !Pattern.compile("(?:\\/s\\/([^?]+)|[?&]pageid=([^&]+))").matcher(url).find();
    }

    /** A reference URL that may be passed on to a search: a network URL. */
    public static boolean isValidRefUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Whether the search page opens in the search window: not when the window is switched off,
     * nor when the page contains an entry of the black list (entries separated by ",").
     */
    public static SearchCode getSearchCode(String url) {
        String blackList = "";
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(blackList)) {
            for (String entry : blackList.split(",")) {
                String item = entry.trim();
                if (!item.isEmpty() && url.contains(item)) {
                    return SearchCode.BLACK_LIST;
                }
            }
        }
        return SearchCode.SIG_OPEN;
    }

    /** The id of the current search window session. */
    public static synchronized String getWindowId() {
        if (sWindowId == null) {
            sWindowId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        return sWindowId;
    }

    /**
     * Marks a named point (such as "t2Trace") of the current search window session: one log line
     * with the window id and the time since boot.
     */
    public static void markTrace(String name) {
        Log.i(TRACE_TAG, "window=" + getWindowId() + " mark=" + name + " at=" + SystemClock.uptimeMillis());
    }

    /** A step of the search page's monitor; after "end" the next search gets a new window id. */
    public static synchronized void onMonitorStep(String step) {
        if ("end".equals(step)) {
            sWindowId = null;
        }
    }
}
