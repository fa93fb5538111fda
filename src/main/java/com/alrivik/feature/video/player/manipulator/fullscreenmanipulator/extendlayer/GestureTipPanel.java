/*
 * Full-screen overlay panel that inflates the gesture tip layout into itself, gives itself a
 * player view id and leaves updateLayout empty. Its size depends on the side it is shown from:
 * from the bottom it reports a 380dp height and -1 width, otherwise a 310dp width and -1 height.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;

import dimen.DimenUtils;

public class GestureTipPanel extends AbstractVideoPanel {

    private View tipView;

    public GestureTipPanel(@NonNull Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Inflating with attachToRoot set to true returns the root, so tipView is this panel
        // itself and the id below lands on the panel, not on the inflated child.
        tipView = LayoutInflater.from(getContext()).inflate(R.layout.gesture_tip_panel, this, true);
        tipView.setId(ViewId.FULL_GESTURE_TIP_PANEL.getId());
    }

    @Override
    public void updateLayout() {

    }


    @Override
    public int getPanelHeight() {
        int height = -1;
        if (onLongPressEndGesture == ShowFrom.Bottom) {
            height = DimenUtils.dpToPx(380.0f);
        }
        return height;
    }


    @Override
    public int getPanelWidth() {
        int width = -1;
        if (onLongPressEndGesture != ShowFrom.Bottom) {
            width = DimenUtils.dpToPx(310.0f);
        }
        return width;
    }
}
