/*
 * Supplies the first LordeRaRewardConfig entry of a multi-data configuration each time invoke is
 * called, as a Kotlin no-argument function. It reads fresh from CMSService on every call. It
 * returns null when the config or its list is missing, and firstOrNull also gives null for an
 * empty list.
 */
package ops.download;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.operations.download.LordeRaRewardConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class LordeRaRewardProvider implements Function0<LordeRaRewardConfig> {
    @Override // kotlin.jvm.functions.Function0
    public final LordeRaRewardConfig invoke() {
        List<LordeRaRewardConfig> source;
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("web_high_download_reward_config", LordeRaRewardConfig.class);
        if (multiDataConfig == null || (source = multiDataConfig.getBizDataList()) == null) {
            return null;
        }
        return (LordeRaRewardConfig) CollectionsKt.firstOrNull(source);
    }
}
