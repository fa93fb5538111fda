/*
 * Draws one cell of the offline speaker grid: a fixed-height frame with an inset row holding an
 * icon and a one-line name, plus a badge dot at the top right and a selection mark at the bottom
 * right. initView runs from every constructor and builds these children once. setItemSelected is
 * called on each adapter bind. It sets the name, starts the icon load, applies selected or
 * unselected backgrounds for the current platform and night mode, and decides whether the badge
 * shows. A tag token on the icon view ties each asynchronous image result to the bind that asked
 * for it.
 */
package com.norveza.platform.audio.speaker.view2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.audio.SpeakerHistory;
import com.norveza.platform.audio.view.ImageDrawable2;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.LogUtils2;

import locator.ServiceLocator;
import model.SpeakerInfo;
import app.service.api.ImageLoader;
import appconfig.ConfigHelper;

public class OfflineItemView extends FrameLayout implements SelectableItem {

    private TextView nameView;
    private ImageView coverView;
    private ImageView selectedMarkView;
    private LinearLayout contentLayout;
    private ImageView badgeView;

    public OfflineItemView(Context context) {
        super(context);
        initView();
    }

    public OfflineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OfflineItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Width fills the grid cell and height is fixed at 46dp; the grid decoration adds the
        // spacing around it.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 46)));
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        LayoutParams fl = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int p = DensityUtils.dip2px(getContext(), 3);
        // Insets the row by 3dp on every side, so the frame's own background, a stroke when
        // selected, stays visible around the row's background.
        fl.setMargins(p, p, p, p);
        addView(contentLayout, fl);

        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The default icon is set at creation and again on every bind. A rebound view shows it
        // until the new bitmap arrives.
        coverView.setImageResource(R.drawable.audio_offline_speaker_default);
        FrameLayout.LayoutParams ll;
        if (PlatformChecker.isQuarkPlatform()) {
            ll = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 22), DensityUtils.dip2px(getContext(), 22));
        } else {
            ll = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 20), DensityUtils.dip2px(getContext(), 20));
        }
        // Gap between the icon and the name.
        ll.rightMargin = DensityUtils.dip2px(getContext(), 4);
        contentLayout.addView(coverView, ll);

        nameView = new TextView(getContext());
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // The single-argument setTextSize takes scaled pixels, unlike the dp sizes used for the
        // section titles.
        nameView.setTextSize(PlatformChecker.isQuarkPlatform() ? 12 : 13);
        contentLayout.addView(nameView);

        badgeView = new ImageView(getContext());
        badgeView.setScaleType(ImageView.ScaleType.FIT_XY);
        int padding = DensityUtils.dip2px(getContext(), 2);
        badgeView.setPadding(padding, padding, padding, padding);
        LayoutParams flBadge = new LayoutParams(DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10));
        flBadge.topMargin = DensityUtils.dip2px(getContext(), 1);
        flBadge.rightMargin = DensityUtils.dip2px(getContext(), 1);
        // The badge is a child of the frame, not of the row, so it overlaps the top-right corner
        // without taking row space.
        flBadge.gravity = Gravity.TOP | Gravity.RIGHT;
        int badgeColor = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO9 : R.color.CO9);
        badgeView.setBackground(DrawableUtils2.createShapeDrawable(0, 360, badgeColor));
        Drawable badgeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.audio_tip_dot_circle);
        badgeDrawable.setColorFilter(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO13 : R.color.CO13), PorterDuff.Mode.SRC_IN);
        badgeView.setImageDrawable(badgeDrawable);
        addView(badgeView, flBadge);

        // The mark gets no image and shows only through its background, which setItemSelected sets
        // to a resource when selected under isQuarkPlatform() and clears otherwise; with
        // WRAP_CONTENT it takes that drawable's size.
        selectedMarkView = new ImageView(getContext());
        LayoutParams markParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        markParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        selectedMarkView.setScaleType(ImageView.ScaleType.FIT_XY);
        selectedMarkView.setColorFilter(ConfigHelper.getMaskColorFilter(ConfigHelper.isNightMode() ? 0.1f : 0));
        addView(selectedMarkView, markParams);
    }

    @Override
    public void setItemSelected(SpeakerInfo item, boolean selected) {
        nameView.setText(item.getName());
        // A fresh token per bind: the image callback applies its bitmap only if the icon's tag is
        // still this exact object, so a late result from an earlier bind of a recycled view is
        // dropped.
        final Object bindToken = new Object();
        coverView.setTag(bindToken);
        coverView.setImageResource(R.drawable.audio_offline_speaker_default);
        ImageLoader imageLoader = ServiceLocator.getService(ImageLoader.class);
        // Without an ImageLoader, or when loadImage throws, the default icon stays; the exception
        // is logged and the bind goes on.
        if (imageLoader != null) {
            try {
                imageLoader.loadImage(getContext(), item.getIconUrl(), bitmap -> {
                    // A null bitmap is ignored, leaving the default icon.
                    if (bitmap != null && coverView.getTag() == bindToken) {
                        ImageDrawable2 drawable = new ImageDrawable2(getContext().getResources(), bitmap);
                        // Only isUcPlatform() rounds the icon, with a 20dp radius.
                        if (PlatformChecker.isUcPlatform()) {
                            drawable.setCornerRadius(AudioUtils.dp2px(getContext(), 20));
                        }
                        coverView.setImageDrawable(drawable);
                    }
                });
            } catch (Exception e) {
                LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e));
            }
        }
        // Every branch sets the frame background, the text color, the row background and the mark
        // background, so a recycled view keeps nothing from its previous bind.
        if (selected) {
            setBackground(getSelectDrawable());
            nameView.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10));
            if (PlatformChecker.isQuarkPlatform()) {
                // Under isQuarkPlatform() the selection is drawn by the frame's stroke and the
                // corner mark, and the row has no background of its own.
                contentLayout.setBackground(null);
                selectedMarkView.setBackgroundResource(R.drawable.novel_tts_selected);
            } else {
                int color = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10_35 : R.color.CO10_35);
                contentLayout.setBackground(DrawableUtils2.createStrokeDrawable(0,
                        DensityUtils.dip2px(getContext(), 6),
                        color, DensityUtils.dip2px(getContext(), 10)));
                selectedMarkView.setBackground(null);
            }
        } else {
            // Outside isQuarkPlatform() getUnSelectDrawable returns null, so the frame is
            // transparent and only the row's rounded fill shows.
            setBackground(getUnSelectDrawable());
            nameView.setTextColor(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
            if (PlatformChecker.isQuarkPlatform()) {
                contentLayout.setBackground(null);
            } else {
                int color = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO8 : R.color.CO8);
                int p = DensityUtils.dip2px(getContext(), 10);
                contentLayout.setBackground(DrawableUtils2.createRoundRectDrawable(p, p, p, p, color));
            }
            selectedMarkView.setBackground(null);
        }

        // The badge shows only for a speaker flagged new that SpeakerHistory does not list yet.
        // Writing the result back clears the flag once the speaker is in history: isNew true but
        // already saved gives false, and the item stays unflagged on every later bind.
        boolean needShowDot = item.isNew() && SpeakerHistory.isNotInHistory(item.getSpeakerId());
        item.setNew(needShowDot);
        badgeView.setVisibility(needShowDot ? VISIBLE : GONE);
    }

    /**
     * Under isQuarkPlatform() a 1.5dp stroke with a tinted fill and 12dp corners; otherwise a 3dp
     * stroke with 0 as the fill argument and 14dp corners.
     */
    private Drawable getSelectDrawable() {
        if (PlatformChecker.isQuarkPlatform()) {
            int color = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10);
            int bgColor = getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10_35 : R.color.CO10_35);
            return DrawableUtils2.createStrokeDrawable(color, DensityUtils.dip2px(getContext(), 1.5f), bgColor, DensityUtils.dip2px(getContext(), 12));
        }
        int radius = DensityUtils.dip2px(getContext(), 14);
        return DrawableUtils2.createStrokeDrawable(getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10),
                DensityUtils.dip2px(getContext(), 3), 0, radius);
    }

    private Drawable getUnSelectDrawable() {
        if (PlatformChecker.isQuarkPlatform()) {
            int radius = AudioUtils.dp2px(getContext(), 12);
            return DrawableUtils2.createRoundRectDrawable(radius, radius, radius, radius,
                    getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO7 : R.color.CO7));
        }
        return null;
    }

}
