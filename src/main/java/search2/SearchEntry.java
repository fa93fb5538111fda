/*
 * Entry points into search. isNativeSearch reads a config flag. startSearch and openSearchPage
 * each send one MessageBus message. startSearch first hands window parameters, with the text as
 * scene, to ResourcePrefetcher, and then sends the click-search message carrying the same text.
 */
package search2;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import app.rallelia.ResourcePrefetcher;

import messaging.MessageBus;

import app.config3.ConfigReader;

public class SearchEntry {

    public static boolean isNativeSearch() {
        return ConfigReader.getBoolean("isNativeSearch", false);
    }

    public static void startSearch(String text) {
        // Null or empty text returns at once, so nothing is prefetched or sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String scene = text.toString();

        WebWindowParams params = new WebWindowParams();
        params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
        params.scene = scene;

        params.sourceType = 0;
        ResourcePrefetcher.prefetch(params);


        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH, 0, 0, text);
    }

    public static void openSearchPage() {
        // The source parameters are put into the params object that goes out with the message.
        SearchPageController.SearchActionParam params = new SearchPageController.SearchActionParam();
        params.putSourceParam("recommend_from", "sccs");
        params.putSourceParam("search_qi", "122");
        params.putSourceParam("search_from", "kkframenew_novel_sccs");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB, 0, 0, params);
    }
}
