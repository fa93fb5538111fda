/*
 * A Runnable whose run shows the login success toast through SKLoginPresenter.LoginCallback.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

public final class LoginPresenterInitTask implements Runnable {
    @Override
    public final void run() {
        SKLoginPresenter.LoginCallback.showLoginSuccessToast();
    }
}
