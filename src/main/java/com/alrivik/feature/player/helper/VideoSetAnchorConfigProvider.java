/*
 * Supplies the set-anchor settings from CMS and never returns null: it fetches the multi-data
 * config under video_cloud_set_anchor_config and returns its first business item, otherwise a
 * freshly built default VideoSetAnchorCMSModel.
 */
package com.alrivik.feature.player.helper;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.setanchor.VideoSetAnchorCMSModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("video_cloud_set_anchor_config", VideoSetAnchorCMSModel.class);
        VideoSetAnchorCMSModel videoSetAnchorCMSModel;
        if (multiDataConfig != null) {
            List bizDataList = multiDataConfig.getBizDataList();
            if (bizDataList != null) {
                // getOrNull yields null for an empty list, so an empty list, a null list, a null
                // config or a null first item all fall through to the default.
                videoSetAnchorCMSModel = (VideoSetAnchorCMSModel) CollectionsKt.getOrNull(bizDataList, 0);
                if (videoSetAnchorCMSModel != null) {
                    return videoSetAnchorCMSModel;
                }
            }
        }
        videoSetAnchorCMSModel = new VideoSetAnchorCMSModel();
        return videoSetAnchorCMSModel;
    }
}
