/*
 * Builds a title bar in code: a full-width row with a back button at the left, a bold centred
 * title, and a save button at the right unless hideSave is set. Both buttons pass a tap to the
 * caller's callback with a null event through SafeClickListener, and each listener first offers
 * the tap to its own hook field.
 */
package com.alrivik.feature.study.edit.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;

import listener.SafeClickListener;
import liveevent.ClickCallback;

/**
 * The lint check is suppressed because the view has only this constructor, built in code, and not
 * the constructors that layout inflation uses.
 */
@SuppressLint("ViewConstructor")
public class SignNameTitleLayout extends LinearLayout {

    public SignNameTitleLayout(@NonNull Context context,
                               String title,
                               @NonNull ClickCallback<CameraEventHub.StudyMainEvent> backCallback,
                               @NonNull ClickCallback<CameraEventHub.StudyMainEvent> saveCallback,
                               boolean hideSave) {
        super(context);

        ImageView back = new ImageView(context);
        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        LinearLayout linearLayout = this;
        FrameLayout layout = new FrameLayout(context);
        linearLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout frameLayout2 = new FrameLayout(context);
        // The 24dp icon sits 20dp in from the left and is centred vertically in the 64x60dp touch
        // area added below, so it spans x 20–44dp and y 18–42dp; the touch area is larger than the
        // icon.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dp(24F), DimenUtil.dp(24F));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dp(20F);
        frameLayout2.addView(back, lp);
        frameLayout2.setOnClickListener(new SafeClickListener() {
            // Hot-patch hook: when a patch is installed, calls are handed to it.
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSafeClick(View view) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, view});
                    return;
                }
                // The callback receives null rather than an event object, so it must not depend on
                // its argument.
                backCallback.onClick(null);
            }
        });
        // As the tallest fixed-size child, this 60dp area sets the height of the wrap-content row
        // unless the title text is taller.
        layout.addView(frameLayout2, new FrameLayout.LayoutParams(DimenUtil.dp(64), DimenUtil.dp(60F)));
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
        titleView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER;
        layout.addView(titleView, titleLp);
        // With hideSave true, no save view is created and saveCallback is never called.
        if (!hideSave) {
            FrameLayout frameLayout3 = new FrameLayout(context);
            ImageView save = new ImageView(context);
            save.setImageResource(R.drawable.icon_save);
            FrameLayout.LayoutParams saveLp = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            saveLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            frameLayout3.addView(save, saveLp);
            // An 84x24dp area pinned to the end with a 36dp right margin. The icon is end-aligned
            // inside it, so the icon's right edge sits 36dp from the row's right edge and the area
            // extends 60dp to the icon's left.
            layout.addView(frameLayout3, new FrameLayout.LayoutParams(DimenUtil.dp(84), DimenUtil.dp(24), Gravity.END | Gravity.CENTER_VERTICAL) {{
                rightMargin = DimenUtil.dp(36);
            }});
            frameLayout3.setOnClickListener(new SafeClickListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                protected void onSafeClick(View view) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, view});
                        return;
                    }
                    // As with the back button, the callback receives null.
                    saveCallback.onClick(null);
                }
            });
        }
    }
}
