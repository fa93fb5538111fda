/*
 * Diagnostics for the input history feature: isLogEnabled gates each body on the debug flag or a
 * dev release, and the other methods build multi-line strings and pass them to log.
 * logNovelWordCheck recomputes the novel-word update decision from the current config and time.
 * logSavedWords walks the tagged words and then every other stored entry. Each method first asks
 * InstrumentAPI whether the $surgeonFlag hook supports its id and, if so, dispatches the call
 * there and skips its own body.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.FeatureFlags;
import com.alrivik.config.ReleaseConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import historyconfig.InputHistoryConfig;
import historyconfig.NovelWordConfig;

import search.inputhistory.HistoryItem;
import search.inputhistory.HistoryRecord;
import search.inputhistory.InputHistoryManager;

public class InputHistoryLogger {
    /**
     * Hook checked at the top of each method; when InstrumentAPI.support accepts it for that
     * method's id, the dispatch result replaces the method's own logic.
     */
    private static transient ISurgeon $surgeonFlag;

    public static boolean isLogEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[0])).booleanValue();
        }
        // Outside the hook, logging is on only for a debug build or a dev release; any other build
        // returns false, so the formatting work in the other methods is skipped.
        if (FeatureFlags.DEBUG || ReleaseConfig.isDevRelease()) {
            return true;
        }
        return false;
    }

    public static void log(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{str});
        } else if (isLogEnabled()) {
        }
    }

    public static void logNovelWordCheck(HistoryItem historyItem, HistoryRecord historyRecord) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{historyItem, historyRecord});
        } else if (isLogEnabled()) {
            NovelWordConfig novelConfig = InputHistoryConfig.getNovelWordConfig();
            long currentTimeMillis = System.currentTimeMillis();
            // Window start in milliseconds: with a check duration of 3600 seconds and now =
            // 10,000,000 ms, it is 10,000,000 - 3,600,000 + 1 = 6,400,001, one millisecond after
            // the exact boundary.
            long checkStartTime = currentTimeMillis - novelConfig.getCheckDuration() * 1000L + 1L;
            int consumeCount = historyItem.getDotInfo().countSince(checkStartTime);
            // The record's update time is in seconds while the visit time and cutoff are in
            // milliseconds, so it is scaled by 1000 before comparing and formatting.
            long updateTime = historyRecord.getUpdateTime() * 1000L;
            long validTime = currentTimeMillis - novelConfig.getUpdateValidDuration() * 1000L;
            // A word counts as updated only if its update came after both the last visit and the
            // valid-time cutoff, and it was consumed fewer times than the limit within the window;
            // for example, 2 consumptions against a limit of 3 still passes.
            boolean isUpdate = updateTime > Math.max(historyItem.getVisitTime(), validTime) && consumeCount < novelConfig.getCheckConsumeCount();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
            log("novelWordCheckUpdate:\nnovel word = " + historyItem.getQuery() + "\nupdate time = " + simpleDateFormat.format(new Date(updateTime)) + "\nvisit time = " + simpleDateFormat.format(new Date(historyItem.getVisitTime())) + "\nupdate valid duration = " + novelConfig.getUpdateValidDuration() + " seconds\nupdate valid time = " + simpleDateFormat.format(new Date(validTime)) + "\ncheck duration = " + novelConfig.getCheckDuration() + " seconds\ncheck consume count = " + novelConfig.getCheckConsumeCount() + " times\nalready consume count = " + consumeCount + " times\nisUpdate = " + isUpdate);
        }
    }

    public static void logSavedWords(List<InputHistoryTagBean> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{list});
        } else if (isLogEnabled()) {
            // A null or empty list produces no output, including the saved-word summary.
            if (list == null || list.isEmpty()) {
            } else {
                for (InputHistoryTagBean inputHistoryTagBean : list) {
                    // Tagged beans are split into novel or hot words by the item's isNovelWord
                    // flag; untagged ones are logged as plain history words.
                    if (inputHistoryTagBean.isNovelOrHot()) {
                        if (inputHistoryTagBean.getItem().isNovelWord()) {
                            log("novel word -> " + inputHistoryTagBean.getItem().getQuery() + "\nvisitInfo = " + inputHistoryTagBean.getItem().getVisitInfo().getSummary() + "\ndotInfo = " + inputHistoryTagBean.getItem().getDotInfo().getSummary());
                        } else {
                            log("hot word -> " + inputHistoryTagBean.getItem().getQuery() + "\nvisitInfo = " + inputHistoryTagBean.getItem().getVisitInfo().getSummary() + "\ndotInfo = " + inputHistoryTagBean.getItem().getDotInfo().getSummary());
                        }
                    } else {
                        log("history word -> " + inputHistoryTagBean.getItem().getQuery() + "\nvisitInfo = " + inputHistoryTagBean.getItem().getVisitInfo().getSummary() + "\ndotInfo = " + inputHistoryTagBean.getItem().getDotInfo().getSummary());
                    }
                }
                // Fetches the remaining stored entries, at most the configured max count, by
                // rejecting any whose query equals a query already in the list, compared
                // null-safely with TextUtils.equals.
                List<HistoryItem> queryEntries = InputHistoryManager.getInstance().queryEntries(new InputHistoryManager.HistoryFilter() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public boolean accept(HistoryItem historyItem) {
                        ISurgeon surgeon2 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon2, "1")) {
                            return ((Boolean) surgeon2.surgeon$dispatch("1", new Object[]{this, historyItem})).booleanValue();
                        }
                        // Linear scan for each entry, so the query costs entries times list size
                        // comparisons.
                        for (InputHistoryTagBean inputHistoryTagBean2 : list) {
                            if (TextUtils.equals(historyItem.getQuery(), inputHistoryTagBean2.getItem().getQuery())) {
                                return false;
                            }
                        }
                        return true;
                    }
                }, InputHistoryConfig.getInstance().getMaxCount());
                // The total adds the list size to the other entries found, which the filter kept
                // disjoint from the list by query.
                log("all saved word num: " + (queryEntries.size() + list.size()));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
                for (HistoryItem historyItem : queryEntries) {
                    log("saved word -> " + historyItem.getQuery() + " , visitTime = " + simpleDateFormat.format(new Date(historyItem.getVisitTime())) + "\n");
                }
            }
        }
    }
}
