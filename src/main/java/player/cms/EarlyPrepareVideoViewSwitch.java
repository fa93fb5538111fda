/*
 * Supplier for a lazy flag reading boolean config key cd_player_early_prepare_videoview_enable,
 * default true.
 */
package player.cms;

import cms.CmsConfig;

import kotlin.jvm.functions.Function0;

public final class EarlyPrepareVideoViewSwitch implements Function0 {
   @Override
   public final Object invoke() {
      return CmsConfig.getBoolean("cd_player_early_prepare_videoview_enable", true);
   }
}
