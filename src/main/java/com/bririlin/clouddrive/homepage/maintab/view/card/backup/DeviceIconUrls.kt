/*
 * Keeps only homeUrl of the three device icon URLs it receives.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

class DeviceIconUrls(
    bigUrl: String,
    smallUrl: String,
    homeUrl: String,
) {
    val homeUrl: String = homeUrl
}
