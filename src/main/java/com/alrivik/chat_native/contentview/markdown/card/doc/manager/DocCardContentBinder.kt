/*
 * Chooses a content manager from the sub-card message's type key on the first bind that carries a
 * type, then forwards every bind and theme change to it. Markdown types get a manager built with
 * the config's handler, image types one without; unknown types leave no manager, so bind does
 * nothing.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager

import com.alrivik.chat_native.contentview.markdown.card.ContentType
import com.alrivik.chat_native.contentview.markdown.card.doc.config.CardConfig
import com.alrivik.ui.prodialog.ThemeAware

/**
 * 创建通用内容管理器
 * 按子卡片类型选择具体的内容管理器
 */
class DocCardContentBinder : ThemeAware {

    private var contentManager: BaseDocContentManager? =null
    /**
     * 绑定通用卡片配置
     * 该方法作为整个绑定流程的统一入口，负责承接 CardConfig，
     * 并将渲染职责转发给具体的业务实现类。
     */
    fun bind(config: CardConfig) {
        val subCardMsg  = config.data.subCardMsg  ?: return
        val type = subCardMsg.type ?: return
        val handler = config.handler
        // The manager is picked only once; later binds reuse it even if the type key differs.
        if (contentManager == null) {
            contentManager = when (type) {
                ContentType.MARK_DOWN.key -> {
                    MarkdownContentFactory(handler)
                }

                ContentType.IMG.key -> {
                    ImgContentFactory()
                }
                else -> null
            }
        }
        contentManager?.bind(config)
    }

    override fun onThemeChanged() {
        contentManager?.onThemeChanged()
    }
}
