/*
 * Declares the contract for home-page cards whose root view sits inside a
 * CDHomePageMainTabShellView. Implementations supply the root view, key, thresholds and lifecycle
 * callbacks, and the default methods delegate to MileVexDefaults. Those helpers reach the shell
 * through initRootView().parent and fall back to -1, 0, false or no action when the parent is not
 * a shell. The show state is stored in KeyValueStore under the uid, the card key and "_show".
 * Height changes always update shell.heightDP but resize the view only while that stored state is
 * true.
 */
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
    fun getCardKey(): String

    fun getContainerPosition(): ContainerPosition

    /**
     * Compared with the shell's visible height divided by its total height in isCardVisibleEnough.
     */
    fun getVisibleThreshold(): Float

    /** The lower visibility ratio the card uses next to [getVisibleThreshold]. */
    fun getLowVisibleThreshold(): Float

    /** 默认读取当前用户下该卡片的展示状态，未存储时为 true。 */
    fun getMileVexState(): Boolean = MileVexDefaults.readCardShowPreference(this)

    /** Stores the card's show state for the current user. */
    fun setMileVexState(show: Boolean) {
        MileVexDefaults.saveCardShowState(this, show)
    }

    /**
     * The default helpers call this each time they need the shell, reaching it through the
     * returned view's parent.
     */
    fun initRootView(): View

    /** 优先取外层 Shell 的卡片容器宽度，否则取根视图测量宽度加左右 margin。 */
    fun getCardContainerWidthPx(): Int = MileVexDefaults.measureCardContainerWidth(this)

    /**
     * Reads the shell's initFlag, which markShellInitialized sets; false without a shell.
     */
    fun getInitFlag(): Boolean = MileVexDefaults.isShellInitialized(this)

    /** The shell's height in dp; -1 without a shell. */
    fun getShellHeightDp(): Float = MileVexDefaults.getShellHeightDP(this)

    /** The shell's index in the home list; -1 without a shell. */
    fun getShellOrder(): Int? = MileVexDefaults.getShellIndex(this)

    /** Sets the shell's height in dp (see [MileVexDefaults.applyShellHeight]). */
    fun applyShellHeight(height: Float) {
        MileVexDefaults.applyShellHeight(this, height)
    }

    /** Animates the shell's height from [from] to [to] dp in 200 ms. */
    fun animateShellHeight(from: Float, to: Float) {
        MileVexDefaults.animateShellHeight(this, from, to)
    }

    /** Animates the shell's height from [from] to [to] dp in 300 ms. */
    fun animateShellHeightSlow(from: Float, to: Float) {
        MileVexDefaults.animateShellHeightSlow(this, from, to)
    }

    fun refresh()

    fun onIndexChanged(oldIndex: Int, newIndex: Int)

    fun resetCardState()

    fun setContainerHeight(height: Int)

    fun onCardAttached()

    fun onMessage(what: Int, msg: Message) {}

    fun onNotification(what: Int, msg: Message) {}

    /** Nothing by default; a card that holds resources while attached releases them here. */
    fun onCardDetached() {}

    fun onCardPause()

    fun hideCard()

    fun onCardResume()

    fun onCardRefresh()

    fun onCardExpand()

    fun onCardCollapse()

    fun onCardClick()

    fun isCardExpanded(): Boolean

    /** 外层 Shell 的可见高度占比不低于 [getVisibleThreshold] 时视为可见。 */
    fun isShellVisible(): Boolean = MileVexDefaults.isCardVisibleEnough(this)

    fun getScrollRatio(): Float

    /**
     * Static implementations behind the interface defaults, each taking the host explicitly.
     */
    object MileVexDefaults {

        @JvmStatic
        fun measureCardContainerWidth(host: MileVexHost): Int {
            val root = host.initRootView()
            // A positive width reported by the shell takes precedence over the root's own
            // measurement.
            val shellWidth = (root.parent as? CDHomePageMainTabShellView)
                ?.cardContainerWidthPx
                ?: 0
            if (shellWidth > 0) return shellWidth
            // An unmeasured root gives 0 rather than the margins alone.
            if (root.measuredWidth <= 0) return 0
            val margins = root.layoutParams as? ViewGroup.MarginLayoutParams
            // For example, measured width 300 with left and right margins of 16 each gives 332.
            return (root.measuredWidth + (margins?.leftMargin ?: 0) + (margins?.rightMargin ?: 0))
                .coerceAtLeast(0)
        }

        @JvmStatic
        fun applyShellHeight(host: MileVexHost, height: Float) {
            val shell = host.initRootView()?.parent as? CDHomePageMainTabShellView ?: return
            // heightDP is recorded even while the card is hidden; only the view's actual height
            // depends on the show state.
            shell.heightDP = height
            if (host.getMileVexState()) {
                shell.setHeight(height)
            }
        }

        @JvmStatic
        fun animateShellHeight(host: MileVexHost, from: Float, to: Float) {
            val shell = host.initRootView()?.parent as? CDHomePageMainTabShellView ?: return
            // Equal ends start no animator.
            if (from == to) return
            ValueAnimator.ofFloat(from, to).apply {
                duration = 200
                interpolator = AccelerateDecelerateInterpolator()
                // The show state is re-read on every frame, so hiding the card mid-animation stops
                // resizing while heightDP keeps following the animation.
                addUpdateListener {
                    val value = it.animatedValue as Float
                    shell.heightDP = value
                    if (host.getMileVexState()) {
                        shell.setHeight(value)
                    }
                }
                start()
            }
        }

        /**
         * Same as animateShellHeight apart from the 300 ms duration.
         */
        @JvmStatic
        fun animateShellHeightSlow(host: MileVexHost, from: Float, to: Float) {
            val shell = host.initRootView()?.parent as? CDHomePageMainTabShellView ?: return
            if (from == to) return
            ValueAnimator.ofFloat(from, to).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Float
                    shell.heightDP = value
                    if (host.getMileVexState()) {
                        shell.setHeight(value)
                    }
                }
                start()
            }
        }

        @JvmStatic
        fun getShellHeightDP(host: MileVexHost): Float {
            val root = host.initRootView()
            // -1f marks a root with no shell parent.
            return if (root?.parent != null && root.parent is CDHomePageMainTabShellView) {
                (root.parent as CDHomePageMainTabShellView).heightDP
            } else {
                -1f
            }
        }

        @JvmStatic
        fun isShellInitialized(host: MileVexHost): Boolean {
            val root = host.initRootView()
            return if (root?.parent != null && root.parent is CDHomePageMainTabShellView) {
                (root.parent as CDHomePageMainTabShellView).initFlag
            } else {
                false
            }
        }

        /**
         * Sets the flag that getInitFlag reads; does nothing without a shell.
         */
        @JvmStatic
        fun markShellInitialized(host: MileVexHost) {
            val root = host.initRootView()
            if (root?.parent != null && root.parent is CDHomePageMainTabShellView) {
                (root.parent as CDHomePageMainTabShellView).initFlag = true
            }
        }

        @JvmStatic
        fun getShellIndex(host: MileVexHost): Int? {
            val root = host.initRootView()
            return if (root?.parent != null && root.parent is CDHomePageMainTabShellView) {
                (root.parent as CDHomePageMainTabShellView).index
            } else {
                -1
            }
        }

        @JvmStatic
        fun isCardVisibleEnough(host: MileVexHost): Boolean {
            // Returns false when there is no shell, when no part of it is on screen, or when its
            // height is zero.
            val shell = host.initRootView().parent as? CDHomePageMainTabShellView ?: return false
            val rect = Rect()
            if (!shell.getGlobalVisibleRect(rect)) return false
            val visibleHeight = rect.height().toFloat()
            val totalHeight = shell.height.toFloat().takeIf { it > 0 } ?: return false
            // For example, 400 of 800 px visible gives 0.5, which passes a threshold of 0.5.
            return visibleHeight / totalHeight >= host.getVisibleThreshold()
        }

        @JvmStatic
        fun readCardShowPreference(host: MileVexHost): Boolean {
            // With uid "42" and card key "card", the key is "42card_show", so each user has a
            // separate state; the default is true.
            return KeyValueStore.getBoolean(
                "${UserInfoProxy.getInstance().uid}${host.getCardKey()}_show",
                true
            )
        }

        /**
         * The shared handling for a card that takes no messages: the message is dropped, as the
         * interface's default onMessage does.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun ignoreMessage(host: MileVexHost, what: Int, msg: Message) = Unit

        /**
         * Uses the same key format as readCardShowPreference, so a saved value is what that method
         * reads back.
         */
        @JvmStatic
        fun saveCardShowState(host: MileVexHost, show: Boolean) {
            KeyValueStore.putBoolean(
                "${UserInfoProxy.getInstance().uid}${host.getCardKey()}_show",
                show
            )
        }
    }
}
