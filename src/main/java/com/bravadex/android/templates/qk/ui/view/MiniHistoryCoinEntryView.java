/*
 * Shows a fixed entry row. It inflates a layout, fills the name and progress fields with fixed
 * Chinese labels, shows a coin icon as the cover, and styles text colors and a rounded background
 * from the current skin. While attached, the view is registered as a SkinAware listener, so
 * refreshSkin reruns on skin changes; it unregisters on detach.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class MiniHistoryCoinEntryView extends RelativeLayout implements SkinAware {
    private View historyItemView;
    private TextView bookNameView;
    private TextView progressView;
    private ImageView coverView;

    public MiniHistoryCoinEntryView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * All constructors share this setup. refreshSkin is called here because the listener is
     * registered only in onAttachedToWindow, so without this call the colors would stay at layout
     * defaults until a skin change.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_template_qk_mini_history_coin_entry, this, true);
        historyItemView = findViewById(R.id.rel_history_item);
        bookNameView = findViewById(R.id.tv_book_name);
        progressView = findViewById(R.id.tv_progress);
        coverView = findViewById(R.id.view_book_cover);
        refreshSkin();
        bookNameView.setText("点击领现金");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("天天可提现");
        // The span covers characters 0 to 5, the whole five-character label, and overrides the
        // text color refreshSkin sets, so skin changes do not recolor this text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#5B74B1")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressView.setText(spannableStringBuilder);

        // The icon is loaded once from the skin context at construction; refreshSkin does not
        // reload it.
        Drawable drawable = getSkinContext().getResources().getDrawable(R.drawable.qk_icon_history_coin);
        coverView.setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and unregistration both use getContext(), pairing each attach with the
        // detach that follows.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void refreshSkin() {
        bookNameView.setTextColor(getSkinContext().getResources().getColor(R.color.text_black));
        progressView.setTextColor(getSkinContext().getResources().getColor(R.color.text_grey2));
        String normalColor = "#0F5B74B1";
        String darkColor = "#222222";
        // Night mode gets an opaque dark fill. Otherwise the 0x0F alpha (15/255) makes the fill
        // about 6% opaque over what lies beneath.
        int color = Color.parseColor(SkinHelper.isNightMode(getContext()) ? darkColor : normalColor);
        // All four corners use 12dp, which is 36px at density 3.
        historyItemView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(color,
                DensityUtils.dp2px(getContext(), 12), DensityUtils.dp2px(getContext(), 12),
                DensityUtils.dp2px(getContext(), 12), DensityUtils.dp2px(getContext(), 12)));
    }

    private Context getSkinContext() {
        return SkinHelper.getSkinContext(getContext());
    }

    public MiniHistoryCoinEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MiniHistoryCoinEntryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private Drawable getTextEndMaskBackground() {
        boolean dark = SkinHelper.isNightMode(getContext());
        int darkColor = Color.parseColor("#222222");
        int normalColor = Color.parseColor("#F2F4F8");
        int mask = dark ? darkColor : normalColor;
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0, mask});
    }
}
