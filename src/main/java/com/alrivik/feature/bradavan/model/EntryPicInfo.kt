/*
 * Holds an optional picture together with an integer index.
 */
package com.alrivik.feature.bradavan.model

data class EntryPicInfo(
    var picInfo: PicInfo? = null, var index : Int = 0
)
