package com.bravadex.android.templates.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookCoverView;
import com.norveza.platform.widgets.TextWidget;

/**
 * A book shown top to bottom: the cover (with a label over its bottom edge), then the name, the
 * info line and the score.
 */
public class BookUDWidget extends LinearLayout {

    protected final BookCoverWidget coverView;
    private final TextView coverLabelView;
    protected final TextWidget bookNameView;
    private final TextView displayView;
    private final TextView scoreView;
    /** The description line; hidden until a subclass shows it. */
    protected final TextWidget descView;
    /** The position in the list, as last given to setPosition or setBookData. */
    protected int position;

    public BookUDWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout coverFrame = new FrameLayout(context);
        coverView = new BookCoverWidget(context);
        coverFrame.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        coverLabelView = new TextView(context);
        coverLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        coverLabelView.setSingleLine(true);
        coverLabelView.setVisibility(GONE);
        coverFrame.addView(coverLabelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        addView(coverFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bookNameView = newText(context, 13, 2);
        displayView = newText(context, 11, 1);
        scoreView = newText(context, 11, 1);
        addView(bookNameView);
        addView(displayView);
        addView(scoreView);
        descView = newText(context, 11, 1);
        descView.setVisibility(GONE);
        addView(descView);
        setSpacing(6);
        applySkin();
    }

    private static TextWidget newText(Context context, int sizeDp, int maxLines) {
        TextWidget view = new TextWidget(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public BookCoverWidget getBookCoverWidget() {
        return coverView;
    }

    public BookCoverView getBookCoverView() {
        return coverView.getBookCoverView();
    }

    public TextView getBookCoverLabelView() {
        return coverLabelView;
    }

    public TextView getBookNameView() {
        return bookNameView;
    }

    public TextView getBookDisplayView() {
        return displayView;
    }

    public TextView getBookScoreView() {
        return scoreView;
    }

    /** The space between the cover and the name, in dp. */
    public void setSpacing(int spacingDp) {
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                getResources().getDisplayMetrics()));
        LayoutParams lp = (LayoutParams) bookNameView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.topMargin = px;
        bookNameView.setLayoutParams(lp);
    }

    /** Shows {@code book}: its cover, name, info line and score; empty lines are hidden. */
    public void setBookData(Books book, int position) {
        if (book == null) {
            return;
        }
        this.position = position;
        coverView.setData(book);
        bookNameView.setText(book.getBookName());
        setOptional(displayView, book.getDisplayInfo());
        setOptional(scoreView, book.getScore());
        setOptional(coverLabelView, book.getLabel());
    }

    /** The same as {@link #setBookData}. */
    public void bindData(Books book, int position) {
        setBookData(book, position);
    }

    private static void setOptional(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Shows {@code data} as the book at the current position. */
    public void setData(Books data) {
        setBookData(data, position);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Applies the current skin to the cover; subclasses restyle their own parts. */
    public void applySkin() {
        coverView.onThemeChanged();
    }
}
