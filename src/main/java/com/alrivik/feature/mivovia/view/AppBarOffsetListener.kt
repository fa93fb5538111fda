package com.alrivik.feature.mivovia.view

import android.view.View
import com.alrivik.bundle.AbsSplitLoader.InstallCallback
import com.talvovex.bundle.LivephotoLoader
import stat.ExportTraceReporter

/**
 * Told when the live photo module, missing when [view] was built, has been installed: the
 * "save as live photo" button is then shown when the device supports it, and the support result
 * (or the install failure) is reported.
 */
class AppBarOffsetListener(private val view: MivoViaPreviewBaseView<*>) : InstallCallback {

    override fun onSuccess() {
        val isSupported = LivephotoLoader.getInstance().isSupported(view.context)
        view.saveToLivePhotoLayout?.visibility = if (isSupported) View.VISIBLE else View.GONE
        ExportTraceReporter.reportLivePhotoSupport(0, isSupported, null)
    }

    override fun onFail(errorCode: Int, errorMsg: String?) {
        ExportTraceReporter.reportLivePhotoSupport(errorCode, false, null)
    }
}
