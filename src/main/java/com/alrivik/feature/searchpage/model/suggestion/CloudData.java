/*
 * A mutable bean that pairs a search keyword with the cloud associate items returned for it, a
 * CloseLocalSugResult of extra information and one optional token suggestion row. The
 * three-argument constructor fills the keyword, items and extra info. The token row is set only
 * through its setter, so it stays null until then. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import androidx.annotation.Keep;

import com.alrivik.feature.searchpage.data.cloudassociate.CloseLocalSugResult;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;

import java.util.ArrayList;

@Keep
public class CloudData {
    private String keyword;
    /**
     * Held by reference: the constructor and setter store the caller's list without copying it, so
     * later changes to that list show here.
     */
    private ArrayList<CloudAssociateItem> cloudAssociateItems;
    private CloseLocalSugResult extraInfo;
    private SuggestionItem tokenSuggestionItem;

    public CloudData() {
    }

    public CloudData(String keyword, ArrayList<CloudAssociateItem> cloudAssociateItems, CloseLocalSugResult extraInfo) {
        this.keyword = keyword;
        this.cloudAssociateItems = cloudAssociateItems;
        this.extraInfo = extraInfo;
    }

    public ArrayList<CloudAssociateItem> getCloudAssociateItems() {
        return cloudAssociateItems;
    }

    public CloseLocalSugResult getExtraInfo() {
        return extraInfo;
    }

    public String getKeyword() {
        return keyword;
    }

    public SuggestionItem getTokenSuggestionItem() {
        return tokenSuggestionItem;
    }

    public void setCloudAssociateItems(ArrayList<CloudAssociateItem> cloudAssociateItems) {
        this.cloudAssociateItems = cloudAssociateItems;
    }

    public void setExtraInfo(CloseLocalSugResult extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTokenSuggestionItem(SuggestionItem tokenSuggestionItem) {
        this.tokenSuggestionItem = tokenSuggestionItem;
    }
}
