/*
 * A ConstraintLayout row that inflates its own layout, shows a group label through the public text
 * view, and can show or hide a small red rounded dot beside that label.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class SizeGroupItem extends ConstraintLayout {

    public TextView tvGroupName;

    private View dotView;

    public SizeGroupItem(Context context) {
        super(context);
        initView();
    }

    public SizeGroupItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_size_group_item, this, true);
        tvGroupName = findViewById(R.id.tv_group_name);
        dotView = findViewById(R.id.view_dot);
        // The dot's color and 2dp corner radius are set in code here, so the inflated layout's own
        // background for the dot is replaced.
        dotView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(2), 0xFFFF594D));
    }

    public void setText(String text) {
        tvGroupName.setText(text);
    }

    public void setDotVisible(boolean hasHotSize) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space and the label can sit flush.
        dotView.setVisibility(hasHotSize ? VISIBLE : GONE);
    }


}
