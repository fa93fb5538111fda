/*
 * Holds one replaceable factory each for posts, topics and tags, each starting as a
 * DefaultCollectHelperFactory, and hands out helpers built by whichever factory is currently set.
 * The setters swap a factory, and the helper properties use that factory from their next read on.
 */
package com.norveza.platform.community.quark.collect

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.topic.data.TopicInfo

object CollectStateRegistry {

    //帖子相关的
    private var postFactory: AbstractCollectHelperFactory<PostInfo> = DefaultCollectHelperFactory()

    //topic相关的
    private var topicFactory: AbstractCollectHelperFactory<TopicInfo> = DefaultCollectHelperFactory()

    //tag相关的
    private var tagFactory: AbstractCollectHelperFactory<TagInfo> = DefaultCollectHelperFactory()


    /**
     * Each read calls the current factory's createHelper again, so whether the same helper
     * instance comes back depends on that factory; keep the returned reference when one helper
     * must be used across several calls.
     */
    @JvmStatic
    val postHelper: CommunityCollectHelper<PostInfo>
        get() {
            return postFactory.createHelper()
        }


    @JvmStatic
    val tagHelper: CommunityCollectHelper<TagInfo>
        get() = tagFactory.createHelper()

    @JvmStatic
    val topicHelper: CommunityCollectHelper<TopicInfo>
        get() = topicFactory.createHelper()

    /**
     * For example, after setPostFactory the next read of postHelper builds from the new factory,
     * while tagHelper and topicHelper are unaffected.
     */
    @JvmStatic
    fun setPostFactory(factory: AbstractCollectHelperFactory<PostInfo>) {
        this.postFactory = factory
    }

    @JvmStatic
    fun setTagFactory(factory: AbstractCollectHelperFactory<TagInfo>) {
        this.tagFactory = factory
    }

    @JvmStatic
    fun setTopicFactory(factory: AbstractCollectHelperFactory<TopicInfo>) {
        this.topicFactory = factory
    }

}
