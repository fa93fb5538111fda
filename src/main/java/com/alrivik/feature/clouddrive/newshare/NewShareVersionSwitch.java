/*
 * Function that reads the new share version switch from CmsConfig on each call, with false as the
 * default.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.jvm.functions.Function0;

import cms.CmsConfig;

public final class NewShareVersionSwitch implements Function0<Boolean> {

    @Override
    public final Boolean invoke() {
        return CmsConfig.getBoolean("clouddrive_share_new_version_switch", false);
    }
}
