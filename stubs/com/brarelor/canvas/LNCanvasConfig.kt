// Stand-in for the constants of the native image-editing canvas engine, which is not in this tree
// and no public registry serves: the id under which the engine keeps the picture's own layer.
package com.brarelor.canvas

object LNCanvasConfig {
    const val kImageLayerId: String = "image_layer"
}
