/*
 * Holds one barrage chip's text and a hasExposed flag that starts false.
 */
package com.norveza.platform.community.quark.publish.guide.pre

import androidx.annotation.Keep

@Keep
class BarrageTextInfo {
    var text: String? = null
    var hasExposed = false
}
