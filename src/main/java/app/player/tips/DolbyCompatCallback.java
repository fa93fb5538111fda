/*
 * Implements the compatibility tips view callback interface and keeps the supplied ValueCallback
 * in a public final field.
 */
package app.player.tips;

import android.webkit.ValueCallback;

import unnamed.DolbyVisionCompatTipsView;

public final class DolbyCompatCallback implements DolbyVisionCompatTipsView.Callback {
    public final ValueCallback callback;

    public DolbyCompatCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }
}
