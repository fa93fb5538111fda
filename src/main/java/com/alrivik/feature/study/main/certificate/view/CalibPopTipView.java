/*
 * A themed popup tip: it inflates camera_calib_pop_tip into itself, keeps references to its
 * children, and styles them in onThemeChanged. setText changes only the message text.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class CalibPopTipView extends FrameLayout implements ThemeAware, View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    private TextView actionButton;
    private TextView textView;
    private ImageView closeButton;
    private ImageView iconView;
    private LinearLayout container;
    private ImageView triangleView;

    public CalibPopTipView(@NonNull Context context) {
        super(context);
        // initViews must come first, because onThemeChanged uses the child fields it sets.
        initViews();
        onThemeChanged();
    }

    public CalibPopTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // With attachToRoot true, the layout's views become children of this view, so findViewById
        // on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_calib_pop_tip, this, true);
        this.container = (LinearLayout) findViewById(R.id.container);
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.textView = (TextView) findViewById(R.id.text);
        this.actionButton = (TextView) findViewById(R.id.btn);
        this.closeButton = (ImageView) findViewById(R.id.close_btn);
        this.triangleView = (ImageView) findViewById(R.id.triangle);
        // The whole tip and the close button report to the same onClick.
        setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, v});
        }
    }

    @Override // com.alrivik.ui.prodialog.ThemeAware
    public void onThemeChanged() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        LinearLayout linearLayout = this.container;
        linearLayout.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(10.0f) , -12892689));
        this.iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_calib_normal));
        this.iconView.setColorFilter(-1);
        this.actionButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4.0f) , -1));
        this.closeButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.camera_calib_pop_close));
        // Unlike the other drawables here, the triangle is looked up by file name rather than by
        // resource id.
        this.triangleView.setImageDrawable(ResourceUtil.getDrawableByName("home_camera_down_triangle.png"));
    }

    public void setCallback(PopTipCallback callback) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, callback});
        }
    }

    /**
     * Only the message text changes. The icon, the action button and the theme styling stay as
     * they are.
     */
    public void setText(CharSequence text) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, text});
        } else {
            this.textView.setText(text);
        }
    }

    public interface PopTipCallback {
    }
}
