/*
 * Shows a horizontally scrolling row of text labels, one per filter item. Clicking a label whose
 * item is not selected clears the flag on every item, sets it on the clicked one, copies the flags
 * onto the label views, and then notifies the listener. setFilterItems must run before any click,
 * because the click path uses the list and the views it built. Each label restyles itself on skin
 * updates while it is attached.
 */
package com.norveza.platform.category.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.category.data.CategoryTagFilter;
import com.norveza.platform.category.ui.CategoryFilterSelectListener;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.List;

import attach.ViewAttachRegistry;

public class HorizontalLabelsView extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(CategoryTagFilter.Items data);
    }

    private List<CategoryTagFilter.Items> filterItems;

    public HorizontalLabelsView(Context context) {
        this(context, null);
    }

    public HorizontalLabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With 20 dp side padding and clipToPadding off, labels scroll through the padding area
        // instead of being cut at its edge.
        setPadding(DensityUtils.dip2px(getContext(), 20), 0, DensityUtils.dip2px(getContext(), 20), 0);
        setClipToPadding(false);
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single child, so every label is added to this container
        // instead.
        addView(itemContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout itemContainer;
    private OnItemSelectedListener itemSelectedListener;

    /**
     * Child i of the container must be the label built for list index i. This holds because
     * setFilterItems removes the old views and adds one label per item in list order.
     */
    private void setSelectItem(CategoryTagFilter.Items item) {
        for (CategoryTagFilter.Items categoryFilterItem : filterItems) {
            categoryFilterItem.setSelected(false);
        }
        item.setSelected(true);

        // The view's selected state is what the state-list text color reacts to.
        for (int index = 0; index < filterItems.size(); index++) {
            View childAt = itemContainer.getChildAt(index);
            childAt.setSelected(filterItems.get(index).isSelected());
        }
    }

    public void setFilterItems(List<CategoryTagFilter.Items> filterItems) {
        // The list is stored as given, and clicks call setSelected on the caller's items.
        this.filterItems = filterItems;
        itemContainer.removeAllViews();
        for (CategoryTagFilter.Items item : filterItems) {
            LabelText labelView = new LabelText(getContext());
            labelView.setPadding(
                    DensityUtils.dip2px(getContext(), 10),
                    DensityUtils.dip2px(getContext(), 3),
                    DensityUtils.dip2px(getContext(), 10),
                    DensityUtils.dip2px(getContext(), 3)
            );
            // The size is set in pixels converted from 14 dp, so it does not follow the user's
            // font scale.
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), 14));
            labelView.setGravity(Gravity.CENTER);
            // Clicking the label that is already selected does nothing, so the listener is
            // notified only when the selection changes.
            labelView.setOnClickListener(v -> {
                if (!item.isSelected()) {
                    setSelectItem(item);
                    if (itemSelectedListener != null) {
                        ((CategoryFilterSelectListener) itemSelectedListener).onItemSelected(item);
                    }
                }
            });
            itemContainer.addView(labelView);
            labelView.setText(item.getTitle());
            // New views start unselected, so only items already flagged as selected are shown as
            // selected at first.
            if (item.isSelected()) {
                labelView.setSelected(true);
            }
        }
    }

    /**
     * The click path checks for null, so passing null stops notifications.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Applies its skin colors in the constructor, so a label is styled before it is attached, and
     * again on each onSkinUpdate.
     */
    private static class LabelText extends AppCompatTextView implements SkinAware {

        public LabelText(Context context) {
            this(context, null);
        }

        public LabelText(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LabelText(Context context, @Nullable AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            onSkinUpdate();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            ViewAttachRegistry.register(getContext(), this);
        }

        @Override
        protected void onDetachedFromWindow() {
            ViewAttachRegistry.unregister(getContext(), this);
            super.onDetachedFromWindow();
        }

        @Override
        public void onSkinUpdate() {
            setTextColor(getResources().getColorStateList(R.color.category_label_text_color));
            setBackgroundDrawable(getResources().getDrawable(R.drawable.category_sub_lable_bg));
        }
    }
}
