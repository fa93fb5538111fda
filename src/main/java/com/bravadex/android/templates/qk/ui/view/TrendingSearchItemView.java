/*
 * Renders one row of a trending-search list: book name, hot value, trend arrow and a rank badge
 * picked by position, on a faintly tinted rounded background. The row layout is inflated into this
 * view and its children cached before onSkinUpdate first colors them. bindBook then fills the
 * children from a Books item and its position. onSkinUpdate re-applies text colors and the
 * background whenever the view, registered as a skin listener while attached, receives an update.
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

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import config.ConfigHelper;

public class TrendingSearchItemView extends RelativeLayout implements SkinAware {

    private TextView bookNameText;
    private ImageView trendIcon;
    private TextView hotIndexText;
    private ImageView trendNumIcon;

    private Books book;

    public TrendingSearchItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TrendingSearchItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TrendingSearchItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_template_qk_trending_search_item_view, this, true);
        bookNameText = findViewById(R.id.tv_book_name);
        trendIcon = findViewById(R.id.iv_trend_icon);
        hotIndexText = findViewById(R.id.tv_hot_index);
        trendNumIcon = findViewById(R.id.iv_trend_num_icon);
        onSkinUpdate();
    }

    private Context getSkinContext() {
        return SkinHelper.getSkinContext(getContext());
    }

    /**
     * A null item is ignored, leaving the last bound book, texts and icons unchanged.
     */
    public void bindBook(Books book, int position) {
        if (book == null) {
            return;
        }

        this.book = book;
        bookNameText.setText(book.getBookName());
        // Only the display value is shown, with no label; concatenating with "" turns it into a
        // string.
        hotIndexText.setText(book.getDisplayHot() + "");

        Drawable iconTrend;
        // 1 or more gives the up arrow, -1 or less the down arrow, and anything in between the
        // stable icon.
        if (book.getRankTrend() >= 1) {
            iconTrend = getSkinContext().getResources().getDrawable(R.drawable.icon_trend_up);
        } else if (book.getRankTrend() <= -1) {
            iconTrend = getSkinContext().getResources().getDrawable(R.drawable.icon_trend_down);
        } else {
            iconTrend = getSkinContext().getResources().getDrawable(R.drawable.icon_trend_stable);
        }
        trendIcon.setImageDrawable(iconTrend);

        // The badge is looked up by a name built from position, so position 3 looks up
        // "icon_trend_search_num_3"; if the lookup throws, the badge stays null and the image is
        // cleared.
        Drawable iconNumOne = null;
        try {
            iconNumOne = ConfigHelper.getDrawable("", "icon_trend_search_num_" + position);
        } catch (Exception ex) {
        }
        trendNumIcon.setImageDrawable(iconNumOne);
    }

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
     * Runs from initViews, so bookNameText and hotIndexText must exist in the inflated layout
     * before the first call, since they are used here without null checks.
     */
    @Override
    public void onSkinUpdate() {
        bookNameText.setTextColor(getSkinContext().getResources().getColor(R.color.text_black));
        hotIndexText.setTextColor(Color.parseColor("#5B74B1"));

        // The base tint is blue by day and white in night mode; it is then passed to applyAlpha
        // with 0.04 and drawn as a rounded rectangle with 12dp on all four corners.
        String defaultBgColor = "#0D53FF";
        if (SkinHelper.isNightMode(getSkinContext())) {
            defaultBgColor = "#FFFFFF";
        }
        int bgColor = Color.parseColor(defaultBgColor);
        bgColor = SkinHelper.applyAlpha(bgColor, 0.04f);
        int round = DensityUtils.dip2px(getContext(), 12.0f);
        setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor, round, round, round, round));
    }
}
