/*
 * Function0 that loads the video preview CMS model by asking CMSService for the multi-data config
 * under one key and taking the first entry of its biz data list.
 */
package app.player;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.videopreview.VideoPreviewCmsModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class VideoPreviewCmsLoader implements Function0 {
    @Override
    public final Object invoke() {
        VideoPreviewCmsModel model;
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("cloud_oblenex_preview_cms_config", VideoPreviewCmsModel.class);
        List bizDataList = multiDataConfig != null ? multiDataConfig.getBizDataList() : null;
        // A null config, a null or empty list, or a null first element all fall through to a fresh
        // default model below.
        if (bizDataList != null && (model = (VideoPreviewCmsModel) CollectionsKt.firstOrNull(bizDataList)) != null) {
            return model;
        }
        return new VideoPreviewCmsModel();
    }
}
