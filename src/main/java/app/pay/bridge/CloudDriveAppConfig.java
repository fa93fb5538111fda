/*
 * Supplies the app version, a fixed channel string and an enabled flag. The flag is the pay_debug
 * preference, read once when the class loads and false by default; TradeServerConfig negates it.
 */
package app.pay.bridge;

import app.net.api.ConfigProvider;
import com.alrivik.config.SoftInfo;
import fv2.PreferenceStore;

public class CloudDriveAppConfig implements ConfigProvider {

	public static boolean payDebug = PreferenceStore.getBoolean("pay_debug", false);

	@Override public String getAppVersion() {
		return SoftInfo.getVersionName();
	}

	@Override public boolean isEnabled() {
		return payDebug;
	}

	@Override public String getChannel() {
		return "qk_clouddrive";
	}
}
