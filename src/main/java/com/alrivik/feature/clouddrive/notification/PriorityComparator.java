/*
 * Compares strategy items by priority. A missing priority is resolved to Integer.MAX_VALUE before
 * the two values are passed to LongComparator.compare.
 */
package com.alrivik.feature.clouddrive.notification;

import java.util.Comparator;

public final class PriorityComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Integer priority;
        // Both arguments must be StrategyItem instances, or the cast throws.
        BackupNotificationStrategyCmsData.StrategyItem strategyItem = (BackupNotificationStrategyCmsData.StrategyItem) obj;
        // num is first the fallback for a null priority and is then reused for the second item's
        // value.
        Integer num = Integer.MAX_VALUE;
        if (strategyItem.getPriority() == null) {
            priority = num;
        } else {
            priority = strategyItem.getPriority();
        }
        BackupNotificationStrategyCmsData.StrategyItem strategyItem2 = (BackupNotificationStrategyCmsData.StrategyItem) obj2;
        if (strategyItem2.getPriority() != null) {
            num = strategyItem2.getPriority();
        }
        return comparison.LongComparator.compare(priority, num);
    }
}
