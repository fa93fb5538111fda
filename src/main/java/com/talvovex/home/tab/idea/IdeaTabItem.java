/*
 * Pairs one tab's ASHomeIdeaTabData with an XChannelListResponse created with the item. Loaded
 * list state therefore stays with that tab. The id and name getters return null when the data is
 * null.
 */
package com.talvovex.home.tab.idea;

import com.talvovex.xchannel.XChannelListResponse;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;

public class IdeaTabItem {

    private ASHomeIdeaTabData data;
    private XChannelListResponse response = new XChannelListResponse();

    public IdeaTabItem(ASHomeIdeaTabData data) {
        this.data = data;
    }

    public XChannelListResponse getResponse() {
        return response;
    }

    public ASHomeIdeaTabData getData() {
        return data;
    }

    public Long getTabId() {
        // The id is a boxed Long, so a missing data object yields null rather than a default
        // number.
        return data != null ? data.getTabId() : null;
    }

    public String getTabName() {
        return data != null ? data.getTabName() : null;
    }
}
