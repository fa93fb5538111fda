/*
 * Implements the resolution tips view callback interface and keeps the supplied ValueCallback in a
 * public final field for later use.
 */
package app.player.tips;

import android.webkit.ValueCallback;

import com.alrivik.feature.player.ui.tiplayer.IntelligentResolutionTipsView;

public final class ResolutionTipsCallback implements IntelligentResolutionTipsView.Callback {
    public final ValueCallback callback;

    public ResolutionTipsCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }
}
