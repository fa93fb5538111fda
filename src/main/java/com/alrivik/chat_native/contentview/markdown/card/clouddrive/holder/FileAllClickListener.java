/*
 * Builds both the log fields and the search page arguments from the view model's search data,
 * calling getSearchData again for each value. When any step is null, the result is an empty
 * string, or a null category list, instead of an exception.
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

/**
 * Handles the "file_all" button. Each click logs one chat_search_result_click event through the
 * holder, then opens the search results through CloudDriveFlutterHelper.
 */
public final class FileAllClickListener extends ViewDimens.BaseClickListener {
    private static transient ISurgeon $surgeonFlag;
    final CloudDriveSearchResultCardHolder holder;
    final CloudDriveSearchResultViewModel dataSource;
    /**
     * This count is supplied by the creator and logged as total_num. It is not read from the
     * search data, so it can differ from any count stored there.
     */
    final int totalNum;

    FileAllClickListener(CloudDriveSearchResultCardHolder holder, CloudDriveSearchResultViewModel dataSource, int totalNum) {
        this.holder = holder;
        this.dataSource = dataSource;
        this.totalNum = totalNum;
    }

    @Override
    public void onClick(View v) {
        String str = "";
        String str2 = "file_all";
        String str3 = "1";
        // hot-patch dispatch
        ISurgeon surgeon = $surgeonFlag;
        // The literal "1" held in str3 is the key checked for a patched onClick; when it is
        // supported, the call is forwarded and nothing below runs.
        if (InstrumentAPI.support(surgeon, str3)) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BaseCloudDriveCardHolder baseCloudDriveCardHolder = this.holder;
        Pair[] pairArr = new Pair[4];
        pairArr[0] = TuplesKt.to("query", baseCloudDriveCardHolder.getFirstNonEmptyText());
        CloudDriveSearchData searchData = this.dataSource.getSearchData();
        String cardTitle;
        if (searchData == null || (cardTitle = searchData.getTitle()) == null) {
            cardTitle = str;
        }
        pairArr[1] = TuplesKt.to("card_title", cardTitle);
        pairArr[2] = TuplesKt.to("total_num", String.valueOf(this.totalNum));
        pairArr[3] = TuplesKt.to("click_button", str2);
        baseCloudDriveCardHolder.trackEvent("result", "chat_search_result_click", MapsKt.mapOf(pairArr));
        CloudDriveFlutterHelper cloudDriveTracker = CloudDriveFlutterHelper.INSTANCE;
        CloudDriveSearchData searchData2 = this.dataSource.getSearchData();
        String title;
        if (searchData2 == null || (title = searchData2.getTitle()) == null) {
            title = "";
        }
        searchData2 = this.dataSource.getSearchData();
        if (searchData2 != null) {
            String cardId = searchData2.getCardId();
            if (cardId != null) {
                str = cardId;
            }
        }
        // The chat session id is passed as the search page's source, alongside the title and card
        // id, which default to "".
        String sourceString = baseCloudDriveCardHolder.getChatSessionId();
        CloudDriveUiHelper cloudDriveUiHelper = CloudDriveUiHelper.INSTANCE;
        // The list stays null when the search data or its search param is missing. Either the null
        // or the list is then converted by toCategoryFilter into the page's filter.
        List<String> includeCategory = null;
        searchData2 = this.dataSource.getSearchData();
        CloudDriveSearchData.SearchParam searchParam;
        if (!(searchData2 == null || (searchParam = searchData2.getSearchParam()) == null)) {
            includeCategory = searchParam.getIncludeCategory();
        }
        cloudDriveTracker.openFileSearchPage2(title, str, sourceString, cloudDriveUiHelper.toCategoryFilter(includeCategory));
    }
}
