/*
 * Builds the tag collect helper: createHelper wires a CollectRepository from TagCollectRepository
 * as the remote source and LocalCollectSource as the guide, so each call yields a new helper with
 * fresh sources.
 */
package com.norveza.platform.community.quark.collect

import app.collect.CollectLocalSource
import app.collect.CollectRemoteSource
import app.collect.CollectRepository
import collect.LocalCollectSource
import com.norveza.platform.community.quark.post.bean.TagInfo

class TagCollectProvider : AbstractCollectHelperFactory<TagInfo>() {
    override fun createHelper(): CommunityCollectHelper<TagInfo> {
        return TagCollectHelper( CollectRepository(createSource(), createGuide()) )
    }

    override fun createGuide(): CollectLocalSource<TagInfo> {
        return LocalCollectSource()
    }

    override fun createSource(): CollectRemoteSource<TagInfo> {
        return TagCollectRepository()
    }
}
