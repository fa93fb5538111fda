package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/**
 * The player page parameters for a recommended item; they are built by PaaData. Null when the
 * item has no file to play.
 */
object RecommendPlayParamsFactory {

    suspend fun createPlayerParams(
        model: RecommendItemModel,
        seriesId: String?,
        orientation: ScreenOrientation? = null,
        fromSource: String? = null,
    ): CloudPlayerPageParams? =
        PaaData.createPlayerParams(model, seriesId.orEmpty(), fromSource, orientation) as? CloudPlayerPageParams

    suspend fun create(
        item: RecommendItemModel,
        seriesId: String?,
        screenOrientation: ScreenOrientation? = null,
    ): CloudPlayerPageParams? = createPlayerParams(item, seriesId, screenOrientation)
}
