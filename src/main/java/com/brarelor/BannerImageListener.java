/*
 * Glide request listener that replaces a banner ImageView's background. A failed load falls back
 * to a bundled default drawable, and a successful load is tinted with the "Icon_Black" color and
 * set as the background. Each method first offers the call to the $surgeonFlag hook and skips its
 * own body when InstrumentAPI.support accepts the hook for that method's key.
 */
package com.brarelor;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public final class BannerImageListener implements RequestListener {
    private static transient ISurgeon $surgeonFlag;
    final ImageView imageView;

    BannerImageListener(ImageView imageView) {
        this.imageView = imageView;
    }

    public static void showDefaultBanner(ImageView view) {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook accepts key "3", the hook does the work and the background is left
        // untouched here.
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{view});
        } else {
            view.setBackground(ResourceUtil.getDrawable("as_banner_default.webp"));
        }
    }

    public static void showTintedBanner(ImageView view, Drawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{view, drawable});
        } else {
            view.setBackground(ResourceUtil.tintDrawable(drawable, ResourceUtil.getColor("Icon_Black")));
        }
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object obj, Target target, boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, glideException, obj, target, z});
        }
        ImageView view = this.imageView;
        // The background change is posted through ThreadManager instead of being applied in the
        // callback. Returning false lets Glide continue with its normal failure handling.
        ThreadManager.post(2, () -> showDefaultBanner(view));
        return false;
    }

    @Override
    public boolean onResourceReady(Object obj, Object obj2, Target target, DataSource dataSource, boolean z) {
        boolean handled = true;
        // The cast runs before the hook check, so the loaded resource must be a Drawable on every
        // path.
        Drawable drawable = (Drawable) obj;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            handled = (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this, drawable, obj2, target, dataSource, z});
        } else {
            ImageView view = this.imageView;
            // handled stays true, so Glide does not pass the drawable to the target; the tinted
            // background set here is the only display.
            ThreadManager.post(2, () -> showTintedBanner(view, drawable));
        }
        return handled;
    }
}
