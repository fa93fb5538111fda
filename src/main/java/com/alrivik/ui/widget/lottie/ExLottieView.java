package com.alrivik.ui.widget.lottie;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

/**
 * A Lottie view that loads its animation from a folder of the assets ("data.json" plus an
 * "images" folder) or from a JSON file, and can start playing by itself once loaded.
 */
public class ExLottieView extends LottieAnimationViewEx {

    private boolean mAutoplay;

    private int mLoadGeneration;

    public ExLottieView(Context context) {
        super(context);
    }

    /** Loads the animation of {@code assetFolder} at once; plays it when {@code autoplay}. */
    public ExLottieView(Context context, boolean autoplay, String assetFolder) {
        super(context);
        mAutoplay = autoplay;
        loadAnimation(assetFolder);
    }

    public void setAutoplay(boolean autoplay) {
        mAutoplay = autoplay;
        if (autoplay && getComposition() != null && !isAnimating()) {
            playAnimation();
        }
        if (!autoplay && isAnimating()) {
            cancelAnimation();
        }
    }

    /** Loads "data.json" of an asset folder with the folder's "images"; a ".json" path is loaded as is. */
    public void loadAnimation(String path) {
        loadAnimation(path, null);
    }

    /** Loads as {@link #loadAnimation(String)}; {@code listener} gets the composition once it is set. */
    public void loadAnimation(String path, LottieListener<LottieComposition> listener) {
        if (path == null) {
            return;
        }
        String json;
        if (path.endsWith(".json")) {
            json = path;
        } else {
            String folder = path.endsWith("/") ? path : path + "/";
            json = folder + "data.json";
            setImageAssetsFolder(folder + "images/");
        }
        final int generation = ++mLoadGeneration;
        LottieCompositionFactory.fromAsset(getContext(), json).addListener(composition -> {
            if (generation != mLoadGeneration) {
                return;
            }
            setComposition(composition);
            if (mAutoplay) {
                playAnimation();
            }
            if (listener != null) {
                listener.onResult(composition);
            }
        });
    }

    /** Loads the animation JSON at a network url; {@code listener} gets the composition once it is set. */
    public void loadAnimationFromUrl(String url, LottieListener<LottieComposition> listener) {
        if (url == null) {
            return;
        }
        final int generation = ++mLoadGeneration;
        LottieCompositionFactory.fromUrl(getContext(), url).addListener(composition -> {
            if (generation != mLoadGeneration) {
                return;
            }
            setComposition(composition);
            if (mAutoplay) {
                playAnimation();
            }
            if (listener != null) {
                listener.onResult(composition);
            }
        });
    }
}
