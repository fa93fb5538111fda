/*
 * Adds a nine-patch shadow image behind the input bar when the component sits under a
 * ContainerLayer. The shadow's top is constrained to the BrareLorContainer's top and its bottom to
 * the parent's bottom. Theme changes show it only in a light theme.
 */
package chat.input.layer

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.brarelor.listener.BrareLorContainer
import com.alrivik.ui.resource.ResourceUtil
import component.BaseComponent
import editor.layer.ContainerLayer
import editor.layer.BrareLorLayerContext

class InputBarShadowLayer(context: BrareLorLayerContext) : BaseComponent() {
    private val shadowView: AppCompatImageView = AppCompatImageView(context.androidContext).apply {
        // A generated id lets ConstraintLayout place this view.
        id = View.generateViewId()
    }

    override fun getView(): View {
        return shadowView
    }

    override fun apply() {
        super.apply()
        val editor = parent
        // The shadow is only added inside an BrareLorLayer, otherwise it never appears.
        if (editor is ContainerLayer) {
            val inputBar = findComponent(BrareLorContainer::class.java)
            // If no container is found, the id becomes 0. That is ConstraintLayout's PARENT_ID, so
            // the shadow's top is pinned to the parent instead.
            val inputBarId = inputBar?.view?.id ?: 0
            // A height of 0 means match-constraint, so the height comes from the top and bottom
            // constraints.
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
            layoutParams.topToTop = inputBarId
            layoutParams.bottomToBottom = 0

            shadowView.setBackgroundDrawable(ResourceUtil.getDrawable("ai_chat_inputbar_shadow.9.png"))

            editor.container.addView(shadowView, layoutParams)
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // Hidden in a dark theme.
        shadowView.visibility = if (ResourceUtil.isLightTheme()) View.VISIBLE else View.GONE
    }
}
