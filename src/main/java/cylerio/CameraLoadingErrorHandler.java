/*
 * Lottie listener that casts each reported result to Throwable and hands it to
 * CameraLoadingView.logException; any other result type fails that cast.
 */
package cylerio;

import com.airbnb.lottie.LottieListener;
import com.alrivik.feature.study.edit.view.CameraLoadingView;

public final class CameraLoadingErrorHandler implements LottieListener {
    public CameraLoadingErrorHandler() {
    }

    @Override // com.airbnb.lottie.LottieListener
    public final void onResult(Object obj) {
        CameraLoadingView.logException((Throwable) obj);
    }
}
