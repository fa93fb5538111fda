/*
 * Describes a message tip: link, content, close button and display limits. @Transient keeps used
 * out of Java serialization, and setIsShow gives isShow a setter by that name.
 */
package com.norveza.platform.community.quark.home.data

import androidx.annotation.Keep
import kotlin.jvm.Transient

@Keep
class UserMessageTip {
    var currentTimestamp: Long = 0
    var deepLink: String? = null
    var messageInfo: MessageInfo? = null
    var showCloseBtn: Int = 0
    var isShow: Int = 0
    var showNumMax: Int = 0
    var showInterval: Int = 0

    @Transient
    var used: Boolean = false

    // Second setter named after the isShow field
    fun setIsShow(isShow: Int) {
        this.isShow = isShow
    }
}
