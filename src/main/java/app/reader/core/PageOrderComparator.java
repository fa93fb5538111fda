/*
 * Orders page contents by ascending index.
 */
package app.reader.core;

import com.bravadex.android.readsdk.bean.PageContent;

import java.util.Comparator;

public final class PageOrderComparator implements Comparator<PageContent> {
    @Override
    public final int compare(PageContent a, PageContent b) {
        if (a == b) return 0;
        // Nulls sort first: compare(null, p) gives -1 and compare(p, null) gives 1.
        if (a == null || b == null) return a != null ? 1 : -1;
        return Integer.compare(a.getIndex(), b.getIndex());
    }
}
