/*
 * Shows size help text from a layout as a white card centered in a full-screen, dimmed dialog. Its
 * confirm button dismisses the dialog through a SizeTipsDismissListener. The constructor first
 * sets the window to fill the screen, dim what is behind by 0.65 and fade in and out. It then puts
 * the inflated card inside a FrameLayout sized to the display. Taps outside the card do not close
 * it.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class SizeTipsDialog extends ProDialog {
    private static transient ISurgeon $surgeonFlag;

    public SizeTipsDialog(Context context) {
        super(context, R.style.dialog_theme);
        // The window settings come before the dispatch check, so they apply even when the rest of
        // the constructor is handed off.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
        lp.dimAmount = 0.65f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_fade);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(false);
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        final Context context2 = getContext();
        ViewGroup content = new FrameLayout(context2);
        // The frame gets the display's pixel width and height so the card can be centered over the
        // whole screen.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        setContentView(content, new ViewGroup.LayoutParams(width, height));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_camera_cert_size_tips, content, false);
        View llBg = view.findViewById(R.id.ll_bg);
        llBg.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0F), Color.WHITE));
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), Color.parseColor("#FFF8F8F8")));
        tvConfirm.setOnClickListener(new SizeTipsDismissListener(this));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int margin = (int) ResourceUtil.getDimension(R.dimen.pro_dialog_margin);
        // The card spans the width minus 20dp on each side, with the pro_dialog_margin dimension
        // above and below. Gravity.CENTER centers it vertically when it is shorter than the
        // screen.
        layoutParams.setMargins(DimenUtil.dpToPx(20.0F), margin, DimenUtil.dpToPx(20.0F), margin);
        content.addView(view, layoutParams);
    }
}
