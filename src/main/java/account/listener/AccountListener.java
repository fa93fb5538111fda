/*
 * Callbacks a view receives for account login and logout, user info refresh, showing the login
 * page and view reset.
 */
package account.listener;

import locator.BaseView;

public interface AccountListener extends BaseView {
    void onAccountLogin(String userId);
    void onAccountLogout();
    void refreshUserInfo();
    void showLoginPage();
    void resetView();
}
