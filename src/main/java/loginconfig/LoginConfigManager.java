package loginconfig;

import android.text.TextUtils;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.model.LoginConfigCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * The CMS configuration of the login dialog (its titles, guide animation and third-party
 * entries). A login entry may have a configuration of its own under
 * "cms_login_dialog_config_&lt;entry&gt;"; otherwise "cms_login_dialog_config" applies. The first
 * item of the list is the one in force; no configuration means the dialog keeps its defaults.
 */
public final class LoginConfigManager {

    private static final String RES_CODE = "cms_login_dialog_config";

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
        AccountDefine.LoginSource source = accountDefine != null ? accountDefine.getLoginSource() : null;
        if (source != null && !TextUtils.isEmpty(source.value)) {
            LoginConfigCmsData entryConfig = firstItem(RES_CODE + "_" + source.value);
            if (entryConfig != null) {
                return entryConfig;
            }
        }
        return firstItem(RES_CODE);
    }

    private static LoginConfigCmsData firstItem(String resCode) {
        CMSData<LoginConfigCmsData> data = CMSService.getInstance().getMultiDataConfig(resCode, LoginConfigCmsData.class);
        if (data == null) {
            return null;
        }
        List<LoginConfigCmsData> list = data.getBizDataList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
