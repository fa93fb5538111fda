/*
 * Shows the top trending book as a row 92dp high: cover, title, a fixed rank-one badge and hot
 * icon, a hot-index line, category info and a trend arrow. initViews inflates the row layout into
 * this view, caches the children, sets its own size and applies skin colors. setData then fills
 * the children from a Books item and keeps that item for getBook. onSkinUpdate re-applies skin
 * colors and static icons; it runs once at construction and again whenever the view, registered as
 * a skin listener while attached, receives a skin update.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public class TopTrendingSearchWidget extends RelativeLayout implements SkinAware {

    private BookCoverWidget bookCover;
    private ImageView numOneIcon;
    private TextView bookNameText;
    private ImageView hotIcon;

    private ImageView trendIcon;
    private TextView hotIndexText;

    private ImageView trendNumIcon;
    private TextView categoryInfoText;

    private Books book;

    public TopTrendingSearchWidget(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TopTrendingSearchWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopTrendingSearchWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_template_qk_top_trending_search_widget, this, true);
        bookNameText = findViewById(R.id.tv_book_name);
        numOneIcon = findViewById(R.id.iv_num_one);
        hotIcon = findViewById(R.id.iv_hot_icon);
        bookCover = findViewById(R.id.view_book_cover);
        hotIndexText = findViewById(R.id.tv_hot_index);
        trendIcon = findViewById(R.id.iv_trend_icon);

        trendNumIcon = findViewById(R.id.iv_trend_num_icon);
        categoryInfoText = findViewById(R.id.tv_category_info);

        // Width fills the parent and height is fixed at 92dp, converted with the skin context's
        // density.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getSkinContext(), 92.0f)));
        onSkinUpdate();
    }

    private Context getSkinContext() {
        return SkinHelper.getSkinContext(getContext());
    }

    /**
     * Returns the last item passed to setData, or null if nothing has been bound yet.
     */
    public Books getBook() {
        return book;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * A null item is ignored, and the previously bound book and texts stay in place.
     */
    public void setData(Books book) {
        if (book == null) {
            return;
        }
        this.book = book;
        bookNameText.setText(book.getBookName());

        StringBuilder stringBuilder = new StringBuilder();
        // Puts a fixed label and a space in front of the book's display value.
        stringBuilder.append("热搜指数 ").append(book.getDisplayHot());
        hotIndexText.setText(stringBuilder.toString());
        categoryInfoText.setText(book.getDisplayInfo());
        bookCover.setImageUrl(book.getImgUrl());

        Drawable iconTrend;
        // A rankTrend of 1 or more picks the up arrow, -1 or less the down arrow, and 0 the stable
        // icon; for example 3 gives up and -2 gives down.
        if (book.getRankTrend() >= 1) {
            iconTrend = getSkinContext().getResources().getDrawable(R.drawable.icon_trend_up);
        } else if (book.getRankTrend() <= -1) {
            iconTrend = getSkinContext().getResources().getDrawable(R.drawable.icon_trend_down);
        } else {
            iconTrend = getSkinContext().getResources().getDrawable(R.drawable.icon_trend_stable);
        }
        trendIcon.setImageDrawable(iconTrend);

        // The number badge here is always the first-place drawable, whatever the data says.
        Drawable iconTrendNum = getSkinContext().getResources().getDrawable(R.drawable.icon_trend_search_num_1);
        trendNumIcon.setImageDrawable(iconTrendNum);
    }

    /**
     * Trend icons are not refreshed here; they are only loaded again from the skin context on the
     * next setData.
     */
    @Override
    public void onSkinUpdate() {
        bookNameText.setTextColor(getSkinContext().getResources().getColor(R.color.text_black));

        Drawable iconNumOne = getSkinContext().getResources().getDrawable(R.drawable.icon_trending_search_number_one);
        numOneIcon.setImageDrawable(iconNumOne);

        Drawable iconHot = getSkinContext().getResources().getDrawable(R.drawable.icon_search_hot);
        hotIcon.setImageDrawable(iconHot);

        hotIndexText.setTextColor(Color.parseColor("#5B74B1"));
        categoryInfoText.setTextColor(getSkinContext().getResources().getColor(R.color.text_grey2));
    }
}
