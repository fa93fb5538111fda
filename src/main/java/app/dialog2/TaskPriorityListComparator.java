/*
 * Descending-priority order for addTasks; Integer.compare avoids the overflow that subtracting
 * priorities could hit.
 */
package app.dialog2;

import java.util.Comparator;

public final class TaskPriorityListComparator implements Comparator {
    @Override
    public final int compare(Object obj,Object obj2) {
        return Integer.compare(((DialogTask) obj2).getPriority(), ((DialogTask) obj).getPriority());
    }
}
