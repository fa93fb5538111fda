package com.norveza.platform.community.quark.post.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.ImageInfo;

import locator.ServiceLocator;
import app.service.api.AdService;

/**
 * An image of a post's body in the detail page: as wide as the room it is given (never wider than
 * the image itself) and as tall as the image's aspect ratio asks. The view's tag holds the image's
 * index in the post, which a click reads to open the preview there.
 */
public class RichImageView extends ImageView {
    @Nullable
    private ImageInfo imageInfo;

    public RichImageView(@NonNull Context context) {
        this(context, null);
    }

    public RichImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.CENTER);
    }

    /** Shows the image; binding the same image again keeps the one already loaded. */
    public void setImageInfo(@Nullable ImageInfo info) {
        if (info == null) {
            return;
        }
        if (imageInfo != null && !TextUtils.isEmpty(info.getImgId())
                && TextUtils.equals(imageInfo.getImgId(), info.getImgId())) {
            return;
        }
        imageInfo = info;
        requestLayout();
        String url = !TextUtils.isEmpty(info.getUrl()) ? info.getUrl() : info.getThumbnailUrl();
        AdService adService = ServiceLocator.getService(AdService.class);
        if (adService == null) {
            return;
        }
        setScaleType(ScaleType.CENTER);
        Drawable placeholder = getResources().getDrawable(R.drawable.topic_image_loading);
        adService.loadCached(getContext(), url, this, placeholder, (drawable, message) ->
                // The placeholder stays centred; a loaded image fills the view.
                setScaleType(drawable != null ? ScaleType.FIT_CENTER : ScaleType.CENTER));
    }

    @Nullable
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ImageInfo info = imageInfo;
        if (info == null || info.getWidth() <= 0 || info.getHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int available = View.MeasureSpec.getSize(widthMeasureSpec);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = info.getWidth();
        if (mode == View.MeasureSpec.EXACTLY || (mode == View.MeasureSpec.AT_MOST && width > available)) {
            width = available;
        }
        int height = (int) ((long) width * info.getHeight() / info.getWidth());
        setMeasuredDimension(width, height);
    }
}
