/*
 * Draws one 48 dp content row. setResolution picks the frame drawable and corner label from o()
 * and fills the title from e(), styled by whether z() is empty. It shows d() as a description only
 * when d() is non-empty. setSelected shows or hides the frame, and the adapter calls it after
 * setResolution.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.content.Context;
import android.text.TextUtils;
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

public class VideoResolutionContentItemView extends VideoResolutionBaseItemView {

    private ImageView frameView;

    private ImageView labelView;

    private TextView titleView;

    private TextView descView;

    public VideoResolutionContentItemView(Context context) {
        super(context);
    }

    public VideoResolutionContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoResolutionContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_resolution_panel_item_content;
    }

    @Override
    protected void initViews() {
        // Full parent width and a fixed 48 dp height, converted to pixels by DimenUtil.dp.
        int itemHeight = DimenUtil.dp(48.0f );
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

        frameView = findViewById(R.id.iv_video_resolution_panel_item_frame);

        labelView = findViewById(R.id.iv_video_resolution_panel_item_label);

        titleView = findViewById(R.id.tv_video_resolution_panel_item_title);
        descView = findViewById(R.id.tv_video_resolution_panel_item_desc);
    }

    @Override
    protected void setResolution(@NonNull Resolution resolution) {
        int frameResId;
        // Only "normal" gets the normal frame; any other value, null included, gets the svip
        // frame.
        if (TextUtils.equals(resolution.o(), "normal")) {
            frameResId = R.drawable.video_resolution_panel_item_frame_normal;
        } else {
            frameResId = R.drawable.video_resolution_panel_item_frame_svip;
        }
        frameView.setBackgroundResource(frameResId);

        String label = resolution.o();
        // labelView's visibility is set on every path, so a recycled row never keeps a stale
        // corner.
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(GONE);
        } else {
            // "svip" and "trial" share one corner image, and "free_limit" and "raw_coupon" share
            // another. Unlisted values hide labelView.
            switch (label) {
                case "svip":
                    labelView.setVisibility(VISIBLE);
                    labelView.setBackground(ResourceUtil.getDrawable("video_panel_item_corner_svip.png", 320));

                    break;
                case "trial":
                    labelView.setVisibility(VISIBLE);
                    labelView.setBackground(ResourceUtil.getDrawable("video_panel_item_corner_svip.png", 320));

                    break;
                case "free_limit":
                case "raw_coupon":
                    labelView.setVisibility(VISIBLE);
                    labelView.setBackground(ResourceUtil.getDrawable("video_panel_item_corner_free_exp.png", 320));
                    break;
                case "normal":
                    labelView.setVisibility(GONE);
                    break;
                default:
                    labelView.setVisibility(GONE);
                    break;
            }
        }

        titleView.setText(resolution.e());
        // The second argument is true only when z() is neither null nor empty.
        TextStyleHelper.applyStyle(titleView, !TextUtils.isEmpty(resolution.z()));

        String desc = resolution.d();
        descView.setText(desc);
        // Visibility is set on every bind, so a recycled row never keeps an earlier entry's
        // description state.
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }

    /**
     * Only toggles the frame; super is not called, so isSelected() stays unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        frameView.setVisibility(selected ? VISIBLE : GONE);
    }
}
