/*
 * Wraps a cover callback so that picking a bitmap dismisses the dialog and then forwards the
 * bitmap, while a back press only dismisses the dialog.
 */
package app.renlaria

import android.graphics.Bitmap
import com.norveza.platform.widgets.dialog.PlatformDialog

class CoverSelectionCallback internal constructor(
    private val dialog: PlatformDialog,
    private val callback: CoverCallback?
) : CoverCallback {
    override fun onBitmapSelected(bitmap: Bitmap) {
        dialog.dismiss()
        callback?.onBitmapSelected(bitmap)
    }

    override fun onBackPressed() {
        dialog.dismiss()
    }
}
