package com.alrivik.feature.navigation.cms.data;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * The CMS config of the navigation's AI entries: the name shown for the group and its entries.
 */
public class AiNaviConfigData extends BaseCMSBizData {

    /** The name of the AI navigation group; the built-in name when empty. */
    public String naviName;

    public List<IntelligenceData> intelligenceDataList;

    /**
     * One AI entry: its title and subtitle, the page it opens, and its icon — the file name in the
     * config's image pack, decoded into {@link #drawable} (or a built-in drawable).
     */
    public static class IntelligenceData {
        public String title;
        public String subtitle;
        public String url;
        public String icon;

        @JSONField(serialize = false, deserialize = false)
        public transient Drawable drawable;
    }
}
