/*
 * Runnable that calls SignEditPresenter.loadSignatureList for the presenter captured at
 * construction and holds a strong reference to that presenter.
 */
package app.signedit.handlers;

import com.alrivik.feature.study.edit.sign.edit.SignEditPresenter;

public final class SignEditRefreshRunnable implements Runnable {
    public final SignEditPresenter presenter;

    public SignEditRefreshRunnable(SignEditPresenter signEditPresenter) {
        this.presenter = signEditPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SignEditPresenter.loadSignatureList(this.presenter);
    }
}
