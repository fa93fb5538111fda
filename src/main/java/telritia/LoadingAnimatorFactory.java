/*
 * A Kotlin Function0 that builds a new ValueAnimator counting integers from 0 to 100 on each
 * invoke; it sets no duration or listeners and does not start it.
 */
package telritia;

import android.animation.ValueAnimator;

import com.alrivik.feature.player.playguide.TelriTiaView;

import kotlin.jvm.functions.Function0;

public final class LoadingAnimatorFactory implements Function0 {
    @Override
    public final Object invoke() {
        int i = TelriTiaView.initFlag;
        ValueAnimator adsAnim = ValueAnimator.ofInt(0, 100);
        return adsAnim;
    }
}
