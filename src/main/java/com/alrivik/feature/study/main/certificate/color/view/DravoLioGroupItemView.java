/*
 * Group label row that inflates layout_selfie_color_group into itself and keeps a reference to its
 * name text view. It gives the dot view a rounded background with a 2dp radius. Both constructors
 * go through initViews. setText writes straight to the name view, so it depends on initViews
 * having run.
 */
package com.alrivik.feature.study.main.certificate.color.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtil;

/**
 * 拍摄背景色列表界面分组项
 */
public class DravoLioGroupItemView extends ConstraintLayout {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Assigned in initViews from the inflated layout. It is public, so outside code can reach the
     * label directly.
     */
    public TextView groupNameView;
    private View dotView;

    public DravoLioGroupItemView(Context context) {
        super(context);
        initViews();
    }

    public DravoLioGroupItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Passing this with attachToRoot set to true puts the inflated children directly under
        // this ConstraintLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_selfie_color_group, this, true);
        groupNameView = findViewById(R.id.tv_group_name);
        dotView = findViewById(R.id.view_dot);
        // Color.parseColor reads the literal as ARGB, so the dot is fully opaque.
        dotView.setBackground(new RoundRectDrawable(DimenUtil.dpToPxI(2), Color.parseColor("#FFFF594D")));
    }

    public void setText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, text});
            return;
        }
        groupNameView.setText(text);
    }

}
