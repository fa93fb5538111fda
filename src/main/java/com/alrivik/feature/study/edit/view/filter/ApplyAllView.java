/*
 * Horizontal row of a 16dp icon and a 12sp label, acting as a toggle. Two flags drive its look:
 * selectedEnabled decides whether it is clickable and greyed out, and applyAllSelected picks the
 * selected or unselected icon while enabled. Both setters store their flag and then redraw through
 * updateIconAndText, the only place colours and icon change after construction. isSelected is
 * overridden to report applyAllSelected instead of the View's own selected state.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

public class ApplyAllView extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;
    private final ImageView icon;
    private TextView label;
    /**
     * Starts true with applyAllSelected false, yet no icon drawable is set and clickability is not
     * touched until one of the setters runs.
     */
    private boolean selectedEnabled = true;
    private boolean applyAllSelected;

    public ApplyAllView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.icon = new ImageView(context);
        int i = ResourceUtil.sFlag;
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, iconLp);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tvLp.leftMargin = DimenUtil.dpToPx(4f);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(12f);
        textView.setTextColor(Color.parseColor("#DB000000"));
        String str = ResourceUtil.getString(R.string.ApplyAllView_2b29adec);
        textView.setText(str);
        // The weight-500 typeface call needs API 28 (P); older versions fall back to bold.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.setTypeface(Typeface.create(Typeface.DEFAULT, 500, false));
        } else {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(textView, tvLp);
        label = textView;
    }

    private void updateIconAndText() {
        ISurgeon $change = ApplyAllView.$surgeonFlag;
        if (InstrumentAPI.support($change, "3")) {
            $change.surgeon$dispatch("3", new Object[]{this});
        } else if (!selectedEnabled) {
            label.setTextColor(Color.parseColor("#1A000000"));
            icon.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
        } else if (applyAllSelected) {
            label.setTextColor(Color.parseColor("#D0000000"));
            icon.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png"));
        } else {
            label.setTextColor(Color.parseColor("#D0000000"));
            icon.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
        }
    }

    /**
     * Returns this view's own flag, not View.isEnabled.
     */
    public boolean isEnable() {
        ISurgeon $change = ApplyAllView.$surgeonFlag;
        if (InstrumentAPI.support($change, "4")) {
            return ((Boolean) $change.surgeon$dispatch("4", new Object[]{this})).booleanValue();
        }
        return selectedEnabled;
    }

    /**
     * Calls to View.setSelected do not change what this returns; only setApplyAllFilterSelected
     * does.
     */
    @Override
    public boolean isSelected() {
        ISurgeon $change = ApplyAllView.$surgeonFlag;
        if (InstrumentAPI.support($change, "5")) {
            return ((Boolean) $change.surgeon$dispatch("5", new Object[]{this})).booleanValue();
        }
        return applyAllSelected;
    }

    public void setApplyAllFilterSelected(boolean booleanValue) {
        ISurgeon $change = ApplyAllView.$surgeonFlag;
        if (InstrumentAPI.support($change, "1")) {
            $change.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(booleanValue)});
            return;
        }
        // The flag is stored before redrawing, because updateIconAndText reads it.
        applyAllSelected = booleanValue;
        updateIconAndText();
    }

    public void setSelectedEnable(boolean selectedEnabled) {
        ISurgeon $change = ApplyAllView.$surgeonFlag;
        if (InstrumentAPI.support($change, "2")) {
            $change.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(selectedEnabled)});
            return;
        }
        this.selectedEnabled = selectedEnabled;
        // Clickability follows the flag, so a disabled view stops taking clicks until enabled
        // again.
        setClickable(selectedEnabled);
        updateIconAndText();
    }
}
