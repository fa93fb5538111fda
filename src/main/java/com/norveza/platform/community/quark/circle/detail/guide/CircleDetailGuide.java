/*
 * Builds, in code, a guide overlay aligned to the right of its parent. It holds a fixed-size inner
 * container with an arrow image at its top right and a remotely loaded guide image below the
 * arrow. The whole view is one click target, and each click goes to an optional
 * GuideClickListener. setGuideViewLocation moves the container by changing its margins. A
 * SkinHelper colour filter is applied at construction and whenever applySkinMask runs, and the
 * view is registered with SkinHelper only while it is attached to a window.
 */
package com.norveza.platform.community.quark.circle.detail.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import b60.SkinAware;

public class CircleDetailGuide extends RelativeLayout implements SkinAware, View.OnClickListener {
    private RelativeLayout container;
    private ImageWidget guideImage;
    private ImageView arrowView;

    private GuideClickListener clickListener;

    public CircleDetailGuide(Context context) {
       this(context,null);
    }

    public CircleDetailGuide(Context context, AttributeSet attrs) {
        super(context, attrs);

        container = new RelativeLayout(context);
        // The 74 dp container height equals the image's 8 dp top margin plus its 66 dp height, so
        // the 12 dp arrow overlaps the top 4 dp of the image.
        LayoutParams layoutParams = new LayoutParams(dpToPx(245), dpToPx(74));
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        container.setLayoutParams(layoutParams);
        addView(container);

        arrowView = new ImageView(context);
        LayoutParams arrowParams = new LayoutParams(dpToPx(21.21F), dpToPx(12));
        arrowParams.addRule(ALIGN_PARENT_RIGHT);
        arrowParams.rightMargin = dpToPx(30);
        arrowView.setLayoutParams(arrowParams);
        container.addView(arrowView);

        guideImage = new ImageWidget(context);
        LayoutParams imageParams = new LayoutParams(dpToPx(245), dpToPx(66));
        imageParams.topMargin = dpToPx(8);
        guideImage.setLayoutParams(imageParams);
        container.addView(guideImage);

        guideImage.setImageUrl("https://cdn.example/s/uae/g/62/novel/circle_detail_guide_image.png");
        arrowView.setImageResource(R.drawable.circle_guide_arrow);

        // The listener is set on the outer view rather than the container, so a tap anywhere in
        // this view's bounds reaches onClick.
        setOnClickListener(this);

        // Called here so both images carry the current filter from construction, before any
        // attach.
        applySkinMask();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (clickListener != null) {
            clickListener.onGuideClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setCircleDetailGuideCallback(GuideClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setGuideViewLocation(int y) {
        // The cast holds because the constructor gave the container RelativeLayout.LayoutParams;
        // that same object is changed in place.
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        layoutParams.rightMargin = dpToPx(12);
        // Example: for y = 100 the top margin is 100, plus the pixel values for 60 dp and 13 dp,
        // plus the status bar height; the right margin replaces the zero it had from construction.
        layoutParams.topMargin = y + dpToPx(60) + dpToPx(13) + AndroidUtils.getStatusBarHeight(getContext());
    }

    @Override
    public void applySkinMask() {
        guideImage.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
        arrowView.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
    }

    private int dpToPx(float dp) {
        return DensityUtils.dpToPx(getContext(), dp);
    }

    public interface GuideClickListener {
        void onGuideClick();
    }
}
