/*
 * Plain data holder for a dialog's texts, image, link and two integer settings; callers can only
 * read them, and the integers default to -1.
 */
package com.uc.application.novel.readerbusiness.opera.belmevel

import androidx.annotation.Keep

@Keep
class BelmeVelDialogInfo {
    var title: String? = null
        private set
    var subTitle: String? = null
        private set
    var buttonText: String? = null
        private set
    var cancelButtonText: String? = null
        private set
    var imageUrl: String? = null
        private set
    var deeplink: String? = null
        private set
    val moduleId: Int = -1
    val intervalDay: Int = -1
}
