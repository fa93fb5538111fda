/*
 * Handles the "more" tap on a video search card. It logs two events with the same query, title and
 * count, then opens the file search page in the same way the file_all button does. The first event
 * goes under "video" with click_button "more", and the second under "result" with click_button
 * "video_all". Every search-data value is read afresh from the view model and defaults to "" or
 * null when absent.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveSearchData;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import clouddrive.flutter.CloudDriveFlutterHelper;
import clouddrive.CloudDriveUiHelper;

public final class VideoCardClickListener extends ViewDimens.BaseClickListener {
    private static transient ISurgeon $surgeonFlag;
    final CloudDriveSearchCardHolder holder;
    final CloudDriveSearchDataViewModel dataSource;
    final int totalNum;

    VideoCardClickListener(CloudDriveSearchCardHolder cloudDriveSearchCardHolder, CloudDriveSearchDataViewModel cloudDriveSearchDataViewModel, int totalNum) {
        this.holder = cloudDriveSearchCardHolder;
        this.dataSource = cloudDriveSearchDataViewModel;
        this.totalNum = totalNum;
    }

    @Override
    public void onClick(View view) {
        String str = "";
        // hot-patch dispatch
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        int i;
        BaseCloudDriveCardHolder baseCloudDriveCardHolder = this.holder;
        CloudDriveSearchDataViewModel cloudDriveSearchDataViewModel = this.dataSource;
        Pair queryPair = TuplesKt.to("query", baseCloudDriveCardHolder.getFirstNonEmptyText());
        CloudDriveSearchData searchData = cloudDriveSearchDataViewModel.getSearchData();
        String cardTitle;
        if (searchData == null || (cardTitle = searchData.getTitle()) == null) {
            cardTitle = "";
        }
        Pair titlePair = TuplesKt.to("card_title", cardTitle);
        // The count comes from the constructor and is shared by both events. For example, totalNum
        // 12 is logged as total_num "12" in each.
        i = this.totalNum;
        // This first event reports the video card tap itself. The query and title pairs are built
        // just before it.
        baseCloudDriveCardHolder.trackEvent("video", "chat_video_card_click", MapsKt.mapOf(queryPair, titlePair, TuplesKt.to("total_num", String.valueOf(i)), TuplesKt.to("click_button", "more")));
        Pair queryPair2 = TuplesKt.to("query", baseCloudDriveCardHolder.getFirstNonEmptyText());
        CloudDriveSearchData searchData2 = cloudDriveSearchDataViewModel.getSearchData();
        String cardTitle2;
        if (searchData2 == null || (cardTitle2 = searchData2.getTitle()) == null) {
            cardTitle2 = "";
        }
        // The second event repeats the query and title lookups but uses the result category, so
        // this tap is counted both as a video card click and as a search result click.
        baseCloudDriveCardHolder.trackEvent("result", "chat_search_result_click", MapsKt.mapOf(queryPair2, TuplesKt.to("card_title", cardTitle2), TuplesKt.to("total_num", String.valueOf(i)), TuplesKt.to("click_button", "video_all")));
        CloudDriveFlutterHelper cloudDriveTracker = CloudDriveFlutterHelper.INSTANCE;
        CloudDriveSearchData cloudDriveSearchData = cloudDriveSearchDataViewModel.getSearchData();
        String title;
        if (cloudDriveSearchData == null || (title = cloudDriveSearchData.getTitle()) == null) {
            title = "";
        }
        CloudDriveSearchData cloudDriveSearchData2 = cloudDriveSearchDataViewModel.getSearchData();
        if (cloudDriveSearchData2 != null) {
            String cardId = cloudDriveSearchData2.getCardId();
            if (cardId != null) {
                str = cardId;
            }
        }
        // The page gets the title, the card id ("" when absent), the chat session id as its source
        // and the converted category filter.
        String sourceString = baseCloudDriveCardHolder.getChatSessionId();
        CloudDriveUiHelper cloudDriveUiHelper = CloudDriveUiHelper.INSTANCE;
        CloudDriveSearchData cloudDriveSearchData3 = cloudDriveSearchDataViewModel.getSearchData();
        CloudDriveSearchData.SearchParam searchParam;
        List<String> includeCategory;
        // When the search data or search param is null, null is handed to toCategoryFilter.
        if (cloudDriveSearchData3 != null && (searchParam = cloudDriveSearchData3.getSearchParam()) != null) {
            includeCategory = searchParam.getIncludeCategory();
        } else {
            includeCategory = null;
        }
        cloudDriveTracker.openFileSearchPage2(title, str, sourceString, cloudDriveUiHelper.toCategoryFilter(includeCategory));
    }
}
