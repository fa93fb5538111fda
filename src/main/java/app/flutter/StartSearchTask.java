/*
 * Turns a Flutter startSearch request into window parameters, reports it to SearchPageStat and
 * sends a LOAD_URL message. It replies true, or false when both url and title are empty. Three
 * cases are decided. A url that is a search result page with a q parameter, while search URLs are
 * not opened directly, becomes a keyword search for q. Any other non-empty url is opened as a
 * link. With no url, the title is opened as a URL if it is recognised as one, and searched as a
 * keyword otherwise.
 */
package app.flutter;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.data.searchengine.SearchUrlMatcher;
import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlParamUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import io.flutter.plugin.common.MethodChannel;

import messaging.MessageCenter;

public final class StartSearchTask implements Runnable {
    public final String url;
    public final String title;
    public final MethodChannel.Result result;

    public StartSearchTask(String url, String title, MethodChannel.Result result) {
        this.url = url;
        this.title = title;
        this.result = result;
    }

    @Override
    public final void run() {
        WebWindowParams windowParams = new WebWindowParams();
        SearchEngineManager engine = SearchEngineManager.INSTANCE;
        String engineKey = engine.getSelectedEngineId();
        // One timestamp is reused for all three time arguments of the stat report.
        long ts = System.currentTimeMillis();
        String targetUrl = this.url;
        boolean isSearch;

        // isSearch ends true only for a non-empty search URL with a non-empty q while
        // isOpenSearchUrlDirectly is off. For example, a result URL with q=cat becomes a keyword
        // search for cat.
        if (TextUtils.isEmpty(targetUrl)) {
            isSearch = false;
        } else {
            boolean isSearchUrl = SearchUrlMatcher.isSearchUrl(targetUrl);
            isSearch = false;
            if (isSearchUrl) {
                String q = UrlParamUtil.getParam(targetUrl, "q");
                if (!TextUtils.isEmpty(q)) {
                    boolean openDirectly = engine.isOpenSearchUrlDirectly();
                    if (!openDirectly) {
                        isSearch = true;
                    }
                }
            }
        }

        if (!isSearch) {
            String shownTitle;
            if (TextUtils.isEmpty(targetUrl)) {
                shownTitle = this.title;
                // Typed text recognised as a URL is normalized and loaded as an input URL. The
                // normalized form is also used as the stat content and as the url for the search
                // info.
                if (!TextUtils.isEmpty(shownTitle) && URLUtil.getInputType(shownTitle) == URLUtil.InputType.URL) {
                    String fixed = URLUtil.normalizeUrl(shownTitle);
                    windowParams.openType = WebWindowParams.OPEN_TYPE_INPUT_URL;
                    windowParams.url = SearchPageHelper.appendSearchFrom(fixed, 3);
                    windowParams.inputSource = 3;
                    windowParams.fromSearchPage = true;
                    SearchPageStat.reportSearchContent(fixed, fixed, engineKey, 2, 3, "", "", ts, ts, ts);
                    windowParams.hasSearchWebInfo = true;
                    windowParams.searchUrl = SearchWebHelper.buildSearchUrl(shownTitle, fixed, false, "", windowParams);
                } else if (TextUtils.isEmpty(shownTitle)) {
                    result.success(Boolean.FALSE);
                    return;
                } else {
                    windowParams.openType = WebWindowParams.OPEN_TYPE_SEARCH;
                    windowParams.keyword = shownTitle;
                    windowParams.inputSource = 0;
                    windowParams.fromSearchPage = true;
                    windowParams.hasSearchWebInfo = true;
                    windowParams.searchUrl = SearchWebHelper.buildSearchUrl(shownTitle, "", false, "", windowParams);
                    SearchPageStat.reportSearchContent(shownTitle, "", engineKey, 1, windowParams.inputSource, "", "", ts, ts, ts);
                }
                MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
                result.success(Boolean.TRUE);
                return;
            } else {
                // A non-search url is normalized and tagged with input source 5. Its search info
                // is titled by the title argument or, when that is empty, by the normalized URL
                // itself.
                String fixed = URLUtil.normalizeUrl(targetUrl);
                windowParams.url = SearchPageHelper.appendSearchFrom(fixed, 5);
                windowParams.fromSearchPage = true;
                windowParams.inputSource = 5;
                SearchPageStat.reportSearchContent(fixed, fixed, engineKey, 2, 5, "", "", ts, ts, ts);
                shownTitle = this.title;
                if (TextUtils.isEmpty(shownTitle)) {
                    shownTitle = fixed;
                }
                windowParams.hasSearchWebInfo = true;
                windowParams.searchUrl = SearchWebHelper.buildSearchUrl(shownTitle, fixed, false, "", windowParams);
            }
            MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
            result.success(Boolean.TRUE);
            return;
        } else {
            // q is read again from the URL. It is non-empty here because isSearch required it.
            String q = UrlParamUtil.getParam(targetUrl, "q");
            windowParams.openType = WebWindowParams.OPEN_TYPE_SEARCH;
            windowParams.keyword = q;
            windowParams.inputSource = 0;
            windowParams.fromSearchPage = true;
            windowParams.hasSearchWebInfo = true;
            windowParams.searchUrl = SearchWebHelper.buildSearchUrl(q, "", false, "", windowParams);
            SearchPageStat.reportSearchContent(q, "", engineKey, 1, 0, "", "", ts, ts, ts);
        }

        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
        this.result.success(Boolean.TRUE);
    }
}
