/*
 * Draws the 42 dp footer row. On each bind setResolution shows e() as text, calls
 * TextStyleHelper.applyStyle with true, and sets the arrow drawable.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.ui.resource.ResourceUtil;

import gg1.TextStyleHelper;
import util.DimenUtil;

public class VideoResolutionFooterItemView extends VideoResolutionBaseItemView {

    private TextView textView;

    private ImageView arrowView;

    public VideoResolutionFooterItemView(Context context) {
        super(context);
    }

    public VideoResolutionFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoResolutionFooterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_resolution_panel_item_footer;
    }

    @Override
    protected void initViews() {
        // Full parent width and a fixed 42 dp height, shorter than the 48 dp content rows.
        int itemHeight = DimenUtil.dp( 42.0f );
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        textView = findViewById(R.id.tv_video_resolution_panel_item_footer);
        arrowView = findViewById(R.id.iv_video_resolution_panel_item_footer);
    }

    @Override
    protected void setResolution(@NonNull Resolution resolution) {
        // Only e() is read from the entry. The adapter sends taps on this row to onFooterClick and
        // never calls setSelected on it.
        textView.setText(resolution.e());
        TextStyleHelper.applyStyle(textView,true);
        // The drawable is fetched again on every bind rather than kept between binds.
        Drawable drawable = ResourceUtil.getDrawable("video_vip_enter_arrow.png", 0xffffdb94, 320);
        arrowView.setBackground(drawable);
    }
}
