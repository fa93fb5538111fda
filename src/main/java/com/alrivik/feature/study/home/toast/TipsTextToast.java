/*
 * Shows a tip message as a single rounded, translucent text view, and moves it to the left or
 * right edge when the display is at 90 or 270 degrees. setDisplayRotation changes the layout
 * gravity at once and records the angle with a pending flag. The next onDraw while the view is
 * visible applies the view rotation and a horizontal offset that needs the measured size, then
 * clears the flag. The constructor sets layout params before it calls setDisplayRotation(0),
 * because that method casts and edits them.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class TipsTextToast extends AppCompatTextView implements AttachmentComponent<TipsToastUIData> {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Holds only 0, 90 or 270; setDisplayRotation stores any other angle as 0.
     */
    private int rotation;
    /**
     * Set by setDisplayRotation and cleared by the next onDraw while visible, so the rotation and
     * offset are applied once per change.
     */
    private boolean rotationPending = false;

    public TipsTextToast(Context context) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.dd14));
        setTextColor(0xffffffff);

        int hPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dd14);
        int vPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dd12);
        setPadding(hPadding, vPadding, hPadding, vPadding);
        int resourceState = ResourceUtil.sInitState;
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0x88000000));
        setLayoutParams(layoutParams);
        setDisplayRotation(0);
    }

    @Override
    public Class<TipsToastUIData> getDataType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Class) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return TipsToastUIData.class;
    }

    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (View) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // While the view is hidden the flag stays set, so a change made while invisible is applied
        // when the view is next drawn visible.
        if (getVisibility() == VISIBLE) {
            if (rotation != 0 && rotationPending) {
                // The view turns about its centre, so its horizontal extent becomes its height;
                // the offset moves that rotated edge 40dp from the screen side. Example at 90 with
                // width 400px, height 60px and 40dp = 120px: -200 + 120 + 30 = -50, which moves
                // the rotated left edge from 170 to 120.
                int height = getMeasuredHeight();
                int width = getMeasuredWidth();
                setRotation(rotation);
                if (rotation == 90) {
                    int resourceState = ResourceUtil.sInitState;
                    setTranslationX(-width / 2f + DimenUtil.dpToPx(40.0F) + height / 2f);
                } else if (rotation == 270) {
                    int resourceState = ResourceUtil.sInitState;
                    setTranslationX(width / 2f - DimenUtil.dpToPx(40.0F) - height / 2f);
                }
            }
            rotationPending = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setData(@NonNull TipsToastUIData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, data});
            return;
        }
        setText(data.getMessage());
    }

    /**
     * 根据全局旋转方向不同设置单独横屏旋转
     */
    @Override
    public void setDisplayRotation(int rotation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, rotation});
            return;
        }
        rotationPending = true;
        // Landscape angles drop the bottom margin and pin the view to the left or right edge,
        // centred vertically, and leave the turn itself to onDraw.
        if (rotation == 90) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            layoutParams.bottomMargin = 0;
            setLayoutParams(layoutParams);
            this.rotation = rotation;
        } else if (rotation == 270) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams.bottomMargin = 0;
            setLayoutParams(layoutParams);
            this.rotation = rotation;
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            int resourceState = ResourceUtil.sInitState;
            layoutParams.bottomMargin = DimenUtil.dpToPx(80.0F);
            setLayoutParams(layoutParams);
            this.rotation = 0;
            setRotation(0f);
            setTranslationX(0f);
        }
    }
}
