/*
 * Kotlin no-argument function that, when invoked, sends true to the stored ValueCallback and
 * returns Unit, so Java callback code can serve as a Kotlin action.
 */
package app.player.tips;

import android.webkit.ValueCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TipLayerConfirmCallback implements Function0 {
    public final ValueCallback callback;

    public TipLayerConfirmCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final Object invoke() {
        this.callback.onReceiveValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
