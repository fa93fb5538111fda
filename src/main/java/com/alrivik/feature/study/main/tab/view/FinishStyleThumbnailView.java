/*
 * Abstract bottom-bar thumbnail tile built entirely in code as a stack of overlapping children in
 * one frame: an arrow label, two 50dp rounded images, a small corner badge and a dimming loading
 * overlay, each later child drawing over earlier ones. The label and badge start invisible and the
 * overlay gone, so what appears is left to callers and subclasses. showLoading and hideLoading
 * work as a pair, toggling the overlay and dimming or restoring the arrow label. A click anywhere
 * on the tile reports to the view model, and subclasses supply the container view and the style.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceHelper;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import util.DimenUtil;

public abstract class FinishStyleThumbnailView extends FrameLayout implements TabItem {

    protected final RoundedImageView thumbnailView;
    protected final RoundedImageView secondaryThumbnail;
    protected final TextView arrowLabel;
    protected final TextView badgeView;
    protected final FrameLayout loadingOverlay;

    public FinishStyleThumbnailView(@NonNull Context context, BottomMenuVModel viewModel) {
        super(context);

        // Added first, so it lies beneath the thumbnails; bottom gravity with a 56dp top margin
        // puts the 24dp label under the 50dp images when the frame wraps its content, giving 56 +
        // 24 = 80dp of height.
        arrowLabel = new TextView(context);
        arrowLabel.setVisibility(INVISIBLE);
        arrowLabel.setText(ResourceHelper.getString(R.string.FinishStyleThumbnailView_eb5e4ecd));
        Drawable rightArrow = ResourceHelper.getDrawable("home_camera_icon_arrow.png");
        // setCompoundDrawables draws at the bounds set here, so the arrow is 8dp wide and 7dp
        // tall, from 1dp down to 8dp.
        rightArrow.setBounds(0, DimenUtil.dpToPx(1.0F), DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(8.0F));
        arrowLabel.setCompoundDrawables(null, null, rightArrow, null);
        arrowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0F));
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(24.0F));
        layoutParams.rightMargin = DimenUtil.dpToPx(24.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        arrowLabel.setTextColor(Color.WHITE);
        arrowLabel.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#535EFF"));
        shape.setCornerRadius(DimenUtil.dpToPx(6.0F));
        arrowLabel.setBackground(shape);
        arrowLabel.setGravity(Gravity.CENTER);
        arrowLabel.setPadding(DimenUtil.dpToPx(9.0F),
                DimenUtil.dpToPx(2.0F),
                DimenUtil.dpToPx(8.0F),
                DimenUtil.dpToPx(4.0F));
        layoutParams.topMargin = DimenUtil.dpToPx(56.0F);
        addView(arrowLabel, layoutParams);

        thumbnailView = new RoundedImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailView.setCornerRadius(DimenUtil.dpToPx(8.0F));
        addView(thumbnailView, new LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F)));
        // Same size and top-left spot as thumbnailView and added after it, so it covers the
        // primary image whenever both show content.
        secondaryThumbnail = new RoundedImageView(context);
        secondaryThumbnail.setCornerRadius(DimenUtil.dpToPx(8.0F));
        secondaryThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(secondaryThumbnail, new LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F)));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0F));
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(INVISIBLE);
        int cornerBg = DimenUtil.dpToPx(4.0F);
        badgeView.setBackgroundDrawable(ResourceHelper.getRoundRectShapeDrawable(cornerBg, cornerBg, cornerBg, cornerBg, Color.parseColor("#FF535EFF")));
        LayoutParams badgeParams = new LayoutParams(DimenUtil.dpToPx(18.0F), DimenUtil.dpToPx(14.0F));
        // The chained assignment insets the badge 4dp from both the left and the top of the tile.
        badgeParams.leftMargin = badgeParams.topMargin = DimenUtil.dpToPx(4.0F);
        addView(badgeView, badgeParams);

        loadingOverlay = new FrameLayout(context);
        // An alpha of 0x60 is 96 of 255, about 38% black over the images.
        loadingOverlay.setBackgroundColor(0x60000000);
        ThumbnailLoadingView loadingSpinner = new ThumbnailLoadingView(context);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F));
        loadingParams.gravity = Gravity.CENTER;
        loadingOverlay.addView(loadingSpinner, loadingParams);
        loadingOverlay.setVisibility(View.GONE);
        // The 50dp square matches the thumbnails so the overlay covers them exactly, and being
        // added last it draws above every other child.
        addView(loadingOverlay, new FrameLayout.LayoutParams(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F)));

        // Each click sets a pair of null and 0 on the view model's thumbnail click event.
        setOnClickListener(view -> viewModel.getThumbnailClickEvent().setValue(new Pair<>(null, 0)));
    }

    @Override
    public abstract ViewGroup getView();

    public void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
        // Index 2 of getCompoundDrawables is the right drawable, which is the arrow set in the
        // constructor.
        Drawable arrowIcon = arrowLabel.getCompoundDrawables()[2];
        if (arrowIcon != null) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // Halves red, green and blue and scales alpha to 0.4; an opaque white pixel becomes
            // mid grey at 40% opacity.
            colorMatrix.setScale(0.5f, 0.5f, 0.5f, 0.4f);
            arrowIcon.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        // An alpha of 0x50 is 80 of 255, about 31% white, matching the dimmed arrow.
        arrowLabel.setTextColor(0x50FFFFFF);
    }

    /**
     * Undoes every change showLoading made: hides the overlay, clears the arrow filter and
     * restores white text.
     */
    public void hideLoading() {
        loadingOverlay.setVisibility(View.GONE);
        Drawable arrowIcon = arrowLabel.getCompoundDrawables()[2];
        if (arrowIcon != null) {
            arrowIcon.setColorFilter(null);
        }
        arrowLabel.setTextColor(Color.WHITE);
    }

    @Override
    public RoundedImageView getThumbnailView() {
        return thumbnailView;
    }

    @Override
    @NonNull
    public abstract BottomMenuVModel.ThumbnailViewStyle getStyle();

}
