/*
 * Shows a short white-on-black rounded text toast, lines it up vertically with a chosen view, and
 * hides it after three seconds. showNearView positions and shows it and rearms the delayed hide;
 * hide cancels the pending hide and removes the toast at once. Each method runs its own body only
 * when surgeon instrumentation does not support its id; otherwise it forwards its arguments to
 * surgeon$dispatch.
 */
package com.alrivik.feature.study.home.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class CameraSettingToastView extends TextView {
    private static transient ISurgeon $surgeonFlag;

    private Runnable hideRunnable;

    public CameraSettingToastView(Context context) {
        this(context, null);
    }


    public CameraSettingToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created before the instrumentation check, so both constructor branches leave a runnable
        // that showNearView and hide can post and cancel.
        hideRunnable = () -> {
            setVisibility(GONE);
        };
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            setTextColor(Color.WHITE);
            int defaultPadding = ResourceUtil.defaultPadding;
            int padding = DimenUtil.dpToPx(12.0F);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), Color.BLACK));
        } else {
            Object[] args = {this};
            surgeon.surgeon$dispatch("1", args);
        }
    }

    public void showNearView(View view, String desc) {
        int[] location;
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            setText(desc);
            // Requires a ViewGroup parent. Both positions are window coordinates, so their
            // difference is the target's offset inside that parent.
            ViewGroup parent = (ViewGroup) getParent();
            location = new int[2];
            parent.getLocationInWindow(location);
            int parentY = location[1];
            view.getLocationInWindow(location);
            int targetY = location[1];
            // Example: a parent top at y 200 and a target top at y 560 give a translation of 360,
            // which lines the toast's top up with the target's top.
            setTranslationY(targetY - parentY);
            setVisibility(VISIBLE);
            // Removing the earlier callback first means a repeated call restarts the 3000 ms
            // timer, rather than letting an older post hide the toast early.
            getHandler().removeCallbacks(hideRunnable);
            getHandler().postDelayed(hideRunnable, 3000);
            requestLayout();
            return;
        }
        Object[] args = {this, view, desc};
        surgeon.surgeon$dispatch("2", args);
    }

    public void hide() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            // Cancels the pending hide, so a stale callback cannot cut short a later showNearView.
            getHandler().removeCallbacks(hideRunnable);
            setVisibility(GONE);
        } else {
            Object[] args = {this};
            surgeon.surgeon$dispatch("3", args);
        }
    }
}
