package watcher;

import android.text.TextUtils;

import com.norveza.platform.community.quark.circle.detail.CircleDetailPostItemPage;

/**
 * Hands post-list events on to the circle detail pages they concern: a new sort order of a section
 * reloads the page listing that section's tab, sorted the new way.
 */
public final class WatcherDispatch {

    private WatcherDispatch() {
    }

    public static void onSectionSortChanged(CircleDetailPostItemPage page, String sectionId, String tag, int sortType) {
        if (page != null && TextUtils.equals(page.getTabTag(), tag)) {
            page.changeSort(sortType);
        }
    }
}
