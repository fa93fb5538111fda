/*
 * Relays events from the style tab's multi-color selector. Mode changes go to the caption edit
 * listener, and value changes go to the fragment's SeekChangeListener. A request for the color
 * panel shows a reusable ColorPanelLayout in a full-width dialog at the bottom of the screen. Both
 * relays assume styleListener is a SeekChangeListener and do nothing while it is null.
 */
package com.veltatix.editor.caption.view;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.veltatix.editor.common.view.colorpick.ColorMultiSelectLayout;
import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.bririlin.browser.R;

/**
 * @des Listener of the style tab's multi-color selector: forwards mode and
 *      value changes to the caption editor and shows the
 *      {@link ColorPanelLayout} in a bottom dialog.
 */
class StyleColorListener implements ColorMultiSelectLayout.OnMultiSelectListener {

    final CaptionStyleFragment fragment;

    StyleColorListener(CaptionStyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectModeChanged(boolean enabled) {
        if (fragment.styleListener != null) {
            // Reaches the CaptionEditFragment's listener through the SeekChangeListener's
            // controller field. Nothing is sent if that listener is null.
            SeekChangeListener anim = (SeekChangeListener) fragment.styleListener;
            if (anim.controller.listener != null) {
                anim.controller.listener.onSelectModeChanged(enabled);
            }
        }
    }

    @Override
    public void onShowColorPanel() {
        // The panel and its listener are created once and reused by every later dialog.
        if (fragment.colorPanel == null) {
            fragment.colorPanel = new ColorPanelLayout(fragment.getContext());
            if (fragment.colorPickListener == null) {
                fragment.colorPickListener = fragment.new ColorPanelListener();
            }
            fragment.colorPanel.setOnEventChangedListener(fragment.colorPickListener);
        }
        CaptionStyleFragment.clearColorSelect(fragment);
        // Show as a bottom-aligned dialog.
        final AlertDialog dialog = new AlertDialog.Builder(fragment.getContext()).create();
        ColorPanelLayout colorView = fragment.colorPanel;
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300L);
        animation.setFillAfter(false);

        // show() comes first so that setContentView replaces the content the AlertDialog sets up
        // when it is created.
        dialog.show();
        dialog.setContentView(colorView);
        dialog.setCanceledOnTouchOutside(true);
        // On dismiss an empty view is swapped in, which frees the reused panel from this dialog so
        // the next dialog can attach it.
        dialog.setOnDismissListener(new ColorDialogDismissListener(fragment, dialog));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning flags replaces all of the window's existing flags. With dimAmount set to 0,
        // the dim flag produces no visible darkening.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.dimAmount = 0;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        dialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);
    }

    @Override
    public void onValuesChanged(float index, float red, float green, float yellow, boolean complete) {
        if (fragment.styleListener != null) {
            SeekChangeListener seek = (SeekChangeListener) fragment.styleListener;
            // The index moves to the last argument position, and the complete flag is not passed
            // on.
            seek.onValuesChanged(red, green, yellow, index);
        }
    }
}
