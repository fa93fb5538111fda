package com.brarelor.canvas

/**
 * Told the request data the canvas built for the current edit.
 */
interface GenearteRequestItemListener {
    fun onRequestItem(aiStudioRequestItem: AIStudioRequestItem)
}
