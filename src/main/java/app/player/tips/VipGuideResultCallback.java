/*
 * Lottie listener for Throwable results: the Throwable itself is ignored and the stored guide view
 * is refreshed, so a failure still leads to refreshGuide.
 */
package app.player.tips;

import com.airbnb.lottie.LottieListener;
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView;

public final class VipGuideResultCallback implements LottieListener<Throwable> {
    public final VelteFenSVipGuideView view;

    public VipGuideResultCallback(VelteFenSVipGuideView velteFenSVipGuideView) {
        this.view = velteFenSVipGuideView;
    }

    @Override
    public final void onResult(Throwable th) {
        this.view.refreshGuide();
    }
}
