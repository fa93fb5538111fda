/*
 * Completes the WebWindowParams of a search once an asynchronous URL result arrives, then
 * prefetches resources for it. A null URL treats the query as a search. The params then get the
 * source-03 load origin, the query as scene and source type 0, plus preset start-param tagging
 * when the query equals the current preset query. A non-null URL is formatted, tagged with
 * search-from value 5 and stored as tabId.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import asset.AssetBatchRunnable;
import cms.CmsConfig;
import app.rallelia.ResourcePrefetcher;
import app.search.url.SearchUrlBuilder;

public final class SearchPresetValueCallback implements ValueCallback {
    public final String query;
    public final WebWindowParams webPage;

    public SearchPresetValueCallback(String query, WebWindowParams webPage) {
        this.query = query;
        this.webPage = webPage;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The callback is raw, so the value is cast; any non-String value throws
        // ClassCastException.
        String url = (String) value;
        WebWindowParams webWindowParams = this.webPage;
        String query = this.query;
        if (url == null) {
            // Preset tagging also needs the cms switch, read with a default of true; it sets the
            // start param and the from value of the URL builder to the same tag.
            if (TextUtils.equals(query, AssetBatchRunnable.getInstance().getPresetQuery()) && CmsConfig.getBoolean("cms_search_preset_stat_fix", true)) {
                webWindowParams.startParam = "kkframenew_preset_wd";
                SearchUrlBuilder.getInstance().setFrom("kkframenew_preset_wd");
            }
            webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
            webWindowParams.scene = query;
            webWindowParams.sourceType = 0;
        } else {
            webWindowParams.tabId = SearchPageHelper.appendSearchFrom(URLUtil.formatUrl(url), 5);
        }
        // Runs after either branch, so the params are prefetched whether or not a URL arrived.
        ResourcePrefetcher.prefetch(webWindowParams);
    }
}
