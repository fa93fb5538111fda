package com.alrivik.feature.useragent;

import useragent.device.UaProvider;

/**
 * The app's user-agent provider for the web core: agents come from {@link UserAgentManager}, by
 * url (sites that forbid a custom agent get the Android one) or by type
 * ({@link UAController#UA_TYPE_ANDROID}, {@link UAController#UA_TYPE_PC},
 * {@link UAController#UA_TYPE_IPHONE}).
 */
public class UaProviderImpl implements UaProvider {

    @Override
    public String getUserAgent(String url) {
        return UserAgentManager.getInstance().getUserAgent(url);
    }

    public String getUserAgent(int uaType) {
        return UserAgentManager.getInstance().getUserAgent(uaType);
    }
}
