/*
 * Plain data holder for a tip's icon, title and link, plus a read-only module id that defaults to
 * -1.
 */
package com.uc.application.novel.readerbusiness.opera.belmevel

import androidx.annotation.Keep

@Keep
class BelmeVelTipsInfo {
    var icon: String? = null
        private set
    var title: String? = null
        private set
    var deeplink: String? = null
        private set
    val moduleId: Int = -1
}
