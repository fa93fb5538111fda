/*
 * Starts recommendation tagging for the route's image in one of two ways. When the route URL is a
 * network URL with URL recognition on and no forced download, labels are preloaded on the IO
 * dispatcher. Otherwise Glide decodes the image into a RecommendBitmapTarget. Both paths share one
 * FetchTag and one Algorithm.Context that carries the session identifiers.
 */
package com.brarelor

import com.talvovex.home.UrlResolver
import com.brarelor.utils.MaxSizeTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag
import com.ucweb.common.util.network.URLUtil
import app.stat.EditorStatTracker as SessionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BrareLorMainViewControllerV2.initRecommend() {

    var context = Algorithm.Context(
        5000,
        mapOf(
            "session_id" to SessionInfo.sessionId,
            "utdid" to SessionInfo.utdid,
            "ucid" to SessionInfo.uid
        )
    )
    val tag = FetchTag()

    // True only when all three hold, for example an https URL with recognition enabled and force
    // download off.
    val needUrl =
        URLUtil.isNetworkUrl(config.routeData.getUrl()) && !config.routeData.isForceDownload() && config.routeData
            .isUrlRecognizeEnabled()
    if (!needUrl) {
        // This branch also covers non-network paths, which go to Glide as the raw string.
        val path = if (URLUtil.isNetworkUrl(config.routeData.getUrl()) && (config.routeData.isForceDownload() || config.routeData.isUrlRecognizeEnabled())) {
            UrlResolver.toGlideUrl(config.routeData.getUrl())
        } else {
            config.routeData.getUrl()
        }
        Glide.with(this@initRecommend)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .downsample(DownsampleStrategy.AT_MOST)
            .transform(MaxSizeTransformation(720))
            .into(RecommendBitmapTarget(tag, context, this@initRecommend))
    } else {
        withContext(Dispatchers.IO) {
            preloadRecommendLabels(tag, this@initRecommend, context)
        }
    }
}
