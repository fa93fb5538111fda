/*
 * A ConstraintLayout bottom tab bar that builds one item view per entry from a list of logical tab
 * indices and titles, laid out as an equal-width horizontal chain. The selected tab is tracked by
 * its logical index, not its position, and selectTab is the only place it changes. selectTab swaps
 * the icons, reports every tab's state to the host helper and refreshes the user info shown on the
 * last tab. Clicks require login, are forwarded to the SkillUpdateTipManager on ThreadManager, and
 * reach the listener only for a tab other than the current one. The manager is created by the
 * first initTabs that has tabs, refreshed on attach and visibility events, and released in
 * onDestroy.
 */
package com.bririlin.clouddrive.homepage.main.bottombar

import account.AccountSession
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cdhost.CdHostProvider
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.ui.resource.ResourceHelper
import com.ucweb.common.util.thread.ThreadManager
import design.DesignUnitUtils
import progress.listener.ProgressListener
import kotlin.jvm.JvmOverloads

class CDHomePageBottomBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ProgressListener {

    /**
     * itemCount and indexMap live on the class, so every instance shares them and the bar that
     * last ran initTabs or setupTabTitles(null) sets their values.
     */
    companion object {
        /**
         * selectTab passes true to refreshUserState only when logical tab 0 becomes selected.
         */
        private const val DEFAULT_INDEX = 0

        // ── 动态索引 ──────────────────────────────────────────────────────
        var itemCount = 0
            private set
        /**
         * Maps a logical tab index to its position in the bar; for example, indices [2, 0, 1] give
         * {2→0, 0→1, 1→2}.
         */
        var indexMap  = emptyMap<Int, Int>()
            private set
    }

    fun interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    /**
     * Item views in display order; each one also carries its logical index, which is what every
     * lookup below matches on.
     */
    private val items          = mutableListOf<CDHomePageBottomBarItemView?>()
    private var listener: OnItemClickListener? = null
    /**
     * Holds a logical index and starts at 0 even before any tab exists.
     */
    private var selectedIndex  = 0
    private var skillUpdateTipManager: SkillUpdateTipManager? = null

    init {
        setPadding(0, 0, 0, 0)
        // Runs while items is still empty, so only the background colour takes effect and
        // dispatchTabStates reports nothing.
        applyTheme()
    }

    // ── 图标设置 ─────────────────────────────────────────────────────────────
    private fun updateItemIcon(view: CDHomePageBottomBarItemView, index: Int, checked: Boolean) {
        // Icons are chosen by logical index 0 to 4; any other index yields null, and the item
        // keeps whatever icon it already had.
        val drawable = if (checked) {
            when (index) {
                0 -> ResourceHelper.getDrawable("cloud_alvania_bar_homeclick.png")
                1 -> ResourceHelper.getDrawable("cloud_alvania_bar_filesclick.png")
                2 -> ResourceHelper.getDrawable("cloud_alvania_bar_qwenclick.png")
                3 -> ResourceHelper.getDrawable("cloud_alvania_bar_transclick.png")
                4 -> ResourceHelper.getDrawable("cloud_alvania_bar_normalclick.png")
                else -> null
            }
        } else {
            when (index) {
                0 -> ResourceHelper.getDrawable("cloud_alvania_bar_home.png")
                1 -> ResourceHelper.getDrawable("cloud_alvania_bar_files.png")
                2 -> ResourceHelper.getDrawable("cloud_alvania_bar_qwen.png")
                3 -> ResourceHelper.getDrawable("cloud_alvania_bar_trans.png")
                4 -> ResourceHelper.getDrawable("cloud_alvania_bar_normal.png")
                else -> null
            }
        }
        drawable?.let { view.setIcon(it) }
        if (index == 4) {
            val proxy = UserInfoProxy.getInstance()
            AccountSession.getInstance().user
            proxy.loggedInMember
        }
    }

    // ── 状态通知 ────────────────────────────────────────────────────────────
    private fun dispatchTabStates() {
        // Reports each tab's selected flag and view id, together with this bar, to the host
        // helper; nothing is sent if the host or its helper is null.
        items.forEach { view ->
            view?.let { v ->
                val idx = v.index
                CdHostProvider.getHost()?.getCDHelper()?.onTabStateChanged(idx, selectedIndex == idx, v.id, this)
            }
        }
    }

