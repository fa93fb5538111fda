/*
 * Supplies the video preview CMS model. It reads the multi-data config by key and takes the first
 * entry of its business data list. When the config, the list or the entry is missing, it falls
 * back to a freshly built default model, so invoke never returns null.
 */
package app.misc;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.videopreview.VideoPreviewCmsModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * 视频预览 CMS 配置加载器
 */
public final class VideoPreviewCmsLoader implements Function0<VideoPreviewCmsModel> {
    @Override
    public final VideoPreviewCmsModel invoke() {
        // 终端 CMS 配置，传入变量名和对象类型，返回加载的配置
        CMSData<VideoPreviewCmsModel> data = CMSService.getInstance()
                .getMultiDataConfig("cloud_oblenex_preview_cms_config", VideoPreviewCmsModel.class);
        // 获取变量配置
        List<VideoPreviewCmsModel> bizDataList = data != null ? data.getBizDataList() : null;
        // Only the first list entry is used. An empty list makes firstOrNull return null, which
        // leads to the default model.
        VideoPreviewCmsModel model = bizDataList != null ? CollectionsKt.firstOrNull(bizDataList) : null;
        // 空安全处理，配置变量无值则新建默认对象返回
        return model != null ? model : new VideoPreviewCmsModel();
    }
}
