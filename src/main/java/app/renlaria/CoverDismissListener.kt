package app.renlaria

import android.content.DialogInterface

/** Closing the cover editor dialog tells the caller's callback that the user went back. */
class CoverDismissListener(private val callback: CoverCallback?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        callback?.onBackPressed()
    }
}
