/*
 * Forwards each CMS parameter change, with its key, old value and restart flag, to
 * AccountSwitchAction.onParamChanged.
 */
package startup.config;

import com.uc.sdk.cms.listener.ParamConfigListener;

public final class CmsParamListener implements ParamConfigListener {
    @Override
    public final void onParamChanged(String key, String old, boolean isRestartEffective) {
        AccountSwitchAction.onParamChanged(key, old, isRestartEffective);
    }
}
