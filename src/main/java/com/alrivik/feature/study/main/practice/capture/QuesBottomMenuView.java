/*
 * Builds the bottom bar for the question capture screen. A full-size inner layout holds a
 * paper-scan action on the left and a shutter button in the centre. Taps go out through shared
 * objects: the paper-scan item posts true to the capture state's capture flag, and the shutter
 * sets the view model's shoot event. The paper-scan item is also registered with the presenter,
 * and adjustLayout resizes the shutter to a small or large size based on a height map.
 */
package com.alrivik.feature.study.main.practice.capture;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.tab.view.ThumbnailViewProvider;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import listener.SafeClickListener;

import java.util.Map;

import app.camera.viewmodel.BottomMenuPresenter;

public class QuesBottomMenuView extends FrameLayout implements ThumbnailViewProvider {
    private final ActionLayout actionLayout;
    private final CaptureStateHolder callback;
    private final BottomMenuVModel viewModel;
    private final BottomMenuPresenter presenter;

    public QuesBottomMenuView(@NonNull Context context, CaptureStateHolder callback, BottomMenuVModel viewModel, BottomMenuPresenter presenter) {
        super(context);
        this.callback = callback;
        this.viewModel = viewModel;
        this.presenter = presenter;
        actionLayout = new ActionLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        addView(actionLayout, params);
    }

    /**
     * Reports nothing, so this view adds no entry to the shared height map.
     */
    @Override
    public void collectLayoutHeight(Map layoutHeightMap) {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void adjustLayout(Map<Object, Integer> topHeight) {
        int size;
        // The map must hold MIN_BOTTOM_HEIGHT, because a missing entry unboxes null and throws.
        // The value 1 picks the dd48 size; any other value picks dd64.
        if (((int) topHeight.get("MIN_BOTTOM_HEIGHT")) == 1) {
            size = getResources().getDimensionPixelSize(R.dimen.dd48);
        } else {
            size = getResources().getDimensionPixelSize(R.dimen.dd64);
        }
        // Both sides get the same size, so the shutter stays square.
        actionLayout.takePhotoButton.getLayoutParams().width = size;
        actionLayout.takePhotoButton.getLayoutParams().height = size;
    }

    /**
     * Inner layout that owns the two controls. As an inner class it reads the outer view's
     * viewModel, presenter and callback, which the outer constructor assigns before creating it.
     */
    private class ActionLayout extends FrameLayout {
        private final ImageView takePhotoButton;

        public ActionLayout(Context context) {
            super(context);

            HomeCameraMenuView.ActionItem paperScanActionItem = new HomeCameraMenuView.ActionItem(context);
            paperScanActionItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_paper_scan_back.png"));
            paperScanActionItem.setBottomText(ResourceUtil.getString(R.string.QuesBottomMenuView_24465435));
            paperScanActionItem.setOnClickListener(v -> {
                QuesBottomMenuView.this.viewModel.getPaperScanClickEvent().post(null);
            });
            QuesBottomMenuView.this.presenter.addItem(paperScanActionItem);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(paperScanActionItem, params);
            paperScanActionItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    QuesBottomMenuView.this.callback.getCaptureFlag().post(true);
                }
            });

            takePhotoButton = new ImageView(context);
            takePhotoButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_take_photo.png"));
            // The shutter starts as a centred dd60 square; adjustLayout later overwrites both
            // sides with dd48 or dd64.
            LayoutParams params2 = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd60),
                    context.getResources().getDimensionPixelSize(R.dimen.dd60));
            params2.gravity = Gravity.CENTER;
            takePhotoButton.setOnClickListener(v -> {
                QuesBottomMenuView.this.viewModel.getShootEvent().setValue(null);
            });
            addView(takePhotoButton, params2);
        }
    }
}
