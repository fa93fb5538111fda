/*
 * Records a startup performance mark for the novel H5 page whenever the web view reports event
 * code 7; if InstrumentAPI.support accepts the static $surgeonFlag for key "1", the event is
 * handed to it instead.
 */
package com.alrivik.feature.readingcenter.home.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.startup.StartupPerfStat;

public class NovelWebViewClient extends UCClient {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onWebViewEvent(WebView webView, int event, Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, webView, event, o});
            return;
        }
        if (7 == event) {
            StartupPerfStat.record("Novel", StartupPerfStat.Type.H5, "QuarkChoice");
        }
    }
}
