package com.bravadex.android.templates.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookCoverView;
import com.norveza.platform.widgets.TextWidget;

/**
 * A book shown left to right: its rank number, its cover, then its name and its info line (the
 * info line is the category, the description or the author, by the display style).
 */
public class BookLRWidget extends LinearLayout {

    /** Display style whose info line is the book's description. */
    public static final int DISPLAY_DESC = 1;
    /** Display style whose info line is the author. */
    public static final int DISPLAY_AUTHOR = 2;

    private final TextView rankTextView;
    private final BookCoverWidget coverWidget;
    private final TextView nameView;
    private final TextWidget classView;
    private String moduleName;

    public BookLRWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        rankTextView = new TextView(context);
        rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        rankTextView.setGravity(Gravity.CENTER);
        addView(rankTextView, new LayoutParams(dp(24), ViewGroup.LayoutParams.WRAP_CONTENT));

        coverWidget = new BookCoverWidget(context);
        LayoutParams coverLp = new LayoutParams(dp(45), dp(60));
        coverLp.leftMargin = dp(8);
        addView(coverWidget, coverLp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        classView = new TextWidget(context);
        classView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        classView.setMaxLines(1);
        classView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameView);
        texts.addView(classView);
        LayoutParams textsLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textsLp.leftMargin = dp(10);
        addView(texts, textsLp);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public BookCoverView getBookCoverView() {
        return coverWidget.getBookCoverView();
    }

    public TextView getBookNameView() {
        return nameView;
    }

    public TextWidget getBookClassView() {
        return classView;
    }

    public TextView getBookRankTextView() {
        return rankTextView;
    }

    /** The name of the module the widget shows books for, reported with its clicks. */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Shows {@code book} as number {@code position + 1} of the list, with the info line chosen by
     * {@code displayInfoStyle}.
     */
    public void setBookData(Books book, int position, int displayInfoStyle) {
        if (book == null) {
            return;
        }
        rankTextView.setText(String.valueOf(position + 1));
        coverWidget.setData(book);
        nameView.setText(book.getBookName());
        String info;
        if (displayInfoStyle == DISPLAY_DESC) {
            info = !TextUtils.isEmpty(book.getDisplayDesc()) ? book.getDisplayDesc() : book.getDesc();
        } else if (displayInfoStyle == DISPLAY_AUTHOR) {
            info = book.getAuthorName();
        } else {
            info = book.getDisplayInfo();
        }
        classView.setText(info);
        classView.setVisibility(TextUtils.isEmpty(info) ? GONE : VISIBLE);
    }
}
