/*
 * Bundles page parameters, embedded-view JSON and two flags; the short constructor supplies empty
 * JSON, autoPlay false and showPanel true.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams

class CloudPlayerInitParams(
    var playerParams: CloudPlayerPageParams,
    val flutterJsonData: String,
    val autoPlay: Boolean,
    val showPanel: Boolean
) {
    constructor(playerParams: CloudPlayerPageParams) : this(playerParams, "", false, true)
}
