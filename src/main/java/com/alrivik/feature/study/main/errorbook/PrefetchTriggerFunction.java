/*
 * Passes a String through a Function2 chain unchanged. As a side effect it starts the presenter's
 * prefetch with the stored state, once for every value that reaches apply.
 */
package com.alrivik.feature.study.main.errorbook;

import com.alrivik.feature.study.performance.prerequest.PrefetchState;

import function.Function2;

public final class PrefetchTriggerFunction implements Function2 {
    public final PrefetchPresenter presenter;

    public final PrefetchState prefetchParam;

    public PrefetchTriggerFunction(PrefetchPresenter prefetchPresenter, PrefetchState prefetchState) {
        this.presenter = prefetchPresenter;
        this.prefetchParam = prefetchState;
    }

    @Override
    public final Object apply(Object obj) {
        String result = (String) obj;
        this.presenter.startPrefetch(this.prefetchParam);
        return result;
    }
}
