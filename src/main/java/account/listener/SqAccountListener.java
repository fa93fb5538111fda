/*
 * Callbacks a view receives for login, logout and a switch from one user id to another.
 */
package account.listener;

import locator.BaseView;

public interface SqAccountListener extends BaseView {
    void onAccountLogin(String userId);
    void onAccountLogout();
    void onSqAccountChanged(String fromUserId, String toUserId);
}
