/*
 * Renders the closing "no more" line at the foot of the cloud drive home card list and keeps its
 * text colour in step with the current theme. Its views do not exist until resetCardState inflates
 * the layout, so onFinished must not run before it. Most host callbacks are empty or hand straight
 * back to the MileVexHost defaults. The only real behaviour is the theme colouring and the
 * refreshAdapters call whenever the host sets a container height.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.footer

import android.content.Context
import android.graphics.Color
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import clouddrive.home.refreshAdapters
import app.milevex.MileVexHost
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.alrivik.ui.resource.ResourceUtil

/**
 * 云盘首页 FOOTER 位置的尾部卡片视图，展示"没有更多了"提示。
 */
class FooterShellCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), MileVexHost {

    /**
     * Assigned only in resetCardState, after the layout has been inflated. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var tvNoMore: TextView

    /**
     * 按当前主题刷新"没有更多了"的文字颜色
     */
    private fun updateNoMoreColor() {
        // The mode is read at call time, so the colour only follows a theme switch when this runs
        // again, as it does from onFinished.
        val colorHex = if (ResourceUtil.isDarkMode()) {
            "#4C4C4C" // 暗黑模式颜色
        } else {
            "#CCCCCC" // 浅色模式颜色
        }
        tvNoMore.setTextColor(Color.parseColor(colorHex))
    }

    /**
     * The height value is ignored. Any height change from the host triggers refreshAdapters
     * instead.
     */
    override fun setContainerHeight(height: Int) {
        refreshAdapters()
    }

    /** 加载布局并初始化视图 */
    override fun resetCardState() {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout. The
        // findViewById on the next line only succeeds after that.
        LayoutInflater.from(context).inflate(R.layout.cd_tail_shell_view, this, true)
        tvNoMore = findViewById(R.id.tvNoMore)
        updateNoMoreColor()
    }

    override fun onCardPause() {}
    override fun onCardResume() {}
    override fun onCardCollapse() {}
    override fun onCardExpand() {}
    override fun onCardAttached() {}

    override fun setMileVexState(isShow: Boolean) {
        super<MileVexHost>.setMileVexState(isShow)
    }

    override fun getMileVexState(): Boolean =
        super<MileVexHost>.getMileVexState()

    override fun initRootView(): View = this

    override fun getShellOrder(): Int? = super<MileVexHost>.getShellOrder()

    override fun getShellHeightDp(): Float = super<MileVexHost>.getShellHeightDp()

    override fun onCardDetached() {
        super<MileVexHost>.onCardDetached()
    }

    override fun getInitFlag(): Boolean = super<MileVexHost>.getInitFlag()

    override fun getCardContainerWidthPx(): Int =
        super<MileVexHost>.getCardContainerWidthPx()

    /**
     * A fixed key that the host uses to identify this card, separate from the class name.
     */
    override fun getCardKey(): String = "CDTailShellCardView"

    /**
     * Always reports expanded, and the expand and collapse callbacks do nothing, so this state
     * never changes.
     */
    override fun isCardExpanded(): Boolean = true

    override fun hideCard() {}

    override fun onCardClick() {}

    override fun refresh() {}

    override fun onCardRefresh() {}

    override fun onVisibilityChanged2(isVisible: Boolean) {}

    override fun onIndexChanged(newIndex: Int, oldIndex: Int) {}

    /**
     * Re-applies the theme colour. It needs tvNoMore to be set, so resetCardState must already
     * have run.
     */
    override fun onFinished() {
        updateNoMoreColor()
    }

    /**
     * Places this card in the footer slot, while QuickTransferCardView reports the body slot.
     */
    override fun getContainerPosition(): ContainerPosition = ContainerPosition.CONTAINER_FOOTER

    override fun getLowVisibleThreshold(): Float = 0.1f

    override fun getVisibleThreshold(): Float = 0.5f

    /**
     * A constant ratio, unlike QuickTransferCardView, which returns its current height of 78 or 0.
     */
    override fun getScrollRatio(): Float = 60f

    override fun isShellVisible(): Boolean =
        super<MileVexHost>.isShellVisible()

    override fun onNotification(what: Int, msg: Message) {
        super<MileVexHost>.onNotification(what, msg)
    }

    override fun onMessage(what: Int, msg: Message) {
        super<MileVexHost>.onMessage(what, msg)
    }
}
