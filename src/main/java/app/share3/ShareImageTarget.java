/*
 * Receives the header logo that Glide loads in LongLorraFenController.shareLongPicture and
 * continues the long-picture run on either outcome: success sets the loaded drawable, failure
 * falls back to the launcher icon, and both then call onQrImageReady with the views and source
 * captured at construction.
 */
package app.share3;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

class ShareImageTarget extends SimpleTarget {
    final LongLorraFenController controller;
    final ImageView imageView;
    final View container;
    final ImageView qrImageView;
    final String source;

    ShareImageTarget(LongLorraFenController controller, ImageView imageView, View container, ImageView qrImageView, String source) {
        this.controller = controller;
        this.imageView = imageView;
        this.container = container;
        this.qrImageView = qrImageView;
        this.source = source;

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        int resId = R.mipmap.ic_launcher;
        Drawable drawable = ResourceUtil.getDrawable(resId);
        imageView.setImageDrawable(drawable);
        // The link is read from the controller at callback time, not stored here, so it is
        // whatever shareLongPicture last set.
        LongLorraFenController.onQrImageReady(controller, container, qrImageView, LongLorraFenController.getQrCodeLink(controller), source);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast assumes the load yields a Drawable.
        Drawable drawable = (Drawable) resource;
        imageView.setImageDrawable(drawable);
        LongLorraFenController.onQrImageReady(controller, container, qrImageView, LongLorraFenController.getQrCodeLink(controller), source);
    }
}
