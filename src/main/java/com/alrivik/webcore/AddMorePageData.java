package com.alrivik.webcore;

import com.uc.sdk.cms.CMSService;

/**
 * The web core's hide-domain host list (key "hide_domainlist"): the hosts joined by "^^", as
 * configured under its own CMS param rather than under "core_hostlist_"; "" when none.
 */
final class AddMorePageData {

    static final String KEY_HIDE_DOMAIN_LIST = "hide_domainlist";

    private AddMorePageData() {
    }

    static String getHideDomainList() {
        return CMSService.getInstance().getParamConfig(KEY_HIDE_DOMAIN_LIST, "");
    }
}
