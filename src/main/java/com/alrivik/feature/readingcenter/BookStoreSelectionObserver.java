/*
 * Listens only for the "book_store_page_selected" event. Each time it arrives, it asks
 * DorriTiaPage to request its operation dialog for the page given at construction. The event
 * payload is ignored.
 */
package com.alrivik.feature.readingcenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import transmit.SelectionObserver;

public class BookStoreSelectionObserver implements SelectionObserver {

    /**
     * Page passed to requestOperateDialog on every matching event.
     */
    final DorriTiaPage page;

    BookStoreSelectionObserver(DorriTiaPage page) {
        this.page = page;
    }

    @NonNull
    @Override
    public List<String> getObserveEvents() {
        return Collections.singletonList("book_store_page_selected");
    }

    @Override
    public int getPriority(@NonNull String eventType) {
        return 0;
    }

    @Override
    public void onEvent(@NonNull String eventType, @Nullable Object obj) {
        if (TextUtils.equals(eventType, "book_store_page_selected")) {
            DorriTiaPage.requestOperateDialog(page);
        }
    }
}
