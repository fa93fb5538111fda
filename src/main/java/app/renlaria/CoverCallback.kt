package app.renlaria

import android.graphics.Bitmap

/** Answer of the cover picker: the picture the user chose, or that he went back without one. */
interface CoverCallback {
    fun onBitmapSelected(bitmap: Bitmap)

    fun onBackPressed()
}