    // ── 主题刷新 ─────────────────────────────────────────────────────────────
    private fun applyTheme() {
        // Restyles every item from selectedIndex: the blue-dot style first, then the checked or
        // unchecked text colour and icon.
        dispatchTabStates()
        setBackgroundColor(ResourceHelper.getColor("cd_bottom_bar_background_color"))
        items.forEach { v ->
            v ?: return@forEach
            if (selectedIndex != -1) {
                v.applyBlueDotStyle()
                if (v.index == selectedIndex) {
                    v.titleView.setTextColor(ResourceHelper.getColor("cd_check_text_color"))
                    updateItemIcon(v, v.index, true)
                } else {
                    v.titleView.setTextColor(ResourceHelper.getColor("cd_uncheck_text_color"))
                    updateItemIcon(v, v.index, false)
                }
            }
        }
    }

    // ── 核心：根据索引动态生成 Tab ──────────────────────────────────────────
    /**
     * 根据 [indices] 动态构建 Tab。
     * @param indices Tab 顺序
     * @param titles  按 indices 顺序对应的标题
     */
    fun initTabs(indices: IntArray, titles: Array<String>) {
        // A size mismatch throws IllegalArgumentException before any existing tab is removed.
        require(indices.size == titles.size) { "indices.size 必须等于 titles.size" }

        // Each call rebuilds the bar from scratch, dropping the old item views and their click
        // handlers.
        removeAllViews()
        items.clear()

        itemCount = titles.size
        // If indices contains duplicates, associate keeps the last position for that index.
        indexMap  = indices.withIndex().associate { it.value to it.index }

        // 创建 Tab 子 View
        titles.forEachIndexed { i, title ->
            val index = indices[i]
            val v     = CDHomePageBottomBarItemView(context).apply {
                // A generated id is needed because the chain constraints below link neighbours by
                // id.
                id = View.generateViewId()
                setTitle(title)
                // The icon is set before this.index is assigned, so the index is passed
                // explicitly.
                updateItemIcon(this, index, false)
                this.index = index
            }
            // A click never changes the selection itself; the selection only moves when selectTab
            // is called.
            v.setOnClickListener { clickedView ->
                if (!UserInfoProxy.getInstance().isLogin) {
                    UserInfoProxy.getInstance().showLoginWindow()
                    return@setOnClickListener
                }
                val vi = clickedView as CDHomePageBottomBarItemView
                skillUpdateTipManager?.let { m ->
                    val clickedIndex = vi.index
                    // The tip manager hears about every logged-in click, including a click on the
                    // current tab, and it runs later through ThreadManager.
                    ThreadManager.post { SkillUpdateTipManager.onSkillItemClick(m, clickedIndex) }
                }
                if (vi.index != selectedIndex) listener?.onItemClick(vi.index)
            }
            // A width of 0 means match-constraint, so the chain weights set the width; the height
            // is 64 dp converted to pixels.
            addView(v, ConstraintLayout.LayoutParams(0, DesignUnitUtils.dpToPx(64)).apply {
                topToTop       = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            })
            items.add(v)
        }

        // 链式约束
        val n = items.size
        // Links each item to its neighbours. With three items A, B and C: A runs from the parent
        // start to B, B from A to C, and C from B to the parent end. A single item is pinned to
        // both parent edges.
        items.forEachIndexed { i, v ->
            v ?: return@forEachIndexed
            (v.layoutParams as ConstraintLayout.LayoutParams).apply {
                if (i == 0) startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                else        items.getOrNull(i - 1)?.let { startToEnd = it.id }

                if (i == n - 1) endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                else            items.getOrNull(i + 1)?.let { endToStart = it.id }

                // The chain style is only read from the head of the chain, so it is set on the
                // first item.
                if (i == 0) horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD

                // Equal weights with spread match-constraint give every tab the same width.
                horizontalWeight = 1f
                matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD
                // Assigning the params back makes the view pick up the edited constraints.
                v.layoutParams = this
            }
        }

        // 默认选中第一个 Tab（按动态顺序），并创建或刷新 SkillUpdateTipManager
        items.firstOrNull()?.let {
            // Selects the first tab in display order; for example, indices [2, 0, 1] select tab 2.
            // With no titles, nothing is selected and no manager is created.
            selectTab(it.index)
            if (skillUpdateTipManager == null) {
                // The constructor already registers the manager and posts its first refresh, so
                // only a rebuild needs an explicit refresh.
                skillUpdateTipManager = SkillUpdateTipManager(this)
            } else {
                refreshSkillUpdateBar()
            }
        }
    }

