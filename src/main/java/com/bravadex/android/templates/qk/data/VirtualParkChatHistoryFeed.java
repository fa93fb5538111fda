/*
 * Splits a chat-history response into one feed item per record for a feed template. The response's
 * Data holds the records list. convertFeedList wraps each record in a new
 * VirtualParkChatHistoryFeed as its historyItem, and dataCheck accepts every instance.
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
public class VirtualParkChatHistoryFeed implements DataCheckable, FeedTemplate<VirtualParkChatHistoryFeed> {

    private int moduleId;
    private String template;
    private Data data;
    private VirtualParkChatHistoryItem historyItem;

    @NonNull
    @Override
    public DataChecker dataCheck() {
        return DataChecker.success();
    }

    @Override
    public List<VirtualParkChatHistoryFeed> convertFeedList() {
        // Each missing level gives null instead of an empty list: a null data, a null records list
        // or zero records.
        if (data == null || data.records == null || data.records.size() <= 0) {
            return null;
        }
        List<VirtualParkChatHistoryFeed> feedList = new ArrayList<>();
        for (VirtualParkChatHistoryItem item : data.records) {
            // Child feeds carry only the record: moduleId stays 0 and template and data stay null.
            // Two records therefore give two feeds that differ only in historyItem.
            VirtualParkChatHistoryFeed feed = new VirtualParkChatHistoryFeed();
            feed.setHistoryItem(item);
            feedList.add(feed);
        }
        return feedList;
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
         * convertFeedList reads this field directly through the outer class, not through
         * getRecords.
         */
        private List<VirtualParkChatHistoryItem> records;

        public List<VirtualParkChatHistoryItem> getRecords() {
            return records;
        }

        public void setRecords(List<VirtualParkChatHistoryItem> records) {
            this.records = records;
        }
    }

    public VirtualParkChatHistoryItem getHistoryItem() {
        return historyItem;
    }

    public void setHistoryItem(VirtualParkChatHistoryItem historyItem) {
        this.historyItem = historyItem;
    }
}
