package bottombar;

import com.airbnb.lottie.LottieListener;
import com.meltabex.homepage.view.bottom.SKBottomBarItemView;

/**
 * Failure listener of a bottom bar tab's Lottie view: the failure is logged under the bottom bar
 * Lottie tag.
 */
public final class LottieFailureLogger implements LottieListener<Throwable> {
    @Override
    public void onResult(Throwable throwable) {
        SKBottomBarItemView.logLottieError(throwable);
    }
}
