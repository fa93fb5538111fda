/*
 * Bridges a window result to ReadModelManager: on each value it passes the host manager, the
 * wrapped callback, a fixed page-mode detection script and the received window to
 * ReadModelManager.onTranscodeModeResult.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class TranscodeModeCallback implements ValueCallback {
    /**
     * Both fields are passed through unchanged on every result.
     */
    public final ReadModelManager host;
    public final ValueCallback callback;

    public TranscodeModeCallback(ReadModelManager readModelManager, ValueCallback valueCallback, String str) {
        this.host = readModelManager;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast is unchecked, so a value that is not an AbsWindow throws ClassCastException,
        // while null passes straight to the handler.
        AbsWindow absWindow = (AbsWindow) obj;
        // The script reports the page's transcode mode: "reader", "toucher" or "none"
        ReadModelManager.onTranscodeModeResult(this.host, this.callback, "javascript:function getVcTranscodePageMode(){if(document.querySelector('meta[name=\"pageType\"]')){if(document.querySelector('meta[ucmode][mode=\"reader\"][content=\"reader\"][id=\"uc_customizetype\"][name=\"customizetype\"]')){return'reader'}if(document.querySelector('div[id=\"uc_custom_app\"]')){return'toucher'}}return'none'};getVcTranscodePageMode();", absWindow);
    }
}
