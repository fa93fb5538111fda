/*
 * Shows the monthly membership options as a horizontal list, adding edge spacing, reporting each
 * position's first exposure once and passing item clicks to the presenter. setData checks whether
 * any option has an activity tip before handing the list to the parent, and each bound card gets
 * that one list-wide flag. The reported positions and the exposure tracker are cleared together by
 * clearExposure, which is what allows positions to be reported again. ScrollToPositionRunnable
 * reaches the layout manager through the static accessor.
 */
package com.uc.application.novel.vip.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.Tips;
import com.norveza.platform.widgets.ListWidget;
import com.alrivik.ui.resource.ResourceConstants;

import java.util.List;

import member.page.MemberPagePresenter;
import novel.member.MemberPageTracker;
import novel.member.MemberViewUtils;
import autoscroll.BarrageAutoScroller;
import exposure.ExposureListener;
import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class MemberGearListView extends ListWidget<MonthlyInfo> {
    /**
     * Attached to this list in the constructor; its listener turns item visibility into product
     * exposure reports.
     */
    private final BarrageAutoScroller exposureTracker;
    private final MemberGearLayoutManager layoutManager;
    // 是否有活动标签
    private boolean hasActTip = false;
    /**
     * The list last passed to setData, used by the exposure listener to map a position to its
     * data; while it is null, exposures are ignored.
     */
    private List<MonthlyInfo> items;
    /**
     * Positions already reported. A position is stored only after it passes the bounds check, so a
     * callback that arrives before data is set does not use it up.
     */
    private final SparseBooleanArray exposedPositions = new SparseBooleanArray();

    public MemberGearListView(@NonNull Context context, final MemberPagePresenter presenter) {
        super(context);
        layoutManager = new MemberGearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        this.setItemViewCreator(new GearItemCreator(presenter));
        // The first item gets 20dp on the left, the last item 20dp on the right, and every other
        // item 8dp on the right and none on the left. With three items that gives 20/8, 0/8 and
        // 0/20; with a single item, both sides get 20.
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
                // A view with no containing holder gets no offsets.
                if (viewHolder != null) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition == getItemCount() - 1) {
                        // reads the resource state before converting dimensions
                        int density = ResourceConstants.sDensity;
                        outRect.right = DimenUtil.dpToPx(20);
                    } else {
                        // reads the resource state before converting dimensions
                        int density = ResourceConstants.sDensity;
                        outRect.right = DimenUtil.dpToPx(8);
                    }
                    if (adapterPosition == 0) {
                        outRect.left = DimenUtil.dpToPx(20);
                    } else {
                        outRect.left = DimenUtil.dpToPx(0);
                    }
                }
            }
        });

        exposureTracker = new BarrageAutoScroller();
        exposureTracker.setEnabled(true);
        exposureTracker.attach(this, new ExposureListener() {
            @Override
            public void onItemVisible(View view, boolean isChild, int position) {
                // A position that was already reported returns here, so scrolling back to it sends
                // nothing until clearExposure runs.
                if (exposedPositions.get(position, false)) {
                    return;
                }
                if (items != null && position >= 0 && position < items.size()) {
                    exposedPositions.put(position, true);
                    MonthlyInfo info = items.get(position);
                    // The voucher and selected index are read from the presenter at the moment the
                    // item shows, not when the data was set.
                    MemberPageTracker.exposeProduct(info, presenter.getVoucherFor(info), presenter.getSelectedIndex());
                }
            }

            @Override
            public void onItemHidden(View view, boolean isChild, int position) {

            }
        });
    }

    /**
     * Static accessor so ScrollToPositionRunnable can ask which positions are visible.
     */
    static MemberGearLayoutManager getLayoutManager(MemberGearListView listView) {
        return listView.layoutManager;
    }

    /**
     * Forgets both the reported positions and the tracker's own state, so items that show next are
     * reported again.
     */
    public void clearExposure() {
        exposedPositions.clear();
        exposureTracker.reset();
    }

    @Override
    public void setData(@NonNull List<MonthlyInfo> data) {
        // Reset before each scan so a new list without tips clears the flag left by an earlier
        // list.
        hasActTip = false;
        this.items = data;
        // The scan stops at the first item whose act tip text is non-empty; null items, missing
        // tips and a missing act tip all count as no tip. For [A without tips, B with tip "x", C],
        // the flag turns true at B and C is never checked.
        if (!data.isEmpty()) {
            for (MonthlyInfo monthlyInfo : data) {
                if (monthlyInfo == null) {
                    continue;
                }
                Tips tips = monthlyInfo.getTips();
                String actTip = "";
                if (tips != null) {
                    // 是否有活动标签
                    Tips.Tip actTipInfo = tips.getActTip();
                    if (actTipInfo != null) {
                        actTip = actTipInfo.getText();
                    }
                }
                if (!TextUtils.isEmpty(actTip)) {
                    hasActTip = true;
                    break;
                }
            }
        }
        // The flag is computed before the parent receives the data, so it is ready for any binding
        // that follows.
        super.setData(data);
    }

    /**
     * Each call to createItemCreator loads the member typeface again and builds a new holder with
     * it.
     */
    private class GearItemCreator implements ListWidget.ItemCreatorFactory<MonthlyInfo> {
        private final MemberPagePresenter presenter;

        public GearItemCreator(MemberPagePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public ListWidget.ItemCreator<MonthlyInfo> createItemCreator() {
            Typeface typeface = MemberViewUtils.loadMemberTypeface();
            return new GearItemHolder(presenter, typeface);
        }
    }

    /**
     * Keeps the view it created and binds into that field rather than the view passed to bindItem.
     */
    private class GearItemHolder extends ListWidget.ItemCreator<MonthlyInfo> {
        private final MemberPagePresenter presenter;
        private MemberGearItemView itemView;
        private final Typeface digitTypeface;

        public GearItemHolder(MemberPagePresenter presenter, Typeface typeface) {
            this.presenter = presenter;
            digitTypeface = typeface;
        }

        @Override
        public View createView(Context context) {
            itemView = new MemberGearItemView(context);
            itemView.setDigitTypeface(digitTypeface);
            return itemView;
        }

        @Override
        public void bindItem(@NonNull View itemView, @NonNull MonthlyInfo data, int position) {
            // Every card gets the same list-wide flag, not whether its own item has a tip.
            this.itemView.bindMonthlyInfo(data, hasActTip);
        }

        @Override
        public void onItemClick(@NonNull View itemView, @NonNull MonthlyInfo data, int position) {
            // With no presenter, a click does nothing; otherwise the selection is made first and
            // the click is then tracked with the index the presenter reports.
            if (presenter != null) {
                presenter.selectMonthly(data);
                MemberPageTracker.trackProductClick(data, presenter.getVoucherFor(data), presenter.getSelectedIndex());
            }
        }
    }
}
