package com.alrivik.feature.bookmarkhis.history;

import android.text.TextUtils;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * The statistics of the history: pages visited (which feed the history), the history delete
 * dialog, and the items of the AI tool history shown.
 */
public final class HistoryStatistics {

    public static final String PAGE = "page_history";
    public static final String SPM = "a2s0k.history";

    private static final HistoryStatistics INSTANCE = new HistoryStatistics();

    private HistoryStatistics() {
    }

    public static HistoryStatistics getInstance() {
        return INSTANCE;
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    /** A page finished loading: its title and host. */
    public void onPageVisited(String title, String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("title", nn(title));
        args.put("host", host);
        StatAgent.statCustomEvent("history_page_visit", args);
    }

    /** Same as {@link #onPageVisited(String, String)}. */
    public void recordVisit(String title, String host) {
        onPageVisited(title, host);
    }

    /** The delete dialog closed: how many items it was for, and whether the delete was confirmed. */
    public void onDeleteDialogDismiss(int count, boolean confirmed) {
        HashMap<String, String> args = new HashMap<>();
        args.put("count", String.valueOf(count));
        args.put("confirmed", confirmed ? "1" : "0");
        StatAgent.statClick(StatEvent.ofBasic(PAGE, "delete_dialog_dismiss", SPM + ".delete_dialog.dismiss"), args);
    }

    /** An item of the AI tool history shown in the list. */
    public static void reportAiToolItem(String aiType, String bizId, String title, String url, int index,
                                        String tabTitle, String entry) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ai_type", nn(aiType));
        args.put("biz_id", nn(bizId));
        args.put("title", nn(title));
        args.put("url", nn(url));
        args.put("index", String.valueOf(index));
        args.put("tab", nn(tabTitle));
        args.put("entry", TextUtils.isEmpty(entry) ? "unknown" : entry);
        StatAgent.statExposure(StatEvent.ofBasic(PAGE, "ai_tool_item_show", SPM + ".ai_tool.item_show"), args);
    }
}
