/*
 * Debounced click handler that opens the author page of its user result row.
 */
package com.talvovex.search.result.card

import android.view.View
import app.ui.view.DebouncedClickListener

class UserViewClickListener internal constructor(
    private val itemView: ASSearchUserItemView
) : DebouncedClickListener() {

    override fun onDebouncedClick(view: View) {
        itemView.openAuthorPage()
    }

}
