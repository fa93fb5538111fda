package com.uc.application.novel.podcast

import android.content.Context
import android.text.TextUtils
import app.service.api.TrackerService
import com.norveza.platform.skin.SkinHelper
import locator.ServiceLocator

fun String.openPage(from: String) {
    var currentUrl = this
    // The "from" parameter is added only when the tracker is enabled for this URL and from is
    // non-empty. Otherwise the URL is used unchanged.
    if (ServiceLocator.getService(TrackerService::class.java).isEnabled(currentUrl) && !TextUtils.isEmpty(from)) {
        // 使用 ServiceLocator 获取 TrackerService,携带来源信息
        currentUrl = ServiceLocator.getService(TrackerService::class.java).buildQuery(currentUrl, mutableMapOf("from" to from))
    }
    // The flag is set on the final URL, which includes "from" when it was added.
    ServiceLocator.getService(TrackerService::class.java).setFlag(currentUrl, true)

}

/**
 * Resolves the colour through the skin context so themed resources apply.
 */
fun Context.getColor2(colorId: Int): Int {
    return SkinHelper.getSkinContext(this).resources.getColor(colorId)
}
