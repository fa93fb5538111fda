/*
 * Builds the topic collect helper, pairing TopicCollectRepository as remote source with
 * TopicCollectGuide as local guide in a new CollectRepository; each createHelper call creates new
 * instances of both.
 */
package com.norveza.platform.community.quark.collect

import app.collect.CollectLocalSource
import app.collect.CollectRemoteSource
import app.collect.CollectRepository
import com.norveza.platform.community.quark.topic.data.TopicInfo

class TopicCollectProvider : AbstractCollectHelperFactory<TopicInfo>() {

    override fun createHelper(): CommunityCollectHelper<TopicInfo> {
        return TopicCollectHelper(CollectRepository(createSource(), createGuide()))
    }

    override fun createGuide(): CollectLocalSource<TopicInfo> {
        return TopicCollectGuide()
    }

    override fun createSource(): CollectRemoteSource<TopicInfo> {
        return TopicCollectRepository()
    }
}
