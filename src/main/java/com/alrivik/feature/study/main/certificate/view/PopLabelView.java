/*
 * Shows a text bubble with a downward triangle, inflated from a layout, that can be centered over
 * another view and later removed. The layout is inflated before the instrumentation check, so the
 * children exist on both paths, but labelText is assigned only on the local path.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class PopLabelView extends ConstraintLayout {
    private static transient ISurgeon $surgeonFlag;

    private TextView labelText;

    public PopLabelView(Context context) {
        this(context, null);
    }

    public PopLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.camera_pop_label, this, true);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            ((ImageView) findViewById(R.id.imgv_triangle)).setImageDrawable(ResourceUtil.getDrawable("home_camera_down_triangle.png"));
            labelText = findViewById(R.id.tv_label_content);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            labelText.setTextColor(Color.WHITE);
            labelText.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8.0f), Color.parseColor("#FF3B45EF")));
        }
    }

    public void setLabelText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, text});
            return;
        }
        labelText.setText(text);
    }

    public void alignToView(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, view});
            return;
        }
        int[] position = new int[2];

        view.getLocationInWindow(position);

        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) labelText.getLayoutParams();
        // The left margin is the view's window x plus half the width difference; for example, a
        // view at x = 200, 120px wide, with text 80px wide gives 200 + 20 = 220. Both widths are
        // measured sizes, so both views must already be measured. Window x is used as a margin, so
        // the two line up when this layout starts at the window's left edge.
        params.leftMargin = position[0] + (view.getMeasuredWidth() - labelText.getMeasuredWidth()) / 2;
        // The margin is changed in place, so a layout pass is requested to apply it.
        labelText.requestLayout();
    }

    public void dismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        setVisibility(View.GONE);
        // Skips removal when the view is already detached; the parent is cast to ViewGroup.
        if (getParent() != null) {
            ((ViewGroup) (getParent())).removeView(this);
        }
    }
}
