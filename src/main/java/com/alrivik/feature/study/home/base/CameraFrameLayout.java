/*
 * Measures its children in ascending order of an integer layer instead of child order, and lends a
 * map of top and bottom bar margins to each child that implements BarMarginAware while that child
 * is measured. Every addView override puts the child in layer 1, while addViewToLayer takes any
 * layer; onViewRemoved drops the child from every layer, and onMeasure measures only views found
 * in these layer lists. A parent hands the margin map down through applyBarMargins, which keeps
 * the map and requests a new layout when either bar margin is non-zero.
 */
package com.alrivik.feature.study.home.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import barmargin.BarMarginAware;

/**
 * BarMarginAware层次容器：
 通过设置view的layer来区别view的测量顺序；
 支持BarMarginAware，子控件实现BarMarginAware可在测量时获取栏边距
 */
public class CameraFrameLayout extends FrameLayout implements BarMarginAware {
    /**
     * Read at the start of most methods: when InstrumentAPI.support reports a handler for that
     * method's key, the arguments go to surgeon$dispatch and the local body is skipped or partly
     * replaced. It is static, so it applies to every instance.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Maps a layer number to its views in insertion order; a HashMap keeps no key order, so
     * onMeasure sorts the keys itself.
     */
    Map<Integer, List<View>> viewsByLayer = new HashMap<>();
    /**
     * Last map passed to applyBarMargins, kept by reference rather than copied, and lent to
     * BarMarginAware children on each measure; empty until a parent calls applyBarMargins.
     */
    protected Map<Object, Integer> barMargins = new HashMap<>();

