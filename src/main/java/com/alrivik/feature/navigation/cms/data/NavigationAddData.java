/*
 * Holds a CMS payload that lists navigation sites to add under "sites", each with a position and
 * content id, plus a top-level whitelist of content ids. naviItemList has no JSON key and holds
 * NaviCateCmsData.NaviItem entries.
 */
package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.feature.navigation.more.cms.NaviCateCmsData;

import util.StringUtils2;

import java.util.List;

@Keep
public class NavigationAddData extends BaseCMSBizData {

    @Keep
    public static class NaviData {
        @JSONField(name = "pos")
        public String pos;

        @JSONField(name = "biz_id")
        public String bizId;

        public List<String> whitelist;

        public String mid;

        /**
         * Turns the 1-based pos text into a 0-based index, so "3" gives 2. Empty or non-numeric
         * text gives -1, and so does "0", so a caller cannot tell it from a failure.
         */
        public int getPosition() {
            if (StringUtils2.isEmpty(pos)) {
                return -1;
            }
            try {
                return Integer.parseInt(pos) - 1;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    @Keep
    public static class Whitelist {
        @JSONField(name = "biz_id")
        public String bizId;
    }

    @JSONField(name = "sites")
    public List<NaviData> dataList;

    @JSONField(name = "whitelist")
    public List<Whitelist> whitelist;

    public List<NaviCateCmsData.NaviItem> naviItemList;
}
