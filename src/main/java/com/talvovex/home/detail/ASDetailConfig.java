/*
 * Carries the parameters for opening an AI studio detail window; ASDetailController reads it from
 * the open message. getDataSource turns the fromCache flag and the source string into a
 * CacheStatusExtra.
 */
package com.talvovex.home.detail;

import com.talvovex.xchannel.ChannelConfig;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;

import playback.CacheStatusExtra;

public class ASDetailConfig extends ChannelConfig {

    public enum DetailDataType {
        TEMPLATE,
        CREATE_SHARE
    }

    public String source;
    public ASHomeGalbeTixData template;
    public String pageTag;
    public String extra;
    public String title;
    public String subtitle;
    public String entryTag;
    public String workId;
    public boolean fromCache = false;
    /**
     * TEMPLATE is the default; CREATE_SHARE has to be set explicitly.
     */
    public DetailDataType dataType = DetailDataType.TEMPLATE;
    public boolean showTitle = true;

    /**
     * fromCache wins over source. Unknown or null sources give DEFAULT.
     */
    public CacheStatusExtra getDataSource() {
        if (fromCache) {
            return CacheStatusExtra.FROM_CACHE;
        }
        if ("muse_feed".equals(source)) {
            return CacheStatusExtra.MUSE_FEED;
        }
        if ("search_result_work".equals(source) || "search_result_profile".equals(source)) {
            return CacheStatusExtra.SEARCH_RESULT;
        }
        return CacheStatusExtra.DEFAULT;
    }

}
