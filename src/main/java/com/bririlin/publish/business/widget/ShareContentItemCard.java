/*
 * Builds a vertical card on a rounded background. Its top row holds a tag icon, a one-line title
 * beside it and an edit button at the right end. A second hook check then decides whether an
 * answer row is added underneath: a bold label followed by one line of text on a white rounded
 * strip. The texts shown come from literals in the constructor.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import quark.novel.util.ThemeDrawables;

public class ShareContentItemCard extends LinearLayout {
    /**
     * The constructor consults this hook twice, under ids "1" and "2"; whichever is supported
     * first ends construction at that point.
     */
    private static transient ISurgeon $surgeonFlag = null;
    private RelativeLayout container;
    private ImageView icon;
    private TextView titleView;
    private TextView editButton;

    public ShareContentItemCard(Context context) {
        super(context);
        // Orientation and the 6dp rounded background are applied before the first hook check, so
        // the card keeps them even when the hook takes over.
        setOrientation(LinearLayout.VERTICAL);
        int dpToPx = ThemeDrawables.dpToPx(6.0f);
        setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(dpToPx, dpToPx, dpToPx, dpToPx, -1053195));
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        this.container = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The top row is inset 14dp on the left, right and bottom and 12dp at the top.
        layoutParams.leftMargin = ThemeDrawables.dpToPx(14.0f);
        layoutParams.rightMargin = ThemeDrawables.dpToPx(14.0f);
        layoutParams.bottomMargin = ThemeDrawables.dpToPx(14.0f);
        layoutParams.topMargin = ThemeDrawables.dpToPx(12.0f);
        this.container.setLayoutParams(layoutParams);
        addView(this.container);
        this.icon = new ImageView(getContext());
        // The id must be set before the title's params are built, because the RIGHT_OF rule below
        // reads it back with getId() to place the title 8dp after the icon.
        this.icon.setId(this.icon.hashCode());
        this.icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_vote_tag));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ThemeDrawables.dpToPx(36.0f), ThemeDrawables.dpToPx(20.0f));
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.icon.setLayoutParams(layoutParams2);
        this.container.addView(this.icon);
        this.titleView = new TextView(getContext());
        // The title starts with this fixed text. It is capped at 207dp wide and cut to one line
        // with an end ellipsis, so a long title cannot push into the edit button.
        this.titleView.setText("最多15个字");
        this.titleView.setSingleLine(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTextColor(-14476736);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.titleView.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.leftMargin = ThemeDrawables.dpToPx(8.0f);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, this.icon.getId());
        this.titleView.setLayoutParams(layoutParams3);
        this.titleView.setMaxWidth(ThemeDrawables.dpToPx(207.0f));
        this.container.addView(this.titleView);
        this.editButton = new TextView(getContext());
        this.editButton.setText("编辑");
        this.editButton.setGravity(Gravity.CENTER);
        int dpToPx2 = ThemeDrawables.dpToPx(6.0f);
        this.editButton.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(dpToPx2, dpToPx2, dpToPx2, dpToPx2, Color.WHITE));
        this.editButton.setTextColor(-14476736);
        this.editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        // The edit button is a fixed 48 by 28 dp box at the right end of the row, centred
        // vertically, on a white 6dp rounded background.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ThemeDrawables.dpToPx(48.0f), ThemeDrawables.dpToPx(28.0f));
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        this.editButton.setLayoutParams(layoutParams4);
        this.container.addView(this.editButton);
        // The hook for id "2" receives the same label and text the row below would show; when it
        // takes over, the answer row is never added.
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "2")) {
            iSurgeon2.surgeon$dispatch("2", new Object[]{this, "A.", "一心想暴富"});
            return;
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int dpToPx3 = ThemeDrawables.dpToPx(6.0f);
        linearLayout.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(dpToPx3, dpToPx3, dpToPx3, dpToPx3, Color.WHITE));
        // The answer row spans the full width at a fixed 40dp height. It is inset 14dp on both
        // sides, because the right margin copies the left, with 10dp below.
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeDrawables.dpToPx(40.0f));
        layoutParams5.gravity = Gravity.CENTER_VERTICAL;
        layoutParams5.leftMargin = ThemeDrawables.dpToPx(14.0f);
        layoutParams5.rightMargin = layoutParams5.leftMargin;
        layoutParams5.bottomMargin = ThemeDrawables.dpToPx(10.0f);
        linearLayout.setLayoutParams(layoutParams5);
        addView(linearLayout);
        TextView textView = new TextView(getContext());
        // The label is bold, 17dp and 12dp in from the row's left edge.
        textView.setText("A.");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(-12534272);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams6.gravity = Gravity.CENTER_VERTICAL;
        layoutParams6.leftMargin = ThemeDrawables.dpToPx(12.0f);
        textView.setLayoutParams(layoutParams6);
        linearLayout.addView(textView);
        TextView textView2 = new TextView(getContext());
        textView2.setText("一心想暴富");
        int dpToPx4 = ThemeDrawables.dpToPx(6.0f);
        textView2.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(dpToPx4, dpToPx4, dpToPx4, dpToPx4, Color.WHITE));
        textView2.setTextColor(-14476736);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        textView2.setSingleLine(true);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        // The answer text fills the rest of the row after a 9dp gap and is cut to one line with an
        // end ellipsis.
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams7.gravity = Gravity.CENTER_VERTICAL;
        layoutParams7.leftMargin = ThemeDrawables.dpToPx(9.0f);
        textView2.setLayoutParams(layoutParams7);
        linearLayout.addView(textView2);
    }
}
