package loginhint;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * Drives a {@link LoginHintView}: the hint stays up while the user is not logged in, and a click
 * opens the login popup of the camera home page (as the guide's own login entry does).
 */
public class LoginHintPresenter {

    private final LoginHintView view;

    public LoginHintPresenter(LoginHintView view) {
        this.view = view;
    }

    /** True while the user is not logged in. */
    public boolean shouldShowHint() {
        return CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.LOGGED;
    }

    /** Opens the login popup; the hint goes once the guide is refreshed after the login. */
    public void onLoginClick() {
        AccountPageConfig config = new AccountPageConfig();
        config.setReserved(false);
        config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.POPUP,
                AccountDefine.CallMethod.MSG, new AccountDefine.LoginSource("sk_main_page"), AccountDefine.BindSource.OTHERS));
        config.setSubTitle("2");
        config.setNeedsLogin(false);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
    }

}
