/*
 * Supplies the web video config through a Kotlin Function0, so each invoke queries the CMS service
 * again.
 */
package webmedia;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.web.CmsScVideoConfigData;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * 读取 cms_web_sc_video_config 配置的第一条数据，没有时返回 null。
 */
public final class ScVideoConfigProvider implements Function0<CmsScVideoConfigData> {

    @Override
    public final CmsScVideoConfigData invoke() {
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_web_sc_video_config", CmsScVideoConfigData.class);
        if (multiDataConfig == null) {
            return null;
        }
        List bizDataList = multiDataConfig.getBizDataList();
        if (bizDataList == null) {
            return null;
        }
        // An empty list also yields null. With several entries only the first is used, cast to
        // CmsScVideoConfigData.
        return (CmsScVideoConfigData) CollectionsKt.firstOrNull(bizDataList);
    }
}
