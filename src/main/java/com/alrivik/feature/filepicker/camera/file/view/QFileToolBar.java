package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.filepicker.BaseToolBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtil;

/**
 * The bottom bar of the file picker window: one full-width import button, whose text the window
 * sets (the selected count or the import text). The bar itself swallows taps outside the button.
 */
public class QFileToolBar extends FrameLayout implements BaseToolBar {
    private final TextView tvImport;

    public QFileToolBar(Context context) {
        super(context);
        tvImport = new TextView(context);
        tvImport.setGravity(Gravity.CENTER);
        tvImport.setTextColor(Color.WHITE);
        tvImport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        tvImport.setTypeface(Typeface.DEFAULT_BOLD);
        tvImport.setSingleLine(true);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46f));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dpToPx(16f);
        lp.rightMargin = DimenUtil.dpToPx(16f);
        addView(tvImport, lp);
        setEnabled(false);
        // swallow clicks on the bar itself
        setOnClickListener(v -> {
        });
    }

    public TextView getTvImport() {
        return tvImport;
    }

    @Override
    public void setOnNextClickListener(OnClickListener onNextClickListener) {
        tvImport.setOnClickListener(onNextClickListener);
    }

    /** The bar shows no path. */
    @Override
    public void setPath(String path) {
    }

    /** Only the button follows the state: clickable and in the theme colour, or greyed out. */
    @Override
    public void setEnabled(boolean enabled) {
        tvImport.setClickable(enabled);
        tvImport.setEnabled(enabled);
        tvImport.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f),
                ResourceUtil.getColor(enabled ? "default_themecolor" : "default_gray15")));
    }
}
