/*
 * Registers the empty-state providers for collected posts, topics and tags. It then hands the
 * StateView and footer to LoadingDialogHelper. This must run before any loading dialog can be
 * created.
 */
package app.community.skin

import com.norveza.platform.community.quark.collect.CollectEmptyState
import com.norveza.platform.community.quark.collect.CollectStateRegistry
import com.norveza.platform.community.quark.collect.TagCollectProvider
import com.norveza.platform.community.quark.collect.TopicCollectProvider
import com.norveza.platform.community.quark.post.widget.FooterCreator
import stateview.StateView

object PageStateInstaller {

    @JvmStatic
    fun install(state: StateView, footer: FooterCreator) {
        CollectStateRegistry.setPostFactory(CollectEmptyState())
        CollectStateRegistry.setTopicFactory(TopicCollectProvider())
        CollectStateRegistry.setTagFactory(TagCollectProvider())

        // 注入加载框和页脚
        LoadingDialogHelper.stateViewCreator = state
        LoadingDialogHelper.footer = footer
    }
}
