/*
 * Appends a read-mode item, with id 20106, to the long-click menu when the received value is true.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.ui.resource.ResourceUtil
import ui.longclick.LongClickMenuItem

class ReadModeMenuCallback(val menu: LongClickWebMenu) : ValueCallback<Any?> {
    override fun onReceiveValue(value: Any?) {
        // A null value counts as false, so nothing is added.
        val isReadMode = value as Boolean? ?: false
        if (isReadMode) {
            val menuData = LongClickMenuItem(
                ResourceUtil.getString(R.string.context_menu_read_model),
                20106
            )
            // Appended after the existing items.
            menu.addItem(menuData)
        }
    }

}
