/*
 * Builds the home tab's card list and wires each card to a visibility tracker. Each card is
 * constructed, given its initial lifecycle calls and wrapped in a CDHomePageMainTabShellView. A
 * CardVisibilityTracker for that shell is stored in the object-level cards list. A card whose
 * construction or setup throws is logged and left out. Once every card exists, the list is
 * reordered by the keys in cardClass and indices are reassigned. Every card except
 * WonderfulMomentsCardFlutterView then gets onCardResume followed by onCardDetached. While
 * tracking, crossing the visibility threshold calls onCardClick or onCardCollapse. clearCards
 * stops and drops all trackers.
 */
package clouddrive.home

import android.content.Context
import android.util.Log
import app.milevex.MileVexHost
import cms.CmsConfig
import com.bririlin.clouddrive.homepage.maintab.view.card.backup.BackupCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.footer.FooterShellCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.groupcard.QuickTransferCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDIconGridShellCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.imagealbum.WonderfulMomentsCardFlutterView
import com.bririlin.clouddrive.homepage.maintab.view.card.searchentry.SearchEntryView
import com.bririlin.clouddrive.homepage.maintab.view.card.sharesave.MainHomeShareCard
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.MainHomeTelmeNiaShellCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaUtils
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileCardView
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView
import hometab.HomePageMainTabView
import mainwindow.MainWindowInterface
import fv2.KeyValueStore

/**
 * 首页卡片工厂。
 *
 * 负责安全创建每个卡片并包裹为 Shell、为卡片挂上可见性跟踪器，
 * 并按 cardClass 中的顺序对卡片排序。
 */
object HomeCardFactory {

    /**
     * createCards removes this key from cardClass and reinserts it on each call. Its position
     * therefore follows the latest TelmeNiaUtils result and never appears twice.
     */
    private const val NU_GUIDE_CARD_NAME = "MainHomeTelmeNiaShellCardView"

    /** 卡片排序配置，按卡片 key 排列 */
    private val cardClass = mutableListOf(
        "FooterShellCardView",
        "SearchEntryView",
        "BannerWithIndicatorView",
        "QuickTransferCardView",
        "BackupCardView",
        NU_GUIDE_CARD_NAME,
        "MainHomeShareCard",
        "RecentFileCardView",
        "WonderfulMomentsCardFlutterView"
    )
    /**
     * The trackers outlive one createCards call and accumulate here until clearCards. Each tracker
     * registers observer listeners when created, so only stopTracking removes them.
     */
    private val cards = ArrayList<CardVisibilityTracker>()
    /**
     * 安全创建单个卡片。
     *
     * 链路：cardImpl.invoke() 执行工厂 Lambda 获取 MileVexHost
     *       → addCard() 生命周期收敛 + 包裹 Shell
     *       → 异常捕获 → 日志记录。
     */
    private fun loadCardSafely(
        list: ArrayList<CDHomePageMainTabShellView>,
        context: Context,
        mainWindowInterface: MainWindowInterface,
        mainTabView: HomePageMainTabView,
        cardImpl: () -> MileVexHost
    ) {
        // The factory lambda runs once here. If the constructor or addCard throws, the card is not
        // added to the list.
        try {
            addCard(list, context, mainWindowInterface, mainTabView, cardImpl.invoke())
        } catch (e: Exception) {
            // For the log name, the lambda runs again, which constructs a second card instance. If
            // that also throws, the name is "UnknownCard".
            val cardName = try {
                cardImpl.invoke().getCardKey()
            } catch (e1: Exception) {
                "UnknownCard"
            }
            Log.e("HomeMainTabCardFactory", "card load failed: $cardName", e)
        }
    }

