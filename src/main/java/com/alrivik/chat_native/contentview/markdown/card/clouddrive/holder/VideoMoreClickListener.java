/*
 * Debounced click listener for the "more" button of a video search result card. On each accepted
 * click that no hot patch takes over, it sends two tracking events through the card holder. The
 * first, "chat_video_card_click", has "click_button" set to "more". The second,
 * "chat_search_result_click", has "click_button" set to "video_all". It then opens the cloud drive
 * file search page with the card's title and id, the chat session id and a category resolved from
 * the search parameters.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveSearchData;
import com.alrivik.chat_native.contentview.utils.ViewUtils;

import java.util.List;

import clouddrive.flutter.CloudDriveFlutterHelper;
import clouddrive.flutter.FileUiHelper;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class VideoMoreClickListener extends ViewUtils.DebouncedClickListener {
    private static transient ISurgeon $surgeonFlag;
    final CloudDriveSearchModel dataHolder;

    /**
     * The position is given at construction and is sent in both events as "total_num".
     */
    final int position;

    final SearchResultCardHolder holder;

    VideoMoreClickListener(SearchResultCardHolder holder, CloudDriveSearchModel dataHolder, int position) {
        super();
        this.holder = holder;
        this.dataHolder = dataHolder;
        this.position = position;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Hot-patch hook: a patched implementation replaces this method when present
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BaseCloudDriveCardHolder cardHolder = this.holder;
        // Each event map holds four pairs, built in this order: query, card title, total number
        // and click button.
        Pair[] pairs = new Pair[4];
        // A new Pair here builds the same kind of pair as the TuplesKt.to calls below.
        pairs[0] = new Pair("query", cardHolder.getFirstNonEmptyText());
        CloudDriveSearchData searchData = this.dataHolder.getSearchData();
        String title;
        // A null search data or a null title gives an empty card title. The same fallback is
        // repeated for each later read.
        String cardTitle = (searchData == null || (title = searchData.getTitle()) == null) ? "" : title;
        pairs[1] = TuplesKt.to("card_title", cardTitle);
        // The position is turned into a string. For example, position 3 is sent as total_num "3".
        pairs[2] = TuplesKt.to("total_num", String.valueOf(this.position));
        pairs[3] = TuplesKt.to("click_button", "more");
        cardHolder.trackEvent("video", "chat_video_card_click", MapsKt.mapOf(pairs));
        // The second event rebuilds the query and title from scratch instead of reusing the first
        // array. Only the event names and the click_button value differ.
        Pair[] resultPairs = new Pair[4];
        resultPairs[0] = new Pair("query", cardHolder.getFirstNonEmptyText());
        CloudDriveSearchData searchData2 = this.dataHolder.getSearchData();
        String title2;
        String cardTitle2 = (searchData2 == null || (title2 = searchData2.getTitle()) == null) ? "" : title2;
        resultPairs[1] = TuplesKt.to("card_title", cardTitle2);
        resultPairs[2] = TuplesKt.to("total_num", String.valueOf(this.position));
        resultPairs[3] = TuplesKt.to("click_button", "video_all");
        cardHolder.trackEvent("result", "chat_search_result_click", MapsKt.mapOf(resultPairs));
        CloudDriveFlutterHelper cloudDriveFlutterHelper = CloudDriveFlutterHelper.INSTANCE;
        CloudDriveSearchData searchData3 = this.dataHolder.getSearchData();
        String title3;
        String pageTitle = (searchData3 == null || (title3 = searchData3.getTitle()) == null) ? "" : title3;
        CloudDriveSearchData searchData4 = this.dataHolder.getSearchData();
        String cardId;
        // The card id falls back to "" in the same way as the title when the search data or the id
        // is null.
        String pageCardId = (searchData4 == null || (cardId = searchData4.getCardId()) == null) ? "" : cardId;
        String chatSessionId = cardHolder.getChatSessionId();
        FileUiHelper fileUiHelper = FileUiHelper.INSTANCE;
        CloudDriveSearchData searchData5 = this.dataHolder.getSearchData();
        CloudDriveSearchData.SearchParam searchParam;
        // A null search data or search param gives null here, and that null is handed to
        // FileUiHelper.resolveCategory as is.
        List<String> includeCategory = (searchData5 == null || (searchParam = searchData5.getSearchParam()) == null) ? null : searchParam.getIncludeCategory();
        // The category list goes through FileUiHelper.resolveCategory before openFileSearchPage2
        // receives it. The title and card id are the fallback-applied values.
        cloudDriveFlutterHelper.openFileSearchPage2(pageTitle, pageCardId, chatSessionId, fileUiHelper.resolveCategory(includeCategory));
    }
}
