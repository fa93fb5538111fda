/*
 * Forwards the outcome of a recommended-template request to WelleVex2TemplateWidget.onRecoLoaded,
 * using the widget and cache key fixed at construction. Success passes true with the result.
 * Failure passes false with null and drops the code and message.
 */
package com.talvovex.wellevex2.tab.common.template;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.talvovex.wellevex2.tab.common.template.reco.RecoTemplateResult;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;

/**
 * 推荐模板请求回调
 */
public class TemplateLoadCallback implements RequestCallBack {
    private static transient ISurgeon $surgeonFlag;
    final WelleVex2TemplateWidget widget;
    final String cacheKey;

    TemplateLoadCallback(WelleVex2TemplateWidget widget, String cacheKey) {
        this.widget = widget;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onSuccess(Object template) {
        // The cast runs before the dispatch check, so a payload that is not a RecoTemplateResult
        // throws ClassCastException on either path.
        RecoTemplateResult result = (RecoTemplateResult) template;
        ISurgeon surgeon = $surgeonFlag;
        // When the static flag supports id "1", the call goes to its dispatch and the widget is
        // not notified from here.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
            return;
        }
        WelleVex2TemplateWidget.onRecoLoaded(widget, true, result, cacheKey);
    }

    @Override
    public void onFailure(int code, @Nullable String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, code, message});
            return;
        }
        WelleVex2TemplateWidget.onRecoLoaded(widget, false, null, cacheKey);
    }
}