    /**
     * 添加一张卡片，统一处理卡片的初始生命周期。
     *
     * 链路：isCardExpanded 读取展开态
     *       → 非 WonderfulMoments 卡片调用 hideCard + resetCardState + onCardDetached
     *       → 包裹为 CDHomePageMainTabShellView
     *       → 创建 CardVisibilityTracker 并加入 cards 列表。
     */
    fun addCard(
        list: MutableList<CDHomePageMainTabShellView>,
        context: Context,
        mainWindowInterface: MainWindowInterface,
        iCDHomePageMainTabView: HomePageMainTabView,
        cardImpl: MileVexHost
    ) {
        cardImpl.isCardExpanded()
        val cardKey = cardImpl.getCardKey()
        // WonderfulMomentsCardFlutterView is the only key exempt from this initial hide, reset and
        // detach. createCards later exempts the same key from its resume/detach pass.
        if (cardKey != "WonderfulMomentsCardFlutterView") {
            cardImpl.hideCard()
            cardImpl.resetCardState()
            cardImpl.onCardDetached()
        }
        val shellView = CDHomePageMainTabShellView(context, mainWindowInterface, cardImpl)
        val visibilityListener = CardVisibilityListener(shellView)
        // The tracker watches the shell view with the default 0.5 threshold. The listener fires
        // once at least half of the shell's height is visible.
        val tracker = CardVisibilityTracker(shellView, visibilityListener)
        cards.add(tracker)
        list.add(shellView)
    }

