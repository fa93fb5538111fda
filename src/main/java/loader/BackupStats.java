package loader;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;

/** Loads the side bar's Lottie animations from their URLs. */
public final class BackupStats {

    private BackupStats() {
    }

    /** Starts loading the animation at the URL; the task tells its success and failure listeners. */
    public static LottieTask<LottieComposition> loadAnimation(Context context, String url) {
        return LottieCompositionFactory.fromUrl(context, url);
    }
}
