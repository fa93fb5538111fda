/*
 * A single-book slot built on SimilarBookWidget: it keeps at most one book, shows that book's
 * name, and reports clicks and removals to a listener. A removal tells the listener first and then
 * clears the slot.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;

import java.util.List;

public class SimilarBookItemView extends ConstraintLayout {

    private SimilarBookWidget similarBookWidget;
    /**
     * Only the first book of the last list passed to setBooks; null when the slot is empty.
     */
    private Books book;
    private SimilarBookItemListener listener;


    public SimilarBookItemView(Context context) {
        super(context);
        initViews();
    }

    public SimilarBookItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimilarBookItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_publish_post_similarbook_layout, this);
        similarBookWidget = findViewById(R.id.similar_book_item_view);
        // Starts in the empty "add book" look.
        similarBookWidget.setBookName(null);
        // The listener gets the book before setBooks(null) clears it, so it still sees the removed
        // value.
        similarBookWidget.getToolbarRemoveIcon().setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemRemove(book);
            }
            setBooks(null);
        });
        similarBookWidget.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick();
            }
        });
    }

    /**
     * A null or empty list clears the slot; otherwise only the first book is kept and any others
     * are ignored.
     */
    public void setBooks(List<Books> books) {
        if (books == null || books.isEmpty()) {
            book = null;
            similarBookWidget.setBookName(null);
            return;
        }
        book = books.get(0);
        String bookName = book.getBookName();
        similarBookWidget.setBookName(bookName);
    }

    public void setListener(SimilarBookItemListener listener) {
        this.listener = listener;
    }

    public interface SimilarBookItemListener {

        void onItemClick();

        void onItemRemove(Books book);

    }

}
