/*
 * Shows a full-width rounded button, 46dp tall, with a centered white label. Its look and
 * clickability are switched by setEnabled. The label starts with the disabled background.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alrivik.ui.widget.FrameLayoutEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class FileConvertBottomBar extends FrameLayoutEx {

    private RoundRectDrawable normalBackground;
    private RoundRectDrawable disabledBackground;

    private TextView titleView;

    public FileConvertBottomBar(Context context) {
        super(context);
        final int radius = DimenUtil.dpToPx(10);
        // The disabled drawable uses the same RGB with alpha 0x66, about 40% opacity, so the
        // disabled button looks faded.
        normalBackground = new RoundRectDrawable(radius, 0xFF0d53ff);
        disabledBackground = new RoundRectDrawable(radius, 0x660d53ff);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(0xffffffff);
        titleView.setBackground(disabledBackground);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
        params.topMargin = DimenUtil.dpToPx(14);
        params.setMarginStart(DimenUtil.dpToPx(20));
        params.setMarginEnd(DimenUtil.dpToPx(20));
        addView(titleView, params);
    }

    /**
     * The enabled state is applied only to the label: setEnabled toggles its clickability and
     * swaps its background, and the text stays white in both states.
     */
    @Override
    public void setEnabled(boolean enabled) {
        titleView.setClickable(enabled);
        titleView.setBackground(enabled ? normalBackground : disabledBackground);
        titleView.setTextColor(0xffffffff);
    }

    /**
     * View.setOnClickListener makes the label clickable, so call setEnabled(false) after this when
     * the button must start disabled.
     */
    public void setOnConvertClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

}
