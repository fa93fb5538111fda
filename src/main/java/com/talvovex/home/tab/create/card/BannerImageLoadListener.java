/*
 * Shows a Glide-loaded banner image as the background of the given ImageView, or a bundled default
 * background when loading fails. Each callback posts the view update through ThreadManager.post
 * rather than setting it directly, and each method first lets the ISurgeon hook take over the
 * call.
 */
package com.talvovex.home.tab.create.card;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.ui.resource.ResourceUtil;

@SuppressWarnings("all")
public final class BannerImageLoadListener implements RequestListener {
    private static transient /* synthetic */ ISurgeon $surgeonFlag;

    final ImageView target;

    BannerImageLoadListener(ImageView target) {
        this.target = target;
    }

    public static void setDefaultBanner(ImageView target) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{target});
            return;
        }
        target.setBackground(ResourceUtil.getDrawable("as_banner_default.webp"));
    }

    public static void setBannerDrawable(ImageView target, Drawable image) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{target, image});
            return;
        }
        target.setBackground(image);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, e, o, target, Boolean.valueOf(b)});
        }
        // Returning false lets Glide continue its normal failure handling on the target after the
        // default background is queued here.
        ThreadManager.post(2, () -> setDefaultBanner(this.target));
        return false;
    }

    @Override
    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this, o, o2, target, dataSource, Boolean.valueOf(b)})).booleanValue();
        }
        // The request must produce Drawables, because any other resource type fails this cast.
        Drawable drawable = (Drawable) o;
        ThreadManager.post(2, () -> setBannerDrawable(this.target, drawable));
        // Returning true tells Glide the resource is handled, so the target is not given it and
        // the image appears only as the view's background.
        return true;
    }
}
