/*
 * Completion callback for the analyze-animation calls in the template widget, holding the widget
 * and the result to show so updateStatus can apply them when the animation ends.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.webkit.ValueCallback;

import com.talvovex.wellevex2.tab.common.template.reco.RecoTemplateResult;

public final class RecoResultCallback implements ValueCallback {
    public final WelleVex2TemplateWidget widget;
    public final RecoTemplateResult recoResult;

    public RecoResultCallback(WelleVex2TemplateWidget widget, RecoTemplateResult recoTemplateResult) {
        this.widget = widget;
        this.recoResult = recoTemplateResult;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not a Boolean would throw ClassCastException here.
        Boolean isSuccess = (Boolean) obj;
        WelleVex2TemplateWidget.updateStatus(this.widget, this.recoResult, isSuccess);
    }
}
