/*
 * Hosts the home tab's cards, either stacked vertically or arranged as header, two side-by-side
 * columns and footer once the tab is collapsed and wide enough. bindShells must run first: it
 * stores the window, creates the cards through the factory, keeps the list and adds each card with
 * a height chosen from the card's state. Scroll events feed updateCollapsed, and a change in the
 * collapsed flag requests a new layout. onMeasure decides twoColumnMode and computes headerHeight,
 * columnHeight and rightColumnOffset, which onLayout then reads, so each layout depends on the
 * measure pass before it. Most lifecycle, visibility, message and notification callbacks are
 * passed on to every card in list order.
 */
package com.bririlin.clouddrive.homepage.maintab.view.container

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.ViewGroup
import clouddrive.home.HomeCardFactory
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView
import com.bririlin.clouddrive.view.BaseLinearView
import com.alrivik.ui.widget.DayNightListener
import hometab.HomePageMainTabView
import window.MainWindowInterface
import progress.listener.ProgressListener
import design.DesignUnitUtils
import kotlin.math.max

class CDHomePageMainTabContainerView : BaseLinearView, DayNightListener, ProgressListener {

    private var cdHomePageMainTabShellViews: List<CDHomePageMainTabShellView>? = null
    /**
     * Set on every onMeasure and read by onLayout to choose between the plain vertical layout and
     * the column layout.
     */
    private var twoColumnMode = false
    /**
     * True only while the scroll position is past the tab's maximum scroll; it is one of the
     * conditions for two-column mode.
     */
    private var collapsed = false
    /**
     * Summed height of header cards, including margins, from the last two-column measure; the
     * columns start this far below the top padding.
     */
    private var headerHeight = 0
    /**
     * Height of the taller column from the last two-column measure; footer cards start below it.
     */
    private var columnHeight = 0
    /**
     * Horizontal offset of the right column from the left padding, computed in onMeasure.
     */
    private var rightColumnOffset = 0
    private var mainWindow: MainWindowInterface? = null
    /**
     * Fixed height, in dp, given to every card whose getMileVexState is false.
     */
    val HIDE_HEIGHT_DP = 42F

    fun setCdHomePageMainTabShellViews(views: List<CDHomePageMainTabShellView>?) {
        cdHomePageMainTabShellViews = views
    }

    fun getCdHomePageMainTabShellViews(): List<CDHomePageMainTabShellView>?{
        return cdHomePageMainTabShellViews
    }

    /**
     * True only for a visible child with an exact height (0 or more, so MATCH_PARENT and
     * WRAP_CONTENT are excluded) whose measured height differs from it, for example a 120 px
     * height measured at 96; such a child triggers a second measure pass.
     */
    private fun isCurrentHeightNeedReLayout(view: CDHomePageMainTabShellView): Boolean {
        return view.visibility !=  GONE &&
                view.getLayoutParams().height >= 0 && view.getMeasuredHeight() != view.getLayoutParams().height
    }

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    /**
     * Calls onShown on every card; does nothing before bindShells has set the list.
     */
    fun refreshShells() {
        cdHomePageMainTabShellViews?.forEach {
            it.onShown()
        }
    }

    /** The account changed: every card refreshes its content for the new state. */
    fun onLoginStateChanged(loggedIn: Boolean) {
        refreshShells()
    }

    override fun onVisibilityChanged2(visible: Boolean) {
        cdHomePageMainTabShellViews?.forEach {
            it.onVisibilityChanged2(visible)
        }
    }

    fun onScrollChanged(currY: Int, maxScrollYInTab: Int) {
        // The collapsed flag is updated, and a layout requested if it changed, before the cards
        // are told of the scroll.
        updateCollapsed(currY, maxScrollYInTab)
        cdHomePageMainTabShellViews?.forEach {
            it.onScrollChanged(currY, maxScrollYInTab)
        }
    }

    // 窗口就绪后初始化尚未初始化的精彩时刻卡片
    fun initWonderfulMomentsCard(){
        // Throws if called before bindShells has set the card list.
        val mileVexViews = cdHomePageMainTabShellViews!!
        for (toShowCardViews in mileVexViews){
            if (toShowCardViews.iCard.getCardKey() == "WonderfulMomentsCardFlutterView") {
                val currentWindow = mainWindow
                // Runs only after the window reports that Flutter has finished loading and while
                // the card's init flag is unset, so cards with the flag already set are skipped.
                if (currentWindow != null && currentWindow.flutterLoadFinish && !toShowCardViews.iCard.getInitFlag()) {
                    toShowCardViews.iCard.hideCard()
                    toShowCardViews.iCard.resetCardState()
                    toShowCardViews.iCard.onCardResume()
                    toShowCardViews.iCard.onCardDetached()
                    toShowCardViews.iCard.onCardPause()
                    if (toShowCardViews.iCard.isShellVisible()) {
                        //初始化后调用 onShown
                        toShowCardViews.onShown()
                    }
                }
            }
        }
    }

