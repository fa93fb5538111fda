package com.brarelor.canvas

/**
 * Told the path of the image produced by a canvas generate request; the path is empty when the
 * request failed.
 */
interface GenerateImageListener {
    fun onUpdatePath(path: String)
}
