/*
 * Grid adapter that shows report reason categories as single-line bold text chips, one TextView
 * per item. A click selects every category that shares the clicked tag, clears the rest, tells the
 * ReportView through the selection listener and redraws the list. ReportSpanSizeLookup asks
 * calculateSpanSize about each position; that method measures the text with a Paint matching the
 * chip font and gives an item two spans when it would not fit one column. The action-bar style
 * switch changes the colors of both states.
 */
package com.norveza.platform.report;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.skin.SkinHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import appcontext.AppContextHolder;

/**
 * 举报原因适配器
 */
class ReportReasonAdapter extends RecyclerView.Adapter {
    /**
     * Set through setRecyclerView; its measured width drives calculateSpanSize, and while it is
     * null the column width is taken as 0.
     */
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by setCategories without copying; clicks write the selection flags into
     * these same items.
     */
    private List<ReportReasonData.Category> categories = new ArrayList<>();
    private CategorySelectionListener listener;
    /**
     * Column count used only in calculateSpanSize to split the width into columns.
     */
    private int spanCount = 3;

    private final TextWidthMeasurer measurer = new TextWidthMeasurer();
    /**
     * Horizontal chip padding in pixels; -1 means not yet computed, and the first
     * onCreateViewHolder fills it in from 4 dp.
     */
    private int padding = -1;
    private final ReportReasonLoader reasonLoader;

    public ReportReasonAdapter(ReportReasonLoader dataManager) {
        reasonLoader = dataManager;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * 获取类别列表
     */
    public List<ReportReasonData.Category> getCategories() {
        return categories;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder catHolder = (CategoryViewHolder) holder;
        ReportReasonData.Category category = categories.get(position);
        // Selected and unselected background colors; the action-bar style swaps both to its own
        // palette.
        int shapedColor = R.color.CO10_35;
        if (FeatureSwitch.isActionBarStyle()) {
            shapedColor = R.color.CO26;
        }
        int bgColor = R.color.CO8;
        if (FeatureSwitch.isActionBarStyle()) {
            bgColor = R.color.CO28;
        }
        // A null entry is not bound, so its recycled view keeps whatever it last showed.
        if (category != null) {
            TextView textView = catHolder.textView;
            ShapeDrawable shape = null;
            // Both states draw an 8 dp rounded rectangle; only the fill color differs.
            if (category.isSelected()) {
                int color = textView.getContext().getResources().getColor(shapedColor);
                int dpCorner = DensityUtils.dip2px(textView.getContext(), 8.0F);
                shape = SkinHelper.createRoundRectDrawable(color, dpCorner, dpCorner, dpCorner, dpCorner);
            } else {
                int color = textView.getContext().getResources().getColor(bgColor);
                int dpCorner = DensityUtils.dip2px(textView.getContext(), 8.0F);
                shape = SkinHelper.createRoundRectDrawable(color, dpCorner, dpCorner, dpCorner, dpCorner);
            }
            textView.setBackground(shape);
            textView.setTextColor(category.isSelected()
                    ? textView.getContext().getResources().getColor(R.color.CO10)
                    : textView.getContext().getResources().getColor(R.color.CO1));
            textView.setText(category.getText());
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        if (padding == -1) {
            padding = DensityUtils.dip2px(parent.getContext(), 4.0F);
        }
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(padding, 0, padding, 0);
        // Each chip fills its cell width at a fixed 34 dp height; its 12 dp bold text matches
        // TextWidthMeasurer, so measured widths agree with what is drawn.
        textView.setLayoutParams(new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parent.getContext(), 34.0F)));
        CategoryViewHolder holder = new CategoryViewHolder(textView);
        // The holder is captured so that a click reads the holder's current adapter position, not
        // the position it had when it was created.
        textView.setOnClickListener(view -> {
            onCategoryClick(holder, view);
        });
        return holder;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public CategoryViewHolder(@NonNull @NotNull TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    private void onCategoryClick(RecyclerView.ViewHolder holder, View view) {
        // The click is handled only when ClickUtils.isFastClick() returns true; otherwise it is
        // ignored.
        if (ClickUtils.isFastClick()) {
            int position = holder.getAdapterPosition();
            ReportReasonData.Category category = this.categories.get(position);
            if (category == null) {
                return;
            }
            List<ReportReasonData.Category> list = this.categories;
            // 仅选中与点击项 tag 相同的类别
            for (ReportReasonData.Category item : list) {
                item.setSelected(false);
                if (item.getTag() == category.getTag()) {
                    item.setSelected(true);
                }
            }
            this.categories = list;
            if (this.listener != null) {
                // The listener is cast to ReportViewSelectionListener to reach its ReportView, so
                // any other CategorySelectionListener would throw ClassCastException here.
                ReportViewSelectionListener listener = (ReportViewSelectionListener) this.listener;
                listener.view.onCategorySelected(category);
            }
            // The whole list is redrawn, because any number of items may have changed state.
            notifyDataSetChanged();
        }
    }

    /**
     * Example at density 3: width 1080 px, 3 spans and a 10 dp gap of 30 px give columns of (1080
     * - 60) / 3 = 340 px; with 12 px padding the text may be up to 340 - 24 = 316 px, so a 400 px
     * text returns 2.
     */
    public int calculateSpanSize(int position) {
        ReportReasonData.Category category = this.categories.get(position);
        if (category != null) {
            String text = category.getText();
            int textWidth = this.measurer.measureText(text);
            int totalWidth = 0;
            if (this.recyclerView != null && this.spanCount > 0) {
                int margin = DensityUtils.dip2px(this.recyclerView.getContext(), 10.0F);
                int totalMargin = margin * (this.spanCount - 1);
                totalWidth = this.recyclerView.getMeasuredWidth();
                totalWidth -= totalMargin;
                totalWidth /= this.spanCount;
            }
            // Before the first onCreateViewHolder, padding is still -1, which raises the limit by
            // 2 px; with no recycler view the limit is minus twice the padding.
            if (textWidth > totalWidth - this.padding * 2) {
                return 2;
            }
        }
        return 1;
    }

    public void setCategories(List<ReportReasonData.Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSelectionListener(CategorySelectionListener listener) {
        this.listener = listener;
    }

    interface CategorySelectionListener {
    }

    /**
     * Bridges GridLayoutManager to the adapter; with no adapter every item takes one span.
     */
    static class ReportSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final ReportReasonAdapter adapter;

        public ReportSpanSizeLookup(ReportReasonAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            if (this.adapter != null) {
                return this.adapter.calculateSpanSize(position);
            }
            return 1;
        }
    }

    /**
     * A 12 dp bold Paint, built once from the application context to match the chip text set in
     * onCreateViewHolder.
     */
    static class TextWidthMeasurer {
        private final Paint paint;

        public TextWidthMeasurer() {
            this.paint = new Paint();
            this.paint.setTextSize(DensityUtils.dip2px(AppContextHolder.getAppContext(), 12.0F));
            this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        /**
         * Null or empty text, and any exception thrown by Paint, give a width of 0.
         */
        public int measureText(String text) {
            try {
                if (!TextUtils.isEmpty(text)) {
                    return (int) this.paint.measureText(text);
                }
            } catch (Exception ignore) {
            }

            return 0;
        }
    }
}
