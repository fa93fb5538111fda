/*
 * Records the cost and outcome of copying bundled resources as CMSStatLog events. Callers reach
 * the one instance through PROVIDER, whose get always returns it, so there is no public
 * constructor or getInstance.
 */
package com.uc.sdk.cms.ut;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Metrics of copying the resources bundled with the app (see {@link CMSStatLog}). */
public final class UtMetricsHolder {
    /** Hands out the metrics recorder. */
    public interface Provider {
        UtMetricsHolder get();
    }

    private static final UtMetricsHolder INSTANCE = new UtMetricsHolder();

    public static final Provider PROVIDER = new Provider() {
        @Override
        public UtMetricsHolder get() {
            return INSTANCE;
        }
    };

    private UtMetricsHolder() {
    }

    public void recordCopyTime(long millis) {
        Map<String, String> p = new HashMap<>();
        p.put("cost", String.valueOf(millis));
        CMSStatLog.write("hardcode_copy_time", p);
    }

    public void recordCopyFailure(String resCode) {
        Map<String, String> p = new HashMap<>();
        p.put("res_code", resCode);
        CMSStatLog.write("hardcode_copy_fail", p);
    }

    /**
     * Only the number of items is reported, not the items themselves; a null list counts as 0, so
     * the event is still written.
     */
    public void recordCopied(String resCode, List<CMSDataItem> items) {
        Map<String, String> p = new HashMap<>();
        p.put("res_code", resCode);
        p.put("count", String.valueOf(items != null ? items.size() : 0));
        CMSStatLog.write("hardcode_copied", p);
    }

    /**
     * Has the same shape as recordCopied but is logged as "hardcode_items", which keeps the two
     * counts apart in the log.
     */
    public void recordHardcodeItems(String resCode, List<CMSDataItem> items) {
        Map<String, String> p = new HashMap<>();
        p.put("res_code", resCode);
        p.put("count", String.valueOf(items != null ? items.size() : 0));
        CMSStatLog.write("hardcode_items", p);
    }
}
