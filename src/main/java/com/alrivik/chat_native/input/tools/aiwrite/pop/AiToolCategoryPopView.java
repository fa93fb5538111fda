/*
 * A popup list of category items that lays itself over a parent FrameLayout as a full-size
 * backdrop, so a tap outside the list dismisses it. The constructor copies the items and finds the
 * one whose label matches the selected label. It then builds a RecyclerView backed by
 * ToolCategoryAdapter. show() attaches the view, sizes the list to whole rows and fades it in;
 * dismiss() fades it out, removes it and reports the selected item. Whether the list hangs from
 * the bottom or the top is fixed once at construction, and adapter selections reach
 * ThirdCategoryListener through notifyItemSelected.
 */
package com.alrivik.chat_native.input.tools.aiwrite.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.chat_native.input.tools.aiwrite.model.Items;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * Implements OnClickListener so that a tap on the backdrop, which is this view itself, can dismiss
 * the popup.
 */
public class AiToolCategoryPopView extends FrameLayout implements View.OnClickListener {
    /**
     * Host that show() adds this view to and dismiss() removes it from; when it is null, show and
     * dismiss do nothing.
     */
    private final FrameLayout parentLayout;
    private FrameLayout contentView;
    /**
     * Private copy of the caller's list, handed to the adapter by reference, so indices here match
     * adapter positions.
     */
    private final List<Items> categoryItems = new ArrayList<>();
    /**
     * 项目高度 - 恒定
     */
    private final int itemHeight = DimenUtil.dpToPx(40.0f);

    /**
     * 内边距
     */
    private final int padding = DimenUtil.dpToPx(15.0f);

    /**
     * 文本最大长度
     */
    private int maxLabelLength = 2;

    /**
     * 可用空间高度
     */
    private final int availableHeight;

    /**
     * 弹窗的顶部或底部边距
     */
    private final int offsetY;

    /**
     * Without a listener, an item tap neither dismisses the popup nor is reported.
     */
    private ThirdCategoryListener listener;

    /**
     * 底部可用高度超过该值时置底显示
     */
    private static final int ANCHOR_THRESHOLD = DimenUtil.dpToPx(136.0f);

    /**
     * 最大高度
     */
    private static final int MAX_HEIGHT = DimenUtil.dpToPx(210.0f);
    /**
     * 弹窗左边距
     */
    private final int popWidth;

    /**
     * 是否置底
     */
    private boolean anchorAtBottom = false;

    /**
     * pop的高度
     */
    private int popHeight;

    /**
     * True from the end of show() until dismiss() starts; dismiss returns early when it is false,
     * so a second call during the fade is ignored.
     */
    private boolean showing;

    /**
     * 选中项目
     */
    private int selectedIndex = -1;

    public AiToolCategoryPopView(Context context,
                                 FrameLayout parentLayout, List<Items> itemList,String selectItem,int popWidth,
                                 int offsetYBottom, int availableHeightBottom,
                                 int offsetYTop, int availableHeightTop) {
        super(context);
        this.parentLayout = parentLayout;
        // The bottom is chosen only when strictly more than 136dp is free below, so exactly 136dp
        // falls back to the top offset and height.
        anchorAtBottom = availableHeightBottom > ANCHOR_THRESHOLD;
        availableHeight = anchorAtBottom ? availableHeightBottom : availableHeightTop;
        offsetY = anchorAtBottom ? offsetYBottom : offsetYTop;
        this.popWidth = popWidth;
        // When several labels equal selectItem the last one wins, because selectedIndex is
        // overwritten; with no match it stays -1.
        if (itemList != null && !itemList.isEmpty()) {
            for (Items item : itemList) {
                categoryItems.add(item);
                if(TextUtils.equals(item.getLabel(),selectItem)){
                    selectedIndex = categoryItems.size() - 1;
                }
                if(item.getLabel() != null && item.getLabel().length() > maxLabelLength){
                    maxLabelLength = item.getLabel().length();
                }
            }
        }
        // Padding on the full-screen backdrop insets the list, and with clipping off the children
        // may draw into that padding.
        setPadding(padding, padding, padding, padding);
        setClipToPadding(false);
        contentView = new FrameLayout(getContext());
        RecyclerView listView = new RecyclerView(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setHasFixedSize(true);
        // 关闭条目动画
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) listView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The list fills the content frame's width and wraps its rows; the frame's own height is
        // set later in show().
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.addView(listView, layoutParams);
        ToolCategoryAdapter adapter = new ToolCategoryAdapter();
        adapter.setOnItemSelectListener((item, label, position) -> {
            notifyItemSelected(item,label,position);
        });
        adapter.setItems(categoryItems);
        adapter.setSelectedPosition(selectedIndex);
        listView.setAdapter(adapter);
        // Scrolls only when the selection is index 6 or later; for example index 3, or -1 when
        // nothing matched, leaves the list at the top.
        if(categoryItems.size() > selectedIndex && selectedIndex >= 6){
            listView.scrollToPosition(selectedIndex);
        }
        adapter.notifyDataSetChanged();
        // A tap that lands on the backdrop rather than on a row reaches onClick.
        setOnClickListener(this);
        translationStyle();
    }

