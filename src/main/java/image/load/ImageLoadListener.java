/*
 * Glide listener for one ImageView: a failed load logs the error and posts a default banner
 * background, and a ready image is shown through ImageDisplay. Each method first asks
 * InstrumentAPI.support with its own key. When that is supported, the method hands its arguments
 * to $surgeonFlag.surgeon$dispatch and uses that result instead of running its body.
 */
package image.load;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * 图片加载回调：失败时显示默认背景，成功时设置图片
 */
public final class ImageLoadListener implements RequestListener<Drawable> {

    private static transient ISurgeon $surgeonFlag;
    final ImageView imageView;

    ImageLoadListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, e, o, target, Boolean.valueOf(b)});
        }
        Log.e("EditViewUtil", "Image load failed: " + e);
        ThreadManager.post(2, () -> showDefaultBanner(imageView));
        // Returning false lets Glide continue its normal failure handling after the banner is
        // posted.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, resource, model, target, dataSource, Boolean.valueOf(isFirstResource)});
        }
        // When ImageDisplay is ready, the drawable is set on the calling thread; otherwise it is
        // posted through ThreadManager with the same first argument as the failure path.
        if (ImageDisplay.INSTANCE.isReady()) {
            ImageDisplay.setImage(ImageDisplay.INSTANCE, imageView, resource);
        } else {
            ThreadManager.post(2, () -> applyDrawable(imageView, resource));
        }
        // Returning true tells Glide the resource was handled, so Glide does not set it on the
        // target itself.
        return true;
    }

    public static void showDefaultBanner(ImageView imageView) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{imageView});
        } else {
            imageView.setBackground(ResourceUtil.getDrawable("as_banner_default.webp"));
        }
    }

    public static void applyDrawable(ImageView imageView, Drawable resource) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{imageView, resource});
        } else {
            ImageDisplay.setImage(ImageDisplay.INSTANCE, imageView, resource);
        }
    }
}
