/*
 * Tells the SearchResultListener that ServiceLocator returns whenever the user starts dragging the
 * list; settling and idle states are ignored.
 */
package app.search.template;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import locator.ServiceLocator;

class SearchScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:  // 用户拖动
                ServiceLocator.get(SearchResultListener.class).onUserScrollStart();
                break;
        }
    }

}
