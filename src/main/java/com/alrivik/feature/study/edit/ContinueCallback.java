/*
 * Turns a yes-or-no answer into an edit decision. The received Boolean is mapped to CONTINUE or
 * ABANDON for the wrapped callback, and then one stat is recorded with the stored params, the
 * source and a continue or cancel label.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

import java.util.HashMap;

import statutil.StatHelper;

public final class ContinueCallback implements ValueCallback2 {

    public final ValueCallback2 callback;

    public final HashMap statParams;

    public final String source;

    public ContinueCallback(ValueCallback2 valueCallback2, HashMap statParams, String source) {
        this.callback = valueCallback2;
        this.statParams = statParams;
        this.source = source;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        ValueCallback2 valueCallback2 = this.callback;
        // Only Boolean.TRUE counts as yes. A null or FALSE value yields ABANDON and the cancel
        // label, and a value that is not a Boolean fails the cast before anything is sent.
        if (bool == Boolean.TRUE) {
            valueCallback2.onReceiveValue(EditRequestCallback.Next.CONTINUE);
        } else {
            valueCallback2.onReceiveValue(EditRequestCallback.Next.ABANDON);
        }
        StatHelper.addStat(this.statParams, this.source, bool == Boolean.TRUE ? "continue" : "cancel");
    }
}
