/*
 * Lottie listener that casts each result to Throwable and passes it to the view's static error
 * display.
 */
package retry.progress;

import com.airbnb.lottie.LottieListener;
import com.alrivik.feature.study.edit.result.split.view.RetryProgressLoadingView;

public final class RetryErrorCallback implements LottieListener {
    @Override
    public final void onResult(Object obj) {
        RetryProgressLoadingView.showError((Throwable) obj);
    }
}
