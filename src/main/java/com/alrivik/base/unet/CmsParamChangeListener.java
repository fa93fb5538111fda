/*
 * Forwards each CMS parameter change to the network CMS values by parameter name only.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.sdk.cms.listener.ParamConfigListener;

public final class CmsParamChangeListener implements ParamConfigListener {
    @Override
    public void onParamChanged(String paramName, String value, boolean flag) {
        // The new value and the flag are not used; only the name reaches update.
        UnetSettingManager.getInstance().getCmsValues().update(paramName);
    }
}
