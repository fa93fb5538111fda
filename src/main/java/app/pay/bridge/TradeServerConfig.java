/*
 * Configures the trade client. Release mode is the inverse of CloudDriveAppConfig.payDebug, and
 * the host comes from a CMS key, with a fallback chosen by HostSwitch. URLs go through
 * UrlSigner.sign with both flags false.
 */
package app.pay.bridge;

import app.net.api.ClientConfig;
import hostswitch.HostSwitch;
import com.uc.base.net.core.IClientFactory;
import netclient.ClientFactoryImpl;
import cms.CmsConfig;
import urlsign.UrlSigner;

public class TradeServerConfig implements ClientConfig {

	@Override public boolean isRelease() {
		return ! CloudDriveAppConfig.payDebug;
	}

	@Override public String getServerHost() {
		return CmsConfig.getString("cms_pay_order_server_host", HostSwitch.isPrimaryHost() ? "https://trade.main.example" : "https://trade.alt.example");
	}

	@Override public IClientFactory getClientFactory() {
		// A new factory is built on every call.
		return new ClientFactoryImpl();
	}

	@Override public String resolveUrl(String url) {
		return UrlSigner.sign(url, false, false);
	}
}
