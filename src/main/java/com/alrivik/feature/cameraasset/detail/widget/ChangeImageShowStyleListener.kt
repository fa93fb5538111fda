/*
 * Handles the image-style row of AssetMoreDialog: a SafeClickListener click closes the dialog and
 * dispatches ChangeImageShowStyle to its store.
 */
package com.alrivik.feature.cameraasset.detail.widget

import android.view.View
import com.bririlin.scank.feature.lanvovio.ChangeImageShowStyle
import listener.SafeClickListener

/**
 * 切换卡片栏大图/小图模式
 */
class ChangeImageShowStyleListener(private val dialog: AssetMoreDialog) : SafeClickListener() {
    override fun onSafeClick(v: View) {
        dialog.dismiss()
        dialog.store.dispatch(ChangeImageShowStyle())
    }
}
