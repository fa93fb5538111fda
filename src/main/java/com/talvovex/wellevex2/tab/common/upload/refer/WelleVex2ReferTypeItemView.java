/*
 * Row view for one refer type: its name is shown in a bold, white, single-line, ellipsized label
 * with a soft shadow. A StateListDrawable on the label shows a left-to-right fading highlight when
 * selected and nothing otherwise. The checked flag is simply the view's selected state, so
 * checking the row switches the label's background.
 */
package com.talvovex.wellevex2.tab.common.upload.refer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.cms2.ReferType;

import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

public class WelleVex2ReferTypeItemView extends FrameLayout {
    private TextView label;
    private int pos;
    private ReferType info;

    public WelleVex2ReferTypeItemView(Context context) {
        super(context);
        // 4dp padding on left, right and bottom, none on top, spaces rows apart.
        setPadding(DimenUtil.dpToPx(4),0,DimenUtil.dpToPx(4),DimenUtil.dpToPx(4));
        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        label.getPaint().setFakeBoldText(true);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(DimenUtil.dpToPx(8),DimenUtil.dpToPx(6),DimenUtil.dpToPx(8),DimenUtil.dpToPx(6));
        label.setShadowLayer(DimenUtil.dpToPx(2),0,0, ResourceUtil.getColorWithAlpha(0xFF000000, 0.5f));
        label.setMinHeight(DimenUtil.dpToPx(32));
        addView(label,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A StateListDrawable uses the first state set that matches, so the selected entry must be
        // added before the empty set. The empty set matches every state and, if added first, would
        // hide the highlight.
        StateListDrawable background = new StateListDrawable();
        // Selected: white at half alpha fading to clear from left to right, with 8dp corners.
        GradientDrawable selectedBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ResourceUtil.getColorWithAlpha(-1, 0.5f), 0});
        selectedBackground.setCornerRadius(DimenUtil.dpToPx(8));
        background.addState(new int[]{android.R.attr.state_selected}, selectedBackground);
        // Transparent fallback for every state that is not selected.
        background.addState(new int[]{}, new ColorDrawable(0));
        label.setBackground(background);
    }

    /**
     * pos and info are stored even when info is null; in that case the label keeps the text of the
     * previous bind.
     */
    public void bind(int pos, ReferType info) {
        this.pos = pos;
        this.info = info;
        if (info==null) return;
        label.setText(info.getName());
    }

    public ReferType getInfo() {
        return info;
    }

    public int getPos() {
        return pos;
    }

    public boolean isChecked(){
        // setSelected on a ViewGroup is dispatched to its children, which is how the label's state
        // list sees the row being checked.
        return isSelected();
    }
    public void setChecked(boolean isChecked){
        setSelected(isChecked);
    }

}
