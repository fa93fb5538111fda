package com.alrivik.feature.bookmarkhis.bookmark.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A check mark image of a list row: it shows the normal image, or the selected one while it is
 * selected, at a square size in pixels (0 keeps the parent's measure).
 */
public class ImageWrapperView extends ImageView {
    private Drawable normalImage;
    private Drawable selectedImage;
    private int imageSize;

    public ImageWrapperView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setNormalImage(Drawable drawable) {
        normalImage = drawable;
        updateImage();
    }

    public void setSelectedImage(Drawable drawable) {
        selectedImage = drawable;
        updateImage();
    }

    public void setImageSize(int size) {
        imageSize = size;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateImage();
    }

    private void updateImage() {
        setImageDrawable(isSelected() ? selectedImage : normalImage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageSize > 0) {
            setMeasuredDimension(imageSize, imageSize);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
