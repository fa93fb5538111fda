/*
 * Function0 returning the cd_player_apollo_load_coroutine_opt_enable CmsConfig boolean boxed as
 * Boolean, default false.
 */
package app.player;

import cms.CmsConfig;

import kotlin.jvm.functions.Function0;

public final class ApolloLoadCoroutineOptFlag implements Function0 {
    @Override
    public final Object invoke() {
        return Boolean.valueOf(CmsConfig.getBoolean("cd_player_apollo_load_coroutine_opt_enable", false));
    }
}
