package app.reader2;

import java.util.Comparator;

// Orders by descending priority; null entries compare as equal
public final class PriorityComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    Prioritized left = (Prioritized) o1;
    Prioritized right = (Prioritized) o2;
    // Integer.compare avoids the overflow of subtracting priorities. Arguments that are not
    // Prioritized throw ClassCastException at the casts.
    return left != null && right != null ? Integer.compare(right.priority(), left.priority()) : 0;
  }
}
