/*
 * Shows a horizontally scrolling row of recently visited circles inside the vertical circle list,
 * with edge shadows and a button that opens a clear-history confirmation. HistoryDataCallback ties
 * it to the holder lifecycle: bind calls setData, which copies the circles, applies cached enter
 * states, restores the saved scroll spot and registers enter-status and scroll listeners, and
 * recycle calls release, which removes them and empties the row. The scroll listener writes the
 * resting position back into the bound HistoryData, so rebinding the same item returns there.
 */
package com.norveza.platform.community.quark.circle.mine;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.mine.horizontal.HorizontalCircleListWidget;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FloatUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;
import circleevent.EnterStatusDispatcher;
import appcontext.AppContextHolder;
import circle.CircleEnterStatusCacheHelper;
import circle.CircleEnterStatusListener;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryCircleView extends ConstraintLayout implements SkinAware {
    /**
     * Shared list handed to the row on release; it is private and nothing in this class adds to
     * it, so the row is emptied.
     */
    private static final List<CircleInfo> cachedCircles = new ArrayList<>();

    private View titleBottomView;
    HorizontalCircleListWidget historyList;
    private View deleteView;
    private View leftShadow;
    private View rightShadow;
    private CircleEnterStatusListener enterStatusListener;
    /**
     * Dark-mode state at the last applyTheme, compared in setData to decide whether colors must be
     * reapplied.
     */
    private boolean lastNightMode;
    /**
     * Delete callback, read by ConfirmClickListener when the user confirms clearing the history;
     * may be null.
     */
    Runnable deleteListener;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Optional enter-state cache, consulted only inside setData, so it must be set before a bind
     * to affect that bind.
     */
    @Nullable
    private CircleEnterStatusCacheHelper enterStatusCache;

    public MyHistoryCircleView(Context context) {
        this(context, null);
    }

    /**
     * Returns a scale ratio for the 74dp items so that the visible width, which is the screen
     * width minus 12dp per side and another 2dp, holds a whole number of items plus 0.71 of the
     * next. Example at 3 px per dp on a 1080px screen: visible 1002px, item 222px, maxCount 4.51;
     * 4.71 is nearer than 3.71, so the ratio is 1002 / 4.71 / 222 ≈ 0.958.
     */
    private float getFixedRatioWidthScaleSize() {
        float pageWidth = AppContextHolder.getInstance().getResources().getDisplayMetrics().widthPixels
                - 2 * DensityUtils.dpToPx(getContext(), 12);
        float pageVisibleWidth = pageWidth - DensityUtils.dpToPx(getContext(), 2);
        float itemWidth = DensityUtils.dpToPx(getContext(), 74);
        // Guards the divisions below against a zero item width.
        if (FloatUtils.nearlyEquals(0, itemWidth)) {
            return 1;
        }

        float maxCount = pageVisibleWidth / itemWidth;
        float possibleMax1 = ((int) maxCount) + 0.71f;
        float interval1 = possibleMax1 - maxCount;
        int send;
        // A positive interval1 means the fraction is below 0.71, so the other candidate is one
        // count lower; otherwise it is one count higher.
        if (interval1 > 0) {
            send = (int) maxCount - 1;
        } else {
            send = (int) maxCount + 1;
        }

        float possibleMax2 = send + 0.71f;
        float interval2 = possibleMax2 - maxCount;
        final float result;
        // Takes whichever n + 0.71 value lies nearer maxCount; for maxCount 4.1, 3.71 (0.39 away)
        // beats 4.71 (0.61 away). The possibleMax2 > 0 check keeps a negative count out when
        // maxCount is below 1.
        if (possibleMax2 > 0 && Math.abs(interval2) < Math.abs(interval1)) {
            result = possibleMax2;
        } else {
            result = possibleMax1;
        }
        if (FloatUtils.nearlyEquals(0, result)) {
            return 1;
        }
        return pageVisibleWidth / result / itemWidth;
    }

    /**
     * Removes the skin, enter-status and scroll listeners that setData registered, so a recycled
     * view stops reacting to its old item.
     */
    public void release() {
        SkinHelper.unregisterSkinListener(getContext(), this);
        EnterStatusDispatcher.removeEnterStatusListener(enterStatusListener);
        if (scrollListener != null) {
            historyList.removeOnScrollListener(scrollListener);
        }
        // 清空历史圈子列表显示
        historyList.setData(cachedCircles);
    }

    public void setCircleEnterStatusCacheHelper(@Nullable CircleEnterStatusCacheHelper cacheHelper) {
        this.enterStatusCache = cacheHelper;
    }

    /**
     * Runs on every bind; the enter-status and scroll listeners of an earlier bind are removed
     * before new ones are added.
     */
    public void setData(VerticalCircleListWidget.CircleListItem<HistoryData> circleListItem) {
        boolean nightMode = SkinHelper.isDarkContext(getContext());
        // Colors are reapplied only when dark mode changed since the last applyTheme; the
        // constructor's call sets the starting state.
        if (nightMode != lastNightMode) {
            applyTheme();
        }
        SkinHelper.registerSkinListener(getContext(), this);
        // Null entries are dropped, and the entered and member-count edits below and in the
        // enter-status listener go to the objects returned by clone(), not to the bound item's
        // circles.
        List<CircleInfo> circleInfos = new ArrayList<>();
        if (circleListItem.data != null && circleListItem.data.circles != null) {
            for (CircleInfo circleInfo : circleListItem.data.circles) {
                if (circleInfo == null) {
                    continue;
                }
                circleInfos.add(circleInfo.clone());
            }
        }
        // 对历史圈子入圈状态同步
        if (enterStatusCache != null) {
            for (CircleInfo circleInfo : circleInfos) {
                if (circleInfo == null) {
                    continue;
                }
                // A missing cached state, or one equal to the copy's, is skipped. Otherwise the
                // member count follows it: cached 1 over entered 0 with 10 members gives entered 1
                // and 11 members, and any other value takes one member away.
                Integer enterStatus = enterStatusCache.getEnterStatus(circleInfo.getCircleId());
                if (enterStatus == null || enterStatus == circleInfo.getEntered()) {
                    continue;
                }
                circleInfo.setEntered(enterStatus);
                if (enterStatus == 1) {
                    circleInfo.setMemberNum(circleInfo.getMemberNum() + 1);
                } else {
                    circleInfo.setMemberNum(circleInfo.getMemberNum() - 1);
                }
            }
        }
        // 设置数据
        historyList.setData(circleInfos);
        // 设置滚动进度
        RecyclerView.LayoutManager layoutManager = historyList.getLayoutManager();
        // Restores the saved item position and pixel offset, falling back to the start (0, 0) when
        // the item has no data.
        if (layoutManager instanceof LinearLayoutManager) {
            int scrollPosition = 0;
            int scrollOffset = 0;
            if (circleListItem.data != null) {
                scrollPosition = circleListItem.data.scrollPosition;
                scrollOffset = circleListItem.data.scrollOffset;
            }
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
        // 监听入圈状态改变
        if (enterStatusListener != null) {
            // Drops the previous bind's listener, whose closure still points at that bind's
            // copies.
            EnterStatusDispatcher.removeEnterStatusListener(enterStatusListener);
        }
        enterStatusListener = new CircleEnterStatusListener() {
            @Override
            public void onCircleEnterStatusChanged(String circleId, int isEnter) {
                // Every copy with the matching id is updated, using the same plus-or-minus-one
                // member rule as the cache sync above.
                for (int index = 0; index < circleInfos.size(); index++) {
                    CircleInfo circleInfo = circleInfos.get(index);
                    if (circleInfo == null) {
                        continue;
                    }
                    if (TextUtils.equals(circleInfo.getCircleId(), circleId) &&
                            circleInfo.getEntered() != isEnter) {
                        circleInfo.setEntered(isEnter);
                        if (isEnter == 1) {
                            circleInfo.setMemberNum(circleInfo.getMemberNum() + 1);
                        } else {
                            circleInfo.setMemberNum(circleInfo.getMemberNum() - 1);
                        }
                        // Skips redrawing an index at or past the list's current item count.
                        if (historyList.getAdapter() != null && index < historyList.getItemCount()) {
                            historyList.getAdapter().notifyItemChanged(index);
                        }
                    }
                }
            }
        };
        EnterStatusDispatcher.addEnterStatusListener(enterStatusListener);
        // 滚动监听，把滚动进度设置给数据
        if (scrollListener != null) {
            historyList.removeOnScrollListener(scrollListener);
        }
        // Replaces the previous bind's scroll listener, which writes into that bind's item.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is saved only once scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = historyList.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        // The first attached child gives the saved adapter position, and its left
                        // edge gives the pixel offset.
                        View firstVisibleItem = layoutManager.getChildAt(0);
                        if (firstVisibleItem == null || !(firstVisibleItem.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                            return;
                        }
                        int offset = firstVisibleItem.getLeft();
                        int position = layoutManager.getPosition(firstVisibleItem);
                        //  第一个需要特殊处理下不然最开始获取到不准确
                        if (position == 0 && MyHistoryCircleView.this.getContext() != null) {
                            // Item 0 carries the 2dp left inset from HorizontalSpaceDecoration, so
                            // that inset is taken off its left edge before saving.
                            offset -= DensityUtils.dpToPx(MyHistoryCircleView.this.getContext(), 2);
                        }
                        // Written back into the bound item's data so the next setData with this
                        // item scrolls back here.
                        if (circleListItem.data != null) {
                            circleListItem.data.scrollOffset = offset;
                            circleListItem.data.scrollPosition = position;
                        }
                    }
                }
            }
        };
        historyList.addOnScrollListener(scrollListener);
    }

    public void setOnClickDeleteListener(Runnable deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Colors the title underline, the view background and both edge shadows from the current skin,
     * and records the dark-mode state that setData compares against.
     */
    @Override
    public void applyTheme() {
        if (getContext() == null) {
            return;
        }

        // The underline uses CO12 at 20% alpha with 3dp corners.
        if (titleBottomView != null) {
            int color = getContext().getResources().getColor(R.color.CO12);
            color = SkinHelper.applyAlpha(color, 0.2f);
            int round = DensityUtils.dpToPx(getContext(), 3);
            ShapeDrawable roundDrawable = SkinHelper.createRoundRectDrawable(
                    color,
                    round, round, round, round
            );
            titleBottomView.setBackground(roundDrawable);
        }

        lastNightMode = SkinHelper.isDarkContext(getContext());
        int color = getContext().getResources().getColor(R.color.CO9);
        int round = DensityUtils.dpToPx(getContext(), 0);
        ShapeDrawable roundDrawable = SkinHelper.createRoundRectDrawable(
                color,
                round, round, round, round
        );
        setBackground(roundDrawable);

        int color1 = getContext().getResources().getColor(R.color.CO9);
        // noAlpha is CO9 fully transparent; alpha keeps CO9's RGB and masks its alpha byte with
        // 0xb3, which gives about 70% opacity for an opaque color.
        int noAlpha = color1 & 0x00ffffff;
        int alpha = color1 & 0xb3ffffff;
        GradientDrawable leftDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{alpha, noAlpha});
        // Each shadow is most opaque at its outer edge: the left one fades out to the right, and
        // the right one fades in to the right.
        leftShadow.setBackground(leftDrawable);
        GradientDrawable rightDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{noAlpha, alpha});
        rightShadow.setBackground(rightDrawable);
    }

    /**
     * Inflates the layout into this view, then sets up the list, its spacing and scale ratio, the
     * theme and the click handlers.
     */
    public MyHistoryCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qk_circle_history_layout, this);
        titleBottomView = findViewById(R.id.circle_history_title_bottom);

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        margin.leftMargin = DensityUtils.dpToPx(context, 0);
        margin.rightMargin = DensityUtils.dpToPx(context, 0);
        margin.topMargin = DensityUtils.dpToPx(context, 0);
        setLayoutParams(margin);

        historyList = findViewById(R.id.circle_history_list);
        historyList.setForceHorizontalScroll(true);
        historyList.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // Zero durations make updates such as notifyItemChanged from the enter-status listener
        // appear without animation.
        RecyclerView.ItemAnimator itemAnimator = historyList.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }

        deleteView = findViewById(R.id.circle_delete_history);

        // 2dp spacing that HorizontalSpaceDecoration puts at the list's two ends.
        int top = DensityUtils.dpToPx(context, 2);

        // Computed once, from the screen width at construction.
        float scaleSize = getFixedRatioWidthScaleSize();
        historyList.setScaleRatio(scaleSize);
        historyList.addItemDecoration(new HorizontalSpaceDecoration(this, top));

        leftShadow = findViewById(R.id.circle_history_left_shadow);
        rightShadow = findViewById(R.id.circle_history_right_shadow);

        // Must run after the shadow views are found, because applyTheme uses them without a null
        // check.
        applyTheme();
        deleteView.setOnClickListener(new DeleteHistoryClickListener(this, context));
        historyList.setOnItemClickListener(new CircleItemClickListener());
    }

    /**
     * Per-item state: the circles to show, plus the scroll position and pixel offset that the
     * scroll listener saves and setData restores.
     */
    public static class HistoryData {
        public List<CircleInfo> circles;
        public int scrollPosition;
        public int scrollOffset;
    }

    /**
     * Binds a HistoryData item to a MyHistoryCircleView; bind calls setData and recycle calls
     * release, so the view's listeners live only while it shows an item.
     */
    public static class HistoryDataCallback extends VerticalCircleListWidget.CircleViewHolder<HistoryData> {
        private MyHistoryCircleView historyView;

        public HistoryDataCallback(@NonNull MyHistoryCircleView itemView) {
            super(itemView);
            this.historyView = itemView;
        }

        @Override
        protected void bind(@NonNull VerticalCircleListWidget.CircleListItem<HistoryData> data, int position) {
            historyView.setData(data);
        }

        @Override
        protected void recycle() {
            historyView.release();
        }
    }
}
