/*
 * Contract for reporting page additions, removals and updates, back and confirm actions, and stat
 * events from a result view to its owner.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;

import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

import app.scan.model.PaperPageNode;

import java.util.List;
import java.util.Map;

public interface ResultListener {
    void onItemAdded(PaperPageNode item);

    void onItemsRemoved(List<PaperPageNode> list);

    void onItemsUpdated(List<PaperPageNode> list, String str);

    boolean onBack();

    /**
     * nextTaskId travels with the confirmed images. ResultListenerAdapter passes it on as the
     * behavior string.
     */
    boolean onConfirm(List<StandardImageInfo> list, String nextTaskId, Map<Object, Integer> map);

    void onStat(@NonNull AIChatStatConstants event);
}
