/*
 * Supplier for a lazy flag reading boolean config key cd_player_lazy_ui_layers_enable, default
 * true.
 */
package player.cms;

import cms.CmsConfig;

import kotlin.jvm.functions.Function0;

public final class LazyUiLayersSwitch implements Function0 {
   @Override
   public final Object invoke() {
      return CmsConfig.getBoolean("cd_player_lazy_ui_layers_enable", true);
   }
}
