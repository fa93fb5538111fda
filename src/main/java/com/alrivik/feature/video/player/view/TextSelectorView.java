/*
 * Shows a vertical stack of a title, a description and a horizontal row of text options, one
 * TextView per option, in the same order as the options list. setSelectors and setItemPadding both
 * rebuild the row from scratch, so either may be called first. setSelectedId restyles the existing
 * views in place, matching child i to option i by that shared order. A tap selects the option's
 * value, then calls the listener.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * A titled row of text options of which one is selected (e.g. the scale mode of the video). A
 * tap selects the option and tells the listener.
 */
public class TextSelectorView extends LinearLayout {

    /** One option: its view id, the value it stands for and its text. */
    public static class TextSelectorOption {
        public int id;
        public int value;
        public String title;
    }

    /** Hears that an option was tapped. */
    public interface OnSelectListener {
        void onSelected(TextSelectorView view, TextSelectorOption option);
    }

    /**
     * Used for both the stroke and the text of the selected option.
     */
    private static final int COLOR_SELECTED = 0xFF0D53FF;
    private static final int COLOR_NORMAL = 0xFFFFFFFF;

    private final TextView titleView;
    private final TextView descView;
    private final LinearLayout optionRow;
    private final List<TextSelectorOption> options = new ArrayList<>();
    private OnSelectListener listener;
    /**
     * Selection is by value, not id; -1 highlights nothing unless some option uses -1, and two
     * options with the same value are highlighted together.
     */
    private int selectedValue = -1;
    private int itemWidth;
    private int itemHeightPadding;
    private int itemGap;

    public TextSelectorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(COLOR_NORMAL);
        addView(titleView);
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        descView.setTextColor(0x80FFFFFF);
        addView(descView);
        optionRow = new LinearLayout(context);
        optionRow.setOrientation(HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(10f);
        addView(optionRow, lp);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /** The minimum width of an option, its vertical padding and the gap between options, in px. */
    public void setItemPadding(int minWidth, int verticalPadding, int gap) {
        this.itemWidth = minWidth;
        this.itemHeightPadding = verticalPadding;
        this.itemGap = gap;
        // Rebuilding makes existing option views take the new sizes; before any options are set it
        // only stores them.
        rebuild();
    }

    public void setSelectors(List<TextSelectorOption> list) {
        // Copies the references into this view's own list, so later changes to the caller's list
        // are not seen until it is passed in again.
        options.clear();
        if (list != null) {
            options.addAll(list);
        }
        rebuild();
    }

    public void setClickListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Selects the option with this value; -1 selects none. */
    public void setSelectedId(int value) {
        selectedValue = value;
        // Child i was built from options.get(i) in rebuild, and both change only together, so the
        // indexes line up.
        for (int i = 0; i < optionRow.getChildCount(); i++) {
            TextView view = (TextView) optionRow.getChildAt(i);
            style(view, options.get(i).value == value);
        }
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    private void rebuild() {
        // Old option views and their click listeners are dropped; the current selectedValue is
        // re-applied to the new ones.
        optionRow.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            TextSelectorOption option = options.get(i);
            TextView view = new TextView(getContext());
            // Gives each option view the option's id, so it can be found by that id.
            view.setId(option.id);
            view.setText(option.title);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            view.setMinWidth(itemWidth);
            // The vertical padding is applied on all four sides, so it also widens each option.
            view.setPadding(itemHeightPadding, itemHeightPadding, itemHeightPadding, itemHeightPadding);
            style(view, option.value == selectedValue);
            view.setOnClickListener(v -> {
                // Selecting before calling the listener means the styling is already updated and
                // getSelectedValue already returns the tapped value when the listener runs.
                setSelectedId(option.value);
                if (listener != null) {
                    listener.onSelected(this, option);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The gap goes only between options, never before the first.
            if (i > 0) {
                lp.leftMargin = itemGap;
            }
            optionRow.addView(view, lp);
        }
    }

    private void style(TextView view, boolean selected) {
        // A new drawable per call, so each option view owns its own background; the stroke is at
        // least 1 px even if the conversion rounds to 0.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DimenUtil.dpToPx(4f));
        bg.setStroke(Math.max(1, DimenUtil.dpToPx(1f)), selected ? COLOR_SELECTED : 0x33FFFFFF);
        view.setBackground(bg);
        view.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
