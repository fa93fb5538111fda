/*
 * Reads the multi-entry CMS config for buffer tips inside a Kotlin Function0, so a caller can
 * defer the lookup until it invokes the function. A missing config or a missing list gives null.
 */
package app.buffer.tips;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.cloudcms.buffer.BufferNewTipsData;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Returns the first configured buffer tips entry, or null.
 */
public final class BufferNewTipsLoader implements Function0 {

    @Override
    public final Object invoke() {
        BufferNewTipsData tips = null;
        CMSData cmsData = CMSService.getInstance().getMultiDataConfig("webvideo_buffer_new_tips_config", BufferNewTipsData.class);
        if (cmsData != null) {
            List<BufferNewTipsData> bizDataList = cmsData.getBizDataList();
            if (bizDataList != null) {
                // firstOrNull returns null for an empty list, so an empty config behaves like a
                // missing one.
                tips = (BufferNewTipsData) CollectionsKt.firstOrNull(bizDataList);
            }
        }
        return tips;
    }
}
