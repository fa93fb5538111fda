package pager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hears a paged list: the page that became the current one, and the list's scroll state and
 * scrolling.
 */
public interface PageChangeListener {

    void onPageSelected(int selectIndex);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
