package com.meltabex.homepage.model.search;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * The home page search box config of the CMS item "cms_search_welfare_config": whether it is
 * enabled, its search words, and (set after parsing) the words that take part in the box's
 * scrolling. mid is the CMS item's id, reported with search clicks.
 */
@Keep
public class SearchData extends BaseCMSBizData {
    @JSONField(name = "mid")
    public String mid;

    @JSONField(name = "enabled")
    public boolean enabled;

    @JSONField(name = "list")
    public List<SearchItem> list;

    /** The words of list whose scroll_visible is on; filled by the manager, not by the config. */
    @JSONField(serialize = false, deserialize = false)
    public List<SearchItem> loop;

    public String getMid() {
        return mid;
    }
}
