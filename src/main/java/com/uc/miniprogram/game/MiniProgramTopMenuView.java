/*
 * Builds a rounded, stroked menu bar with three children. A more/add icon sits at the left, a thin
 * divider in the center and a close icon at the right. applyBackground draws the background.
 * updateColors recolors the background and both icons, and updateAddedState swaps the add icon
 * between its two drawables. The field iconColor stores the current tint so that a swapped icon
 * can be tinted again.
 */
package com.uc.miniprogram.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;

import env.AppEnvironment;
import uiutil.DisplayUtils;

public class MiniProgramTopMenuView extends FrameLayout {

    OnMenuClickListener menuClickListener;

    private ImageView closeIcon;
    /**
     * This is the current icon tint. updateAddedState reapplies it because loading a local
     * drawable clears the icon's color filter.
     */
    private String iconColor = "#222222";
    private MoreItemView moreItem;
    private View divider;

    public MiniProgramTopMenuView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, and this turns drawing back on for this view.
        setWillNotDraw(false);
        moreItem = new MoreItemView(getContext());
        // An empty URL is not a network URL, so loadIcon uses the local drawable.
        moreItem.loadIcon("", R.drawable.icon_nav_add);
        moreItem.setOnClickListener(new MoreClickListener(this));

        LayoutParams moreParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Centered vertically against the left edge, 3dp in.
        moreParams.gravity = Gravity.CENTER | Gravity.LEFT;
        moreParams.leftMargin = DisplayUtils.dp(3.0F);
        addView(moreItem, moreParams);

        divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#E4E4E4"));
        // 0.5dp wide and 14dp tall, centered between the two icons.
        LayoutParams dividerParams = new LayoutParams(DisplayUtils.dp(0.5f),
                DisplayUtils.dp(14.0F));
        dividerParams.gravity = Gravity.CENTER;
        addView(divider, dividerParams);

        closeIcon = new ImageView(getContext());
        Drawable closeDrawable = getResources().getDrawable(R.drawable.icon_app_close);
        closeIcon.setImageDrawable(closeDrawable);
        closeIcon.setColorFilter(Color.parseColor(iconColor));
        closeIcon.setOnClickListener(new CloseClickListener(this));
        closeIcon.setOnLongClickListener(new CloseLongClickListener(this));
        int len = DisplayUtils.dp(24.0F);
        LayoutParams layoutParams = new LayoutParams(len, len);
        layoutParams.gravity = Gravity.CENTER | Gravity.RIGHT;
        layoutParams.rightMargin = DisplayUtils.dp(6.0F);
        addView(closeIcon, layoutParams);

        // The constructor starts with an explicit translucent fill and the default stroke color.
        applyBackground("#0A000000", "#99FFFFFF");
    }

    /**
     * 刷新背景等颜色
     *
     * @param bgColor   背景颜色
     * @param iconColor 图标颜色
     */
    public void updateColors(String bgColor, String iconColor) {
        if (bgColor == null) {
            bgColor = "#99FFFFFF";
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // empty catch swallows it. Steps done before the bad color stay applied. Example: a bad
        // iconColor leaves the new background in place, but both icons and the stored iconColor
        // stay unchanged.
        try {
            if (iconColor == null) {
                iconColor = "#222222";
            }
            String fillColor = null;
            // Only the default stroke color gets the special fill. For any other color fillColor
            // stays null, so applyBackground fills with the stroke color. For example, "#FF0000"
            // gives a fill and stroke that are both "#FF0000".
            if ("#99FFFFFF".equals(bgColor)) {
                fillColor = "#0A000000";
            }
            applyBackground(fillColor, bgColor);

            if (closeIcon != null) {
                closeIcon.setColorFilter(Color.parseColor(iconColor));
            }
            // The field is stored only after the tint parsed in the line above, provided closeIcon
            // exists.
            this.iconColor = iconColor;
            if (moreItem != null && moreItem.iconView != null) {
                moreItem.iconView.setColorFilter(Color.parseColor(iconColor));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 更新添加状态
     *
     * @param isAdd boolean
     */
    public void updateAddedState(boolean isAdd) {
        // Loading a local drawable clears the color filter, so the stored tint is applied again
        // right after.
        moreItem.loadIcon("", isAdd ? R.drawable.icon_nav_added : R.drawable.icon_nav_add);
        if (moreItem != null && moreItem.iconView != null) {
            moreItem.iconView.setColorFilter(Color.parseColor(iconColor));
        }
    }

    private void applyBackground(String fillColor, String strokeColor) {
        if (strokeColor == null) {
            strokeColor = "#99FFFFFF";
        }
        if (fillColor == null) {
            fillColor = strokeColor;
        }

        final AppEnvironment ae = AppEnvironment.getInstance();
        // The corner radius is density * 8 + 0.5 px. Example: density 3 gives 24.5 px.
        float density = ae.getContext().getResources().getDisplayMetrics().density;
        // The border is 1dp wide.
        setBackground(DisplayUtils.strokeRectDrawable(Color.parseColor(fillColor),
                DisplayUtils.dp(1.0F),
                Color.parseColor(strokeColor),
                0.5f + (density * 8f)));
    }

    /**
     * set menu click listerner
     *
     * @param listener listener
     */
    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    class MoreItemView extends FrameLayout {

        private ImageView iconView;
        private View badge;

        public MoreItemView(Context context) {
            super(context);
            iconView = new ImageView(getContext());
            // FIT_XY stretches the drawable to fill the 24dp square.
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            int len = DisplayUtils.dp(24.0F);
            LayoutParams params = new LayoutParams(len, len);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = DisplayUtils.dp(4.0F);
            addView(iconView, params);
            badge = new View(getContext());
            badge.setVisibility(GONE);
            int color = Color.parseColor("#FF4545");
            float radius = 180;
            // Eight values mean an x and y radius for each of the four corners, all equal here.
            float[] outerR = {radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            ShapeDrawable bg = new ShapeDrawable();
            bg.setShape(roundRectShape);
            Paint paint = bg.getPaint();
            paint.setColor(color);
            badge.setBackgroundDrawable(bg);
            // The badge has no gravity set, so it sits in the top-left corner of the item.
            addView(badge, new LayoutParams(DisplayUtils.dp(8.0F),
                    DisplayUtils.dp(8.0F)));
        }

        /**
         * icon
         *
         * @param url url
         * @param res res
         */
        public void loadIcon(String url, int res) {
            // Only http and https URLs are loaded remotely, and that branch keeps any color filter
            // already on the icon. Anything else, including an empty string, shows the resource
            // drawable with the filter cleared.
            if (URLUtil.isNetworkUrl(url)) {
                ImageLoaderHelper.loadImage(url, iconView);
            } else {
                iconView.setColorFilter(null);
                iconView.setImageDrawable(getResources().getDrawable(res));
            }
        }

    }

    public interface OnMenuClickListener {

    }
}
