/*
 * A drop-down panel that wraps a SizeInfoView in a ConstraintLayout with rounded lower corners, a
 * light background and 10dp elevation, plus a hide button with a black-tinted arrow. setSizeInfo
 * passes the model to the inner view first and then, for size ids other than 9999, replaces the
 * title with a longer heading. A touch listener set on the panel is also set on the hide button,
 * so both feed the same handler. show and hide only toggle visibility; the content stays as last
 * set.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class SizeInfoMenuView extends FrameLayout {

    private SizeInfoView sizeInfoView;

    private ConstraintLayout container;

    private View hideButton;

    public SizeInfoMenuView(Context context) {
        this(context, null);
    }

    public SizeInfoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new ConstraintLayout(getContext());
        // The menu body spans the full width and is only as tall as its content.
        addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Swallow clicks on the menu body
        container.setOnClickListener(v -> {
        });
        LayoutInflater.from(getContext()).inflate(R.layout.camera_certificate_size_info_menu, container, true);
        float radius = DimenUtil.dpToPx(12.0F);
        float[] radii = {0.0F, 0.0F, 0.0F, 0.0F, radius, radius, radius, radius};
        container.setBackground(new RoundRectDrawable(radii, Color.parseColor("#FFF4F5FA")));
        container.setTranslationZ(ResourceUtil.convertDpToPixel(10));

        sizeInfoView = container.findViewById(R.id.layout_size_info);
        sizeInfoView.updateTextColor();
        hideButton = container.findViewById(R.id.btn_hide);

        // Searching from this frame also reaches views inflated into the container, since the
        // container is this frame's child.
        ImageView imageView = findViewById(R.id.iv_hide);
        Drawable drawable = getContext().getDrawable(R.drawable.home_camera_certificate_up_arrow_default);
        if (drawable != null) {
            drawable.setTint(Color.BLACK);
            imageView.setImageDrawable(drawable);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }


    /**
     * Forwarding to the hide button lets one listener receive touches from both the panel and the
     * button, even when the button consumes the touch itself. hideButton is assigned in the
     * constructor, so calling this from the superclass constructor would find it still null.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        hideButton.setOnTouchListener(l);
    }

    public void setSizeInfo(PhotoSizeModel sizeInfo) {
        if (sizeInfo == null) {
            return;
        }
        sizeInfoView.setSizeInfo(sizeInfo);
        // Order matters: the inner view sets its own name first, and setTitle then overwrites it.
        // For id 9999 the inner view's own placeholder title is kept.
        if (sizeInfo.getSizeId() != 9999) {
            String sizeName = sizeInfo.getSizeName();
            // The suffix avoids a doubled word: a name already ending in "照" gets "规格要求", and any
            // other name gets "照片规格要求".
            if (sizeName.endsWith("照")) {
                sizeName = sizeName + "规格要求";
            } else {
                sizeName = sizeName + "照片规格要求";
            }
            sizeInfoView.setTitle(sizeName);
        }
    }
}
