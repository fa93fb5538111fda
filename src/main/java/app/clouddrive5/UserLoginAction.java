/*
 * Function0 action for a main-page route step. It runs the step's own call, then either opens the
 * page through CloudDrivePageOpener or shows the login window, the latter when the step needs
 * login and no user is signed in.
 */
package app.clouddrive5;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UserLoginAction implements Function0 {
    public final MainPageAdapter.RouteConfig step;
    public final MainPageAdapter owner;

    public UserLoginAction(MainPageAdapter.RouteConfig step, MainPageAdapter owner) {
        this.step = step;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        MainPageAdapter.RouteConfig step = this.step;
        // The step's call runs first on every invoke, even when login then keeps the page from
        // opening.
        step.getCall().invoke();
        boolean loginState = step.isNeedLogin();
        CloudDrivePageOpener opener = new CloudDrivePageOpener(step);
        owner.getClass();
        // Steps that need an account ask for login first instead of opening the page.
        if (loginState && !UserInfoProxy.getInstance().isLoggedIn()) {
            UserInfoProxy.getInstance().showLoginWindow();
        } else {
            opener.invoke();
        }
        return Unit.INSTANCE;
    }
}
