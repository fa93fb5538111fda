/*
 * Tab label that inflates its layout into itself and exposes the name TextView. Both constructors
 * go through initView, so nameText is set before setText can be called.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

public class BeautyTabItem extends ConstraintLayout {

    /**
     * Public field, so callers can reach the label's TextView directly.
     */
    public TextView nameText;

    public BeautyTabItem(Context context) {
        super(context);
        initView();
    }

    public BeautyTabItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_beauty_tab_item, this, true);
        nameText = findViewById(R.id.tv_beauty_tab_name);
    }

    public void setText(String text) {
        nameText.setText(text);
    }
}
