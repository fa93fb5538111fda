package com.alrivik.feature.study.main.effect;

import android.content.Context;

import com.airbnb.lottie.LottieDrawable;
import com.alrivik.ui.widget.lottie.ExLottieView;

/**
 * The star animation that a camera effect shows in place of its hint once the hint has been up
 * for a while: the tree's star lottie folder, played in a loop from the moment it is loaded.
 */
public class StarView extends ExLottieView {

    private static final String ASSET_FOLDER = "lottie/ai_studio/waiting/star/";

    public StarView(Context context) {
        super(context, true, ASSET_FOLDER);
        setRepeatCount(LottieDrawable.INFINITE);
    }
}
