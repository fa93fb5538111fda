/*
 * Supplies account SDK config from CMS and returns "1" for any key that CMS does not define.
 */
package com.alrivik.feature.account;

import com.uc.base.account.service.account.AccountConfigProvider;

import cms.CmsConfig;

class ConfigValueProvider implements AccountConfigProvider {
    @Override
    public String getConfig(String key) {
        return CmsConfig.getString(key, "1");
    }

    public ConfigValueProvider() {}
}
