package com.uc.compass.stat;

import com.uc.compass.preheat.DataPrefetch;

import java.util.HashMap;

/** The outcome of one data prefetch item when it is cleared: whether it succeeded and was used. */
public class PrefetchStats {
    private final DataPrefetch.PrefetchItem mItem;

    public PrefetchStats(DataPrefetch.PrefetchItem item) {
        mItem = item;
    }

    public void commit() {
        if (mItem == null) {
            return;
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("url", mItem.url);
        values.put("bn", mItem.bundleName);
        values.put("success", mItem.success ? "1" : "0");
        values.put("hit", mItem.hit ? "1" : "0");
        values.put("matched", mItem.matched ? "1" : "0");
        if (mItem.msg != null) {
            values.put("msg", mItem.msg);
        }
        CompassWebViewStats.commit("prefetch", values);
    }
}
