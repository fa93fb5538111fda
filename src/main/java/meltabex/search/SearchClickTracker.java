/*
 * Logs one search-click statistics event: takes the context's parameter map, adds the search
 * data's mid and the clicked item's URL-encoded text, and sends it as the "scan_king_search_click"
 * event.
 */
package meltabex.search;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;

import logging.Logger2;

import java.net.URLEncoder;
import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StatTracker;
import app.camera.contract.StrUtil;

public final class SearchClickTracker implements Runnable {

    public final SKHomeWindowContext context;

    public final SearchData data;

    public final SearchItem item;

    public SearchClickTracker(SKHomeWindowContext sKHomeWindowContext, SearchData searchData, SearchItem searchItem) {
        this.context = sKHomeWindowContext;
        this.data = searchData;
        this.item = searchItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        SearchItem searchItem = this.item;
        HashMap<String, String> map = this.context.getParams();
        map.put("mid", this.data.getMid());
        // UTF-8 form encoding turns "cat toy" into "cat+toy"; a null text makes encode throw, so
        // both that and any other encoding failure store a null "text" value.
        try {
            str = URLEncoder.encode(searchItem.text, "UTF-8");
        } catch (Exception e) {
            Logger2.logFailure();
            str = null;
        }
        map.put("text", str);
        StatTracker.logEventWithExtras(StatEvent.ofBasic("quark_scan_king", "scan_king_search_click", StrUtil.concat4("visual", "scan_king", "search", "click")), map);
    }
}
