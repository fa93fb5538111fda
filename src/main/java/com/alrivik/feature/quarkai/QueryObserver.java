/*
 * Observes query strings and hands each new value, together with the owning presenter, to
 * QuarkAiHomePresenter.openQuarkManWithQuery.
 */
package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class QueryObserver implements Observer<String> {
    private static transient ISurgeon $surgeonFlag;
    final QuarkAiHomePresenter presenter;

    QueryObserver(QuarkAiHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(String query) {
        // When InstrumentAPI reports that $surgeonFlag supports "1", the call goes to it with this
        // observer and the query, and the presenter is not called.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, query});
        } else {
            QuarkAiHomePresenter.openQuarkManWithQuery(presenter, query);
        }
    }
}
