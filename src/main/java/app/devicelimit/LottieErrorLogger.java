package app.devicelimit;

import android.util.Log;

import com.airbnb.lottie.LottieListener;

public final class LottieErrorLogger implements LottieListener<Throwable> {
    @Override
    public final void onResult(Throwable result) {
        // Registered as a failure listener, so the result is the load's Throwable.
        Log.e("lottie", " exception ~~~~~~ ", result);
    }
}
