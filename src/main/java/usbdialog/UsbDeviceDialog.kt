package usbdialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import appcontext.AppContextHolder
import com.alrivik.usbextend.model.DeviceProtocol
import usbmodel.DeviceInfo2

/**
 * Offers to import the media of a connected USB device. The title names the device; confirming
 * calls [onImport] with whether the photo albums are imported as a whole, which is the case for
 * MTP devices (phones and cameras). The dialog shows over the activity in front when it is given
 * no activity.
 */
class UsbDeviceDialog(
    private val isMtp: Boolean,
    private val deviceInfo: DeviceInfo2?,
    context: Context,
    private val onImport: (Boolean) -> Unit
) : AlertDialog(hostContext(context)) {

    init {
        setTitle(deviceTitle(deviceInfo))
        setCancelable(true)
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok)) { dialog, _ ->
            dialog.dismiss()
            onImport(isMtp || deviceInfo?.getProtocol() == DeviceProtocol.MTP)
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
    }

    private companion object {
        fun hostContext(context: Context): Context {
            if (context is Activity) return context
            return AppContextHolder.getTopActivity() ?: context
        }

        fun deviceTitle(info: DeviceInfo2?): String {
            if (info == null) return ""
            return listOf(info.getDeviceMake(), info.getDeviceModel())
                .filter { !it.isNullOrBlank() }
                .joinToString(" ")
        }
    }
}
