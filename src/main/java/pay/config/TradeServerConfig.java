/*
 * Fixed server settings for the pay SDK: always enabled, one constant base URL, a new
 * PayClientFactory on every getClientFactory call, and convertUrl returning its input unchanged.
 */
package pay.config;

import com.uc.base.net.core.IClientFactory;

import paynet.PayClientFactory;
import paysdk.ServerConfig;

/**
 * 支付行为配置化
 */
public class TradeServerConfig implements ServerConfig {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getServerUrl() {
        return "https://trade.example";
    }

    @Override
    public IClientFactory getClientFactory() {
        return new PayClientFactory();
    }

    @Override
    public String convertUrl(String value) {
        return value;
    }
}
