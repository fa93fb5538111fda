package com.alrivik.feature.toolbar

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

/** CMS data of the reading (choice) item of the home toolbar; [mHasClick] is set once it was clicked. */
@Keep
class HomeReadingToolBarCmsData : BaseCMSBizData() {
    var mHasClick: Boolean = false
}