    /** 根据登录状态设置最后一个 Tab 的自定义视图 */
    fun updateLastItemCustomView(isLogin: Boolean, userInfo: UserInfo?) {
        if (items.isEmpty()) return
        // This is the last tab in display order, whatever its logical index.
        val last = items[items.size - 1] ?: return
        if (isLogin) last.setCustomView(userInfo) else last.setCustomView(null)
    }

    fun selectTab(index: Int) {
        // An index with no matching tab returns without changing the selection or icons.
        val targetView = items.find { it?.index == index } ?: return
        // After a rebuild, the old selectedIndex may match no item, and then only the new tab is
        // updated.
        items.find { it?.index == selectedIndex }?.let {
            it.isSelected = false
            updateItemIcon(it, selectedIndex, false)
        }
        targetView.isSelected = true
        updateItemIcon(targetView, index, true)
        selectedIndex = index
        dispatchTabStates()
        refreshUserState(index == DEFAULT_INDEX)
    }

    /**
     * Refreshes both the skill tip and the user state, using isDefault true.
     */
    override fun onVisibilityChanged2(visible: Boolean) {
        refreshSkillUpdateBar()
        refreshUserState(true)
    }

    fun setChatBubbleText(num: Int) {
        // Any exception from the bubble update is swallowed.
        try {
            items.find { it?.index == 3 }?.setBubbleText(num)
        } catch (_: Exception) { }
    }

    /**
     * Compares logical indices, so it holds for tab 2 wherever that tab sits in the bar.
     */
    fun isCurrentChatTab(): Boolean = selectedIndex == 2

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshSkillUpdateBar()
    }

    fun onDestroy() {
        // The release runs later on ThreadManager, but the field is cleared at once, so later
        // refreshSkillUpdateBar calls do nothing.
        skillUpdateTipManager?.let { m -> ThreadManager.post { SkillUpdateTipManager.release(m) } }
        skillUpdateTipManager = null
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) refreshSkillUpdateBar()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) refreshSkillUpdateBar()
    }

    // ── 用户状态刷新 ─────────────────────────────────────────────────────────
    fun refreshUserState(isDefault: Boolean) {
        // When logged in, member info is fetched with a callback carrying isDefault and this bar.
        // When logged out, the last tab's custom view is cleared. Exceptions are swallowed.
        try {
            if (UserInfoProxy.getInstance().isLogin) {
                UserInfoProxy.getInstance().fetchMemberInfo(BottomBarUserInfoCallback(isDefault, this))
            } else {
                updateLastItemCustomView(UserInfoProxy.getInstance().isLogin, null)
            }
        } catch (_: Exception) { }
    }

    fun setupTabTitles(titles: Array<String>?) {
        // Null clears the views and the shared companion state but leaves selectedIndex and the
        // tip manager as they were.
        if (titles == null) {
            removeAllViews()
            items.clear()
            itemCount = 0
            indexMap  = emptyMap()
            return
        }
        // 默认顺序
        val indices = IntArray(titles.size) { it }
        initTabs(indices, titles)
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun refreshSkillUpdateBar() {
        // Does nothing before a tip manager exists or after onDestroy.
        skillUpdateTipManager?.let { m -> ThreadManager.post { SkillUpdateTipManager.refreshTip(m) } }
    }

    override fun onFinished() {
        applyTheme()
    }

    /**
     * Sets the dot's visibility, then reports whether the user can actually see it. The result is
     * true only if visible was requested, the tab isShown, the window is visible and no ancestor
     * up the parent chain has alpha ≤ 0.01. An unknown tab index returns false without touching
     * any dot.
     */
    fun showBlueDot(tabIndex: Int, visible: Boolean): Boolean {
        val targetView = items.find { it?.index == tabIndex } ?: return false
        targetView.setBlueDotVisible(visible)
        if (!visible || !targetView.isShown || windowVisibility != VISIBLE) return false
        var p: View? = targetView
        while (p != null) {
            if (p!!.alpha <= 0.01f) return false
            p = p!!.parent as? View
        }
        return true
    }
}
