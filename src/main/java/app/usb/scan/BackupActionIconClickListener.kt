package app.usb.scan

import android.webkit.ValueCallback

/**
 * Hands the answer of the storage permission request to the USB import: true when granted, false
 * when denied (a null answer counts as denied).
 */
class BackupActionIconClickListener(
    private val callback: (Boolean) -> Unit
) : ValueCallback<Boolean> {

    override fun onReceiveValue(granted: Boolean?) {
        callback(granted == true)
    }
}
