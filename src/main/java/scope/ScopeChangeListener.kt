package scope

import app.post.scope.ScopeOption
import com.norveza.platform.community.quark.post.bean.PostInfo

/**
 * Told when a post's visibility scope was changed on the server (after
 * ScopeManager.setAvailableScope reported success), with the post and its new scope option, so
 * views showing the post can update. Reached through ServiceLocator (objects registered whole get
 * the call); with nobody registered the change goes nowhere.
 */
interface ScopeChangeListener {

    fun onScopeChanged(postInfo: PostInfo, option: ScopeOption?)
}
