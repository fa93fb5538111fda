/*
 * Pager adapter that creates an ASImagePagerImageView for each page and loads that page's image.
 * Each new view gets a PagerTouchListener, which feeds touch events into a gesture detector;
 * PagerGestureListener then reports single and double taps back to the container. bindView picks
 * the thumbnail and preview URLs, and each falls back to the image's main URL when it is empty.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;

import com.talvovex.home.detail.ASDetailUtil;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixImage;
import com.alrivik.feature.solvirex.vp.BaseVideoPagerAdapter;

import home.imageload.DetailTemplateUtil;
import perftrace.PerfTracer;
import util.StringUtils2;

public class ImageAdapter extends BaseVideoPagerAdapter<ImageView, ASHomeGalbeTixImage> {

    final ASImagePagerContainer container;

    ImageAdapter(ASImagePagerContainer container, Context context) {
        super(context, null);
        this.container = container;
    }

    @Override
    protected ImageView createView(int position) {
        ImageView result = new ASImagePagerImageView(this, getContext());
        // Each call replaces the shared gestureDetector field, so handleTouch always uses the
        // detector made for the most recently created page.
        gestureDetector = new GestureDetectorCompat(getContext(),
                new PagerGestureListener(this));
        result.setOnTouchListener(new PagerTouchListener(this));
        return result;
    }

    private GestureDetectorCompat gestureDetector;

    public static boolean handleTouch(ImageAdapter adapter, View view, MotionEvent ev) {
        adapter.gestureDetector.onTouchEvent(ev);
        // Always returns true and so consumes every touch on a page view, which lets the detector
        // see whole gesture sequences.
        return true;
    }

    @Override
    protected void bindView(int position, View view) {
        ASHomeGalbeTixImage image = getItem(position);
        // The template type taken from the container's config names the bind trace mark.
        String templateType = DetailTemplateUtil.getTemplateType(ASImagePagerContainer.getConfig(container));
        PerfTracer.mark(templateType, "t_bind_image");
        if (image != null) {
            // Example: with an empty thumbnail URL and a main URL of "a", the thumbnail slot loads
            // "a"; a non-empty thumbnail URL is used as it is.
            ASDetailUtil.loadImage((ImageView) view,
                    !StringUtils2.isNotEmpty(image.getThumbnailUrl()) ? image.getUrl() : image.getThumbnailUrl(),
                    !StringUtils2.isNotEmpty(image.getPreviewUrl()) ? image.getUrl() : image.getPreviewUrl(),
                    false, new ImageStatsListener(this));
        }
    }

}
