/*
 * Splits a search response into one feed item per agent for a feed template. The response's Data
 * holds the agents list. convertFeedList wraps each agent in a new VirtualParkSearchFeed as its
 * searchItem, and dataCheck accepts every instance.
 */
package com.bravadex.android.templates.qk.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;

import feedtemplate.FeedTemplate;

import java.util.ArrayList;
import java.util.List;

@Keep
public class VirtualParkSearchFeed implements DataCheckable, FeedTemplate {

    private int moduleId;
    private String template;
    private Data data;
    private VirtualParkSearchItem searchItem;

    @NonNull
    @Override
    public DataChecker dataCheck() {
        return DataChecker.success();
    }

    @Override
    public List<?> convertFeedList() {
        // A null data, a null agents list or an empty one all give null rather than an empty list.
        if (data == null || data.getAgents() == null || data.getAgents().isEmpty()) {
            return null;
        }
        List<VirtualParkSearchFeed> list = new ArrayList<>();
        for (VirtualParkSearchItem item : data.getAgents()) {
            // Only searchItem is set on each child, so moduleId is 0 and template and data are
            // null. Three agents give three such feeds in list order.
            VirtualParkSearchFeed feed = new VirtualParkSearchFeed();
            feed.setSearchItem(item);
            list.add(feed);
        }
        return list;
    }

    @Override
    public boolean isFeedTemplate() {
        return true;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Keep
    public static class Data {
        /**
         * Package-private, unlike the other fields, so code in this package can set it without
         * setAgents.
         */
        List<VirtualParkSearchItem> agents;

        public List<VirtualParkSearchItem> getAgents() {
            return agents;
        }

        public void setAgents(List<VirtualParkSearchItem> agents) {
            this.agents = agents;
        }
    }

    public VirtualParkSearchItem getSearchItem() {
        return searchItem;
    }

    public void setSearchItem(VirtualParkSearchItem searchItem) {
        this.searchItem = searchItem;
    }
}
