/*
 * Lottie failure listener that writes each reported Throwable, with its stack trace, to the
 * Android error log under the tag lottie.
 */
package app.devicelimit;

import android.util.Log;

import com.airbnb.lottie.LottieListener;

public final class LottieErrorLogger implements LottieListener<Throwable> {
    @Override
    public final void onResult(Throwable result) {
        Log.e("lottie", " exception ~~~~~~ ", (Throwable) result);
    }
}
