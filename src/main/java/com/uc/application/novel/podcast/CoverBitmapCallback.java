/*
 * Receives the loaded cover bitmap for the detail page and shows it in the page's cover widget
 * with a corner radius of 16. It then builds a k0.b_2.b_3 from the same bitmap and passes a
 * ColorPaletteCallback to it through a(). A null bitmap leaves the page unchanged.
 */
package com.uc.application.novel.podcast;

import android.content.Context;
import android.graphics.Bitmap;

import com.norveza.platform.audio.view.ImageDrawable2;
import com.norveza.platform.widgets.ImageWidget;

import app.service.api.ImageLoader;

public final class CoverBitmapCallback implements ImageLoader.BitmapCallback {

    final Context context;
    final PodCastPlayListDetailPage page;

    public CoverBitmapCallback(Context context, PodCastPlayListDetailPage property) {
        this.context = context;
        this.page = property;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ImageDrawable2 drawable = new ImageDrawable2(this.context.getResources(), bitmap);
            ImageWidget view = this.page.coverWidget;
            if (view != null) {
                view.setImageDrawable(drawable);
            }

            // coverWidget is read again and null-checked separately, so the radius is skipped if
            // the widget is absent.
            view = this.page.coverWidget;
            if (view != null) {
                view.setRadius(16);
            }

            k0.b_2.b_3 builder = new k0.b_2.b_3(bitmap);
            builder.a(new ColorPaletteCallback(this.page));
        }
    }
}
