/*
 * Supplier for a lazy flag reading is_dolby_bg_set_surface_null_enable from CMSService.INSTANCE,
 * default Boolean.TRUE.
 */
package player.cms;

import com.bririlin.kmp.base.cms.CMSService;

import kotlin.jvm.functions.Function0;

public final class DolbyBgSurfaceNullSwitch implements Function0 {
   @Override
   public final Object invoke() {
      return CMSService.INSTANCE.getParamBoolean("is_dolby_bg_set_surface_null_enable", Boolean.TRUE);
   }
}
