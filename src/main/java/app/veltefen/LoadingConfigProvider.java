package app.veltefen;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.cloud.playguide.TelriTiaData;

import kotlin.jvm.functions.Function0;

/**
 * Returns the CMS multi-data config under this key, read as TelriTiaData.
 */
public final class LoadingConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        return CMSService.getInstance()
                .getMultiDataConfig("video_cloud_play_normal_loading_config", TelriTiaData.class);
    }
}
