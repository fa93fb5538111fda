package com.alrivik.feature.cameraasset.detail.widget

import android.view.View

/** The close icon of the "more" dialog: a click closes the dialog. */
class NoOpCallback(private val dialog: AssetMoreDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
