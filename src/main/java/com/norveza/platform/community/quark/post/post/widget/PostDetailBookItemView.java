/*
 * Shows one book attached to a post: a compact book card and, when the book has reading notes, a
 * selectable text that starts with the book name. The book name spans inside it report clicks and
 * exposure. The host sets postInfo, headerOwner and pageFrom and then calls bindBook. bindBook
 * also sets the card's top margin from the book's index and the previous book. onRefresh, from
 * DetailWidgetListener, sends the book exposure event.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.BookItemView;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.MultiFuncTextView;

import app.community.style.PostTrackUtils;

public class PostDetailBookItemView extends LinearLayout implements DetailWidgetListener {

    private PostInfo postInfo;
    private Books bookItem;
    private int pageFrom;
    private String headerOwner;
    private BookItemView bookItemView;
    private MultiFuncTextView readingNoteView;

    public PostDetailBookItemView(Context context) {
        super(context);
        initView(context);
    }

    public PostDetailBookItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostDetailBookItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both children start visible. bindBook later hides the note text when a book has no notes.
     */
    private void initView(Context context) {
        inflate(context, R.layout.qk_post_detail_book_item_view, this);
        setOrientation(VERTICAL);

        bookItemView = findViewById(R.id.book_item);
        readingNoteView = findViewById(R.id.reading_note);

        bookItemView.setVisibility(View.VISIBLE);
        readingNoteView.setVisibility(View.VISIBLE);

        bookItemView.setCompactMode();

        // The click reads postInfo, bookItem, headerOwner and pageFrom at tap time, so it uses
        // whatever was set last.
        bookItemView.setOnClickListener(v ->
                PostBookToolMenu.reportPostBookExpose(bookItemView, postInfo, bookItem, headerOwner, "page_post", null, "book_clk", null, pageFrom, null));
        readingNoteView.setTextIsSelectable(true);
        readingNoteView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        readingNoteView.setLineSpacing(DensityUtils.dip2px(getContext(), 4), 1f);
        readingNoteView.setParagraphSpacing(0f, DensityUtils.dip2px(getContext(), 6));
    }

    @Override
    public void onRefresh() {
        // Tracks only once a book is bound, not yet marked exposed and a post is set.
        if (bookItem != null && !bookItem.hasExposed() && postInfo != null) {
            PostTrackUtils.trackBookExpose(postInfo, bookItem, "page_post", null, "book_expose", null);
        }
    }

    /**
     * bookItem must be non-null, since its notes are read directly. postInfo should be set first:
     * the span builder and the listener callbacks below use it, and the callbacks dereference it
     * without a check.
     */
    public void bindBook(Books bookItem, int index, boolean hasBook, Books lastBook) {
        this.bookItem = bookItem;

        bookItemView.setBookInfo(bookItem);

        if (TextUtils.isEmpty(bookItem.getReadingNotes())) {
            readingNoteView.setVisibility(GONE);
        } else {
            readingNoteView.setVisibility(VISIBLE);
            // The full-width colon separates the book name prefix from the note body.
            SpannableString bookName = new SpannableString(bookItem.getBookName() + "：");

            CommunityUtils.BookNameClickListener bookNameClickListener = new CommunityUtils.BookNameClickListener() {
                @Override
                public void onBookNameClick(String bookName) {
                    PostTrackUtils.trackBookNameClick("page_post", "link_clk", postInfo, postInfo.getFirstTopic(), bookName, "user", "content", null);
                }

                @Override
                public void onBookNameShown() {
                    // Counts each book name link shown on the post.
                    postInfo.addBookLinkCount();
                }

                @Override
                public void onBookNameStyled(boolean styled, String bookName) {
                    // The exposure event fires only for names that actually got a link style.
                    if (styled) {
                        PostTrackUtils.trackBookNameExpose("page_post", "link_expose", postInfo, postInfo.getFirstTopic(), bookName, "content", null);
                    }
                }
            };
            // Blank lines in the notes are collapsed before the book name spans are built.
            CharSequence content = CommunityUtils.buildBookNameSpans(getContext(), postInfo, "contentlink", CommunityUtils.collapseBlankLines(bookItem.getReadingNotes()), bookNameClickListener);
            readingNoteView.setText(TextUtils.concat(bookName, content));
        }

        // Only the card's top margin changes. The note view keeps its layout margins.
        LayoutParams lp = (LayoutParams) bookItemView.getLayoutParams();
        // The first book gets dp_20. A later book gets dp_20 after a book with notes, dp_24 when
        // hasBook is true, and dp_12 otherwise.
        if (index == 0) {
            lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.dp_20);
        } else {
            if (lastBook != null && !TextUtils.isEmpty(lastBook.getReadingNotes())) {
                lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.dp_20);
            } else if (hasBook) {
                lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.dp_24);
            } else {
                lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.dp_12);
            }
        }
    }

    public Books getBookItem() {
        return bookItem;
    }

    public void setHeaderOwner(String headerOwner) {
        this.headerOwner = headerOwner;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }
}
