/*
 * Maps the template loader's final state onto the shared performance trace singleton; only an
 * ERROR state also reaches the page, whose error state is shown through onPageActivated.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import androidx.annotation.NonNull;

import com.bravadex.android.template.source.TemplateResource;

import listeners.TemplateStateListener;

/**
 * Ends the book store page's load trace with the first page's result; an error activates the
 * page's error state.
 */
final class MarkdownConfig implements TemplateStateListener {
    private final BookStoreState.BookItemCreator page;

    MarkdownConfig(BookStoreState.BookItemCreator page) {
        this.page = page;
    }

    @Override
    public void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource templateResource) {
        BookStoreNativePagePerformanceStat stat = BookStoreNativePagePerformanceStat.getInstance();
        if (state == TemplateResource.State.SUCCESS) {
            stat.setLoadResult(BookStoreNativePagePerformanceStat.LoadResult.SUCCESS);
        } else if (state == TemplateResource.State.ERROR) {
            stat.setLoadResult(BookStoreNativePagePerformanceStat.LoadResult.FAIL);
            page.onPageActivated();
        }
        // The end step is recorded for any state, so a state other than SUCCESS or ERROR closes
        // the trace with no load result set.
        stat.recordStep("step_end_load_data");
    }

    /**
     * State changes before the load ends leave the trace and page untouched.
     */
    @Override
    public void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource templateResource) {
    }
}
