/*
 * A singleton that picks and holds the search turbo and the page-jump turbo, and routes preload
 * and jump calls to them. The implementation it builds depends on the AI-engine check, the
 * search_turbo and page_jump_turbo int params, the AI switch, the search-web flag and the
 * settting_ai_preload config; if any check fails, a Default turbo is used. setEnvironment must
 * come before initSearchTurbo and initPageJump, because handlers and the jump listener take the
 * environment when they are made. onEnter points preloadTurbo at the current search turbo, and
 * onExit or release clears it, so preloadSearch does nothing outside that window.
 */
package zaldanix;

import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.webturbo.pagejump.DefaultPageJumpTurbo;
import com.alrivik.feature.webturbo.pagejump.PageJumpTurbo;
import com.alrivik.feature.webturbo.pagejump.PageJumpWindowListener;
import com.alrivik.feature.webturbo.pagejump.SearchWebPageJumpTurbo;
import com.alrivik.feature.webturbo.pagejump.WebPageJumpTurbo;
import com.alrivik.feature.webturbo.search.BaseSearchTurbo;
import com.alrivik.feature.webturbo.search.DefaultSearchTurbo;
import com.alrivik.feature.webturbo.search.SearchTurbo;
import com.alrivik.feature.webturbo.search.SearchTurboConfig;
import com.alrivik.feature.webturbo.search.SearchTurboHandler;
import com.alrivik.feature.webturbo.search.SearchWebTurbo;
import com.alrivik.feature.webturbo.search.SearchWebTurboHandler;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.ui.base.environment.WindowEnvironment;
import appconfig.AppConfig;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.net.URLDecoder;
import java.util.List;

/**
 * 搜索turbo管理器
 *
 */
public class TurboManager {

    /**
     * Null until setEnvironment is called; handlers and jump listeners made before then receive
     * null.
     */
    private WindowEnvironment environment;
    /**
     * Made by initSearchTurbo, or lazily by getSearchTurbo; release sets it back to null.
     */
    private BaseSearchTurbo searchTurbo;
    /**
     * The turbo that preloadSearch feeds; it can be the same object as searchTurbo, which is why
     * release checks both fields.
     */
    private BaseSearchTurbo preloadTurbo;

    /**
     * Set only by initPageJump; createPageJumpTurbo returns a new turbo without storing it here.
     */
    private PageJumpTurbo pageJumpTurbo;

    private static final class InstanceHolder {

        /**
         * Built on the first getInstance call; class initialization ensures this happens once.
         */
        private static final TurboManager INSTANCE = new TurboManager();

        static TurboManager getInstance() {
            return INSTANCE;
        }
    }

    private BaseSearchTurbo createSearchTurbo() {
        // Example: with the AI engine, search_turbo at 1 and the switch on, but
        // settting_ai_preload at 0, the inner branch returns DefaultSearchTurbo; a search_turbo
        // value other than 1 also gives the default.
        if (SearchPageHelper.isAiEngine() && CDParamsService.getInstance().getIntValue("search_turbo", 1) == 1 && AiSearchSwitch.isSearchTurboEnabled()) {
            if (isAiPreloadEnabled()) {
                SearchTurboConfig config = new SearchTurboConfig();
                // Both real turbos get a fresh default SearchTurboConfig; the search-web flag
                // picks the web variant.
                if (SearchWebHelper.isSearchWebEnabled()) {
                    return new SearchWebTurbo(config);
                } else {
                    return new SearchTurbo(config);
                }
            } else {
                return new DefaultSearchTurbo();
            }
        } else {
            return new DefaultSearchTurbo();
        }
    }

    public static TurboManager getInstance() {
        return InstanceHolder.getInstance();
    }

    // AI 预加载开关：0 关闭，1 开启，2 取决于当前网络
    private boolean isAiPreloadEnabled() {
        // An unset config counts as 1, enabled; any value other than 1 or 2 disables preloading.
        switch (AppConfig.getInstance().getInt("settting_ai_preload", 1)) {
            case 2:
                int networkType = Network.type;
                // Case 2 follows NetworkUtil.isFastNetwork at call time, so the result can differ
                // between two turbo creations.
                return NetworkUtil.isFastNetwork();
            case 1:
                return true;
            default:
                return false;
        }
    }

    public PageJumpTurbo createPageJumpTurbo() {
        // Requires search-web to be on, while initPageJump requires it off, so the two never both
        // build a non-default turbo under the same flag.
        if (SearchPageHelper.isAiEngine() && CDParamsService.getInstance().getIntValue("page_jump_turbo", 1) == 1 && SearchWebHelper.isSearchWebEnabled() && isAiPreloadEnabled() && !AiSearchSwitch.isPageJumpDisabled()) {
            return new SearchWebPageJumpTurbo();
        } else {
            return new DefaultPageJumpTurbo();
        }
    }