    /**
     * Protected and called last in the constructor, so an override runs after contentView exists;
     * it gives 12dp corners on all four sides, a white background and 3dp elevation.
     */
    protected void translationStyle() {
        contentView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f),
                DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f),
                ResourceUtil.getColor("default_background_white", 1.0f)));
        contentView.setElevation(DimenUtil.dpToPx(3.0f));
    }

    /**
     * The position is stored before dismissing, so the dismiss callbacks report the new item.
     */
    private void notifyItemSelected(Items item,String label, int position) {
        selectedIndex = position;
        if (listener != null) {
            listener.onItemSelected(item,label, position);
            dismiss(false);
        }
    }

    /**
     * Skips when already hidden or already faded to alpha 0; showing is cleared before the fade,
     * and removal and callbacks wait for the end of the 150ms animation.
     */
    public void dismiss(boolean isResumePop) {
        if (parentLayout == null || contentView == null
                || contentView.getAlpha() == 0 || !showing) {
            return;
        }
        showing = false;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        contentView.setAlpha(1.0f);
        animator.addUpdateListener(animation -> contentView.setAlpha((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentLayout.removeView(AiToolCategoryPopView.this);
                if(listener != null) {
                    if(isResumePop) {
                        // A backdrop tap (isResumePop true) reports onShown before onDismissed;
                        // both get null when selectedIndex is -1 or out of range.
                        listener.onShown(categoryItems.size() > selectedIndex && selectedIndex >= 0 ? categoryItems.get(selectedIndex) : null,selectedIndex);
                    }
                    listener.onDismissed(categoryItems.size() > selectedIndex && selectedIndex >= 0 ? categoryItems.get(selectedIndex) : null,selectedIndex);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(150);
        animator.start();
    }

    public boolean isShowing() {
        return showing;
    }

    private ValueAnimator animator;

    /**
     * Removing the view first lets repeated calls re-add it; otherwise addView would throw for a
     * child that already has a parent.
     */
    public void show() {
        if (parentLayout == null) {
            return;
        }
        parentLayout.removeView(this);
        parentLayout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOnClickListener(v -> {
            dismiss(true);
        });

        // 左边距不超过屏幕宽度减去150dp
        int maxWidth = ResourceUtil.getScreenWidth();
        // For example, a 1080px screen at density 3 gives 1080 - 450 = 630, so a popWidth of 700
        // becomes a left margin of 630.
        maxWidth -= DimenUtil.dpToPx(150f);
        int marginLeft = popWidth > maxWidth
                ? maxWidth : popWidth;

        // Must run before the layout params are built, since they read popHeight.
        doPopViewHeight();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, popHeight);
        layoutParams.leftMargin = marginLeft;
        if (anchorAtBottom) {
            layoutParams.bottomMargin = offsetY;
            layoutParams.gravity = Gravity.BOTTOM;
        } else {
            layoutParams.topMargin = offsetY;
            layoutParams.gravity = Gravity.TOP;
        }
        // The same remove-then-add keeps a second show() from throwing for contentView.
        removeView(contentView);
        addView(contentView, layoutParams);
        showing = true;
        if (animator != null) {
            animator.cancel();
        }
        // Fades in from 0 to 1 over 150ms, cancelling any fade still running.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        contentView.setAlpha(0.0f);
        animator.addUpdateListener(animation -> contentView.setAlpha((float) animation.getAnimatedValue()));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(150);
        animator.start();
    }

    /**
     * 计算显示高度
     * 取可用高度能容纳的整条目数，不超过 MAX_HEIGHT 和可用高度
     */
    private void doPopViewHeight(){
        // Example at density 3: an availableHeight of 300px and an itemHeight of 120px give
        // floor(2.5) = 2 rows, so 5 items yield 240px. Six items with ample space would need
        // 240dp, which is capped at 210dp, so five and a quarter rows show and the list scrolls.
        // An empty list gives 0.
        int maxItemSize = (int)Math.floor((double)availableHeight/(double)itemHeight);
        popHeight = itemHeight * Math.min(maxItemSize,categoryItems.size());
        if(popHeight > MAX_HEIGHT){
            popHeight = MAX_HEIGHT;
        }
        if(popHeight > availableHeight){
            popHeight = availableHeight;
        }
    }
    @Override
    public void onClick(View v) {
        // Only clicks on the backdrop itself count; row clicks are handled by the adapter.
        if (v == this) {
            dismiss(true);
        }
    }

    public void setThirdCategoryListener(ThirdCategoryListener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected fires at tap time; onShown and onDismissed fire only after the fade-out ends.
     */
    public interface ThirdCategoryListener {
        void onItemSelected(Items item,String label, int position);

        void onShown(Items item,int position);

        /**
         * 弹窗消失监听
         */
        void onDismissed(Items item,int position);
    }
}
