package app.milevex

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import app.flutter.cover.setHeight
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import fv2.KeyValueStore
import progress.listener.ProgressListener

/**
 * 首页卡片宿主契约，卡片根视图挂在 [CDHomePageMainTabShellView] 下。
 */
interface MileVexHost : ProgressListener {

    /** 用于拼接卡片展示状态的存储 key。 */
    val cardKey: String

    val containerPosition: ContainerPosition

    val visibleThreshold: Float

    /** 默认读取当前用户下该卡片的展示状态，未存储时为 true。 */
    val mileVexState: Boolean get() = MileVexDefaults.readCardShowPreference(this)

    fun initRootView(): View

    /** 优先取外层 Shell 的卡片容器宽度，否则取根视图测量宽度加左右 margin。 */
    val cardContainerWidthPx: Int get() = MileVexDefaults.measureCardContainerWidth(this)

    val initFlag: Boolean
        get() = MileVexDefaults.isShellInitialized(this)

    fun refresh()

    fun onIndexChanged(oldIndex: Int, newIndex: Int)

    fun resetCardState()

    fun setContainerHeight(height: Int)

    fun onCardAttached()

    fun onMessage(what: Int, msg: Message) {}

    fun onNotification(what: Int, msg: Message) {}

    fun onCardDetached()

    fun onCardPause()

    fun hideCard()

    fun onCardResume()

    fun onCardRefresh()

    fun onCardExpand()

    fun onCardCollapse()

    fun onCardClick()

    val isCardExpanded: Boolean

    /** 外层 Shell 的可见高度占比不低于 [visibleThreshold] 时视为可见。 */
    val isShellVisible: Boolean get() = MileVexDefaults.isCardVisibleEnough(this)

    val scrollRatio: Float

    /**
     * Shared implementations behind the default getters. Each treats the direct parent of
     * initRootView() as the shell and falls back when that parent isn't a
     * CDHomePageMainTabShellView.
     */
    object MileVexDefaults {

        fun measureCardContainerWidth(host: MileVexHost): Int {
            val root = host.initRootView()
            val shellWidth = (root.parent as? CDHomePageMainTabShellView)
                ?.cardContainerWidthPx
                ?: 0
            // The shell's width wins, and measuring the root is only a fallback. For example, a
            // measured width of 300 with 12px margins on each side gives 324.
            if (shellWidth > 0) return shellWidth
            // If the root isn't measured yet, report 0 rather than the margins alone.
            if (root.measuredWidth <= 0) return 0
            val margins = root.layoutParams as? ViewGroup.MarginLayoutParams
            return (root.measuredWidth + (margins?.leftMargin ?: 0) + (margins?.rightMargin ?: 0))
                .coerceAtLeast(0)
        }

        fun applyShellHeight(host: MileVexHost, height: Float) {
            val shell = host.initRootView()?.parent as? CDHomePageMainTabShellView ?: return
            shell.heightDP = height
            // The shell always records the height in dp. Its layout height changes only while the
            // card is set to show.
            if (host.mileVexState) {
                shell.setHeight(height)
            }
        }

        fun animateShellHeight(host: MileVexHost, from: Float, to: Float) {
            val shell = host.initRootView()?.parent as? CDHomePageMainTabShellView ?: return
            // Equal endpoints would run an animation that changes nothing.
            if (from == to) return
            ValueAnimator.ofFloat(from, to).apply {
                duration = 200
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    shell.heightDP = it.animatedValue as Float
                }
                start()
            }
        }

        fun animateShellHeightSlow(host: MileVexHost, from: Float, to: Float) {
            val shell = host.initRootView()?.parent as? CDHomePageMainTabShellView ?: return
            if (from == to) return
            ValueAnimator.ofFloat(from, to).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    shell.heightDP = it.animatedValue as Float
                }
                start()
            }
        }

        fun getShellHeightDP(host: MileVexHost): Float {
            val root = host.initRootView()
            // Without a shell parent the result is -1f.
            return if (root?.parent != null && root.parent is CDHomePageMainTabShellView) {
                (root.parent as CDHomePageMainTabShellView).heightDP
            } else {
                -1f
            }
        }

        fun isShellInitialized(host: MileVexHost): Boolean {
            val root = host.initRootView()
            return if (root?.parent != null && root.parent is CDHomePageMainTabShellView) {
                (root.parent as CDHomePageMainTabShellView).initFlag
            } else {
                false
            }
        }

        fun markShellInitialized(host: MileVexHost) {
            val root = host.initRootView()
            if (root?.parent != null && root.parent is CDHomePageMainTabShellView) {
                (root.parent as CDHomePageMainTabShellView).initFlag = true
            }
        }

        fun getShellIndex(host: MileVexHost): Int? {
            val root = host.initRootView()
            // Without a shell parent the result is -1.
            return if (root?.parent != null && root.parent is CDHomePageMainTabShellView) {
                (root.parent as CDHomePageMainTabShellView).index
            } else {
                -1
            }
        }

        fun isCardVisibleEnough(host: MileVexHost): Boolean {
            val shell = host.initRootView().parent as? CDHomePageMainTabShellView ?: return false
            val rect = Rect()
            // A false result means the shell is fully clipped or not attached, so it counts as not
            // visible.
            if (!shell.getGlobalVisibleRect(rect)) return false
            val visibleHeight = rect.height().toFloat()
            // A zero-height shell would divide by zero, so it counts as not visible. For example,
            // 150 of 300px visible is 0.5, which meets a 0.5 threshold.
            val totalHeight = shell.height.toFloat().takeIf { it > 0 } ?: return false
            return visibleHeight / totalHeight >= host.visibleThreshold
        }

        fun readCardShowPreference(host: MileVexHost): Boolean {
            // The key joins uid, cardKey and "_show" directly, so each user has a separate state.
            // Uid "u1" with cardKey "news" gives "u1news_show".
            return KeyValueStore.getBoolean(
                "${UserInfoProxy.getInstance().uid}${host.cardKey}_show",
                true
            )
        }

        fun saveCardShowState(host: MileVexHost, show: Boolean) {
            KeyValueStore.putBoolean(
                "${UserInfoProxy.getInstance().uid}${host.cardKey}_show",
                show
            )
        }
    }
}
