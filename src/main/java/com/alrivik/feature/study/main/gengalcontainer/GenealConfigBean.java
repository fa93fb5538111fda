package com.alrivik.feature.study.main.gengalcontainer;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The picture picking of a general container sub tab, as the CMS configures it: the sub tab
 * (its unique id) and whether only one picture may be picked.
 */
@Keep
public class GenealConfigBean extends BaseCMSBizData {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "tab_id")
    public String mTabId;
    /** Whether the picker takes a single picture. */
    @JSONField(name = "single_tab")
    public boolean mSingleTab;
}
