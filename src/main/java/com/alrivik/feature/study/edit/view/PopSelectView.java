/*
 * Shows a white, rounded, slightly raised vertical list of selectable rows for a pop-up.
 * setSelectItems builds one SelectItemView per data item and stores the views in selectItemViews
 * in the same order as items. setSelectIndex and setSelectId then walk that list to set each row's
 * highlight. Both selection methods read items, so setSelectItems must run before either of them.
 * Of the PopView callbacks, getView returns this view, handleKeyBack returns false and the rest
 * have empty bodies.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public class PopSelectView extends LinearLayout implements PopView {
    /**
     * The list last passed to setSelectItems; it is compared by reference to skip rebuilding, and
     * its size bounds the selection loops.
     */
    private List<SelectItemData> items;
    /**
     * Row views in the same order as items, so index i in one list matches index i in the other.
     */
    private final List<SelectItemView> selectItemViews = new ArrayList<>();

    public PopSelectView(@NonNull Context context) {
        super(context);
        DimenUtil.dpToPx(19.5f);
        setOrientation(VERTICAL);
        setElevation(ResourceUtil.convertDipToPixels(2.0f));
        final int r = DimenUtil.dpToPx(12.0f);
        setBackground(ResourceUtil.getRoundCornerDrawable(r, r, r, r, Color.WHITE));
    }

    /**
     * Gives every row the same state: all rows are highlighted when id is 0, and all are cleared
     * otherwise.
     */
    public void setSelectId(int id) {
        if (selectItemViews == null) {
            return;
        }
        // Items carry no id of their own, so only id 0 selects them.
        for (int i = 0; i < items.size(); i++) {
            if (id == 0) {
                selectItemViews.get(i).setSelected(true);
            } else {
                selectItemViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Highlights the row at index and clears every other row. An index at or past the end changes
     * nothing, while a negative index passes the size check and clears every row. Example: with 3
     * items, index 1 highlights only the middle row, and index 3 leaves all rows as they were.
     */
    public void setSelectIndex(int index) {
        if (selectItemViews == null) {
            return;
        }
        if (items.size() > index) {
            for (int i = 0; i < selectItemViews.size(); i++) {
                if (i == index) {
                    selectItemViews.get(i).setSelected(true);
                } else {
                    selectItemViews.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Rebuilds every row from the list. The early return compares references, so passing the same
     * list object again after changing its contents keeps the old rows; a new list object is
     * needed to refresh them.
     */
    public void setSelectItems(@NonNull List<SelectItemData> items) {
        if (this.items == items) {
            return;
        }
        // Old rows are removed from both the layout and selectItemViews, so indices restart at 0
        // for the new items.
        removeAllViews();
        this.items = items;
        selectItemViews.clear();
        for (SelectItemData item : items) {
            SelectItemView selectItemView = new SelectItemView(getContext());
            selectItemView.bind(item);
            selectItemViews.add(selectItemView);
            // Each row is 52dp tall with 8dp margins on every side. LinearLayout adds neighbouring
            // margins together, so each row takes 68dp of height and adjacent rows sit 16dp apart.
            final int h = DimenUtil.dpToPx(52.0f);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            params.leftMargin = DimenUtil.dpToPx(8f);
            params.rightMargin = DimenUtil.dpToPx(8f);
            params.topMargin = DimenUtil.dpToPx(8f);
            params.bottomMargin = DimenUtil.dpToPx(8f);
            // Only the right side is padded; on the left, the icon's own 8dp margin spaces the
            // row.
            selectItemView.setPadding(0, 0, DimenUtil.dpToPx(12.0f), 0);
            // No item click handler is held, so a click does nothing.
            selectItemView.setOnClickListener(v -> {
            });
            addView(selectItemView, params);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onFocusChanged(View anchor, boolean focus) {
    }

    public void setStateListener(StateListener listener) {
    }

    @Override
    public boolean handleKeyBack() {
        return false;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void setPopViewControl(ViewControl control) {
    }

    /**
     * Has no fields, so bind has nothing to read from an item.
     */
    public static class SelectItemData {
    }

    /**
     * One row: a 28dp icon on the left, then a vertical column with a bold 14sp title above a grey
     * 10sp subtitle, both centred vertically in the row.
     */
    public static class SelectItemView extends LinearLayout {
        private final TextView titleView;
        private final TextView subtitleView;

        private final ImageView icon;

        public SelectItemView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // 添加图标
            icon = new ImageView(context);
            int size = DimenUtil.dpToPx(28f);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = DimenUtil.dpToPx(8f);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = DimenUtil.dpToPx(8f);
            addView(icon, params);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(VERTICAL);
            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.parseColor("#222222"));
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.bottomMargin = DimenUtil.dpToPx(1f);
            linearLayout.addView(titleView, titleParams);

            subtitleView = new TextView(context);
            subtitleView.setTextSize(10);
            subtitleView.setTextColor(Color.parseColor("#666666"));
            linearLayout.addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(linearLayout, layoutParams);
        }

        public void bind(SelectItemData item) {
            // Items carry no text or icon, so the views are cleared.
            titleView.setText(null);
            subtitleView.setText(null);
            // isEmpty(null) is true, so the subtitle is always hidden and the title alone fills
            // the column.
            if (TextUtils.isEmpty(null)) {
                subtitleView.setVisibility(GONE);
            }
            // 添加图标
            icon.setImageDrawable(ResourceUtil.getDrawableByName(null));
        }

        /**
         * Shows selection only through the background, a rounded tint when selected and none
         * otherwise. super is not called, so the view's own selected flag and any state-based
         * drawables stay unchanged.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                // parseColor reads eight digits with alpha first, so the tint is mostly
                // transparent; the radius 10 is passed without dpToPx, unlike the list's own
                // corners.
                setBackgroundDrawable(ResourceUtil.getRoundCornerDrawable(10, 10, 10, 10, Color.parseColor("#10535EFF")));
            } else {
                setBackgroundDrawable(null);
            }
        }
    }

    public interface OnItemClickListener {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    }
}
