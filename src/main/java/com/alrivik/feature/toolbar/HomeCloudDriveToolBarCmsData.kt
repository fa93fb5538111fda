package com.alrivik.feature.toolbar

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * CMS data of the cloud drive item of the home toolbar: an activity ([activityId]) whose page
 * ([link]) the item opens, and whether the item shows a tip dot for it. [hasShowTips] is kept on
 * the client once the tip was clicked.
 */
@Keep
class HomeCloudDriveToolBarCmsData : BaseCMSBizData() {
    var activityId: String? = null

    var link: String? = null

    var shouldShowTips: Boolean = false

    var hasShowTips: Boolean = false
}
