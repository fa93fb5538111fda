/*
 * A topic picker panel that shows recommended hot topics from a HotTopicRepository and switches to
 * a TopicSearchListView while a keyword is entered. Nothing is shown until setLifecycleOwner
 * subscribes to the repository. On the first non-empty result that subscription lazily builds the
 * hot list and places it in listContainer. showPanel triggers each load, and onKeywordChanged and
 * onTopicReset swap the two lists inside the same container. Dragging either list hides the search
 * keyboard.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic.SelectTopicView;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import java.util.List;

public class QkSelectTopicView extends SelectTopicView {

    private QkSelectTopicListView listView;
    private TopicSearchListView searchListView;
    private final HotTopicRepository repository = new HotTopicRepository();
    private LifecycleOwner lifecycleOwner;

    public QkSelectTopicView(Context context, int showType, int openSource) {
        super(context, showType, openSource);
        // A retry from the container's state view reloads the hot topics.
        listContainer.setOnStateViewCallback(repository::refresh);
    }

    /**
     * Subscribes the new list to the same LiveData, so the list keeps its own loading, error and
     * empty state after it is shown. This needs lifecycleOwner already set; if it or liveData is
     * null, the list gets no data.
     */
    private QkSelectTopicListView createListView(LiveData<UiResource<List<TopicInfo>>> liveData, StatefulLayout.OnRetryListener onRetryListener) {
        QkSelectTopicListView view = new QkSelectTopicListView(getContext());
        view.setStateView(stateView);
        view.setOnTopicItemClickListener(QkSelectTopicView.this::selectTopic);
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchBar.hideKeyboard();
                }
            }
        };
        view.getListView().setOnScrollListener(scrollListener);
        if (onRetryListener != null) {
            view.setOnStateViewCallback(onRetryListener);
        }
        LifecycleOwner lo = lifecycleOwner;
        if (lo != null && liveData != null) {
            // Shown first because observe delivers the current value only once the owner is at
            // least started.
            view.showLoadingView();
            liveData.observe(lo, uiResource -> {
                QkSelectTopicListView.dispatchResource(view, uiResource);
            });
        }
        return view;
    }

    @Override
    protected void onTopicReset() {
        if (searchListView != null && searchListView.getParent() != null) {
            listContainer.removeView(searchListView);
        }
        if (listView != null && listView.getParent() == null) {
            listContainer.addView(listView);
        }
    }

    @Override
    public void showTipsLayout() {
        super.showTipsLayout();
        if (searchBar != null) {
            searchBar.hideKeyboard();
        }
    }

    @Override
    public void showPanel() {
        super.showPanel();
        // Each opening reloads the topics and returns the list to its header row.
        repository.refresh();
        if (listView != null) {
            listView.getListView().scrollToPosition(0);
        }
    }

    @Override
    protected void onKeywordChanged() {
        if (listView != null && listView.getParent() != null) {
            listContainer.removeView(listView);
        }
        // Built once and reused for every later keyword; only setKeyword runs on each change.
        if (searchListView == null) {
            searchListView = new TopicSearchListView(getContext());
            searchListView.setStateView(stateView);
            searchListView.setOnTopicItemClickListener(topicInfo -> selectTopic(topicInfo));
            RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        searchBar.hideKeyboard();
                    }
                }
            };
            searchListView.getRecyclerView().setOnScrollListener(scrollListener);
            searchListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // Prevents a second add when the keyword changes while the search list is already shown.
        if (searchListView.getParent() == null) {
            listContainer.addView(searchListView);
        }
        searchListView.setKeyword(keyword);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Removes every observer bound to the old owner, including the list view's own
        // subscription.
        if (this.lifecycleOwner != null) {
            repository.getTopicsLiveData().removeObservers(this.lifecycleOwner);
        }
        this.lifecycleOwner = lifecycleOwner;
        repository.getTopicsLiveData().observe(lifecycleOwner, uiResource -> {
            if (uiResource.getStatus() == 2) {
                List<TopicInfo> topics = repository.getTopics();
                if (topics != null && topics.size() > 0) {
                    // removeAllViews detaches the list view before it is added again, so repeated
                    // success values never add it twice.
                    listContainer.removeAllViews();
                    listContainer.showNormalView();
                    if (listView == null) {
                        listView = createListView(repository.getTopicsLiveData(), () -> {
                            repository.refresh();
                        });
                        listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    listContainer.addView(listView);
                } else {
                    // The empty state is entered but its view is hidden, which leaves the area
                    // blank instead of showing an empty message.
                    listContainer.showEmptyView();
                    listContainer.getEmptyView().setVisibility(View.GONE);
                }
            } else if (uiResource.getStatus() == 3) {
                listContainer.removeAllViews();
                listContainer.showErrorView();
            } else if (uiResource.getStatus() == 1) {
                listContainer.removeAllViews();
                listContainer.showLoadingView();
            }
        });
        // Re-subscribes an existing list view under the new owner, restoring the observer removed
        // above.
        if (listView != null) {
            LiveData<UiResource<List<TopicInfo>>> liveData = repository.getTopicsLiveData();
            QkSelectTopicListView target = listView;
            target.showLoadingView();
            liveData.observe(lifecycleOwner, uiResource -> {
                QkSelectTopicListView.dispatchResource(target, uiResource);
            });
        }
    }
}
