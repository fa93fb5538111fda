package com.alrivik.feature.study.result.study.framework.window.entity

import androidx.annotation.Keep
import com.alrivik.feature.study.home.tab.CameraSubTabID

/**
 * One entry of the CMS resource "study_result_container_common_param_key": for the result page of
 * one camera sub tab, the uc params and the CMS values injected into its web page. A missing list
 * leaves the presenter's defaults in place.
 */
@Keep
class StudyCommonParamConfig {
    var subTabId: CameraSubTabID? = null
    var ucParamsKeys: List<String>? = null
    var cmsKeys: List<String>? = null
}
