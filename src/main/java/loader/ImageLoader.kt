package loader

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask

/** Loads a Lottie animation from its URL (cached by URL); listeners hear the composition. */
object ImageLoader {
    @JvmStatic
    fun load(context: Context, url: String): LottieTask<LottieComposition> =
        LottieCompositionFactory.fromUrl(context, url)
}
