/*
 * Shows an empty-state screen with an icon and a main message, inflated from a layout into this
 * frame. Callers adjust it through setters or through an EmptyViewParams builder passed to
 * setParams. An icon lookup first tries a drawable that ConfigHelper resolves by resource name,
 * then falls back to the plain resource.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;

import config.ConfigHelper;

/**
 * 空页面
 */
public class AudioEmptyView extends FrameLayout {
    private ImageView iconImage;
    private TextView mainText;

    public AudioEmptyView(Context context) {
        super(context);
        initViews();
    }

    public AudioEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as parent, so the layout's views become children and the lookups
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.audio_view_empty_layout, this);
        iconImage = findViewById(R.id.empty_icon_image);
        mainText = findViewById(R.id.empty_text_main);
        TextView subText = findViewById(R.id.empty_text_sub);

        iconImage.setImageResource(R.drawable.listen_img_error);
        // In night mode the icon gets the night color filter; otherwise a null filter clears any
        // earlier one.
        iconImage.setColorFilter(ConfigHelper.isNightMode() ? ConfigHelper.getNightColorFilter() : null);
    }

    public void setEmptyText(String text) {
        mainText.setText(text);
    }

    public void setIconImage(int iconRes) {
        try {
            // The resource's entry name is used to ask ConfigHelper for a drawable of the same
            // name. A null result or any exception falls back to the plain resource below.
            String resourceEntryName = getContext().getResources().getResourceEntryName(iconRes);
            Drawable drawable = ConfigHelper.getDrawable("", resourceEntryName);
            if (drawable != null) {
                // If setting the resolved drawable throws, the method returns without using the
                // fallback.
                try {
                    iconImage.setImageDrawable(drawable);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        iconImage.setImageResource(iconRes);
    }

    public void setMainTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as a
        // color name it doesn't know.
        mainText.setTextColor(Color.parseColor(color));
    }

    public void setParams(EmptyViewParams params) {
        if (params == null) {
            return;
        }

        Context context = getContext();
        // A non-zero icon is set even when it is about to be hidden; 0 keeps the current icon.
        if (params.iconRes != 0) {
            setIconImage(params.iconRes);
        }
        iconImage.setVisibility(params.iconVisible ? VISIBLE : GONE);

        // Size is applied only when width and height are both positive. The icon's params must be
        // LinearLayout.LayoutParams, or the cast throws.
        if (params.width > 0 && params.height > 0 && iconImage != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                iconImage.setLayoutParams(layoutParams);
            }
        }
    }

    public static class EmptyViewParams {
        /**
         * A value of 0 means setParams leaves the current icon unchanged.
         */
        int iconRes;
        boolean iconVisible = true;
        int width;
        int height;

        public EmptyViewParams() {
        }

        public EmptyViewParams withHeight(int height) {
            this.height = height;
            return this;
        }

        public EmptyViewParams withIconRes(int iconRes) {
            this.iconRes = iconRes;
            // Visibility follows the id: withIconRes(0) hides the icon. A fresh params object with
            // no icon call leaves the icon visible with its current image.
            this.iconVisible = iconRes > 0;
            return this;
        }

        public EmptyViewParams withWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
