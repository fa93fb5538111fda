/*
 * Inline error row: a 16dp warning icon followed by a bold, single-line message, both in the same
 * grey. setTips drives the row. It sets the message and hides the whole row whenever the message
 * is empty, so callers only pass text and never toggle visibility themselves.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;

public class ASHomeCreateErrorView extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;

    private ImageView iconView;

    private TextView messageView;

    public ASHomeCreateErrorView(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int densityMode = ResourceUtil.densityMode;
            // The 44dp minimum height keeps the row the same size even when the message is short.
            setMinimumHeight(DimenUtil.dpToPx(44));

            iconView = new ImageView(getContext());
            addView(iconView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)));

            messageView = new TextView(getContext());
            messageView.setSingleLine();
            messageView.setEllipsize(TextUtils.TruncateAt.END);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            messageView.getPaint().setFakeBoldText(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(6);
            addView(messageView, layoutParams);
        }

        ISurgeon themeSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(themeSurgeon, "2")) {
            themeSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            // The icon tint and text color use the same grey key so they match; they are applied
            // in their own dispatchable step.
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_create_icon_warning, "Text_Grey2"));
            messageView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
    }

    //设置提示文案
    public void setTips(String tips) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, tips});
            return;
        }
        // Long messages stay on one line and end in an ellipsis.
        messageView.setText(tips);
        // Null or empty tips make the row GONE so it takes no space; any other text makes it
        // VISIBLE again, so one view can switch between states.
        setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }
}
