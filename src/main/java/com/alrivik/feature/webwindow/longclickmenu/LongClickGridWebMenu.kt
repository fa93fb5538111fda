/*
 * Creates a new horizontal list dialog or grid dialog on each show(), chosen by menuType. Title,
 * header visibility and chat text given earlier are stored and replayed onto a grid dialog once
 * show() creates it; the setters also pass them straight to a grid dialog that already exists.
 */
package com.alrivik.feature.webwindow.longclickmenu

import android.content.Context

class LongClickGridWebMenu(context: Context) : LongClickWebMenu(context) {

    // Held until the grid dialog exists, then applied in showMenu()
    private var pendingTitle: String? = null
    private var pendingHeaderVisible = false
    private var pendingChatText: String? = null

    override fun show() {
        // Each show() replaces the dialog, so the stored values are applied again; a
        // HORIZONTAL_LIST dialog receives none of them because the casts yield null.
        dialog = when {
            menuType == WebMenuType.HORIZONTAL_LIST -> HorizontalListWebMenu(context)
            else -> LongClickGridDialog(context, title, menuType)
        }
        // A null or empty stored title is skipped, so the title passed to the grid constructor
        // stays.
        pendingTitle?.takeIf { it.isNotEmpty() }?.let {
            (dialog as? LongClickGridDialog)?.setTitle(it)
        }
        if (pendingHeaderVisible) {
            (dialog as? LongClickGridDialog)?.setHeaderVisible(true)
        }
        pendingChatText?.let { (dialog as? LongClickGridDialog)?.setChatText(it) }
        dialog.setItems(items)
        dialog.setActionListener(this)
        dialog.show()
    }

    override fun setTitle(title: String?) {
        pendingTitle = title
        (dialog as? LongClickGridDialog)?.setTitle(title)
    }

    fun setHeaderVisible(visible: Boolean) {
        pendingHeaderVisible = visible
        (dialog as? LongClickGridDialog)?.setHeaderVisible(visible)
    }

    /** The text of the grid's chat button (the configured one); held until the dialog exists. */
    fun setChatText(text: String?) {
        pendingChatText = text
        (dialog as? LongClickGridDialog)?.setChatText(text)
    }
}
