/*
 * Draws a guide overlay: a full-size background in black with alpha factor 0.7, applied through
 * SkinHelper, with a guide bitmap centred horizontally above it. showGuideImage sets the bitmap,
 * its pixel size and a tag, and getTag returns that tag instead of View's own.
 */
package com.norveza.platform.community.quark.publish.post.page.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

public class PublishPostPageGuideView extends RelativeLayout {

    private final ImageWidget imageView;
    private String tag;

    public PublishPostPageGuideView(@NonNull Context context) {
        this(context, null);
    }

    public PublishPostPageGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The background is added first so it draws beneath the image. The FrameLayout params are
        // converted by the RelativeLayout parent, keeping MATCH_PARENT in both directions.
        View bg = new View(getContext());
        bg.setBackgroundColor(getBgColor());
        FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(bg, bgLayoutParams);

        imageView = new ImageWidget(context);
        addView(imageView);
    }

    /**
     * Static so other code can reuse the same dim colour without an instance.
     */
    public static int getBgColor() {
        return SkinHelper.applyAlpha(Color.BLACK, 0.7F);
    }

    public void showGuideImage(String tag, @NonNull Bitmap bitmap, int width, int height) {
        // Stored so getTag reports the tag of the most recently shown guide.
        this.tag = tag;
        imageView.setImageBitmap(bitmap);
        // The width and height become the image's exact size; only a horizontal-centre rule is
        // added, so the image sits at the top edge.
        LayoutParams layoutParam = new LayoutParams(width, height);
        layoutParam.addRule(CENTER_HORIZONTAL);
        imageView.setLayoutParams(layoutParam);
        imageView.applySkinMask();
    }

    /**
     * Returns the string last passed to showGuideImage, or null before the first call; values
     * given to setTag are not returned here.
     */
    @Override
    public String getTag() {
        return tag;
    }
}
