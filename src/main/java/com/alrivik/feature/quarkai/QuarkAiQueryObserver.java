/*
 * Forwards each query emitted by the view model's query live data to openQuarkManWithQuery,
 * together with the presenter it was built with.
 */
package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

public class QuarkAiQueryObserver implements Observer<String> {

    @Override
    public void onChanged(String query) {
        QuarkAiHomePresenter.openQuarkManWithQuery(presenter, query);
    }

    final QuarkAiHomePresenter presenter;

    QuarkAiQueryObserver(QuarkAiHomePresenter presenter) {
        this.presenter = presenter;
    }
}
