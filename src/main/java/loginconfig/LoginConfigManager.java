package loginconfig;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.model.LoginConfigCmsData;

/**
 * The configuration of the login dialog (its titles, guide animation and third-party entries). The
 * tree names no remote resource for it, so there is none and the dialog keeps its defaults.
 */
public final class LoginConfigManager {

    private LoginConfigManager() {
    }

    private static class InstanceHolder {
        static final LoginConfigManager instance = new LoginConfigManager();
    }

    public static LoginConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /** The configuration for the dialog opened with {@code accountDefine}, or null for none. */
    public LoginConfigCmsData getConfig(AccountDefine<?, ?, ?, ?> accountDefine) {
        return null;
    }
}
