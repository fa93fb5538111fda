/*
 * View-side contract for a paged list: it exposes its root View, takes page data with or without
 * an extras map, reports state changes and load-finished results, returns its item count and
 * schedules delayed work.
 */
package xlist;

import android.view.View;

import androidx.annotation.Nullable;

import com.talvovex.xlist.XState;

import java.util.Map;

public interface ListView2 {
    View asView();

    void onPageData(boolean clear, @Nullable ListPageData workformPageData);

    void onStateChanged(XState state, Map<String, Object> extras);

    void onLoadFinished(boolean haveMore, boolean loadMore, String msg);

    int getListCount();

    void onPageDataWithExtras(boolean clear, int addSize, @Nullable ListPageData workformPageData,
                                              @Nullable Map<String, Object> extras);

    void postDelayed2(Runnable runnable, long delay);
}
