/*
 * Compares strategy items with a delegate comparator first. Only on a tie are they ordered by
 * where each item's notice strategy sits in BackupNotificationConfig's supported strategy list.
 */
package com.alrivik.feature.clouddrive.notification;

import java.util.Comparator;

import kotlin.collections.CollectionsKt;

public final class StrategyComparator<T> implements Comparator {
    final Comparator delegate;

    public StrategyComparator(Comparator comparator) {
        this.delegate = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Comparator comparator = this.delegate;
        // Any non-zero delegate result decides the order outright.
        int compare = comparator.compare(obj, obj2);
        // On a tie, indexOf yields -1 for a strategy that is not in the list, so that item is
        // compared as index -1.
        if (compare != 0) {
            return compare;
        }
        // Equal priority: order by position in the supported strategy list
        return comparison.LongComparator.compare(Integer.valueOf(CollectionsKt.indexOf(BackupNotificationConfig.getSUPPORTED_STRATEGIES(), ((BackupNotificationStrategyCmsData.StrategyItem) obj).getNoticeStrategy())), Integer.valueOf(CollectionsKt.indexOf(BackupNotificationConfig.getSUPPORTED_STRATEGIES(), ((BackupNotificationStrategyCmsData.StrategyItem) obj2).getNoticeStrategy())));
    }
}
