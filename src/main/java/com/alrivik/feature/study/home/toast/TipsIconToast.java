/*
 * Builds a rounded, translucent toast row with a 24dp icon on the left and a white label beside
 * it, and fills it from a ToastTextData. All views and layout are created in code in the
 * constructor, so setData only has to swap the icon drawable and the text. The view returns itself
 * from getView, reports ToastTextData as its data type and ignores display rotation. Methods other
 * than the constructor check InstrumentAPI for their id first and, when it is supported, forward
 * the call to surgeon$dispatch instead of running the body.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;

public class TipsIconToast extends LinearLayout implements AttachmentComponent<ToastTextData> {
    private static transient ISurgeon $surgeonFlag;

    private final TextView label;

    private final ImageView icon;

    public TipsIconToast(Context context) {
        super(context);
        int resourceState = ResourceUtil.sInitState;
        // The icon is a fixed 24dp square, 12dp from the left edge and centred vertically in the
        // row.
        LayoutParams endIconLayout = new LayoutParams(DimenUtil.dpToPx(24.0F),
                DimenUtil.dpToPx(24.0F));
        icon = new ImageView(context);
        endIconLayout.leftMargin = DimenUtil.dpToPx(12.0F);
        endIconLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(icon, endIconLayout);

        LayoutParams endLabelLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        label = new TextView(context);
        endLabelLayout.leftMargin = DimenUtil.dpToPx(10.0F);
        // The size is read in pixels from a dimension resource and applied with COMPLEX_UNIT_PX,
        // so the text is not scaled a second time.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dd14));
        label.setTextColor(0xffffffff);
        label.setGravity(Gravity.CENTER_VERTICAL);

        int hPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dd14);
        int vPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dd12);
        // The same two dimension resources pad TipsTextToast, so both toast styles get equal
        // insets.
        setPadding(hPadding, vPadding, hPadding, vPadding);
        // 12dp corner radius, filled with ARGB 0x66000000, which is black at alpha 0x66.
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0x66000000));
        addView(label, endLabelLayout);

        // FrameLayout params place the toast at the bottom centre of its parent, 80dp up, with
        // 10dp margins on each side.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = DimenUtil.dpToPx(80.0F);
        layoutParams.leftMargin = DimenUtil.dpToPx(10.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(10.0F);
        setLayoutParams(layoutParams);
    }

    @Override
    public Class<ToastTextData> getDataType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Class) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return ToastTextData.class;
    }

    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (View) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this;
    }

    @Override
    public void setData(@NonNull ToastTextData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, data});
            return;
        }
        // getText() is used as the key passed to ResourceUtil.getDrawable for the icon. The text
        // shown is the toast's message.
        icon.setImageDrawable(ResourceUtil.getDrawable(data.getText()));
        label.setText(data.getMessage());
    }

    /**
     * Rotation is ignored, so the icon toast keeps its bottom-centre placement in every
     * orientation.
     */
    @Override
    public void setDisplayRotation(int rotation) {

    }
}
