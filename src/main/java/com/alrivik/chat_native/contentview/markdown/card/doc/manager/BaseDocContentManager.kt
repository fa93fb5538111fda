/*
 * Drives a document card's content area through one of four states resolved from the card data:
 * bind applies the shadow overlay, resolves a state, then shows a skeleton, renders content,
 * renders content under a loading view, or clears the container. Rendering is delegated to a
 * renderer that a subclass creates once and that is reused on later binds. When the renderer
 * reports the content as shown, it runs the card's show callback, which re-resolves the state
 * through renderContent and hides the loading view once the data is plain Content. Theme changes
 * fan out to the loading view, the overlay and the renderer.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager

import android.widget.FrameLayout
import com.alrivik.chat_native.contentview.markdown.card.ContentType
import com.alrivik.chat_native.contentview.markdown.card.DocCommonCardViewModel
import com.alrivik.chat_native.contentview.markdown.card.LoadingType
import com.alrivik.chat_native.contentview.markdown.card.doc.config.CardConfig
import com.alrivik.chat_native.contentview.markdown.card.doc.config.DocContentState
import com.alrivik.chat_native.contentview.markdown.card.model.DocCommonContentData
import app.events.VisibilityListener
import com.alrivik.ui.prodialog.ThemeAware

abstract class BaseDocContentManager : ThemeAware {

    private var layout: FrameLayout? = null

    // 基础组件（所有子类共用）
    private val loadingManager = LoadingViewManager()
    private val shadowManager = GradientOverlayManager()
    private val stateResolver = LoadingStateResolver()
    private var contentState: DocContentState = DocContentState.Loading

    /**
     * Created lazily by renderLayout on first use and then kept, so one renderer instance serves
     * every bind of this manager.
     */
    private var renderer: ContentRenderer? = null

    /**
     * 子类必须实现的抽象方法
     * 返回文档的内容类型，用于加载完成控制
     */
    abstract val contentType: ContentType

    /**
     * 子类必须实现的抽象方法
     * 创建对应的内容渲染器
     */
    abstract fun createRenderer(): ContentRenderer

    /**
     * 绑定卡片配置
     */
    fun bind(config: CardConfig) {

        val data = config.data
        // Without a container nothing is bound, and the show callback is not registered either.
        val container = config.layout ?: return
        layout = container
        val view = config.view

        shadowManager.setOverlay(view, data.shadowType)

        // 设置展示回调
        config.setOnShowCallback {
            renderContent(data, config.viewModel)
        }

        // 初始化状态
        contentState = stateResolver.resolveState(data)

        when (val state = contentState) {
            is DocContentState.Loading -> {
                loadingManager.showLoading(container, LoadingType.SKELETON, config)
            }
            is DocContentState.Content -> {
                renderLayout(container, config)
                // For image content the loading view is left up here and is hidden later on the
                // show path.
                if (contentType != ContentType.IMG) {
                    loadingManager.hideLoading()
                }
            }
            is DocContentState.ContentWithLoading -> {
                val loadingType = (state as DocContentState.ContentWithLoading).loadingType
                renderLayout(container, config)
                // The loading type comes from the resolved state rather than the skeleton default
                // used for the Loading state.
                loadingManager.showLoading(container, loadingType, config)
            }
            is DocContentState.Empty -> {
                container.removeAllViews()
                loadingManager.hideLoading()
            }
        }

        // Applied at the end of every bind so a newly created renderer and overlay pick up the
        // current theme.
        onThemeChanged()
    }

    /**
     * Resolves the state again from the data at show time instead of reusing contentState, and
     * hides loading only for plain Content; subclasses can override this.
     */
    protected open fun renderContent(data: DocCommonContentData, vm: DocCommonCardViewModel) {
        if (stateResolver.resolveState(data) is DocContentState.Content) {
            loadingManager.hideLoading()
        }
    }

    private fun renderLayout(container: FrameLayout, config: CardConfig) {
        if (renderer == null) {
            renderer = createRenderer()
        }
        // Only onShow is forwarded to the card; onHide is ignored.
        renderer?.render(container, config, object : VisibilityListener {
            override fun onShow() {
                config.onShowCallback?.invoke()
            }

            override fun onHide() {

            }
        })
    }

    override fun onThemeChanged() {
        loadingManager.onThemeChanged()
        shadowManager.onThemeChanged()
        renderer?.onThemeChanged()
    }
}
