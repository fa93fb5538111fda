/*
 * Builds an overlay panel from a layout, bolds its title and loads four feature icons plus a close
 * icon from drawable files. The close view and the purchase view get ids from ViewId after lookup.
 * Both click handlers call the one listener set through setListener and pass the view that was
 * clicked. A touch listener consumes every touch that reaches the panel itself, so those touches
 * go no further.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ClickListenerAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import textstyle.TextStyleHelper;

public class VideoSVipPrivilegePatchView extends ConstraintLayout {
    private View.OnClickListener clickListener;
    private ImageView closeView;
    private VideoSVipPrivilegeActionView payActionView;

    public VideoSVipPrivilegePatchView(Context context) {
        this(context, null);
    }

    public VideoSVipPrivilegePatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSVipPrivilegePatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.video_vip_privilege_patch_view_layout, this);
        // PatchTouchListener delegates to consumeTouch, which returns true for any event.
        this.setOnTouchListener(new PatchTouchListener());
        TextStyleHelper.applyBold((TextView) findViewById(R.id.tv_video_vip_privilege_patch_title), true);
        ((ImageView) findViewById(R.id.iv_video_vip_privilege_patch_storage)).setBackground(
                ResourceUtil.getDrawable("video_vip_privilege_patch_storage.png"));
        ((ImageView) findViewById(R.id.iv_video_vip_privilege_patch_smooth_playback)).setBackground(
                ResourceUtil.getDrawable("video_vip_privilege_patch_smooth_playback.png"));
        ((ImageView) findViewById(R.id.iv_video_vip_privilege_patch_hd_quality)).setBackground(
                ResourceUtil.getDrawable("video_vip_privilege_patch_hd_quality.png"));
        ((ImageView) findViewById(R.id.iv_video_vip_privilege_patch_fast_download)).setBackground(
                ResourceUtil.getDrawable("video_vip_privilege_patch_fast_download.png"));
        closeView = (ImageView) findViewById(R.id.iv_video_vip_privilege_patch_close);
        // The id is replaced after the lookup, so the view passed to the listener carries the
        // ViewId value and a later lookup by this R.id no longer finds it.
        closeView.setId(ViewId.VIDEO_PAUSE_PATCH_CLOSE_ACTION.getId());
        closeView.setBackground(ResourceUtil.getDrawable("video_vip_privilege_patch_close.png"));
        payActionView = (VideoSVipPrivilegeActionView) findViewById(R.id.btn_video_vip_privilege_open);
        payActionView.setId(ViewId.VIDEO_PAUSE_PATCH_PAY_ACTION.getId());
        // clickListener is read at click time, so setListener may be called at any point after
        // construction; while it is null, clicks do nothing.
        closeView.setOnClickListener(new ClickListenerAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(closeView);
                }
            }
        }));
        payActionView.setOnClickListener(new ClickListenerAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(payActionView);
                }
            }
        }));
    }

    /**
     * Returns true whatever the view or event, marking the touch as consumed.
     */
    public static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Replaces any earlier listener; the close and purchase views share it.
     */
    public void setListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