    /**
     * 创建首页所有卡片。
     *
     * 链路：根据 TelmeNiaUtils 的判定决定 NU 引导卡位置 → 依次安全创建各卡片
     *       （精彩时刻卡片受 CMS 开关控制）→ 按 cardClass 顺序排序
     *       → 对非 WonderfulMoments 卡片逐一回调 onCardResume / onCardDetached。
     */
    fun createCards(
        context: Context,
        mainWindowInterface: MainWindowInterface,
        iCDHomePageMainTabView: HomePageMainTabView
    ): List<CDHomePageMainTabShellView> {
        val cardModels = ArrayList<CDHomePageMainTabShellView>()

        // NU 引导卡的位置依判定结果而定，先移除再按结果重新插入
        cardClass.remove(NU_GUIDE_CARD_NAME)
        // After the removal above, cardClass holds 8 keys. SHOW inserts the NU key at index 5,
        // between BackupCardView and MainHomeShareCard. DOWN appends it after
        // WonderfulMomentsCardFlutterView. DISMISS leaves it out of cardClass, but the NU card is
        // still created below, so the sort appends it after all configured cards.
        when (TelmeNiaUtils.resolveCardType()) {
            TelmeNiaUtils.HomeNuCardType.SHOW -> {
                // coerceAtMost caps the index at the list size, so the insert cannot go past the
                // end.
                cardClass.add(5.coerceAtMost(cardClass.size), NU_GUIDE_CARD_NAME)
            }
            TelmeNiaUtils.HomeNuCardType.DOWN -> cardClass.add(NU_GUIDE_CARD_NAME)
            TelmeNiaUtils.HomeNuCardType.DISMISS -> Unit
        }

        // 最近文件卡片
        loadCardSafely(cardModels, context, mainWindowInterface, iCDHomePageMainTabView) {
            RecentFileCardView(context)
        }

        // Creation order matters only for cards whose key is not in cardClass. Those keep this
        // relative order at the end of the sorted list.
        loadCardSafely(cardModels, context, mainWindowInterface, iCDHomePageMainTabView) { CDIconGridShellCardView(context) }
        loadCardSafely(cardModels, context, mainWindowInterface, iCDHomePageMainTabView) { QuickTransferCardView(context) }
        loadCardSafely(cardModels, context, mainWindowInterface, iCDHomePageMainTabView) { MainHomeShareCard(context) }
        loadCardSafely(cardModels, context, mainWindowInterface, iCDHomePageMainTabView) { BackupCardView(context) }
        // 精彩时刻卡片，受 CMS 开关控制
        val shouldShowWonderfulMoments =
            CmsConfig.getBoolean("cms_memories_home_card_display", true)
        // The CMS switch defaults to true, so the card is built unless the config explicitly turns
        // it off.
        if (shouldShowWonderfulMoments) {
            try {
                val cardImpl: MileVexHost = WonderfulMomentsCardFlutterView(context)
                addCard(cardModels, context, mainWindowInterface, iCDHomePageMainTabView, cardImpl)
            } catch (e: Exception) {
                // As in loadCardSafely, a fresh instance is constructed only to read its key for
                // the log.
                val cardName = try {
                    WonderfulMomentsCardFlutterView(context).getCardKey()
                } catch (e1: Exception) {
                    "UnknownCard"
                }
                Log.e("HomeMainTabCardFactory", "card load failed: $cardName", e)
            }
        }

        // NU 引导卡片
        try {
            // The NU card is created for every resolveCardType result. Only its slot in the sort
            // depends on that result.
            val cardImpl = MainHomeTelmeNiaShellCardView(context)
            addCard(cardModels, context, mainWindowInterface, iCDHomePageMainTabView, cardImpl)
        } catch (e: Exception) {
            val cardName = try {
                MainHomeTelmeNiaShellCardView(context).getCardKey()
            } catch (e1: Exception) {
                "UnknownCard"
            }
            Log.e("HomeMainTabCardFactory", "card load failed: $cardName", e)
        }
        loadCardSafely(cardModels, context, mainWindowInterface, iCDHomePageMainTabView) { SearchEntryView(context) }
        loadCardSafely(cardModels, context, mainWindowInterface, iCDHomePageMainTabView) { FooterShellCardView(context) }
        // 读取调试开关
        KeyValueStore.getBoolean("debug_cd_xiangqi", false)

        // 按 cardClass 的顺序排序
        if (cardClass.isNotEmpty() && cardModels.isNotEmpty()) {
            // 将卡片按卡片 key 分组，处理同一 key 对应多个卡片的情况
            val cardMap = LinkedHashMap<String, MutableList<CDHomePageMainTabShellView>>()
            // Grouping into a LinkedHashMap keeps creation order within each key. Cards that share
            // a key therefore stay together and in order.
            for (m in cardModels) {
                val cardName = m.iCard.getCardKey()
                val cards = cardMap[cardName] ?: ArrayList<CDHomePageMainTabShellView>().also {
                    cardMap[cardName] = it
                }
                cards.add(m)
            }
            // 按配置顺序重新组装
            val newList = ArrayList<CDHomePageMainTabShellView>()
            val addedModels = LinkedHashSet<CDHomePageMainTabShellView>()
            // 1. 按 cardClass 的顺序，把匹配的卡片按顺序添加进来
            for (name in cardClass) {
                // A configured name with no created card is skipped without effect.
                val cards = cardMap[name] ?: continue
                newList.addAll(cards)
                addedModels.addAll(cards)
            }

            // 2. 添加所有未被配置的卡片（保持原有相对顺序）
            for (model in cardModels) {
                // Example: created [A(key x), B(key y), C(key z)] with cardClass listing z then x.
                // Step 1 yields [C, A], and this step appends B, giving [C, A, B].
                if (model !in addedModels) {
                    newList.add(model)
                }
            }
            // 3. 更新原列表
            cardModels.clear()
            cardModels.addAll(newList)
            // 4. 重新分配 index
            for ((index, model) in cardModels.withIndex()) {
                // Indices are rewritten as 0..n-1 so they match the final display order.
                model.index = index
            }
        }
        // This runs after sorting, so resume and detach calls follow the final order. Each card is
        // detached immediately after it is resumed.
        for (cardModel in cardModels) {
            val isWMCardFlutterView = cardModel.iCard.getCardKey() == "WonderfulMomentsCardFlutterView"
            if (!isWMCardFlutterView) {
                cardModel.iCard.onCardResume()
                cardModel.iCard.onCardDetached()
            }
        }
        return cardModels
    }

    /**
     * 清除所有卡片的可见性跟踪器。
     *
     * 链路：遍历 cards 调用 stopTracking → 清空列表。
     */
    fun clearCards() {
        // stopTracking removes each tracker's scroll and layout listeners. Clearing the list also
        // releases the shells the trackers hold.
        for (item in cards) {
            item.stopTracking()
        }
        cards.clear()
    }

    /**
     * 卡片可见性监听器。
     * 卡片可见比例达到阈值时回调 onCardClick，低于阈值时回调 onCardCollapse。
     */
    class CardVisibilityListener(
        private val view: CDHomePageMainTabShellView
    ) : CardVisibilityTracker.ScrollVisibilityListener {

        /**
         * The tracker calls this only on a hidden-to-visible transition, so scrolling while the
         * card stays visible does not repeat onCardClick.
         */
        override fun onShow() {
            view.iCard.onCardClick()
        }

        override fun onHide() {
            view.iCard.onCardCollapse()
        }
    }
}
