package com.norveza.platform.community.quark.post.post.widget;

import android.view.View;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.framework.util.TempObjectStore;

/**
 * Click handler for one book in a multi-book list. It reads the book from the item view at click
 * time and its context from the adapter's list view.
 */
public final class MultiBookClickListener implements View.OnClickListener {

    public final MultiBookListView.BookListAdapter listener;
    public final PostMultiBookItemView itemView;

    public MultiBookClickListener(MultiBookListView.BookListAdapter listener, PostMultiBookItemView itemView) {
        this.listener = listener;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View view) {
        Books bookItem = itemView.getBookItem();
        MultiBookListView multiBookListView = listener.getOwner();
        // The post is stored under "from_post_detail" only for pageFrom 1 or 9 and only when the
        // post is not liked.
        if ((multiBookListView.pageFrom == 1 || multiBookListView.pageFrom == 9)
                && !multiBookListView.postInfo.isLike()) {
            TempObjectStore.put("from_post_detail", multiBookListView.postInfo);
        }
        PostBookToolMenu.reportPostBookExpose(itemView, multiBookListView.postInfo, bookItem,
                multiBookListView.headerOwner, multiBookListView.statPage, multiBookListView.moduleName, "post_book_clk",
                multiBookListView.statCustomParams, multiBookListView.pageFrom, multiBookListView.bookActionCallback);
    }
}
