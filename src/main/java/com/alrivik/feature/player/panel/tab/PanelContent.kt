package com.alrivik.feature.player.panel.tab

import android.view.View

/** Content shown in a player panel dialog: its view and the size the dialog window takes. */
interface PanelContent {
    fun getContentView(): View

    fun getPanelHeight(): Int

    fun getPanelWidth(): Int
}
