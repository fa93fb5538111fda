/*
 * Shows one screen-recorder preview image in a zoomable PinchImageView, built on
 * BaseScreenPreviewItemView. The constructor hides the crop, delete and replace controls. After
 * onDrawByMatrix first runs with a drawable, the delete container and crop button are moved to the
 * scaled image's top edge and made visible. showOverlays and hideOverlays let a caller toggle
 * those two controls later, while this class only ever hides the replace button.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.result.imagebg.PinchImageView;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ZoomablePreviewItemView extends BaseScreenPreviewItemView implements PinchImageView.ZoomListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set on the first onDrawByMatrix that has a drawable and never cleared here, so the control
     * positions are computed once per view, from the scale at that first draw.
     */
    private boolean mMatrixPosted = false;

    public ZoomablePreviewItemView(@NonNull Context context) {
        super(context);
        // All three controls start hidden; the delete container and crop button appear only after
        // the first matrix draw or a showOverlays call.
        this.cropButton.setVisibility(View.GONE);
        this.deleteContainer.setVisibility(View.GONE);
        this.replaceButton.setVisibility(View.GONE);
    }

    @Override
    public void onDrawByMatrix() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
        } else if (this.previewImage == null || this.previewImage.getDrawable() == null) {
        } else {
            // Entries 0 and 4 of the 3x3 android.graphics.Matrix values are its X and Y scale
            // factors; they are copied into finals now because the posted Runnable runs later.
            float[] fArr = new float[9];
            this.previewImage.getImageMatrix().getValues(fArr);
            final float f = fArr[0];
            final float f2 = fArr[4];
            // The scales are read on every draw, but only the first draw posts the layout job, so
            // later zooming does not move the controls.
            if (this.mMatrixPosted) {
                return;
            }
            this.mMatrixPosted = true;
            // Align the overlay buttons with the corners of the scaled image once it is laid out.
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Example: a 1000x800 view showing a 2000x1000 drawable at scale 0.4 gives an
                    // 800x400 image, so the insets are (1000-800)/2 = 100 horizontally and
                    // (800-400)/2 = 200 vertically.
                    int measuredWidth = ZoomablePreviewItemView.this.getMeasuredWidth();
                    int measuredHeight = ZoomablePreviewItemView.this.getMeasuredHeight();
                    int round = Math.round(ZoomablePreviewItemView.this.previewImage.getDrawable().getIntrinsicWidth() * f);
                    int round2 = Math.round(ZoomablePreviewItemView.this.previewImage.getDrawable().getIntrinsicHeight() * f2);
                    int i = (measuredWidth - round) / 2;
                    int i2 = (measuredHeight - round2) / 2;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ZoomablePreviewItemView.this.deleteContainer.getLayoutParams();
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) ZoomablePreviewItemView.this.cropButton.getLayoutParams();
                    // An inset of zero or less, where the image is at least as large as the view,
                    // leaves the existing margins as they were.
                    if (i > 0) {
                        layoutParams.leftMargin = i;
                        layoutParams2.rightMargin = i;
                    }
                    if (i2 > 0) {
                        layoutParams.topMargin = i2;
                        layoutParams2.topMargin = i2;
                    }
                    // Reassigning the params is what makes the edited margins take effect, because
                    // setLayoutParams requests a new layout.
                    ZoomablePreviewItemView.this.deleteContainer.setLayoutParams(layoutParams);
                    ZoomablePreviewItemView.this.cropButton.setLayoutParams(layoutParams2);
                    // The crop button goes through showPreviewIcon here too, so its tag check
                    // still applies.
                    ZoomablePreviewItemView.this.showPreviewIcon();
                    ZoomablePreviewItemView.this.deleteContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hideOverlays() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        this.cropButton.setVisibility(View.GONE);
        this.deleteContainer.setVisibility(View.GONE);
    }

    @Override
    protected FrameLayout.LayoutParams getItemLayoutParam() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (FrameLayout.LayoutParams) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // The item fills its parent, centred, with 20dp top and 30dp bottom margins converted to
        // pixels by DimenUtil.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int density = ResourceUtil.sDensity;
        layoutParams.topMargin = DimenUtil.dpToPx(20.0f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(30.0f);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    protected int getIconBtnMargin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
        }
        int density = ResourceUtil.sDensity;
        // Icon buttons are inset by 20dp, the same amount as the item's top margin.
        return DimenUtil.dpToPx(20.0f);
    }

    @Override
    protected ImageView createPreviewImageView(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ImageView) surgeon.surgeon$dispatch("3", new Object[]{this, context});
        }
        PinchImageView pinchImageView = new PinchImageView(context);
        // Registering this view as the PinchImageView's ZoomListener routes its zoom callbacks to
        // this view.
        pinchImageView.setZoomListener(this);
        return pinchImageView;
    }

    @Override
    protected void loadPreviewImage(String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, path});
            return;
        }
        // The bitmap is decoded synchronously on the calling thread, with 4000 passed as
        // decodeBitmap's second argument, before it is set on the image view.
        this.previewImage.setImageBitmap(BitmapFactoryUtils.decodeBitmap(path, 4000));
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void showOverlays() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // Shows the delete container in all cases, but leaves the crop button to showPreviewIcon's
        // tag check.
        showPreviewIcon();
        this.deleteContainer.setVisibility(View.VISIBLE);
    }

    // The crop button is shown unless its tag explicitly disables it.
    private void showPreviewIcon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
        } else if (this.cropButton.getTag() == null || ((this.cropButton.getTag() instanceof Boolean) && ((Boolean) this.cropButton.getTag()).booleanValue())) {
            // A null tag or Boolean.TRUE shows the button, while Boolean.FALSE or a non-Boolean
            // tag leaves its visibility unchanged; it is never hidden here.
            this.cropButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContentViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
        }
    }
}
