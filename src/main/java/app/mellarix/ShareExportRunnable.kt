/*
 * Bundles the four arguments so ShareLinkHelper.handleShareExport can run later as a Runnable. run
 * forwards them unchanged.
 */
package app.mellarix

import com.alrivik.feature.study.shareexport.AbsShareExportHandler
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkHelper
import kotlin.jvm.internal.Ref

class ShareExportRunnable(
    val handler: AbsShareExportHandler.ShareExportCallback?,
    val helper: ShareLinkHelper?,
    val ref: Ref.ObjectRef<*>?,
    val code: Int
) :
    Runnable {
    override fun run() {
        ShareLinkHelper.handleShareExport(handler, helper, ref, code)
    }
}
