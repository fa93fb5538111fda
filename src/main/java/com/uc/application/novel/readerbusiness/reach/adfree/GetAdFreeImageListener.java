/*
 * Glide callback for the start dialog's title image: it applies theme mode 2 or 1, depending on
 * the night mode the dialog captured, and then sets the drawable on the title view.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.uc.framework.resources.DrawableThemeHelper;

class GetAdFreeImageListener implements RequestListener {
    final GetAdFreeDialog dialog;

    GetAdFreeImageListener(GetAdFreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable)resource;
        if (GetAdFreeDialog.isNightMode(this.dialog)) {
            DrawableThemeHelper.applyThemeMode(drawable, 2);
        } else {
            DrawableThemeHelper.applyThemeMode(drawable, 1);
        }

        GetAdFreeDialog.getTitleImage(this.dialog).setImageDrawable(drawable);
        // Returning false from either callback leaves Glide's normal success or failure handling
        // in place.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
