package bottombar;

import com.airbnb.lottie.LottieListener;
import com.meltabex.homepage.view.bottom.SKBottomBarItemView;

/**
 * Failure listener of a bottom bar tab's composition task: the failure is logged without a tag.
 */
public final class LottieCompositionLogger implements LottieListener<Throwable> {
    @Override
    public void onResult(Throwable throwable) {
        SKBottomBarItemView.logUnnamedError(throwable);
    }
}
