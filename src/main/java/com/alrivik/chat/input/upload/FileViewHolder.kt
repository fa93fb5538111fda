/*
 * Holds one upload list row and passes each theme change to its item binding's onThemeTypeChanged.
 */
package com.alrivik.chat.input.upload

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.theme.ThemeType

open class FileViewHolder(val fileView: ItemBinding, view: View) : RecyclerView.ViewHolder(view) {

    private val rootView = view

    fun applyTheme(theme: ThemeType) {
        fileView.onThemeTypeChanged(theme)
    }

}
