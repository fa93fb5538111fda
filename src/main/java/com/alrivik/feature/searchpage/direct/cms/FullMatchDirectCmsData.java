package com.alrivik.feature.searchpage.direct.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * An item of the full-match search direct CMS resource (DirectSearchConstants
 * CMS_FULL_MATCH_DIRECT_LINK). The tree names none of the item's fields, so it carries only the
 * base CMS fields.
 */
public class FullMatchDirectCmsData extends BaseCMSBizData {
    private static final long serialVersionUID = 1L;
}
