/*
 * Owns the page-search template container. It registers itself with ServiceLocator, lazily builds
 * the container around a SearchSuggestSource, and passes queries and refresh events on to that
 * source.
 */
package app.search.template;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;

import org.jetbrains.annotations.NotNull;

import app.template.client.TemplateClient;
import locator.ServiceLocator;

public class SearchPageHolder extends TemplateHolder implements SearchPageListener {
    private SearchSuggestSource suggestSource;
    public SearchPageHolder(Context context) {
        this.context = context;
        ServiceLocator.register(this);
    }

    @Override
    public void onSearchRefresh() {
        if (suggestSource != null) {
            suggestSource.dismissMoreItem();
        }
    }

    @Override
    @NonNull
    protected @NotNull TemplateContainer createContainer() {
        // suggestSource is assigned only here, so until the container is first built,
        // onSearchRefresh does nothing.
        suggestSource = new SearchSuggestSource("page_search", "page_search", null);
        TemplateContainer container = TemplateClient.create(context, suggestSource);
        container.build();
        container.addOnScrollListener(new SearchScrollListener());
        return container;
    }

    public void search(CharSequence keyword) {
        // getContainer builds the container on first use, which also creates suggestSource, so the
        // check below always passes after this call.
        getContainer().reset();
        if (suggestSource != null) {
            suggestSource.updateQuery(keyword);
        }
    }
}
