package com.alrivik.feature.searchpage.direct.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * An item of the fuzzy-match search direct CMS resource (DirectSearchConstants
 * CMS_REGULAR_MATCH_DIRECT_LINK). The tree names none of the item's fields, so it carries only the
 * base CMS fields.
 */
public class RegularMatchDirectCmsData extends BaseCMSBizData {
    private static final long serialVersionUID = 1L;
}
