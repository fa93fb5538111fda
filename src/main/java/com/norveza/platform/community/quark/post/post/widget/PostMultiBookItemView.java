/*
 * Renders one book in a multi-book post: a fixed-width cover, the name and an optional score
 * badge. setBookInfo stores the book and fills all three views. It uses a highlighted display name
 * only when highlighting was enabled beforehand through setHighlightBookName. The cover refreshes
 * its skin each time the view is attached to a window.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.cover.QuarkBookCoverView;

public class PostMultiBookItemView extends RelativeLayout {

    private QuarkBookCoverView coverView;
    private TextView nameView;
    private TextView scoreView;
    private Books bookItem;
    /**
     * Read inside setBookInfo, so it must be set before binding to have any effect.
     */
    private boolean highlightBookName;

    public PostMultiBookItemView(Context context) {
        super(context);
        initView(context);
    }

    public PostMultiBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostMultiBookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.qk_topic_view_post_book_item, this);
        coverView = findViewById(R.id.book_cover);
        // Gives the cover a fixed 54dp width and a corner radius of 4.
        coverView.setFixedWidth(DensityUtils.dip2px(context, 54));
        coverView.setRadius(4);
        nameView = findViewById(R.id.book_name);
        scoreView = findViewById(R.id.book_score);
        // The score badge background uses 0x66000000, which is black at about 40% alpha, with
        // rounded corners.
        scoreView.setBackground(SkinHelper.createRoundRectDrawable(0x66000000, 0,
                DensityUtils.dip2px(context, 7), DensityUtils.dip2px(context, 0.5f),
                DensityUtils.dip2px(context, 4)
        ));
    }

    public QuarkBookCoverView getBookCoverView() {
        return coverView;
    }

    public Books getBookItem() {
        return bookItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (coverView != null) {
            coverView.refreshSkin();
        }
    }

    public void setBookInfo(Books book) {
        bookItem = book;
        // The fifth flag is the negation of isNorvezaBook. Apart from the audio flag, the
        // remaining flags are fixed at false.
        coverView.setBookDataByFlags(book.getBookName(), book.getImgUrl(), book.isOpenAudio(), false, !book.isNorvezaBook(), false, false);

        // Falls back to the plain book name when highlighting is off or no display name is
        // present.
        if (highlightBookName && !TextUtils.isEmpty(book.getDisplayBookName())) {
            nameView.setText(CommunityUtils.highlightKeyword(getContext(), book.getDisplayBookName()));
        } else {
            nameView.setText(book.getBookName());
        }

        // A null or empty score hides the badge. "0.0" and "0" show the no-rating text, and any
        // other value gets the 分 suffix; for example, "8.5" becomes "8.5分".
        if (TextUtils.isEmpty(book.getScore())) {
            scoreView.setVisibility(GONE);
        } else {
            scoreView.setVisibility(VISIBLE);
            if (TextUtils.equals("0.0", book.getScore()) || TextUtils.equals("0", book.getScore())) {
                scoreView.setText("暂无评分");
            } else {
                scoreView.setText(book.getScore() + "分");
            }
        }
    }

    public void setHighlightBookName(boolean highlightBookName) {
        this.highlightBookName = highlightBookName;
    }
}
