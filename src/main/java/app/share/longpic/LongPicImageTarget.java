/*
 * Glide target that receives the optional CMS logo for the long-picture header. Success shows the
 * downloaded drawable, and failure falls back to the launcher icon. Either way it then resumes the
 * controller's QR step, so a failed logo download never stops image generation.
 */
package app.share.longpic;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

class LongPicImageTarget extends SimpleTarget {
    final LongLorraFenController outer;
    final ImageView imageView;
    final View topView;
    final ImageView qrImageView;
    /**
     * Despite its name, this holds the page URL passed in as webUrl; the QR link itself is read
     * back from the controller with getQrLink.
     */
    final String qrLink;

    LongPicImageTarget(LongLorraFenController controller, ImageView imageView, View view, ImageView imageView2, String str) {
        super();
        this.outer = controller;
        this.imageView = imageView;
        this.topView = view;
        this.qrImageView = imageView2;
        this.qrLink = str;
    }

    /**
     * super.onLoadFailed is called before the fallback icon is set, then the flow goes on exactly
     * as it does after a successful load.
     */
    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        Drawable mipmap = ResourceUtil.getDrawable(R.mipmap.ic_launcher);
        this.imageView.setImageDrawable(mipmap);
        LongLorraFenController controller = this.outer;
        LongLorraFenController.loadQrCodeWith(controller, this.topView, this.qrImageView, LongLorraFenController.getQrLink(controller), this.qrLink);
    }

    /**
     * Glide delivers the resource as an Object here; it is cast to Drawable because the load was
     * made from an image path into this target.
     */
    @Override
    public void onResourceReady(Object obj, Transition transition) {
        Drawable drawable = (Drawable) obj;
        this.imageView.setImageDrawable(drawable);
        LongLorraFenController controller = this.outer;
        LongLorraFenController.loadQrCodeWith(controller, this.topView, this.qrImageView, LongLorraFenController.getQrLink(controller), this.qrLink);
    }
}
