/*
 * Builds a full-width search-result card with a bold single-line label and a trailing 16dp arrow.
 * The label row is centered above an 8dp strip pinned to the bottom edge. The constructor creates
 * the views, colors them through applyTheme, and attaches a SeeAllClickListener to the label row
 * only. bindData then shows or hides that row from the item's "showSeeAll" extra, while the strip
 * stays in place.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.lookup.ActionHandler;
import app.cards.CardItem;
import app.cards.CardType2;
import util.DimenUtil;

public class ASSearchUserSeeAllCard extends XChannelAbsCard {

    private LinearLayout container;
    private TextView moreText;
    private ImageView arrowIcon;
    private View divider;

    public ASSearchUserSeeAllCard(@NonNull Context context, ActionHandler actionHandler, ChannelConfig channelConfig) {
        super(context, actionHandler, channelConfig);
        container = new LinearLayout(getContext());
        // Read but not used.
        int cachedValue = ResourceUtil.sCachedValue;
        // The 23dp bottom padding is deeper than the 8dp strip, so the strip overlaps only this
        // padding and not the label or arrow.
        container.setPadding(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(23));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(container, containerParams);

        moreText = new TextView(getContext());
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        moreText.setTypeface(Typeface.DEFAULT_BOLD);
        moreText.setSingleLine();
        moreText.setText("查看更多");
        container.addView(moreText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        arrowIcon = new ImageView(getContext());
        container.addView(arrowIcon, new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)));

        divider = new View(getContext());
        // A clickable view consumes the touches that land on it, so taps on the strip are taken by
        // the strip and not passed on to the card behind it.
        divider.setClickable(true);
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(8));
        dividerParams.gravity = Gravity.BOTTOM;
        addView(divider, dividerParams);

        // Colors are applied only after all three views exist, because applyTheme dereferences
        // each one.
        applyTheme();

        // The action is tied to the label row alone, so once bindData sets the row to GONE it can
        // no longer receive taps.
        container.setOnClickListener(new SeeAllClickListener(this));
    }

    /**
     * Runs the base theme hook first. It then gives the label and the arrow tint the same grey key
     * and gives the strip the page background color.
     */
    private void applyTheme() {
        super.onThemeChanged();
        this.moreText.setTextColor(ResourceUtil.getColor("Default_Grey50"));
        this.arrowIcon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_search_more_next_16, "Default_Grey50"));
        this.divider.setBackgroundColor(ResourceUtil.getColor("PageBg_Grey"));
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public int getCardType() {
        return CardType2.SEARCH_USER_SEE_ALL;
    }

    @Override
    public boolean onExposure() {
        return true;
    }

    @Override
    public void bindData(int position, CardItem itemData) {
        super.bindData(position, itemData);
        // Only a real Boolean true shows the row; a missing key, the string "true" or any other
        // value hides it. itemData and its extras are dereferenced here with no null check.
        boolean canShow = Boolean.TRUE.equals(itemData.getExtras().get("showSeeAll"));
        this.container.setVisibility(canShow ? VISIBLE : GONE);
    }

    /**
     * Returns the "search_type" extra as text, or the empty string when no card is bound or the
     * extra is absent.
     */
    private String getSearchType() {
        CardItem cardItem = cardData;
        Object obj = cardItem != null ? cardItem.getExtras().get("search_type") : null;
        return String.valueOf(obj != null ? obj : "");
    }
}
