/*
 * Builds a horizontally scrolling strip of tool buttons, one per ImageMgrToolItem, each showing an
 * icon above a single-line label. The constructor puts a horizontal LinearLayout inside the scroll
 * view and fills it from the item list in order. A tap on a button passes that item's action to
 * the handler obtained from the ImagePageActionListener at tap time. setFuncEnable later disables
 * or restores every button together.
 */
package com.alrivik.feature.study.reorder.imagepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import util.DimenUtil;

public class ImagePageMgrToolBar extends HorizontalScrollView {

    /**
     * One tool button: a vertical LinearLayout holding a 24dp icon with 12dp above it and a bold
     * 12sp label 22dp tall with 8dp below, centred inside this frame.
     */
    public static final class ItemView extends FrameLayout {

        private final ImageView icon;
        private final TextView label;

        public ItemView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            final LinearLayout itemViewContainer = new LinearLayout(context);
            itemViewContainer.setOrientation(LinearLayout.VERTICAL);
            itemViewContainer.setGravity(Gravity.CENTER);

            icon = new ImageView(context);
            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0F),
                    DimenUtil.dpToPx(24.0F));
            iconLayoutParams.gravity = Gravity.CENTER;
            iconLayoutParams.topMargin = DimenUtil.dpToPx(12.0F);
            itemViewContainer.addView(icon, iconLayoutParams);

            label = new TextView(context);
            label.setTextSize(12.0F);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.parseColor("#222222"));
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setSingleLine();
            FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimenUtil.dpToPx(22f));
            labelLayoutParams.gravity = Gravity.CENTER;
            labelLayoutParams.bottomMargin = DimenUtil.dpToPx(8f);
            itemViewContainer.addView(label, labelLayoutParams);

            FrameLayout.LayoutParams childLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childLayoutParams.gravity = Gravity.CENTER;
            addView(itemViewContainer, childLayoutParams);

        }

        /**
         * Clickability and the colors of label text and icon tint change together, with one color
         * value for enabled and another for disabled. Clearing clickable stops taps from reaching
         * the listener set in setItemConfig, and passing true restores it.
         */
        public void setEnable(boolean enable){
            ImageView icon = this.icon;
            TextView label = this.label;
            if (enable){
                setClickable(true);
                label.setTextColor(-14540254);
                icon.setColorFilter(-14540254);
            } else {
                setClickable(false);
                label.setTextColor(-3355444);
                icon.setColorFilter(-3355444);
            }
        }
    }

    /**
     * Holds the ItemView buttons in list order; setFuncEnable walks these children to reach them.
     */
    private final LinearLayout container;
    private ImagePageActionListener listener;

    /**
     * itemConfig must not be null; an empty list leaves the bar with no buttons.
     */
    public ImagePageMgrToolBar(Context context, ImagePageActionListener listener,
                               final List<ImageMgrToolItem> itemConfig) {
        super(context);
        this.listener = listener;

        this.container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(container, llp);

        setItemConfig(itemConfig);
        setHorizontalScrollBarEnabled(false);
    }

    private void setItemConfig(List<ImageMgrToolItem> itemConfig) {

        for (int i = 0; i < itemConfig.size(); i++) {
            final Context context = getContext();
            ItemView item = new ItemView(context);

            // Each button is 48dp wide, with a 9dp gap after it and 12dp after the last one. For
            // three items the row is 3×48 + 2×9 + 12 = 174dp, and the scroll view scrolls once
            // that exceeds its own width.
            int width = DimenUtil.dpToPx(48.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            if (i != itemConfig.size() - 1) {
                layoutParams.rightMargin = DimenUtil.dpToPx(9.0F);
            } else {
                layoutParams.rightMargin = DimenUtil.dpToPx(12.0F);
            }

            ImageMgrToolItem config = itemConfig.get(i);
            item.label.setText(config.text);
            item.icon.setImageResource(config.iconResId);
            // The action is captured per item, but the handler is fetched from the listener on
            // every tap, so whichever handler the listener returns at that moment receives it.
            final ImageMgrToolItem.Action action = config.action;
            item.setOnClickListener(v-> listener.getActionHandler().handleAction(action));
            container.addView(item, layoutParams);

        }
    }

    public void setFuncEnable(boolean enable) {
        for (int i = 0; i < container.getChildCount(); i++) {
            final View view = container.getChildAt(i);
            // The type check skips any child that is not an ItemView, although setItemConfig adds
            // only ItemView.
            if (view instanceof ItemView){
                ((ItemView) view).setEnable(enable);
            }
        }
    }
}
