/*
 * Parses one note-list page from JSON and doubles as the mutable list that the cache extends with
 * later pages. items is final and only changed in place, so a list obtained from getItems reflects
 * later append and setItems calls.
 */
package com.seltarel.data.note;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (or, in the cache, all loaded pages) of a planet note list. getItems is never null.
 */
public class NoteData {

    private final List<NoteItem> items = new ArrayList<>();
    private boolean hasMore;
    private int page = 1;

    public static NoteData fromJson(JSONObject json) {
        NoteData data = new NoteData();
        if (json == null) {
            return data;
        }
        // Reads "items", falling back to "list". An entry that is not an object is passed on as
        // null and becomes an empty NoteItem, so positions match the array.
        JSONArray list = json.optJSONArray("items");
        if (list == null) {
            list = json.optJSONArray("list");
        }
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                data.items.add(NoteItem.fromJson(list.optJSONObject(i)));
            }
        }
        // Without has_more, the page counts as having more exactly when it has items: 3 items give
        // true, 0 give false.
        data.hasMore = json.optBoolean("has_more", !data.items.isEmpty());
        data.page = json.optInt("page", 1);
        return data;
    }

    public List<NoteItem> getItems() {
        return items;
    }

    /**
     * Copies into the existing list instead of replacing it; null just clears it.
     */
    public void setItems(List<NoteItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /** Appends a further page; used by the cache when more items arrive. */
    public void append(List<NoteItem> more) {
        if (more != null) {
            items.addAll(more);
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
