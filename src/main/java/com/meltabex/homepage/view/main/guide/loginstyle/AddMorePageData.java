package com.meltabex.homepage.view.main.guide.loginstyle;

/**
 * The presenter of the home page guide's login card ({@link ISKHomeLoginView}): the actions its
 * buttons start.
 */
public interface AddMorePageData {

    void onPageVisible();

    void showPersonalLoginWindow();

    void showPersonalLoginPopup();

    void startOneTapLogin();

    void loginWithQQ();

    void loginWithWeChat();
}
