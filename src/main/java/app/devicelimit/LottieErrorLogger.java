package app.devicelimit;

import android.util.Log;

import com.airbnb.lottie.LottieListener;

public final class LottieErrorLogger implements LottieListener {
    @Override
    public final void onResult(Object result) {
        // The result is cast to Throwable, so any other result type throws ClassCastException
        // here.
        Log.e("lottie", " exception ~~~~~~ ", (Throwable) result);
    }
}
