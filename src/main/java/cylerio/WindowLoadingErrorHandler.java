/*
 * Lottie listener that casts each reported result to Throwable and passes it to
 * WindowLoadingView.logException, keeping no state.
 */
package cylerio;

import com.airbnb.lottie.LottieListener;
import com.alrivik.feature.study.edit.view.WindowLoadingView;

public final class WindowLoadingErrorHandler implements LottieListener {
    public WindowLoadingErrorHandler() {
    }

    @Override // com.airbnb.lottie.LottieListener
    public final void onResult(Object obj) {
        WindowLoadingView.logException((Throwable) obj);
    }
}
