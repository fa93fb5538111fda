package account;

import app.circle4.CircleCallbacks;
import app.circleservice.CircleServiceProvider;

/** The app's one circle service, through which every circle join and leave goes. */
public final class AccountExitAction {

    private AccountExitAction() {
    }

    /** The circle service (a CircleManager), made on first use. */
    public static CircleCallbacks get() {
        return CircleServiceProvider.getCircleService();
    }
}
