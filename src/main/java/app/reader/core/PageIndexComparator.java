/*
 * Sorts n_2 values by the int from d(), ascending, with null placed before any non-null value.
 */
package app.reader.core;

import com.bravadex.android.readsdk.bean.n_2;

import java.util.Comparator;

public final class PageIndexComparator implements Comparator<n_2> {
    public PageIndexComparator() {
    }

    @Override
    public int compare(n_2 first, n_2 second) {
        if (first == second) {
            return 0;
        }
        if (first != null && second != null) {
            return Integer.compare(first.d(), second.d());
        }
        // Exactly one side is null here, so a non-null first returns 1.
        return first != null ? 1 : -1;
    }
}
