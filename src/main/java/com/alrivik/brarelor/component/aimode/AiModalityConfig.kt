/*
 * Holds the modality list plus the entry tag given to each item view and whether items can be
 * selected at all.
 */
package com.alrivik.brarelor.component.aimode

import androidx.annotation.Keep
import com.alrivik.brarelor.base.datalist.BaseCmsDataList

@Keep
open class AiModalityConfig : BaseCmsDataList<AiModalityItem>() {
    var entry: String = "home"
    var isAutoExpandFirst: Boolean = false
    var isSelectable: Boolean = true
}
