package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An item of the photo size list: the size's name over a small tip, centred. The item carries
 * margin layout parameters from the start, so the list can size it.
 */
public class EnterSizeItemView extends LinearLayout {

    public final TextView tvSizeName;
    public final TextView tvTip;

    public EnterSizeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvSizeName = new TextView(context);
        tvSizeName.setGravity(Gravity.CENTER);
        addView(tvSizeName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvTip = new TextView(context);
        tvTip.setGravity(Gravity.CENTER);
        addView(tvTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTvSizeName(CharSequence name) {
        tvSizeName.setText(name);
    }
}
