/*
 * Builds a row of three tool items inside the inherited content frame and turns each click on the
 * panel into one call on the Callback. setupContent creates the item views, so the getters,
 * setBorderDetectSelected and clearSelection see null views until it has run. The two choice items
 * get no fixed label or icon when created. Their text, icon and color come only from
 * setBorderDetectSelected or clearSelection.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.HorizontalAverageLayout;
import com.alrivik.feature.study.edit.view.Level3BottomPanel;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * Bottom panel of the paper crop window: the auto-border, full-range and rotate tools, with the
 * panel's close and confirm buttons. Auto border and full range are shown as a choice of one;
 * clearSelection leaves both unselected after a manual drag.
 */
public class CropLevel3BottomPanel extends Level3BottomPanel {
    private HorizontalAverageLayout itemLayout;
    private EditToolBar.ItemView borderDetectView;
    private EditToolBar.ItemView allScopeView;
    private EditToolBar.ItemView cropRotateView;
    private Callback cropCallback;

    public CropLevel3BottomPanel(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setupContent() {
        itemLayout = new HorizontalAverageLayout(getContext(), DimenUtil.dpToPx(48.0f));
        borderDetectView = new EditToolBar.ItemView(getContext());
        borderDetectView.setOnClickListener(this);
        // The items are added in this order: auto border, full range, rotate.
        itemLayout.addItem(borderDetectView);
        allScopeView = new EditToolBar.ItemView(getContext());
        allScopeView.setOnClickListener(this);
        itemLayout.addItem(allScopeView);
        cropRotateView = new EditToolBar.ItemView(getContext());
        cropRotateView.setTextAndIcon(ResourceUtil.getString(R.string.sk_rotate), ResourceUtil.getDrawableByName("icon_crop_rotate.png"));
        // The rotate item keeps this dark color for good, since neither selection method touches
        // it.
        cropRotateView.setTextColor(0xdd000000);
        cropRotateView.setOnClickListener(this);
        itemLayout.addItem(cropRotateView);
        // Without this call the two choice items would have no text or icon, because only the
        // rotate item gets them when created.
        clearSelection();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(92.0f));
        contentFrame.addView(itemLayout, layoutParams);
    }

    public EditToolBar.ItemView getBorderDetectView() {
        return borderDetectView;
    }

    public EditToolBar.ItemView getAllScopeView() {
        return allScopeView;
    }

    public EditToolBar.ItemView getCropRotateView() {
        return cropRotateView;
    }

    /** true marks auto border as chosen, false full range. */
    public void setBorderDetectSelected(boolean borderDetect) {
        // With true, auto border gets its selected icon and the blue 0xff0d53ff while full range
        // gets its plain icon and the dark 0xdd000000. False swaps the two, so one of them always
        // looks chosen.
        borderDetectView.setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border),
                ResourceUtil.getDrawable(borderDetect ? R.drawable.auto_detect_border_selected : R.drawable.auto_detect_border));
        borderDetectView.setTextColor(borderDetect ? 0xff0d53ff : 0xdd000000);
        allScopeView.setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope),
                ResourceUtil.getDrawable(borderDetect ? R.drawable.all_scope_border : R.drawable.all_scope_border_selected));
        allScopeView.setTextColor(borderDetect ? 0xdd000000 : 0xff0d53ff);
    }

    /** Neither auto border nor full range is chosen. */
    public void clearSelection() {
        // Both items get their plain icons and the dark color. This is the look setupContent gives
        // them at first.
        borderDetectView.setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border),
                ResourceUtil.getDrawable(R.drawable.auto_detect_border));
        borderDetectView.setTextColor(0xdd000000);
        allScopeView.setTextAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope),
                ResourceUtil.getDrawable(R.drawable.all_scope_border));
        allScopeView.setTextColor(0xdd000000);
    }

    public void setCallback(Callback callback) {
        this.cropCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // super handles the base panel's own click work first. The callback calls below run only
        // once a callback is set.
        super.onClick(v);
        if (cropCallback == null) {
            return;
        }
        if (v == closeButton) {
            cropCallback.onCancel();
        } else if (v == confirmButton) {
            cropCallback.onConfirm();
        } else if (v == titleView) {
            cropCallback.onTitleClick();
        } else if (v == borderDetectView) {
            cropCallback.onBorderDetect();
        } else if (v == allScopeView) {
            cropCallback.onFullRange();
        } else if (v == cropRotateView) {
            cropCallback.onRotate();
        } else {
            cropCallback.onPanelClick();
        }
    }

    /**
     * Receives the panel's clicks as onClick routes them, from the close, confirm and title views
     * of the base panel as well as the tool items.
     */
    public interface Callback {
        void onBorderDetect();

        void onFullRange();

        void onTitleClick();

        void onCancel();

        void onApplyAllChanged(boolean checked);

        void onConfirm();

        void onPanelClick();

        void onRotate();
    }
}
