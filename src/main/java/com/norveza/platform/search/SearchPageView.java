/*
 * Shows keyword suggestions. createContainer builds a container over a SearchSuggestTemplateSource
 * and keeps that source as presenter. search reloads the container and then asks the presenter for
 * suggestions matching the keyword. A ScrollStateListener on the list reports when the user drags
 * it.
 */
package com.norveza.platform.search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;

import org.jetbrains.annotations.NotNull;

import binder.AudioBinderInterface;
import locator.ServiceLocator;
import template.search.SearchSuggestTemplateSource;
import app.template.client.TemplateClient;

/**
 * 用于显示搜索关联词的view
 */

public class SearchPageView extends SearchContentBase implements AudioBinderInterface {

    private SearchSuggestTemplateSource presenter;

    public SearchPageView(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        // presenter is assigned only in createContainer, so refresh does nothing before a
        // container has been created.
        if (presenter != null) {
            presenter.resetMoreItem();
        }
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateContainer createContainer() {
        presenter = new SearchSuggestTemplateSource("page_search", "page_search", null);
        TemplateContainer container = TemplateClient.create(context, presenter);
        container.build();
        container.addOnScrollListener(new ScrollStateListener());
        return container;
    }

    @Override
    public void reloadData() {
        ServiceLocator.unregister(this);
    }

    /**
     * 显示关联词
     */
    public void search(CharSequence keyword) {
        TemplateContainer container = getContainer();
        container.loadData();
        // If no container has created the presenter yet, the suggestion request for this keyword
        // is skipped.
        if (presenter != null) {
            presenter.requestSuggest(keyword);
        }
    }
}
