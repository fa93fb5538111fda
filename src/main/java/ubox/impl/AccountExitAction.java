package ubox.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.uc.ubox.delegate.IImageLoaderDelegate;
import com.uc.ubox.delegate.ImageConfig;
import com.alrivik.base.ubox.component.imageview.QkImage;

import appcontext.AppContextHolder;
import imageloader.ImageRequests;

public class AccountExitAction implements IImageLoaderDelegate {
    @Override
    public void setImage(String s, ImageView imageView, ImageConfig imageConfig) {
        if (s != null && s.startsWith("res://")) {
            String res = DynamicUrlUtils.extractPlatformParam(s);
            Drawable drawable = com.alrivik.ui.resource.ResourceUtil.getDrawable(res);
            // An unknown drawable name leaves the view's current image untouched.
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        } else {
            // A placeholder is used only when the config is a QkImageConfig with a non-null
            // placeholder.
            if (imageConfig instanceof QkImage.QkImageConfig && ((QkImage.QkImageConfig) imageConfig).placeholder != null) {
                ((ImageRequests) Glide.with(AppContextHolder.getAppContext()))
                        .load(s).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(((QkImage.QkImageConfig) imageConfig).placeholder).into(imageView);
            } else {
                ((ImageRequests) Glide.with(AppContextHolder.getAppContext()))
                        .load(s).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
            }
            // In night mode, clears any color filter already on the view, but only for
            // Glide-loaded images.
            if (com.alrivik.ui.resource.ResourceUtil.isNightMode()) {
                imageView.setColorFilter(null);
            }
        }
    }
}
