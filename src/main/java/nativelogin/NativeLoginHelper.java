package nativelogin;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

/**
 * Starts the app's own login window for an account kind and reports how that login ended.
 */
public final class NativeLoginHelper {

    /** How a login started here ended: the first result only. */
    public interface LoginCallback {
        void onFailure(String errorCode, String errorMessage);

        void onSuccess();
    }

    private NativeLoginHelper() {
    }

    /**
     * Opens the login window with the entry and source for its stats; the account kind goes with
     * them as the define's extra (its name in lower case, "unknown" when none is given).
     */
    public static void login(AccountDefine.AccountType accountType, AccountDefine.EntryInfo entry, AccountDefine.SourceInfo source, LoginCallback callback) {
        if (callback != null) {
            PersonalLoginNotifier.addListener(new TaoBaoTinyAppLoginObserver() {
                @Override
                public void onLoginSuccess(String username, boolean isNewUser) {
                    PersonalLoginNotifier.removeListener(this);
                    callback.onSuccess();
                }

                @Override
                public void onFailure(String failureInfo) {
                    PersonalLoginNotifier.removeListener(this);
                    callback.onFailure("login_fail", failureInfo);
                }

                @Override
                public void onCancel() {
                    PersonalLoginNotifier.removeListener(this);
                    callback.onFailure("login_cancel", "cancelled");
                }
            });
        }
        AccountDefine.AccountType type = accountType != null ? accountType : AccountDefine.AccountType.UNKNOWN;
        AccountPageConfig config = new AccountPageConfig();
        config.setAccountDefine(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, entry, source,
                new AccountDefine.AccountExtra(type.name().toLowerCase())));
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
    }
}
