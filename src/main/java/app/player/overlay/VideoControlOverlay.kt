/*
 * Builds a full-size player control layer that places a shadow backdrop, a title bar at the top, a
 * play/progress control row along the bottom and a speed button at the bottom-right into one
 * ConstraintLayout. The four components come in through the constructor, with defaults built from
 * the same context, layer manager and ability manager. The init block gives each component its own
 * LayoutParams and adds it through addComponent. getContainer hands that layout to the base class.
 * Every method, and the init block, first asks InstrumentAPI whether the companion's
 * `$surgeonFlag` handler supports its key; if so, the call goes to that handler and the local body
 * is skipped.
 */
package app.player.overlay

import ability.AbilityManager
import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import layer.LayerManager
import player.overlay.PlayControlView
import player.overlay.PlayerTitleView
import player.overlay.ShadowOverlay
import player.overlay.SpeedButton

/**
 * Only the title component is kept as a property, because setTitle and setTitleAction reach it
 * after construction; the other three are used only while init runs.
 */
@SuppressLint("ViewConstructor")
class VideoControlOverlay(
    context: Context,
    layerManager: LayerManager,
    abilityManager: AbilityManager,
    private val titleComponent: PlayerTitleView=PlayerTitleView(context),
    startPauseProgressComponent: PlayControlView=PlayControlView(context, abilityManager),
    speedComponent: SpeedButton=SpeedButton(context, layerManager, abilityManager),
    shadowComponent: ShadowOverlay = ShadowOverlay(context)
) : BaseLayer(context, layerManager, abilityManager) {
    /**
     * Declared before the init block, so it is already built when init lays the components out.
     */
    private val container: ConstraintLayout = ConstraintLayout(context)

    init {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf<Any?>(this))
        } else {
            // The shadow spans the whole parent, pinned to its left and top edges, and is added
            // before the other components.
            var params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            addComponent(shadowComponent, params)
            // One 50dp inset is shared by the title's right margin and the control row's left and
            // right margins.
            val margin = dpToPx(50f).toInt()
            params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = 0
            // The title is pinned to the top with a 20dp top margin, 40dp on the left and 50dp on
            // the right; its width matches the parent and its height wraps the content.
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.topMargin = dpToPx(20f).toInt()
            params.leftMargin = dpToPx(40f).toInt()
            params.rightMargin = margin
            addComponent(titleComponent, params)

            params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // The control row is pinned to the bottom-left, 20dp above the bottom edge, and is
            // inset 50dp on both sides.
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomMargin = dpToPx(20f).toInt()
            params.leftMargin = margin
            params.rightMargin = margin
            addComponent(startPauseProgressComponent, params)

            params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // The speed button wraps its content and sits in the bottom-right corner, 53dp from
            // the right edge and 30dp from the bottom.
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            params.rightMargin = dpToPx(53f).toInt()
            params.bottomMargin = dpToPx(30f).toInt()
            addComponent(speedComponent, params)
        }
    }

    public override fun getContainer(): ViewGroup {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            // The handler's result is cast to ConstraintLayout, so a handler for this key must
            // return one.
            return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ConstraintLayout
        }
        return container
    }

    /**
     * 将动作交给标题组件
     *
     * @param action 返回 Boolean 值的回调
     */
    fun setTitleAction(action: ()->Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, action))
            return
        }
        // Stored as the title component's back action; this class never reads the callback's
        // Boolean result itself.
        titleComponent.setBackAction(action)
    }

    /**
     * 设置标题组件显示的标题
     *
     * @param title 要设置的标题字符串
     */
    fun setTitle(title: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, title))
            return
        }
        // A null title is passed to the title component unchanged.
        titleComponent.setTitle(title)
    }

    /**
     * A single handler slot shared by every instance of this class.
     */
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
