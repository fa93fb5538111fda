package com.alrivik.feature.searchpage.data.cloudassociate;

import java.util.ArrayList;

/** Gets the cloud suggestions fetched for a query; items is null when the fetch failed. */
public interface SuggestCallback {

    void onResult(String query, ArrayList<CloudAssociateItem> items);

    /** The suggestions with the stat info the response carries (whether local suggestions close). */
    void onResultWithStatInfo(String query, ArrayList<CloudAssociateItem> items, CloseLocalSugResult statInfo);
}
