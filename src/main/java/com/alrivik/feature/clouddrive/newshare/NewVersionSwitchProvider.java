/*
 * Reads the new-version share switch from CMS config on every call, passing false as the lookup
 * default.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.jvm.functions.Function0;

import cms.CmsConfig;

public final class NewVersionSwitchProvider implements Function0 {
    @Override
    public final Object invoke() {
        return CmsConfig.getBoolean("clouddrive_share_new_version_switch", false);
    }
}
