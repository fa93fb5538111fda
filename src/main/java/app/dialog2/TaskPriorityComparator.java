/*
 * Orders DialogTask objects by descending priority, comparing the second argument's priority with
 * the first's.
 */
package app.dialog2;

import java.util.Comparator;

public final class TaskPriorityComparator implements Comparator {
    @Override
    public final int compare(Object obj,Object obj2) {
        return Integer.compare(((DialogTask) obj2).getPriority(), ((DialogTask) obj).getPriority());
    }
}
