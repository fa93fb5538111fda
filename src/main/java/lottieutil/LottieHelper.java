package lottieutil;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

/** Holds the one Lottie view a window plays its guide animation in. */
public class LottieHelper {

    private final LottieAnimationViewEx animationView;

    public LottieHelper(Context context) {
        animationView = new LottieAnimationViewEx(context);
    }

    public LottieAnimationViewEx getAnimationView() {
        return animationView;
    }

    /** Loads the animation from its JSON text, cached under cacheKey. */
    public void setAnimationJson(String json, String cacheKey) {
        animationView.setAnimation(json, cacheKey);
    }

    /** The same view, as a plain Lottie view. */
    public LottieAnimationView getLottieView() {
        return animationView;
    }
}