    /**
     * 是否预加载某个URL
     *
     * @param url 应该是非encode的URL
     * @return true 表示预加载了，false 表示否
     */
    public boolean hasPreloadUrl(String url) {
        // Returns false when no search turbo exists, when its list is null or when url is empty.
        if (searchTurbo != null) {
            List<String> turboUrlList = searchTurbo.getPreloadUrls();
            if (turboUrlList != null && !TextUtils.isEmpty(url)) {
                try {
                    for (String turboUrlEncode : turboUrlList) {
                        // Each stored url is decoded before the substring match, so a stored
                        // q%3Dcat becomes q=cat and matches "q=cat"; a decoding exception ends the
                        // whole loop, and the method returns false.
                        String turboUrl = URLDecoder.decode(turboUrlEncode, "UTF-8");
                        if (turboUrl != null && turboUrl.contains(url)) {
                            return true;
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return false;
    }

    /**
     * Whether the search of this query is already loaded ahead by the search turbo (its url holds
     * "q=" and the query), so the url needs no prefetch mark.
     */
    public boolean shouldSkipPrefetch(String query) {
        // Because the match is a substring, the query "cat" also matches a preloaded url holding
        // "q=cats".
        return !TextUtils.isEmpty(query) && hasPreloadUrl("q=" + query);
    }

    public void preloadSearch(String nonInteractiveSearchUrl) {
        // The url is dropped when no search page is open or the turbo was released.
        if (preloadTurbo != null) {
            preloadTurbo.preload(nonInteractiveSearchUrl);
        }
    }

    public void handlePageJumpBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Bundle.getString gives null when the key is missing, and that null is passed on to the
        // turbo.
        String smUrl = bundle.getString("url");
        if (pageJumpTurbo != null) {
            pageJumpTurbo.handleJumpUrl(smUrl);
        }
    }

    public void notifyPageJump(String sourcePageUrl, boolean hasFinishLoading) {
        if (pageJumpTurbo != null) {
            pageJumpTurbo.onSourcePage(sourcePageUrl, hasFinishLoading);
        }
    }

    public void initPageJump() {
        PageJumpTurbo turbo;
        // Builds the plain web jump turbo only when search-web is off; with search-web on this
        // stays DefaultPageJumpTurbo, and the search-web variant comes only from
        // createPageJumpTurbo.
        if (SearchPageHelper.isAiEngine() && CDParamsService.getInstance().getIntValue("page_jump_turbo", 1) == 1 && !SearchWebHelper.isSearchWebEnabled() && isAiPreloadEnabled() && !AiSearchSwitch.isPageJumpDisabled()) {
            WebPageJumpTurbo pageJumpTurboImpl = new WebPageJumpTurbo();
            // The listener takes the environment held now, so setEnvironment has to be called
            // first.
            pageJumpTurboImpl.setJumpListener(new PageJumpWindowListener(environment));
            turbo = pageJumpTurboImpl;
        } else {
            turbo = new DefaultPageJumpTurbo();
        }
        pageJumpTurbo = turbo;
    }

    /**
     * 初始化搜索turbo
     */
    public void initSearchTurbo(PreloadCallback callback) {
        // Each call makes a new turbo and handler and overwrites the field; the handler follows
        // the same search-web flag that createSearchTurbo checks.
        searchTurbo = createSearchTurbo();
        if (SearchWebHelper.isSearchWebEnabled()) {
            searchTurbo.setHandler(new SearchWebTurboHandler(environment, callback));
        } else {
            searchTurbo.setHandler(new SearchTurboHandler(environment, callback));
        }
    }

    public BaseSearchTurbo getSearchTurbo() {
        // A turbo made here gets no handler; only initSearchTurbo sets one.
        if (searchTurbo == null) {
            searchTurbo = createSearchTurbo();
        }
        return searchTurbo;
    }

    /**
     * The search page opens with this callback: a new search turbo is made for it, its handler
     * bound to the callback (see initSearchTurbo).
     */
    public void setCallback(PreloadCallback callback) {
        initSearchTurbo(callback);
    }

    /** The search turbo of the open search page; the same as getSearchTurbo. */
    public BaseSearchTurbo getWebTurbo() {
        return getSearchTurbo();
    }

    /** While the search page is open, preloadSearch loads into its search turbo. */
    public void onEnter() {
        // Creates a turbo if none exists; that turbo has no handler unless initSearchTurbo runs.
        preloadTurbo = getSearchTurbo();
    }

    /**
     * The search page closed after lastSearchText (handled: served by a page loaded ahead):
     * preloadSearch loads nothing more until the page opens again.
     */
    public void onExit(String lastSearchText, boolean handled) {
        preloadTurbo = null;
    }

    /**
     * Lets the turbo go: it loads nothing more, and the next getSearchTurbo makes a new one.
     */
    public void release(BaseSearchTurbo turbo) {
        if (turbo == null) {
            return;
        }
        // The handler is cleared on the given turbo even when neither field holds it; the identity
        // checks clear only fields that still point to this exact object.
        turbo.setHandler(null);
        if (turbo == searchTurbo) {
            searchTurbo = null;
        }
        if (turbo == preloadTurbo) {
            preloadTurbo = null;
        }
    }

    public void setEnvironment(WindowEnvironment windowEnvironment) {
        environment = windowEnvironment;
    }

    public void setPreloadTurbo(BaseSearchTurbo turbo) {
        // Overrides the target set by onEnter; passing null stops preloading, as onExit does.
        preloadTurbo = turbo;
    }

    public boolean checkPageJump(String oldUrl, String newUrl) {
        // False until initPageJump has set a turbo.
        return pageJumpTurbo != null && pageJumpTurbo.checkJump(oldUrl, newUrl);
    }

    /**
     * Has no methods; initSearchTurbo passes it unchanged to the handler it builds.
     */
    public interface PreloadCallback {

    }
}
