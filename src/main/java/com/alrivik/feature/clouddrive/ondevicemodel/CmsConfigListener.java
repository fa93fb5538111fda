/*
 * Turns CMS data-change notifications for one resource into a ConfigResult passed to the callback.
 * A recall gives a fixed result tagged CMS_RECALLED. Any other change is parsed by
 * CmsModelConfigProvider.parseConfig from the data and its JSON fetched from the CMS service.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;

import java.util.function.Consumer;

public final class CmsConfigListener implements DataConfigListener {
    public final RemoteModelConfig provider;
    public final Consumer callback;

    public CmsConfigListener(RemoteModelConfig remoteModelConfig, Consumer configResultConsumer) {
        this.provider = remoteModelConfig;
        this.callback = configResultConsumer;
    }

    @Override
    public void onDataChanged(String resource, CMSData data, boolean recalled) {
        // Notifications for any other resource are ignored, so the callback never fires for them.
        if (provider.getResource().equals(resource)) {
            ModelConfigProvider.ConfigResult result;
            if (recalled) {
                result = new ModelConfigProvider.ConfigResult(3, null, false, "CMS_RECALLED");
            } else {
                result = CmsModelConfigProvider.parseConfig(provider,
                    data, CMSService.getInstance().getDataConfigJson(resource), true);
            }
            callback.accept(result);
        }
    }
}
