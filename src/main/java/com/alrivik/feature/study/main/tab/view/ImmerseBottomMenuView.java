/*
 * Builds a full-size bottom menu for an immersive capture mode. It holds a back action on the
 * left, a centred shutter button, a photo-picker action on the right and an optional split
 * thumbnail view. Taps become view model events for back, shoot and album pick. View model
 * LiveData drives how the shutter looks when enabled and which thumbnail view is shown. The inner
 * ActionLayout owns these children. updateLayout resizes the shutter. updateThumbnail swaps
 * thumbnail views, passes the old view's image back to the BottomMenuPresenter and publishes the
 * new view through the view model's tab data.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import util.DimenUtil;
import listener.SafeClickListener;
import app.camera.viewmodel.BottomMenuPresenter;

import java.util.Map;

public class ImmerseBottomMenuView extends FrameLayout implements ThumbnailViewProvider {
    protected final BottomMenuVModel viewModel;
    protected final BottomMenuPresenter menuHost;
    private final ImmerseBottomMenuView.ActionLayout actionLayout;

    public ImmerseBottomMenuView(@NonNull Context context, BottomMenuPresenter menuHost, BottomMenuVModel viewModel) {
        super(context);
        this.setClipToPadding(false);
        this.setClipChildren(false);
        this.viewModel = viewModel;
        this.menuHost = menuHost;
        this.actionLayout = new ImmerseBottomMenuView.ActionLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        this.addView(this.actionLayout, lp);
        this.setBackgroundColor(-256);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Menu data is ignored; this view reacts only to the view model observers registered in
     * ActionLayout.
     */
    @Override
    public void onMenuDataChanged(Map data) {
    }

    /**
     * MIN_BOTTOM_HEIGHT must be present, since unboxing a missing value throws. A value of 1 makes
     * the shutter a dd48 square; any other value makes it dd64. Either size replaces the dd60 size
     * set at construction.
     */
    @Override
    public void updateLayout(Map<Object, Integer> barMargins) {
        int minBottom = barMargins.get("MIN_BOTTOM_HEIGHT");
        int btnWidth;
        if (minBottom == 1) {
            btnWidth = this.getResources().getDimensionPixelSize(R.dimen.dd48);
        } else {
            btnWidth = this.getResources().getDimensionPixelSize(R.dimen.dd64);
        }

        ActionLayout.getTakePhotoButton(this.actionLayout).getLayoutParams().width = btnWidth;
        ActionLayout.getTakePhotoButton(this.actionLayout).getLayoutParams().height = btnWidth;
    }

    public class ActionLayout extends FrameLayout {
        private TabItem currentThumbnailView;
        private ImageView takePhotoButton;
        private HomeCameraMenuView.ActionItem pickPhotoItem;

        public ActionLayout(Context context) {
            super(context);
            HomeCameraMenuView.ActionItem btn = new HomeCameraMenuView.ActionItem(context);
            btn.setImageDrawable(ResourceUtil.getDrawable("home_camera_paper_scan_back.png"));
            btn.setBottomText(ResourceUtil.getString(R.string.ImmerseBottomMenuView_92e9883c));
            // The back action carries no payload; listeners only learn that back was tapped.
            btn.setOnClickListener((a) -> {
                ImmerseBottomMenuView.this.viewModel.getBackClickEvent().post(null);
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            this.addView(btn, lp);
            this.takePhotoButton = new ImageView(context);
            this.takePhotoButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_take_photo.png"));
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd60), context.getResources().getDimensionPixelSize(R.dimen.dd60));
            tlp.gravity = Gravity.CENTER;
            // A null value counts as disabled. Disabled means the shutter is drawn with the
            // dimming filter and made non-clickable, so no shoot event can be emitted.
            ImmerseBottomMenuView.this.viewModel.getShutterEnabled().observeForever((b) -> {
                if (b != null && b) {
                    this.takePhotoButton.setColorFilter(-1);
                    this.takePhotoButton.setClickable(true);
                } else {
                    this.takePhotoButton.setColorFilter(-1728053248);
                    this.takePhotoButton.setClickable(false);
                }

            });
            // After a shot the picker item is hidden. Nothing in this class makes it visible
            // again.
            this.takePhotoButton.setOnClickListener((a) -> {
                ImmerseBottomMenuView.this.viewModel.getShootEvent().emit(null);
                if (this.pickPhotoItem != null) {
                    this.pickPhotoItem.setVisibility(View.GONE);
                }

            });
            this.addView(this.takePhotoButton, tlp);
            this.pickPhotoItem = new HomeCameraMenuView.ActionItem(context);
            this.pickPhotoItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_pick_photo.png"));
            this.pickPhotoItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    ImmerseBottomMenuView.this.viewModel.getPickAlbumClick().emit(new CameraEventHub.StudyMainEvent());
                }
            });
            this.pickPhotoItem.setBottomText(ResourceUtil.getString(R.string.ImmerseBottomMenuView_5498a452));
            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rlp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            rlp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            this.addView(this.pickPhotoItem, rlp);
            // Only the back item is handed to the presenter; the shutter and picker stay managed
            // here.
            ImmerseBottomMenuView.this.menuHost.bindItem(btn);
            // Every thumbnail style change, including the first delivered value, goes through
            // updateThumbnail.
            ImmerseBottomMenuView.this.viewModel.getThumbnailStyle().observeForever((style) -> {
                updateThumbnail(this, style);
            });
        }

        /**
         * Three cases. First, with no current view or a different style, the old view is detached;
         * SPLIT then gets a new split view, and any other style clears tab data and leaves
         * currentThumbnailView null. Second, with the same style other than NONE, the view is
         * shown. Third, with the same style NONE, it is set GONE. Because non-SPLIT styles leave
         * the field null, repeated calls for them always take the first branch.
         */
        public static void updateThumbnail(ImmerseBottomMenuView.ActionLayout thiz, BottomMenuVModel.ThumbnailViewStyle style) {
            if (thiz.currentThumbnailView == null || thiz.currentThumbnailView.getStyle() != style) {
                ImmerseBottomMenuView outer = thiz.getOuterView();
                // Detach the previous thumbnail view before switching style.
                if (thiz.currentThumbnailView != null && thiz.currentThumbnailView.getView().getParent() == thiz) {
                    outer.menuHost.removeMenuView(thiz.currentThumbnailView.getView());
                    RoundedImageView iv = thiz.currentThumbnailView.getThumbnailView();
                    outer.menuHost.addThumbnailView(iv);
                    thiz.removeView(thiz.currentThumbnailView.getView());
                    thiz.currentThumbnailView = null;
                }

                if (style == BottomMenuVModel.ThumbnailViewStyle.SPLIT) {
                    thiz.currentThumbnailView = new SplitMenuThumbnailView(thiz.getContext(), outer.viewModel, outer.menuHost);
                    int density = ResourceUtil.sScreenDensity;
                    // A 50dp by 80dp box with a 40dp right margin. It sits in the same right,
                    // vertically centred slot as pickPhotoItem.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(80.0F));
                    lp.rightMargin = DimenUtil.dpToPx(40.0F);
                    lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    // Published to tab data observers before the view is attached, so they may
                    // receive it while it still has no parent.
                    outer.viewModel.getTabData().setValue(thiz.currentThumbnailView);
                    thiz.addView(thiz.currentThumbnailView.getView(), lp);
                } else {
                    outer.viewModel.getTabData().setValue(null);
                }
            } else if (style != BottomMenuVModel.ThumbnailViewStyle.NONE) {
                thiz.currentThumbnailView.getView().setVisibility(View.VISIBLE);
            } else {
                thiz.currentThumbnailView.getView().setVisibility(View.GONE);
            }

        }

        /**
         * Gives the outer class access to the private shutter so updateLayout can resize it.
         */
        static ImageView getTakePhotoButton(ImmerseBottomMenuView.ActionLayout thiz) {
            return thiz.takePhotoButton;
        }

        /**
         * Returns the enclosing menu view so the static updateThumbnail can reach its viewModel
         * and menuHost.
         */
        private ImmerseBottomMenuView getOuterView() {
            return ImmerseBottomMenuView.this;
        }
    }
}
