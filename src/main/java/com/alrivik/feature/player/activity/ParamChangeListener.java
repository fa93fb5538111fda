/*
 * On any config change, whatever the group, key or flag, posts a PlayerConfigResetTask to the
 * bridge's main handler.
 */
package com.alrivik.feature.player.activity;

import com.uc.sdk.cms.listener.ParamConfigListener;

public final class ParamChangeListener implements ParamConfigListener {

    @Override
    public void onParamChanged(String group, String key, boolean enabled) {
        PlayerActivityBridge.getMainHandler().post(new PlayerConfigResetTask());
    }
}
