/*
 * Provides the "NativeBookshopBookList" template. Its view lays out a title bar and a four-column
 * grid capped at eight books in createContentView, and setTemplateData fills them. A null or empty
 * book list hides the template instead.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.data.LiteBookshopBookList;
import com.bravadex.android.templates.ui.BookTemplateView;

import attach.ViewAttachRegistry;

/**
 * 书单
 * 最多展示 8 本书
 */
public class BookshopBookListTemplate extends BaseTemplate<TemplateContainerData<LiteBookshopBookList>> {

    @NonNull
    @Override
    public Object getTemplateKey() {
        return "NativeBookshopBookList";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookshopBookListView(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    public static class BookshopBookListView extends BookTemplateView<LiteBookshopBookList> {
        /**
         * Taken from the data on each setTemplateData call; the view holding it is handed to the
         * item adapters the list creates.
         */
        int displayInfoStyle;

        public BookshopBookListView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void setTemplateData(@NonNull LiteBookshopBookList data, int position) {
            // Null or empty books hide the template and leave the title bar and list untouched.
            if (data.getBooks() == null || data.getBooks().isEmpty()) {
                hideTemplate();
                return;
            }

            setTitleBarData(data.getTitleBar());
            displayInfoStyle = data.getDisplayInfoStyle();
            listWidget.setData(data.getBooks());
        }

        @Override
        public void createContentView(Context context) {
            createTitleBar();
            // The factory builds item adapters bound to this view.
            createListWidget(() -> new BookshopBookListItemAdapter(BookshopBookListView.this));
            // At four per row, eight books fill two rows.
            listWidget.setMaxCount(8);
            listWidget.setLayoutManager(new GridLayoutManager(context, 4));
            listWidget.addSpacing(18, 18, false);
            addContentView(-1, listWidget, 16, 16, 16, 16);
        }


    }
}
