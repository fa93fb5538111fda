/*
 * Supplies the series VIP begin-show flag from the CMS config key, passing true as the default
 * value to the lookup.
 */
package com.alrivik.feature.player.serieswindow;

import kotlin.jvm.functions.Function0;

import cms.CmsConfig;

public final class VipBeginShowSupplier implements Function0<Boolean> {
    @Override
    public final Boolean invoke() {
        return CmsConfig.getBoolean("cms_cd_player_series_vip_begin_show", true);
    }
}
