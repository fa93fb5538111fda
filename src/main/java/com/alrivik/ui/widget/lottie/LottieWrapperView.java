package com.alrivik.ui.widget.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * A Lottie view that loads an animation folder of the assets ("data.json" plus "images"), with an
 * optional night variant in its "night" sub-folder, and starts playing after a delay.
 */
public class LottieWrapperView extends LottieAnimationViewEx {

    private boolean mEnableThemeJson = true;
    private final Runnable mPlayTask = this::playAnimation;

    public LottieWrapperView(Context context) {
        super(context);
    }

    /** The form a layout inflates (layout_web_pop_banner). */
    public LottieWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Uses the "night" sub-folder of the animation in the night theme when enabled. */
    public void setEnableThemeJson(boolean enable) {
        mEnableThemeJson = enable;
    }

    public void setAnimationPath(String folder, boolean loop) {
        if (folder == null) {
            return;
        }
        String base = folder.endsWith("/") ? folder : folder + "/";
        if (mEnableThemeJson && ResourceUtil.isNightMode()) {
            base = base + "night/";
        }
        setImageAssetsFolder(base + "images/");
        setAnimation(base + "data.json");
        setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    /** A single JSON asset (with its images next to it in "images"). */
    public void setAnimationAsset(String jsonAsset, boolean loop) {
        if (jsonAsset == null) {
            return;
        }
        int slash = jsonAsset.lastIndexOf('/');
        if (slash > 0) {
            setImageAssetsFolder(jsonAsset.substring(0, slash + 1) + "images/");
        }
        setAnimation(jsonAsset);
        setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    /** Starts from frame {@code startFrame} after {@code delayMs} milliseconds. */
    public void startPlay(int startFrame, int delayMs) {
        setFrame(startFrame);
        playAnimation((long) delayMs, 0L);
    }

    /** Plays after {@code delayMs}, from {@code startMs} into the animation. */
    public void playAnimation(long delayMs, long startMs) {
        removeCallbacks(mPlayTask);
        if (getComposition() != null && startMs > 0) {
            float duration = getComposition().getDuration();
            setProgress(duration > 0 ? Math.min(1f, startMs / duration) : 0f);
        }
        if (delayMs > 0) {
            postDelayed(mPlayTask, delayMs);
        } else {
            playAnimation();
        }
    }

    @Override
    public void stopPlay() {
        removeCallbacks(mPlayTask);
        cancelAnimation();
    }

    public void stopAnimation() {
        stopPlay();
    }
}
