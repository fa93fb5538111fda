/*
 * Implements ShellPresenter.Callback for one shell video presenter, which it keeps in a final
 * field; it declares no methods of its own.
 */
package com.alrivik.feature.video;

import shell.ShellPresenter;

public final class ShellPresenterCallback implements ShellPresenter.Callback {
    public final ShellVideoViewPresenter presenter;

    public ShellPresenterCallback(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }
}
