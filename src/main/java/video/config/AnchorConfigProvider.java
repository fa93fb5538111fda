/*
 * Supplies the video anchor-setting configuration by reading the CMS multi-data config under the
 * key video_cloud_set_anchor_config and taking the first business data entry.
 */
package video.config;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.setanchor.VideoSetAnchorCMSModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AnchorConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("video_cloud_set_anchor_config", VideoSetAnchorCMSModel.class);
        VideoSetAnchorCMSModel videoSetAnchorCMSModel = null;
        if (multiDataConfig != null) {
            List bizDataList = multiDataConfig.getBizDataList();
            if (bizDataList != null) {
                // getOrNull returns null for an empty list instead of throwing.
                videoSetAnchorCMSModel = (VideoSetAnchorCMSModel) CollectionsKt.getOrNull(bizDataList, 0);
            }
        }
        // When the config, its list or its first entry is missing, a fresh default
        // VideoSetAnchorCMSModel is returned, so callers never get null.
        return videoSetAnchorCMSModel != null ? videoSetAnchorCMSModel : new VideoSetAnchorCMSModel();
    }
}
