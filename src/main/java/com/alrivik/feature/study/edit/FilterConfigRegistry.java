/*
 * Builds a process-wide table of built-in filter configs once, in the static initializer, and
 * answers lookups by image type from it. Initialization first reads two remote switches from
 * CMSService and then fills the table; either step is replaced by surgeon$dispatch when the
 * handler supports its id. findFilterConfig returns one entry or null. getFilterConfigs hands out
 * a separate map, so callers that add or remove entries do not affect the shared table.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.result.PaperImageType;

import java.util.LinkedHashMap;

public class FilterConfigRegistry {
    private static transient ISurgeon $surgeonFlag;

    // keyed by PaperImageType value
    private static final LinkedHashMap<Integer, CyleRioInfo> filterConfigs = new LinkedHashMap<>();

    private static boolean userOriginPicFilterEnabled = true;
    private static boolean rectificationEnabled = false;

    static {
        // Static initialization runs once, when the class is first used. The remote values are
        // therefore read only at that moment, and later changes to them are not picked up here.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[0]);
        } else {
            // The flag's current value is turned into "1" or "0" and passed with the key. The flag
            // ends up true only if getParamConfig returns exactly "1": any other string, such as
            // "true", or a null return makes it false.
            userOriginPicFilterEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_doc_user_origin_pic_filter", userOriginPicFilterEnabled ? "1" : "0"));
            rectificationEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_doc_local_rectification", rectificationEnabled ? "1" : "0"));
        }

        ISurgeon configSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(configSurgeon, "3")) {
            configSurgeon.surgeon$dispatch("3", new Object[0]);
        } else {
            // Each entry's key equals the type given to its builder, so findFilterConfig(type)
            // returns a config whose getImageType is that type. Only the first five entries (32,
            // 4, 2, 8, 16) set defaultOn, so the rest report isCropped false. No entry sets the
            // enabled flag, so every isMultiPage here is false.
            filterConfigs.put(32,
                    new FilterConfig.FilterConfigBuilder(32)
                            .setCategory("filter")
                            .setKey("rectification")
                            .setDefaultOn(true)
                            .build());

            filterConfigs.put(4,
                    new FilterConfig.FilterConfigBuilder(4)
                            .setCategory("filter")
                            .setKey("grayscaling")
                            .setDefaultOn(true)
                            .build());
            filterConfigs.put(2,
                    new FilterConfig.FilterConfigBuilder(2)
                            .setCategory("filter")
                            .setDefaultOn(true)
                            .setKey("binary")
                            .build());
            filterConfigs.put(8,
                    new FilterConfig.FilterConfigBuilder(8)
                            .setCategory("filter")
                            .setKey("enhance")
                            .setDefaultOn(true)
                            .build());
            filterConfigs.put(16,
                    new FilterConfig.FilterConfigBuilder(16)
                            .setCategory("filter")
                            .setDefaultOn(true)
                            .setKey("brightening")
                            .setDefaultOn(true)
                            .build());
            filterConfigs.put(64,
                    new FilterConfig.FilterConfigBuilder(64)
                            .setCategory("filter")
                            .setKey("watermark_remover")
                            .build());
            filterConfigs.put(128,
                    new FilterConfig.FilterConfigBuilder(128)
                            .setCategory("filter")
                            .setKey("descreen")
                            .build());
            filterConfigs.put(256,
                    new FilterConfig.FilterConfigBuilder(256)
                            .setCategory("filter")
                            .setKey("toner_saving")
                            .build());
            filterConfigs.put(512,
                    new FilterConfig.FilterConfigBuilder(512)
                            .setCategory("filter")
                            .setKey("screenshot")
                            .build());
            filterConfigs.put(1024,
                    new FilterConfig.FilterConfigBuilder(1024)
                            .setCategory("filter")
                            .setKey("handwriting_remover")
                            .build());
        }
    }

    @Nullable
    public static CyleRioInfo findFilterConfig(@PaperImageType int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (CyleRioInfo) surgeon.surgeon$dispatch("5", new Object[]{type});
        }
        // Only an exact key match is found. A type with no entry, such as 3, returns null.
        CyleRioInfo result = filterConfigs.get(type);
        return result != null ? result : null;
    }

    /**
     * Copy of the whole built-in table, in its insertion order.
     */
    static LinkedHashMap<Integer, CyleRioInfo> getFilterConfigs() {
        // The copy is shallow: the map is new, but its CyleRioInfo values are the same instances
        // held by the registry.
        return new LinkedHashMap<>(filterConfigs);
    }
}