    /**
     * Stores the window, which initWonderfulMomentsCard reads later.
     */
    fun bindShells(mainWindow: MainWindowInterface, imp: HomePageMainTabView) {
        this.mainWindow = mainWindow
        val mileVexViews = HomeCardFactory.createCards(context, mainWindow, imp)
        setCdHomePageMainTabShellViews(mileVexViews)
        // Throws if the factory returns null.
        for (card in mileVexViews!!){
            val isMileVexShow = card.iCard.getMileVexState()
            val showCenterHintMaxDp = card.iCard.getScrollRatio()
            // A ratio of -1 gives a shown card WRAP_CONTENT height; any other ratio gives it a
            // fixed height of that many dp, with the fraction cut off (120.7 becomes 120 dp). A
            // hidden card gets HIDE_HEIGHT_DP in both cases. Index -1 appends, and addViewInLayout
            // with true does not request a layout for each card.
            if (showCenterHintMaxDp == -1F) {
                if (isMileVexShow) {
                    val layoutParams =
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    addViewInLayout(card, -1, layoutParams, true)
                } else {
                    val layoutParams =
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DesignUnitUtils.dpToPx(HIDE_HEIGHT_DP.toInt()))
                    addViewInLayout(card, -1, layoutParams, true)
                }
            } else {
                if (isMileVexShow) {
                    val layoutParams =
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DesignUnitUtils.dpToPx(showCenterHintMaxDp.toInt()))
                    addViewInLayout(card, -1, layoutParams, true)
                } else {
                    val layoutParams =
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DesignUnitUtils.dpToPx(HIDE_HEIGHT_DP.toInt()))
                    addViewInLayout(card, -1, layoutParams, true)
                }
            }
        }
        // Needed because addViewInLayout suppressed the layout requests while the cards were being
        // added.
        requestLayout()
        invalidate()
    }

    fun prepareShells() {
        cdHomePageMainTabShellViews?.forEach {
            it.javaClass
        }
    }

    fun updateCollapsed(scrollY: Int, maxScrollYInTab: Int) {
        // The comparison is strict: with a maximum of 300, scrollY 300 is not collapsed and 301
        // is. A maximum of 0 or less never collapses.
        val newCollapsed = maxScrollYInTab > 0 && scrollY > maxScrollYInTab
        if (collapsed != newCollapsed) {
            collapsed = newCollapsed
            requestLayout()
        }
    }

    fun onHide() {
        cdHomePageMainTabShellViews?.forEach {
            it.onHidden()
        }
    }

    override fun onCreate() {
        cdHomePageMainTabShellViews?.forEach {
            it.javaClass
        }
    }

    override fun onDestroy() {
        // Each card is destroyed in list order; the list itself is kept.
        cdHomePageMainTabShellViews?.forEach {
            it.onDestroy()
        }
    }

    /**
     * In two-column mode, header cards stack from the top padding, body and right cards each stack
     * from the header's bottom, and footer cards stack below the taller column. All of this uses
     * the heights and offset saved by the last onMeasure.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!twoColumnMode) {
            super.onLayout(changed, l, t, r, b)
            return
        }
        var headerTop = paddingTop
        // Taken from the measured headerHeight rather than the running headerTop, so the columns
        // start below the whole header wherever header cards appear in the list.
        val mFooterTop = headerTop + headerHeight
        var headerBottom = mFooterTop + columnHeight
        var bodyTop = mFooterTop
        var rightTop = mFooterTop
        cdHomePageMainTabShellViews?.forEach {
            if (it.visibility !== GONE) {
                val position = it.iCard.getContainerPosition()
                val lp = it.layoutParams as LayoutParams
                // Only right-column cards are shifted; every other card starts at the left padding
                // plus its own margin.
                val childLeft = paddingLeft + lp.leftMargin + if (position == ContainerPosition.CONTAINER_RIGHT) rightColumnOffset else 0
                val childTop: Int = when (position) {
                    ContainerPosition.CONTAINER_BODY -> bodyTop
                    ContainerPosition.CONTAINER_RIGHT -> rightTop
                    ContainerPosition.CONTAINER_HEADER -> headerTop
                    ContainerPosition.CONTAINER_FOOTER -> headerBottom
                } + lp.topMargin
                it.layout(childLeft, childTop, childLeft + it.measuredWidth, childTop + it.measuredHeight)
                val totalHeight = it.measuredHeight + lp.topMargin + lp.bottomMargin
                when (position) {
                    ContainerPosition.CONTAINER_BODY -> bodyTop += totalHeight
                    ContainerPosition.CONTAINER_RIGHT -> rightTop += totalHeight
                    ContainerPosition.CONTAINER_HEADER -> headerTop += totalHeight
                    ContainerPosition.CONTAINER_FOOTER -> headerBottom += totalHeight

                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val contentWidth = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft
                - paddingRight).coerceAtLeast(0)
        // Each column must be at least 360 dp wide; at density 2 that is 720 px, so contentWidth
        // must reach 1440.
        val twoColumnMinWidth = (360 * resources.displayMetrics.density + 0.5f).toInt()
        val hasRightColumn = cdHomePageMainTabShellViews?.any {it.visibility !== GONE && it.iCard.getContainerPosition() === ContainerPosition.CONTAINER_RIGHT} ?: false
        //计算卡片宽度，一行显示两列
        twoColumnMode = widthMode != MeasureSpec.UNSPECIFIED && collapsed && contentWidth / 2 >= twoColumnMinWidth && hasRightColumn
        if (!twoColumnMode) {
            // Single-column path: normal vertical measurement, repeated once in full if any card's
            // exact height was not honoured.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            for (tabShellView in cdHomePageMainTabShellViews ?: emptyList()) {
                if (isCurrentHeightNeedReLayout(tabShellView)) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    break
                }
            }
            return
        }
        // A 12 dp gap between the columns, rounded to whole pixels.
        val dividerWidth = (12 * resources.displayMetrics.density + 0.5f).toInt()
        val availableWidth = contentWidth - dividerWidth
        val leftColumnWidth = availableWidth / 2
        // Any odd pixel goes to the right column: 1477 available gives 738 left and 739 right.
        val rightColumnWidth = availableWidth - leftColumnWidth
        // The right column ends flush with the content edge: offset + rightColumnWidth =
        // availableWidth + dividerWidth = contentWidth. At density 2 with contentWidth 1500:
        // divider 24, available 1476, each column 738, offset 762.
        rightColumnOffset = leftColumnWidth + dividerWidth
        // 初始化所有区域高度
        var leftColumnHeight = 0
        var rightColumnHeight = 0
        headerHeight = 0
        var footerHeight = 0
        var childState = 0
        cdHomePageMainTabShellViews?.forEach {
            if (it.visibility !== GONE) {
                val position = it.iCard.getContainerPosition()
                val childWidth = when (position) {
                    ContainerPosition.CONTAINER_BODY -> leftColumnWidth
                    ContainerPosition.CONTAINER_RIGHT -> rightColumnWidth
                    else -> contentWidth
                }
                // measureChildWithMargins subtracts the padding, margins and widthUsed from the
                // parent width, so each child gets its column width minus its own margins; header
                // and footer cards use the full content width.
                val widthUsed = contentWidth - childWidth
                // No height is deducted, so each card is measured against the full height spec.
                measureChildWithMargins(it, widthMeasureSpec, widthUsed, heightMeasureSpec, 0)
                if (isCurrentHeightNeedReLayout(it)) {
                    measureChildWithMargins(it, widthMeasureSpec, widthUsed, heightMeasureSpec, 0)
                }
                val lp = it.layoutParams as LayoutParams
                val totalHeight = it.measuredHeight + lp.topMargin + lp.bottomMargin
                when (position) {
                    ContainerPosition.CONTAINER_BODY -> leftColumnHeight += totalHeight
                    ContainerPosition.CONTAINER_RIGHT -> rightColumnHeight += totalHeight
                    ContainerPosition.CONTAINER_HEADER -> headerHeight += totalHeight
                    ContainerPosition.CONTAINER_FOOTER -> footerHeight += totalHeight
                }
                // Collects the children's too-small flags so that resolveSizeAndState can report
                // them for this view.
                childState = combineMeasuredStates(childState, it.measuredState)
            }
        }
        columnHeight = max(leftColumnHeight, rightColumnHeight)
        // The width takes the full spec size, while the height adds the padding, header, taller
        // column and footer, limited by the height spec.
        setMeasuredDimension(
            resolveSizeAndState(
                max(suggestedMinimumWidth, MeasureSpec.getSize(widthMeasureSpec)),
                widthMeasureSpec,
                childState
            ),
            resolveSizeAndState(
                max(suggestedMinimumHeight, paddingTop + headerHeight + columnHeight + footerHeight + paddingBottom),
                heightMeasureSpec,
                childState shl MEASURED_HEIGHT_STATE_SHIFT
            )
        )
    }

    fun onMessage(what: Int, msg: Message) {
        // Passes each message to every card in list order; nothing happens before bindShells.
        cdHomePageMainTabShellViews?.forEach {
            it.onMessage(what, msg)
        }
    }

    fun onNotification(what: Int, msg: Message) {
        // Notifications reach every card in the same order as messages.
        cdHomePageMainTabShellViews?.forEach {
            it.onNotification(what, msg)
        }
    }

    override fun onPause() {
        cdHomePageMainTabShellViews?.forEach {
            it.onPause()
        }
    }

    override fun onResume() {
        cdHomePageMainTabShellViews?.forEach {
            it.onResume()
        }
    }

    override fun onStart() {
        cdHomePageMainTabShellViews?.forEach {
            it.javaClass
        }
    }

    override fun onStop() {
        cdHomePageMainTabShellViews?.forEach {
            it.javaClass
        }
    }

    override fun onFinished() {
        cdHomePageMainTabShellViews?.forEach {
            it.onFinished()
        }
    }
}
