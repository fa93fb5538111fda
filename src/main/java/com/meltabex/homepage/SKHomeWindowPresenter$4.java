/*
 * Callback that ignores the content of the SKAssistResultInfo it receives and closes two traces
 * for the stored session with code -100. It writes "code" = "-100" into the captured params map
 * and passes that map to both TraceReporter end calls, reflow first and then home activity. When
 * key "1" is supported, the whole call is dispatched instead.
 */
package com.meltabex.homepage;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.userop.data.SKAssistResultInfo;

import java.util.Map;

public class SKHomeWindowPresenter$4 implements ValueCallback<SKAssistResultInfo> {
    private static transient ISurgeon $surgeonFlag;
    final SKHomePagePresenter this$0;
    final Map val$params;
    final String val$sessionId;

    SKHomeWindowPresenter$4(SKHomePagePresenter presenter, Map map, String str) {
        this.this$0 = presenter;
        this.val$params = map;
        this.val$sessionId = str;
    }

    @Override
    public void onReceiveValue(SKAssistResultInfo sKAssistResultInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, sKAssistResultInfo});
            return;
        }
        // Written before either trace ends so both reports carry the code; the map belongs to the
        // creator of this callback and is changed in place.
        this.val$params.put("code", "-100");
        TraceReporter.endReflowTrace(this.val$sessionId, -100, this.val$params);
        TraceReporter.endHomeActivityTrace(this.val$sessionId, -100, this.val$params);
    }
}