    public CameraFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CameraFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any int works as a layer, negatives included; lower layers are measured first, and views in
     * one layer are measured in the order they were added.
     */
    public void addViewToLayer(View child, ViewGroup.LayoutParams params, int layer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, child, params, layer});
            return;
        }
        List list;
        ISurgeon listSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(listSurgeon, "6")) {
            list = (List) listSurgeon.surgeon$dispatch("6", new Object[]{this, layer});
        } else {
            list = layerViews(layer);
        }
        list.add(child);
        super.addView(child, params);
    }

    /**
     * Creates and stores an empty list on first use, so a layer key stays in the map even after
     * all its views are removed.
     */
    private List<View> layerViews(int layer) {
        List<View> list = viewsByLayer.get(layer);
        if (list == null) {
            list = new ArrayList<>();
            viewsByLayer.put(layer, list);
        }
        return list;
    }

    @Override
    public void addView(View child) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, child});
            return;
        }
        // Missing params default to MATCH_PARENT on both sides as FrameLayout.LayoutParams, the
        // type onMeasure casts to.
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addViewToLayer(child, child.getLayoutParams(), 1);
    }

    @Override
    public void addView(View child, int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, child, index});
            return;
        }
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The index sets only the position in the ViewGroup's child list; within layer 1 the view
        // is appended, so its measure order can differ from its child index.
        layerViews(1).add(child);
        super.addView(child, index, child.getLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, child, params});
            return;
        }
        addViewToLayer(child, params, 1);
    }

    /**
     * Runs for every removal path, which keeps the layer lists in step with the real children; the
     * child's layer is not known here, so every list is searched.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        for (List<View> list : viewsByLayer.values()) {
            list.remove(child);
        }
    }

    /**
     * Rebuilt on each onMeasure: children with a MATCH_PARENT side seen while this layout's width
     * or height spec was not EXACTLY, to be measured again once this layout's own size is set.
     */
    private List<View> marginAwareViews = new ArrayList<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();
        // True when either axis is AT_MOST or UNSPECIFIED; only then are MATCH_PARENT children
        // collected for a second pass.
        boolean measureMatchParentChildren = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        marginAwareViews.clear();
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;
        // Sorted ascending, so layers {5, 1, -2} are measured as -2, then 1, then 5.
        List<Integer> layers = new ArrayList<>(viewsByLayer.keySet());
        Collections.sort(layers);

        for (int layerIndex : layers) {
            List<View> children = viewsByLayer.get(layerIndex);
            for (View child : children) {
                // GONE children are skipped, and add nothing to this layout's size, unless
                // measureAllChildren is set.
                if (this.getMeasureAllChildren() || child.getVisibility() != View.GONE) {
                    // The margins are applied only around this single measure call, with
                    // restoreBarMargins called right after it.
                    if (child instanceof BarMarginAware) {
                        ((BarMarginAware) child).applyBarMargins(barMargins);
                    }
                    this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    if (child instanceof BarMarginAware) {
                        ((BarMarginAware) child).restoreBarMargins(barMargins);
                    }

                    // Params of any other type are logged with both class names; the cast below
                    // still runs.
                    ViewGroup.LayoutParams lp2 = child.getLayoutParams();
                    if (!(lp2 instanceof LayoutParams)) {
                        Logger2.e(child.getClass().getCanonicalName() + " with error lp type " + child.getLayoutParams().getClass().getCanonicalName());
                    }

                    FrameLayout.LayoutParams lp = (LayoutParams) lp2;
                    // Each child needs its measured size plus its margins; a 300-wide child with
                    // 16 on each side needs 332, and the largest such need wins.
                    maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                    maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                    childState = combineMeasuredStates(childState, child.getMeasuredState());
                    if (measureMatchParentChildren && (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT)) {
                        marginAwareViews.add(child);
                    }
                }
            }
        }

        // Padding is added before the minimum-size and foreground checks, so those minimums are
        // compared against the padded size.
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxWidth = Math.max(maxWidth, this.getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, this.getSuggestedMinimumHeight());
        Drawable drawable = this.getForeground();
        if (drawable != null) {
            maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
            maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
        }

        // getMeasuredState keeps the height flags 16 bits below the width flags; the shift moves
        // them to where resolveSizeAndState reads them.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << 16));
        count = marginAwareViews.size();
        // With one or no collected child, the first-pass measurement stands.
        if (count > 1) {
            View child;
            for (int i = 0; i < count; ++i) {
                child = marginAwareViews.get(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidthMeasureSpec;
                if (lp.width == LayoutParams.MATCH_PARENT) {
                    // A MATCH_PARENT side now gets the final size less its padding and margins. Example: a
                    // measured width of 1080 with left and right margins of 20 gives EXACTLY 1040.
                    // If the margins exceed the size, the result is clamped to 0.
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() -
                            lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
                } else {
                    // A side that is not MATCH_PARENT gets the same spec as in the first pass:
                    // this layout's incoming spec less padding and margins.
                    childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                            getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                }

                int childHeightMeasureSpec;
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    childHeightMeasureSpec =
                            MeasureSpec.makeMeasureSpec(Math.max(0, this.getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
                } else {
                    childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
                }
                if (child instanceof BarMarginAware) {
                    ((BarMarginAware) child).applyBarMargins(barMargins);
                }
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                if (child instanceof BarMarginAware) {
                    ((BarMarginAware) child).restoreBarMargins(barMargins);
                }
            }
        }
    }

    /**
     * Subclasses that override this must call it; otherwise barMargins is not updated and no
     * layout is requested.
     */
    @Override
    @CallSuper
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, barMargins});
            return;
        }
        ISurgeon saveSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(saveSurgeon, "7")) {
            saveSurgeon.surgeon$dispatch("7", new Object[]{this, barMargins});
        } else {
            this.barMargins = barMargins;
        }
        ISurgeon layoutSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(layoutSurgeon, "8")) {
            layoutSurgeon.surgeon$dispatch("8", new Object[]{this, barMargins});
        } else {
            // A missing key counts as 0, so a map with neither key, or with both at 0, is stored
            // without requesting layout; TOP 0 with BOTTOM 48 does request it.
            int top = barMargins.get("TOP_BAR_MARGIN") != null ? barMargins.get("TOP_BAR_MARGIN") : 0;
            int bottom = barMargins.get("BOTTOM_BAR_MARGIN") != null ? barMargins.get("BOTTOM_BAR_MARGIN") : 0;
            if (top != 0 || bottom != 0) {
                requestLayout();
            }
        }
    }

    /**
     * Outside the dispatch this does nothing; barMargins keeps the last applied map.
     */
    @Override
    public void restoreBarMargins(Map<Object, Integer> barMargins) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, barMargins});
        }
    }
}
