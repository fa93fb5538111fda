/*
 * Paper-scanning tab that sets the default format type to 3, takes its title from a string
 * resource and enables editing of the scan result.
 */
package com.alrivik.feature.study.main.duguang

import com.bririlin.browser.R
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.tab.CameraTabContext
import com.alrivik.ui.resource.ResourceUtil

class DuguangScanTab(cameraTabContext: CameraTabContext, cameraSubTabID: CameraSubTabID, interactConfig: PaperScanConfig
) : PaperScanningTab(cameraTabContext, cameraSubTabID, interactConfig) {

    override fun getDefaultFormatType(): Int = 3

    override fun getTabTitle(): String = ResourceUtil.getString(
            R.string.PdfTabManager_056be71d
        )

    override fun isEditResultEnabled(): Boolean = true

}
