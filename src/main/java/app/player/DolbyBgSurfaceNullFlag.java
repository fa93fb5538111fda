/*
 * Function0 returning the is_dolby_bg_set_surface_null_enable parameter from CMSService, which
 * defaults to true, unlike the CmsConfig-backed flags.
 */
package app.player;

import com.bririlin.kmp.base.cms.CMSService;

import kotlin.jvm.functions.Function0;

public final class DolbyBgSurfaceNullFlag implements Function0 {
    @Override
    public final Object invoke() {
        return CMSService.INSTANCE.getParamBoolean("is_dolby_bg_set_surface_null_enable", Boolean.TRUE);
    }
}
