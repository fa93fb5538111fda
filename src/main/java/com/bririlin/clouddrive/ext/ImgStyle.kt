/*
 * Declares three image style constants named preview, thumbnail and quick.
 */
package com.bririlin.clouddrive.ext

enum class ImgStyle  {

    preview,

    thumbnail,

    quick
}
