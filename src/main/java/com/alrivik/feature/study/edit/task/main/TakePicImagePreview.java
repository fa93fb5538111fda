/*
 * Shows a captured page in a full-size RoundedImageView over a dimmed container, then shrinks the
 * image to a 50 dp box and slides it away while the dimming fades. attachView must run first: it
 * creates the image view, adds it to the container and stores the container, and showImage, start,
 * release and the animation all rely on both. showImage either sets a ready bitmap or loads a file
 * through Glide. start resets the view's transform and background, then plays the 350 ms enter
 * animation after 300 ms. release clears the image and detaches the view.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import java.io.File;

import app.util.AppContext;
import app.util.BarHeightUtils;
import imageloader.ImageRequests;
import util.DimenUtil;

public class TakePicImagePreview implements TakePicPreview {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Parent view passed to attachView; its background colour is animated and the image view is
     * removed from it on release.
     */
    private FrameLayout container;
    /**
     * Created anew on every attachView call and null before the first one; it is both the
     * displayed image and the animated view.
     */
    private RoundedImageView roundedImage;
    private ImageView sourceImage;
    private TakePicPreview.PreviewListener listener;
    /**
     * Set by release even if attachView never ran.
     */
    private boolean released;
    private final boolean rounded;
    /**
     * Recorded only when showImage loads from a file; a bitmap call leaves it unchanged, and
     * release resets it to null.
     */
    private String imagePath;
    private final Context context;

    public TakePicImagePreview(Context context, boolean rounded) {
        this.rounded = rounded;
        this.context = context;
    }

    /**
     * Called from the task that start posts. A view that has no size yet is cleared instead of
     * animated, which also keeps the scale divisions below from dividing by zero.
     */
    public static void playEnterAnimation(TakePicImagePreview preview) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{preview});
            return;
        }
        RoundedImageView roundedImage = preview.roundedImage;
        if (roundedImage.getWidth() <= 0 || roundedImage.getHeight() <= 0) {
            clearImage(preview);
        } else {
            // ArgbEvaluator makes the two colours blend channel by channel from the dark start
            // tint to the faint end tint, rather than counting through raw ints.
            ValueAnimator colorAnimator = ObjectAnimator.ofInt(preview.container, "backgroundColor",
                    Color.parseColor("#CC000000"), Color.parseColor("#10000000"));
            colorAnimator.setEvaluator(new ArgbEvaluator());

            int padding = ResourceUtil.densityDpi;
            // Width and height are scaled separately so the view ends as a 50 dp square, whatever
            // its aspect ratio.
            float scaleX = (float) DimenUtil.dpToPx(50f) / roundedImage.getWidth();
            float scaleY = (float) DimenUtil.dpToPx(50f) / roundedImage.getHeight();
            // Because height times scaleY is always 50 dp, this reduces to half the screen minus
            // 53 dp horizontally and minus 127 dp vertically; for a 1080x2340 screen at density 3,
            // that gives 540 - 234 + 75 = 381 px across and 1170 - 456 + 75 = 789 px down.
            float translationX = AppContext.getDisplayMetrics().widthPixels / 2f - DimenUtil.dpToPx(78f) + roundedImage.getHeight() * scaleY / 2f;
            float translationY = AppContext.getDisplayMetrics().heightPixels / 2f - DimenUtil.dpToPx(152f) + roundedImage.getHeight() * scaleY / 2f;
            ObjectAnimator translateX = ObjectAnimator.ofFloat(roundedImage, "translationX", 0f, translationX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(roundedImage, "translationY", 0f, translationY);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(roundedImage, "scaleX", 1f, scaleX);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(roundedImage, "scaleY", 1f, scaleY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translateX).with(translateY).with(scaleXAnimator).with(scaleYAnimator).with(colorAnimator);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.setDuration(350L);
            // Handling of the animation's end is left to PreviewAnimationListener, which receives
            // this preview.
            animatorSet.addListener(new PreviewAnimationListener(preview));
            animatorSet.start();
        }
    }

    /**
     * Static accessors expose private state to other classes in this package.
     */
    static Context getContext(TakePicImagePreview preview) {
        return preview.context;
    }

    static String getImagePath(TakePicImagePreview preview) {
        return preview.imagePath;
    }

    static boolean isReleased(TakePicImagePreview preview) {
        return preview.released;
    }

    static TakePicPreview.PreviewListener getListener(TakePicImagePreview preview) {
        return preview.listener;
    }

    static RoundedImageView getRoundedImage(TakePicImagePreview preview) {
        return preview.roundedImage;
    }

    static ImageView getSourceImage(TakePicImagePreview preview) {
        return preview.sourceImage;
    }

    /**
     * Removes the drawable but keeps the view attached to the container.
     */
    static void clearImage(TakePicImagePreview preview) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{preview});
            return;
        }
        preview.roundedImage.setImageDrawable(null);
    }

    @Override
    public boolean dispatchBack(ErrorHandler errorHandler) {
        // Never consumes the back event.
        return false;
    }

    @Override
    public void setListener(PreviewListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    @Override
    public boolean attachView(@NonNull FrameLayout container, @NonNull int[] borderColor, @NonNull ImageView sourceImage, @Nullable ImagePreviewHelper.NaviDataCallback naviDataCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, container, borderColor, sourceImage, naviDataCallback});
        }
        // Corners are rounded to 12 dp only when the preview was built with rounded set to true.
        roundedImage = new RoundedImageView(context);
        if (rounded) {
            roundedImage.setCornerRadius(ResourceUtil.convertDipToPx(12f));
        }
        this.sourceImage = sourceImage;
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int padding = ResourceUtil.densityDpi;
        // The image fills the container inside 20 dp side margins, a top margin of the status bar
        // height plus 50 dp, and a 130 dp bottom margin.
        layoutParams2.leftMargin = DimenUtil.dpToPx(20f);
        layoutParams2.rightMargin = DimenUtil.dpToPx(20f);
        layoutParams2.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(50f);
        layoutParams2.bottomMargin = DimenUtil.dpToPx(130f);
        container.addView(roundedImage, layoutParams2);
        this.container = container;
        return true;
    }

    @Override
    public boolean showImage(Bitmap bitmap, String filePath, float[] color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this, bitmap, filePath, color});
        }
        // A non-null bitmap takes priority and filePath is then ignored; otherwise filePath must
        // point to a readable file.
        if (bitmap != null) {
            roundedImage.setImageBitmap(bitmap);
        } else {
            imagePath = filePath;
            ((ImageRequests) Glide.with(context)).load(new File(filePath)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(roundedImage);
        }
        return true;
    }

    @Override
    public View getAnimationView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (View) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return roundedImage;
    }

    @Override
    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        // roundedImage is non-null only after attachView, which also sets container, so the
        // removeView call below is made only once both views are known.
        released = true;
        if (roundedImage != null) {
            // 清空绑定的图像 bitmap。
            roundedImage.setImageDrawable(null);
            container.removeView(roundedImage);
            imagePath = null;
        }
    }

    @Override
    public boolean start() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Resetting the colour and transform means each start replays the animation from the
        // full-size, dimmed state.
        container.setBackgroundColor(Color.parseColor("#CC000000"));
        roundedImage.setTranslationX(0);
        roundedImage.setTranslationY(0);
        roundedImage.setScaleX(1);
        roundedImage.setScaleY(1);
        roundedImage.postDelayed(() -> playEnterAnimation(this), 300L);
        return true;
    }

    @Override
    public void stop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // 无效操作
    }
}
