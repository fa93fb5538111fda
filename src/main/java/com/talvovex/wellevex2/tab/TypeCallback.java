/*
 * Callback that passes the template's type and the params map to the tab widget's sendWithParams,
 * gated by a one-time flag, on a true result.
 */
package com.talvovex.wellevex2.tab;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.bririlin.kmp.base.utils.ValueCallback2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TypeCallback implements ValueCallback2 {
    public final Map params;
    public final WelleVex2BaseTabPresenter presenter;
    public final WelleVex2TemplateData templateData;
    public final AtomicBoolean fired;

    public TypeCallback(WelleVex2BaseTabPresenter presenter, AtomicBoolean fired, WelleVex2TemplateData templateData, Map params) {
        this.presenter = presenter;
        this.fired = fired;
        this.templateData = templateData;
        this.params = params;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        WelleVex2BaseTabPresenter presenter = this.presenter;
        // Reached only when the result is Boolean.TRUE and this call is the one that cleared the
        // flag from true to false, so the send fires at most once per flag.
        if (bool == Boolean.TRUE && this.fired.compareAndSet(true, false)) {
            presenter.tabWidget.sendWithParams(this.templateData.type, this.params);
        }
    }
}
