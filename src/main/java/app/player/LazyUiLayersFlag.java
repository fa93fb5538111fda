/*
 * Function0 returning the cd_player_lazy_ui_layers_enable CmsConfig boolean, default false.
 */
package app.player;

import cms.CmsConfig;

import kotlin.jvm.functions.Function0;

public final class LazyUiLayersFlag implements Function0 {
    @Override
    public final Object invoke() {
        return Boolean.valueOf(CmsConfig.getBoolean("cd_player_lazy_ui_layers_enable", false));
    }
}
