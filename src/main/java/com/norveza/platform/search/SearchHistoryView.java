/*
 * Shows the search history page as a template container whose data comes from a
 * SearchMainRepository sharing this view's SearchHistoryModel. The constructor registers the view
 * with ServiceLocator, so the history-clear and history-item callbacks can reach it, and both
 * callbacks edit the shared model. addHistory writes to the same model and refreshes the
 * container, if there is one, so the new entry appears. Hiding the view tells the registered
 * SearchClearListener to clear everything.
 */
package com.norveza.platform.search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.search.data.SearchHistory;
import com.norveza.platform.search.data.SearchHistoryModel;
import com.norveza.platform.search.data.SearchMainRepository;

import org.jetbrains.annotations.NotNull;

import search.callback.SearchClearListener;
import search.callback.SearchHistoryListener;
import locator.ServiceLocator;
import app.template.client.TemplateClient;

/**
 * 用于显示的搜索历史View
 */
public class SearchHistoryView extends SearchContentBase implements SearchHistoryListener {

    /**
     * There is a single model instance, and createContainer hands it to the repository. Edits made
     * here are therefore what the rendered list reads on refresh.
     */
    private SearchHistoryModel historyModel = new SearchHistoryModel();

    public SearchHistoryView(Context context) {
        super(context);
        // This registration is what lets onHistoryClear and onHistoryItemClick be called;
        // reloadData removes it again.
        ServiceLocator.register(this);
    }

    @Override
    public void onHistoryClear() {
        historyModel.clearHistory();
    }

    @Override
    public void onHistoryItemClick(SearchHistory.History history) {
        historyModel.removeHistory(history);
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateContainer createContainer() {
        SearchMainRepository repository = new SearchMainRepository(
                NetInterfaceUtil.getAddressByPath("/render/render/search/page"),
                "discoveryPage",
                "page_search",
                null
        );
        // Passing the same model is what keeps addHistory, removeHistory and clearHistory visible
        // on the rendered page.
        repository.setSearchHistoryModel(historyModel);
        TemplateContainer container = TemplateClient.create(context, repository);
        container.build();
        return container;
    }

    @Override
    public void reloadData() {
        ServiceLocator.unregister(this);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // Only hiding triggers the clear; showing just passes the visibility to the base class.
        if (!visible) {
            SearchClearListener clearListener = ServiceLocator.get(SearchClearListener.class);
            clearListener.onClearAll();
        }
    }

    /**
     * 增加搜索历史
     */
    public void addHistory(SearchHistory.History history) {
        historyModel.addHistory(history);
        // 刷新历史数据
        TemplateContainer container = templateContainer;
        // If templateContainer is still null, only the model is updated.
        if (container != null) {
            container.refreshData();
        }
    }

}
