/*
 * Supplies the bookshelf login tip only to users who are logged out and have not dismissed it,
 * reusing one LoginTip instance across calls.
 */
package app.bookshelf3;

import login.LoginManager;
import fv2.KeyValueStore;
import shelfitem.LoginTip;

public class LoginTipManager {

    private LoginTip loginTip;

    public LoginTip getLoginTip() {
        boolean isLogin = LoginManager.getInstance().isLoggedIn();
        boolean isClose = KeyValueStore.getBoolean("novel_bookshelf_login_tip_close", false);
        if (isLogin || isClose) {
            // Being logged in clears the stored dismissal flag, so the tip shows again after a
            // later logout.
            if (LoginManager.getInstance().isLoggedIn()) {
                KeyValueStore.putBoolean("novel_bookshelf_login_tip_close", false);
            }
            return null;
        }
        if (loginTip == null) {
            loginTip = new LoginTip();
        }
        return loginTip;
    }

}
