/*
 * Builds the post collect helper: a PostCollectHelper wrapping a CollectRepository whose remote
 * source is a PostCollectSource and whose local source is a PostCollectGuide, all created anew on
 * each createHelper call.
 */
package com.norveza.platform.community.quark.collect

import app.collect.CollectLocalSource
import app.collect.CollectRemoteSource
import app.collect.CollectRepository
import com.norveza.platform.community.quark.post.bean.PostInfo

class CollectEmptyState : AbstractCollectHelperFactory<PostInfo>() {


    override fun createHelper(): CommunityCollectHelper<PostInfo> {
        return PostCollectHelper(
            CollectRepository(
                createSource(),
                createGuide()
            )
        )
    }

    override fun createGuide(): CollectLocalSource<PostInfo> {
        return PostCollectGuide()
    }

    override fun createSource(): CollectRemoteSource<PostInfo> {
        return PostCollectSource()
    }
}
