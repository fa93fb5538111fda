/*
 * Supplies the video preview settings as a VideoPreviewCmsModel. It reads the multi-data config
 * "cloud_oblenex_preview_cms_config" and takes its first entry. A fresh default model is returned
 * whenever no entry is available.
 */
package player.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.videopreview.VideoPreviewCmsModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class VideoPreviewConfigProvider implements Function0 {
   @Override
   public final Object invoke() {
      CMSData cmsData = CMSService.getInstance().getMultiDataConfig("cloud_oblenex_preview_cms_config", VideoPreviewCmsModel.class);
      VideoPreviewCmsModel model;
      if (cmsData != null) {
         List bizData = cmsData.getBizDataList();
         if (bizData != null) {
            // Only the first entry is used. An empty list makes firstOrNull return null, which
            // falls through to the default model like a null cmsData or a null list.
            model = (VideoPreviewCmsModel)CollectionsKt.firstOrNull(bizData);
            if (model != null) {
               return model;
            }
         }
      }

      // 没有下发配置时使用默认配置
      model = new VideoPreviewCmsModel();
      return model;
   }
}
