package post

import com.norveza.platform.community.quark.post.bean.PostInfo

/**
 * The post service that post views report changes of a post to, looked up through ServiceLocator.
 */
interface PostService {

    /** The post's visibility scope (PostInfo.availableScope) was changed. */
    fun onPostScopeChanged(postInfo: PostInfo)
}
