/*
 * Supplier for a lazy flag reading boolean config key cd_player_early_prepare_decide_align_enable,
 * default false.
 */
package player.cms;

import cms.CmsConfig;

import kotlin.jvm.functions.Function0;

public final class EarlyPrepareDecideAlignSwitch implements Function0 {
   @Override
   public final Object invoke() {
      return CmsConfig.getBoolean("cd_player_early_prepare_decide_align_enable", false);
   }
}
