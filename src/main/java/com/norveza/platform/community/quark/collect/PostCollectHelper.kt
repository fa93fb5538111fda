/*
 * Collects and uncollects posts by checking the network, adjusting the post's favoriteNum locally,
 * and passing the repository work to a PostCollectRunnable or PostUnCollectRunnable through
 * TrackerService.postDelayed. When offline, both methods show the network error toast, report back
 * at once and post nothing.
 */
package com.norveza.platform.community.quark.collect

import android.content.Context
import app.collect.CollectRepository
import locator.ServiceLocator
import app.service.api.AdService
import app.service.api.LegacyToastService
import app.service.api.TrackerService
import com.bririlin.browser.R
import com.norveza.platform.community.quark.data.collect.CollectResult
import com.norveza.platform.community.quark.post.bean.PostInfo

class PostCollectHelper(repo: CollectRepository<PostInfo>) :
    CommunityCollectHelper<PostInfo>(repo) {


    override fun collect(
        context: Context, toCollect: PostInfo, statPage: String,
        onResult: ((result: CollectResult<PostInfo>) -> Unit)?
    ) {
        // Offline path: the callback still gets a CollectResult built from the current collected
        // state and the repository's local collectable, so the caller can restore its UI; the
        // count is left unchanged.
        if (!ServiceLocator.getService(LegacyToastService::class.java).isNetworkConnected) {
            ServiceLocator.get(AdService::class.java)
                .showToast(context.resources.getString(R.string.net_error_tip))
            onResult?.invoke(CollectResult(isCollected(toCollect), getRepo().getLocalCollectable(), toCollect))
            return
        }
        // The count is raised before the request runs, so a post at 12 already shows 13 while
        // PostCollectRunnable is still pending.
        toCollect.favoriteNum = toCollect.favoriteNum + 1
        ServiceLocator.get(TrackerService::class.java).postDelayed(
            PostCollectRunnable(this, toCollect, statPage, context, onResult)
        )
    }

    override fun unCollect(
        context: Context, toUnCollect: PostInfo, statPage: String,
        onResult: ((Boolean) -> Unit)?
    ) {
        if (!ServiceLocator.getService(LegacyToastService::class.java).isNetworkConnected) {
            ServiceLocator.get(AdService::class.java)
                .showToast(context.resources.getString(R.string.net_error_tip))
            onResult?.invoke(false)
            return
        }
        // Decrements only when the post is currently collected and the count is positive, so a
        // count of 0 stays 0 rather than becoming -1.
        if (isCollected(toUnCollect)) {
            if (toUnCollect.favoriteNum > 0) {
                toUnCollect.favoriteNum = toUnCollect.favoriteNum - 1
            }
        }
        ServiceLocator.get(TrackerService::class.java).postDelayed(
            PostUnCollectRunnable(this, toUnCollect, statPage, onResult)
        )
    }

}
