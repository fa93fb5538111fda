/*
 * Decides what leaving the edit window does for the chosen export format. For word, excel or pdf
 * it shows an exit dialog whose message and action depend on whether the image changed; any other
 * value, including null, calls finish directly.
 */
package com.alrivik.feature.cameraasset.detail

import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.alrivik.ui.resource.ResourceUtil

class ExitConfirmCallback(
    private val state: LanvoVioState,
    private val window: AssetDetailEditWindow,
    private val finish: () -> Any?
): ValueCallback2<Any?> {

    // Office export targets ask for confirmation before leaving; anything else just finishes
    override fun onReceiveValue(value: Any?) {
        // The value must be a String or null; null matches no format and goes to finish.
        val format = value as String?
        if ("word" == format || "excel" == format || "pdf" == format) {
            // When the image changed, one shared message and ExportOfficeAssetAndSaveAction are
            // used for all three formats.
            if (state.isImageChange()) {
                window.showExitDialog(
                    ResourceUtil.getString(R.string.Asset_Edit_Exit_More),
                    ResourceUtil.getString(R.string.Asset_Edit_Exit_Title),
                    ExportOfficeAssetAndSaveAction(window, value as String)
                )
            } else {
                // Pdf falls to else, since the outer check already limits format to the three
                // values.
                val msg = when(format) {
                    "word" -> ResourceUtil.getString(R.string.Asset_Edit_Exit_Word)
                    "excel" -> ResourceUtil.getString(R.string.Asset_Edit_Exit_Excel)
                    else -> ResourceUtil.getString(R.string.Asset_Edit_Exit_PDF)
                }
                window.showExitDialog(
                    msg,
                    ResourceUtil.getString(R.string.Asset_Edit_Exit_Title),
                    ExportOfficeAssetAction(window, value as String)
                )
            }
        } else {
            finish()
        }
    }
}
