package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * Hold-to-compare button of the edit window's action bar: pressing posts the view model's
 * compare-start event (the original image shows), releasing or cancelling posts compare-end. It
 * takes the enabled state of the page given to bindPageContext.
 */
@SuppressLint("ViewConstructor")
public class CompareView extends FrameLayout {

    private final ImageView icon;

    public CompareView(@NonNull Context context, @NonNull CyleRioViewModel viewModel) {
        super(context);
        // The window reads these layout params and sets gravity and margins on them.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        icon = new ImageView(context);
        icon.setImageDrawable(ResourceUtil.getDensityDrawable("edit_window_origin_compare_icon.png", 480));
        LayoutParams iconLp = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        iconLp.gravity = Gravity.CENTER;
        addView(icon, iconLp);
        setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        int radius = DimenUtil.dpToPx(6);
        setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0x40000000));
        // As the preview's own compare button: true on ACTION_DOWN keeps the gesture here, so the
        // end event is not lost.
        setOnTouchListener((v, event) -> {
            if (!isEnabled()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                viewModel.getCompareStartEvent().postValue(null);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                viewModel.getCompareEndEvent().postValue(null);
                return performClick();
            }
            return true;
        });
    }

    /** Follows the current page: a page whose enabled state is FALSE cannot be compared. */
    public void bindPageContext(BasePreviewViewModel<PaperResultPage> pageModel) {
        boolean enabled = pageModel != null && pageModel.getEnabledState().getValue() != Boolean.FALSE;
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }
}
