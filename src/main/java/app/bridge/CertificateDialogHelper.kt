/*
 * Opens a purchase web window for a url, turning the soft input mode string into a
 * WindowSoftInputConfig and the plain dismiss lambda into a DialogInterface.OnDismissListener
 * before handing both to PurchaseWindowLauncher.
 */
package app.bridge

import android.content.DialogInterface
import dialog.WebDialogImpl
import com.alrivik.feature.study.main.certificate.dialog.PurchaseWindowLauncher
import com.alrivik.feature.study.main.certificate.model.WindowSoftInputConfig

object CertificateDialogHelper : WebDialogImpl() {

    override fun show(
        url: String,
        isFullScreen: Boolean,
        softInputMode: String,
        onDismiss: () -> Unit
    ) {
        // 将String类型的softInputMode转换为WindowSoftInputConfig对象
        val softInputConfig = WindowSoftInputConfig(softInputMode)
        
        PurchaseWindowLauncher.openWithConfig(
            url,
            isFullScreen,
            softInputConfig,
            DismissListener(onDismiss)
        )
    }
    
    /**
     * Adapts the lambda to the listener interface the launcher expects; the dialog argument is
     * ignored.
     */
    private class DismissListener(private val onDismissCallback: () -> Unit) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            onDismissCallback()
        }
    }
}
