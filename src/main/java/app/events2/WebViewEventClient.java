/*
 * UC WebView client whose event callback does nothing by itself; it forwards each web view event
 * only when the static hook reports support for id "1".
 */
package app.events2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

public class WebViewEventClient extends UCClient {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onWebViewEvent(WebView webView, int i, Object obj) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            // The arguments are packed as receiver, web view, boxed event code, then payload
            // object.
            iSurgeon.surgeon$dispatch("1", new Object[]{this, webView, Integer.valueOf(i), obj});
        }
    }
}
