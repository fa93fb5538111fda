/*
 * Opens or tracks a saved draft post by building publish parameters from its PostInfo, and holds a
 * process-wide draft-visibility flag that other code can set and read.
 */
package com.norveza.platform.community.quark.home.templates

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams
import app.service.api.TrackerService
import locator.ServiceLocator

object DraftPostHelper {

    /**
     * Plain in-memory flag: it starts false on each process start and is only changed through
     * setDraftVisible.
     */
    private var draftVisible = false

    fun isDraftVisible(): Boolean = draftVisible

    fun setDraftVisible(visible: Boolean) {
        draftVisible = visible
    }

    fun openDraftPost(postInfo: PostInfo) {
        val builder = OpenPublishPostParams.Builder().apply {
            setFrom("DraftsPage")
            // The builder is filled with the draft's own type, tags and save key, and marked as
            // coming from "DraftsPage" with the type button hidden.
            setType(postInfo.typeInt)
            setPostType(postInfo.postType)
            // Ask posts select tab 1 and normal posts tab 0; a post that is neither leaves the tab
            // unset. Ask is checked first, so it wins if both flags are true.
            if (postInfo.isAskPost) {
                setSelectTab(1)
            } else if (postInfo.isNormalTypePost) {
                setSelectTab(0)
            }
            setDraftSaveKey(postInfo.draftSaveKey)
            setTags(postInfo.tags)
            setShowTypeButton(false)
        }

        // The built parameters go to the tracker under "create_post"; nothing else is done with
        // the builder here.
        ServiceLocator.getService(TrackerService::class.java).logEvent("create_post", builder.build())
    }
}
