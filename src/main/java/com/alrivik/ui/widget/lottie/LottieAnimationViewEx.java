package com.alrivik.ui.widget.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.ui.widget.OnVisibilityChangedListener;

import java.io.File;

/**
 * The app's Lottie view: the library view plus the short play/stop names the pages use, and
 * images that can be given as a folder path of the assets.
 */
public class LottieAnimationViewEx extends LottieAnimationView {

    /** Set by pages that let the animation draw over the content below it (a loading view on a page). */
    private boolean enableOverdraw;

    /** Told when this view's visibility changes (e.g. to pause the animation while hidden). */
    private OnVisibilityChangedListener visibilityChangeListener;

    public LottieAnimationViewEx(Context context) {
        super(context);
    }

    public LottieAnimationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableOverdraw(boolean enableOverdraw) {
        this.enableOverdraw = enableOverdraw;
    }

    public boolean getEnableOverdraw() {
        return enableOverdraw;
    }

    /** Loads an animation from its JSON text, cached under {@code cacheKey}. */
    public void setAnimation(String json, String cacheKey) {
        setAnimationFromJson(json, cacheKey);
    }

    /** Loads an animation from an asset file name. */
    public void setAnimationName(String assetName) {
        setAnimation(assetName);
    }

    /** Folder of the assets that holds the animation's images. */
    public void setImagePath(String imagesFolder) {
        setImageAssetsFolder(imagesFolder);
    }

    /** Folder on disk that holds the animation's images. */
    public void setImageFolderPath(String folderPath) {
        setImageAssetDelegate(asset -> BitmapFactory.decodeFile(folderPath + File.separator + asset.getFileName()));
    }

    public void setLoop(boolean loop) {
        setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void loop(boolean loop) {
        setLoop(loop);
    }

    // ---- play ----

    /** Starts the animation; a subclass may hold it back until it can be seen. */
    public void requestPlay() {
        playAnimation();
    }

    public void play() {
        playAnimation();
    }

    public void playAnim() {
        playAnimation();
    }

    public void startPlay() {
        playAnimation();
    }

    public void startPlaying() {
        playAnimation();
    }

    // ---- pause / resume ----

    public void pausePlay() {
        pauseAnimation();
    }

    /** Resumes the animation; a subclass may hold it back until it can be seen. */
    public void requestResume() {
        resumeAnimation();
    }

    public void resumePlay() {
        resumeAnimation();
    }

    // ---- stop ----

    public void cancel() {
        cancelAnimation();
    }

    public void cancelAnim() {
        cancelAnimation();
    }

    public void cancelPlay() {
        cancelAnimation();
    }

    public void stop() {
        cancelAnimation();
    }

    public void stopPlay() {
        cancelAnimation();
    }

    /** Stops and rewinds to the first frame. */
    public void stopPlaying() {
        cancelAnimation();
        setProgress(0f);
    }

    // ---- listeners ----

    public void addAnimListener(Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }

    public void setVisibilityChangeListener(OnVisibilityChangedListener listener) {
        visibilityChangeListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityChangeListener != null && changedView == this) {
            visibilityChangeListener.onVisibilityChanged(visibility);
        }
    }
}
