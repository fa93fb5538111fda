package com.talvovex.cms

/**
 * One banner of the creation and editor tabs, as the CMS delivers it: the editor tab it opens and
 * its icon.
 */
class ASCreatorBannerItemData(
    var tabId: String? = null,
    var icon: String? = null,
)
