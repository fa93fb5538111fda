/*
 * Same descending-priority order, used by insertTask. Example: priorities 2 and 7 sort as 7, 2.
 */
package app.dialog2;

import java.util.Comparator;

public final class TaskPriorityInsertComparator implements Comparator {
    @Override
    public final int compare(Object obj,Object obj2) {
        return Integer.compare(((DialogTask) obj2).getPriority(), ((DialogTask) obj).getPriority());
    }
}
