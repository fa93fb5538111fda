/*
 * A floating guide view made of an arrow image and a white text label on an 8dp rounded, colored
 * background; the content comes from a layout inflated into this FrameLayout, and the constructor
 * only styles it.
 */
package com.alrivik.feature.webwindow.markadmode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class AutoMarkAdSettingEntryGuide extends FrameLayout {
    /**
     * Field initializers run after super(context) returns, so getContext() is already valid here;
     * inflate attaches the layout to this view and returns this view as container, which the two
     * lookups below search.
     */
    private View container = LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_mark_ad_setting_entry_guide,this);
    private ImageView arrowView = container.findViewById(R.id.arrow);
    private TextView guideText = container.findViewById(R.id.tv_guide);

    public AutoMarkAdSettingEntryGuide(Context context) {
        super(context);

        arrowView.setImageDrawable(ResourceUtil.getDrawable("icon_auto_mark_ad_setting_guide_arrow.png"));
        guideText.setTextColor(Color.WHITE);
        int radius = DimenUtil.dpToPx(8);
        guideText.setBackground(ResourceUtil.getRoundRectDrawable(radius,radius,radius,radius,Color.parseColor ("#FF2828FF")));
    }
}
