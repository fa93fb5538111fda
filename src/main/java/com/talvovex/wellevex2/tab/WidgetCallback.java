package com.talvovex.wellevex2.tab;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callback that asks the presenter's tab widget to generate with the params, node and
 * force-refresh setting, once, on a true result.
 */
public final class WidgetCallback implements ValueCallback2 {
    public final Map params;
    public final WelleVex2BaseTabPresenter presenter;
    public final NodeWrapper node;
    public final AtomicBoolean fired;
    public final boolean forceRefresh;

    public WidgetCallback(WelleVex2BaseTabPresenter presenter, AtomicBoolean fired, Map params, NodeWrapper node, boolean forceRefresh) {
        this.presenter = presenter;
        this.fired = fired;
        this.params = params;
        this.node = node;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        WelleVex2BaseTabPresenter presenter = this.presenter;
        // compareAndSet runs only for Boolean.TRUE and clears the flag from true to false, so only
        // the first true result on that flag starts generation.
        if (bool == Boolean.TRUE && this.fired.compareAndSet(true, false)) {
            presenter.tabWidget.generateWithTemplate(this.params, this.node, this.forceRefresh);
        }
    }
}
