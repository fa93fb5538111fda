/*
 * Builds and skins the bold section title of the joined-circles part of the vertical circle list.
 * TitleViewFactory creates the TextView and wraps it in this holder. The holder colors the text
 * and background for the current skin when it is created and on each bind, and listens for skin
 * changes only between bind and recycle.
 */
package com.norveza.platform.community.quark.circle.mine;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemConfig;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

/**
 * 列表“加入的圈子”标题自定义 holder
 */
public class MyJoinCircleTitleHolder extends VerticalCircleListWidget.CircleViewHolder<Object> {

    /**
     * “加入的圈子”标题控件。
     */
    @NonNull
    private final TextView textView;
    /**
     * 是否深色模式。
     */
    private Boolean lastDarkMode;
    /**
     * 皮肤变化监听器。
     */
    @NonNull
    private final SkinAware skinListener;

    public MyJoinCircleTitleHolder(@NonNull final TextView itemView) {
        super(itemView);
        this.textView = itemView;
        // Kept in a final field so that recycle unregisters the same object that bind registered.
        skinListener = new SkinAware() { @Override public void onSkinChanged() { MyJoinCircleTitleHolder.this.applySkin(); } };
        // Colors are applied at once, so the title is styled even before its first bind.
        applySkin();
    }

    /**
     * 应用皮肤到“加入的圈子”标题。
     */
    private void applySkin() {
        TextView textView = this.textView;
        Context context = textView.getContext();
        boolean darkMode = SkinHelper.isDarkContext(context);
        // lastDarkMode starts as null, so the first call always applies; later calls return early
        // unless dark mode has changed since the last one.
        if (this.lastDarkMode != null && this.lastDarkMode == darkMode) {
            return;
        }
        this.lastDarkMode = darkMode;

        // 文字
        textView.setTextColor(context.getResources().getColor(R.color.CO1));
        // 背景
        int round = DensityUtils.dpToPx(context, 0);
        // The corner radius is 0dp, so the CO9 background is a plain rectangle.
        ShapeDrawable roundDrawable = SkinHelper.createRoundRectDrawable(
                context.getResources().getColor(R.color.CO9),
                round, round, 0, 0
        );
        textView.setBackground(roundDrawable);
    }

    @Override
    protected void bind(@NonNull final VerticalCircleListWidget.CircleListItem<Object> data, final int position) {
        // Reapplied on bind in case the skin changed while no listener was registered.
        applySkin();
        SkinHelper.registerSkinListener(this.textView.getContext(), this.skinListener);
    }

    @Override
    protected void recycle() {
        // Matches the registration in bind, so a recycled holder stops receiving skin changes.
        SkinHelper.unregisterSkinListener(this.textView.getContext(), this.skinListener);
    }

    public static class TitleViewFactory implements VerticalCircleListWidget.ViewHolderFactory {
        /**
         * Creates a fresh TextView and holder on each call.
         */
        @Override
        public VerticalCircleListWidget.CircleViewHolder<Object> createViewHolder(@NonNull ViewGroup parent, @Nullable CircleItemConfig itemConfig) {
            Context context = parent.getContext();
            TextView titleTextView = new TextView(context);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // 12dp padding on the left, top and right, and none at the bottom.
            titleTextView.setPadding(
                    DensityUtils.dpToPx(parent.getContext(), 12),
                    DensityUtils.dpToPx(parent.getContext(), 12),
                    DensityUtils.dpToPx(parent.getContext(), 12),
                    0
            );

            titleTextView.setText(R.string.my_join_circle_title_text);

            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // No side margins, and an 8dp top margin above the title.
            margin.leftMargin = margin.rightMargin = DensityUtils.dpToPx(parent.getContext(), 0);
            margin.topMargin = DensityUtils.dpToPx(parent.getContext(), 8);
            titleTextView.setLayoutParams(margin);
            return new MyJoinCircleTitleHolder(titleTextView);
        }
    }
}
