/*
 * A dismissible tip bubble inflated from camera_tool_tips_layout, with a top arrow image, a black
 * rounded text label and a close icon. setTips changes the label text, and showBelowAnchor places
 * the bubble just under an anchor view and makes it visible. The close icon removes the bubble
 * with GONE, while a tap elsewhere on it only makes it INVISIBLE, which keeps its layout space.
 * When instrumentation supports a method's id, that method forwards to surgeon$dispatch instead.
 */
package com.alrivik.feature.study.home.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class CameraToolsTipView extends ConstraintLayout {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Assigned in the constructor's local branch; setTips and showBelowAnchor dereference it.
     */
    private TextView tipText;

    public CameraToolsTipView(@NonNull Context context) {
        this(context, null);
    }

    public CameraToolsTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            // Attaching to this view makes the inflated children its own, so the findViewById
            // calls below find them.
            LayoutInflater.from(getContext()).inflate(R.layout.camera_tool_tips_layout, this, true);
            tipText = findViewById(R.id.tv_text);
            int padding = ResourceUtil.defaultPadding;
            int cornerR = DimenUtil.dpToPx(12.0F);
            // Only the label gets the rounded black background; the arrow and close icon are drawn
            // from their own images.
            tipText.setBackground(new RoundRectDrawable(cornerR, Color.BLACK));
            ImageView tipTop = findViewById(R.id.img_top);
            tipTop.setImageDrawable(ResourceUtil.getDrawable("home_camera_pop_label_up.png"));
            ImageView imgCancel = findViewById(R.id.img_cancel);
            imgCancel.setImageDrawable(ResourceUtil.getDrawable("home_camera_close_gray.png"));
            imgCancel.setOnClickListener(v -> {
                setVisibility(GONE);
            });
            setOnClickListener(v -> {
                setVisibility(INVISIBLE);
            });
        } else {
            Object[] args = {this};
            surgeon.surgeon$dispatch("1", args);
        }
    }

    public void setTips(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            tipText.setText(text);
            requestLayout();
        } else {
            Object[] args = {this, text};
            surgeon.surgeon$dispatch("2", args);
        }
    }

    public void showBelowAnchor(View anchor) {
        int[] location;
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            // The translation is the anchor's bottom minus the grandparent's top, so the bubble
            // lands under the anchor when it is laid out at the grandparent's top.
            ViewGroup parent = (ViewGroup) getParent().getParent();
            location = new int[2];
            parent.getLocationInWindow(location);
            int parentY = location[1];
            anchor.getLocationInWindow(location);
            // Example: a grandparent top at y 100 and an anchor top at y 300 with measured height
            // 80 give anchorEndY 380 and a translation of 280. That puts the bubble's top at the
            // anchor's bottom edge.
            int anchorEndY = location[1] + anchor.getMeasuredHeight();
            setTranslationY(anchorEndY - parentY);

            setVisibility(View.VISIBLE);
            tipText.requestLayout();
        } else {
            Object[] args = {this, anchor};
            surgeon.surgeon$dispatch("3", args);
        }
    }

}
