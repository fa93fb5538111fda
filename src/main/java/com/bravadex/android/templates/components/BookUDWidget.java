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

/**
 * A book shown top to bottom: the cover (with a label over its bottom edge), then the name, the
 * info line and the score.
 */
public class BookUDWidget extends LinearLayout {

    private final BookCoverWidget coverWidget;
    private final TextView coverLabelView;
    private final TextView nameView;
    private final TextView displayView;
    private final TextView scoreView;

    public BookUDWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout coverFrame = new FrameLayout(context);
        coverWidget = new BookCoverWidget(context);
        coverFrame.addView(coverWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        coverLabelView = new TextView(context);
        coverLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        coverLabelView.setSingleLine(true);
        coverLabelView.setVisibility(GONE);
        coverFrame.addView(coverLabelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        addView(coverFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        nameView = newText(context, 13, 2);
        displayView = newText(context, 11, 1);
        scoreView = newText(context, 11, 1);
        addView(nameView);
        addView(displayView);
        addView(scoreView);
        setSpacing(6);
    }

    private static TextView newText(Context context, int sizeDp, int maxLines) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public BookCoverWidget getBookCoverWidget() {
        return coverWidget;
    }

    public BookCoverView getBookCoverView() {
        return coverWidget.getBookCoverView();
    }

    public TextView getBookCoverLabelView() {
        return coverLabelView;
    }

    public TextView getBookNameView() {
        return nameView;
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
        LayoutParams lp = (LayoutParams) nameView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.topMargin = px;
        nameView.setLayoutParams(lp);
    }

    /** Shows {@code book}: its cover, name, info line and score; empty lines are hidden. */
    public void setBookData(Books book, int position) {
        if (book == null) {
            return;
        }
        coverWidget.setData(book);
        nameView.setText(book.getBookName());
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
}
