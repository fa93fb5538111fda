/*
 * Each invoke() reads the CMS boolean cms_cd_player_series_vip_begin_show, passing true as its
 * default.
 */
package com.alrivik.feature.player.serieswindow;

import kotlin.jvm.functions.Function0;

import cms.CmsConfig;

public final class SeriesVipBeginShowConfig implements Function0<Boolean> {
    @Override
    public final Boolean invoke() {
        return Boolean.valueOf(CmsConfig.getBoolean("cms_cd_player_series_vip_begin_show", true));
    }
}
