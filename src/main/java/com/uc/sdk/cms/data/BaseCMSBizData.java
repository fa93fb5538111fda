package com.uc.sdk.cms.data;

import java.io.Serializable;

/**
 * Base of the business beans that one CMS item is parsed into (by fastjson, field by field); a
 * config that needs no fields of its own reads its items as this type.
 */
public class BaseCMSBizData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The CMS item's id, read from its "mid" key (see CMSData.getMidList). */
    public String mid;

    public String getMid() {
        return mid;
    }
}
