/*
 * Comparator for ChatHistorySingleSessionResult items that compares their sessions' update times
 * through ComparisonUtil.compareNullable. It passes t2's time first and t's second, so the result
 * is reversed from argument order. When $surgeonFlag supports id "1", the Integer returned by
 * surgeon$dispatch is used instead.
 */
package com.alrivik.chat_native.history.more;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Comparator;

import util.comparison.ComparisonUtil;

public final class ChatHistoryComparator<T> implements Comparator<T> {
    private static transient ISurgeon $surgeonFlag;

    // Sorts sessions in descending order
    @Override // java.util.Comparator
    public final int compare(T t, T t2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Integer) iSurgeon.surgeon$dispatch("1", new Object[]{this, t, t2})).intValue();
        }
        // Both elements are cast, so a list holding other types throws ClassCastException; null
        // update times are left to compareNullable.
        return ComparisonUtil.compareNullable(((MoreChatHistoryListViewModel.ChatHistorySingleSessionResult) t2).getSession().getUpdateTime(), ((MoreChatHistoryListViewModel.ChatHistorySingleSessionResult) t).getSession().getUpdateTime());
    }
}
