package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

/**
 * A request for authorization (true) starts the authorize flow; its result goes to the presenter,
 * which opens the input when the user agreed.
 */
final class AuthorizeStatusObserver implements Observer<Boolean> {
    private final QuarkAiHomePresenter presenter;

    AuthorizeStatusObserver(QuarkAiHomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(Boolean requested) {
        if (requested == Boolean.TRUE) {
            QuarkAiAuthorizeHelper.authorize(result -> QuarkAiHomePresenter.onAuthorizeResult(presenter, result));
        }
    }
}
