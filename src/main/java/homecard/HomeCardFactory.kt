/*
 * Builds the ordered list of shell views for the home main tab. buildCards first moves the
 * "MainHomeTelmeNiaShellCardView" key within the shared cardOrder according to the state from
 * TelmeNiaUtils. It then creates each card through addCardSafely and addCard, which run the card's
 * lifecycle calls, wrap it in a CDHomePageMainTabShellView and register a ViewVisibilityWatcher.
 * Finally it regroups the views by cardOrder, numbers them and sends scroll and collapse calls.
 * Watchers collect in object state across builds until clearWatchers detaches them.
 */
package homecard

import android.content.Context
import android.util.Log
import homepage.card.MileVex
import cms.CmsConfig
import com.bririlin.clouddrive.homepage.maintab.view.card.backup.BackupCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.imagealbum.WonderfulMomentsCardFlutterView
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.MainHomeTelmeNiaShellCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaUtils
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileCardView
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView
import homepage.HomePageWindow
import fv2.KeyValueStore
import tabview.ICDHomePageMainTabView

object HomeCardFactory {
    /**
     * Preferred order of card keys, matched against getCardKey; keys that match no built card are
     * skipped. The list lives in the singleton and buildCards changes it, so the new-user key is
     * removed at the start of every build and never appears twice.
     */
    private val cardOrder: MutableList<String> = mutableListOf(
        "FooterShellCardView",
        "SearchEntryView",
        "BannerWithIndicatorView",
        "QuickTransferCardView",
        "BackupCardView",
        "MainHomeTelmeNiaShellCardView",
        "MainHomeShareCard",
        "RecentFileCardView",
        "WonderfulMomentsCardFlutterView",
    )

    /**
     * Holds every watcher made by addCard across all buildCards calls; only clearWatchers empties
     * it.
     */
    private val visibilityWatchers = ArrayList<ViewVisibilityWatcher>()

    /**
     * The card is passed as a factory lambda so that exceptions from construction are caught as
     * well; a card that throws during construction or its lifecycle calls is logged and left out
     * of the list.
     */
    private fun addCardSafely(
        list: MutableList<CDHomePageMainTabShellView>,
        ctx: Context,
        hostWindow: HomePageWindow,
        hostView: ICDHomePageMainTabView,
        cardFactory: () -> MileVex,
    ) {
        try {
            addCard(list, ctx, hostWindow, hostView, cardFactory())
        } catch (e: Exception) {
            // To name the card in the log the factory runs a second time; if that also throws,
            // "UnknownCard" is logged.
            val name = try { cardFactory().getCardKey() } catch (ignored: Exception) { "UnknownCard" }
            Log.e("HomeMainTabCardFactory", "card load failed: $name", e)
        }
    }

    fun addCard(
        list: MutableList<CDHomePageMainTabShellView>,
        context: Context,
        mainWindowInterface: HomePageWindow,
        iCDHomePageMainTabView: ICDHomePageMainTabView,
        cardImpl: MileVex
    ) {
        cardImpl.onCardCreated()
        // The card keyed "WonderfulMomentsCardFlutterView" only gets onCardCreated here; every
        // other card also loads cache, then data, then collapses.
        if (cardImpl.getCardKey() != "WonderfulMomentsCardFlutterView") {
            cardImpl.loadCache()
            cardImpl.loadData()
            cardImpl.onCardCollapse()
        }
        val shellView = CDHomePageMainTabShellView(context, mainWindowInterface, cardImpl)
        // The listener turns watcher transitions into onCardResume and onCardHidden on the card,
        // and keeping the watcher lets clearWatchers unregister it later.
        val watcher = ViewVisibilityWatcher(shellView, CardVisibilityListener(shellView))
        visibilityWatchers.add(watcher)
        list.add(shellView)
    }

    fun buildCards(context: Context, mainWindowInterface: HomePageWindow, iCDHomePageMainTabView: ICDHomePageMainTabView): List<CDHomePageMainTabShellView> {
        // The new-user guide card is placed according to its current state
        cardOrder.remove("MainHomeTelmeNiaShellCardView")
        val nuCardType = TelmeNiaUtils.getHomeNuCardType()
        // After the removal cardOrder has 8 keys, so SHOW inserts at index 5, after
        // "BackupCardView" and before "MainHomeShareCard". DOWN appends the key at the end.
        // DISMISS leaves the key out, so that card lands in the unlisted tail at its creation
        // position.
        when (nuCardType) {
            TelmeNiaUtils.HomeNuCardType.SHOW -> {
                val order = cardOrder
                order.add(5.coerceAtMost(order.size), "MainHomeTelmeNiaShellCardView")
            }
            TelmeNiaUtils.HomeNuCardType.DOWN -> {
                val order = cardOrder
                order.add("MainHomeTelmeNiaShellCardView")
            }
            TelmeNiaUtils.HomeNuCardType.DISMISS -> {
            }
        }
        val list = ArrayList<CDHomePageMainTabShellView>()
        addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { RecentFileCardView(context) }
        addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { CDIconGridShellCardFactory(context) }
        addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { QuickTransferCardFactory(context) }
        addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { MainHomeShareCardFactory(context) }
        addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { BackupCardView(context) }
        // true is passed as the default for this flag.
        if (CmsConfig.getBoolean("cms_memories_home_card_display", true)) {
            addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { WonderfulMomentsCardFlutterView(context) }
        }
        addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { MainHomeTelmeNiaShellCardView(context) }
        addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { SearchEntryCardFactory(context) }
        addCardSafely(list, context, mainWindowInterface, iCDHomePageMainTabView) { FooterShellCardFactory(context) }
        KeyValueStore.getBoolean("debug_cd_xiangqi", false)
        // Reorder cards by the configured order; cards not listed keep their order at the end
        if (cardOrder.isNotEmpty() && list.isNotEmpty()) {
            // Groups views by key, so views sharing a key stay together in creation order, and the
            // LinkedHashMap keeps keys in first-seen order.
            val groups = LinkedHashMap<String, MutableList<CDHomePageMainTabShellView>>()
            for (item in list) {
                val key = item.iCard.getCardKey()
                groups.getOrPut(key) { ArrayList() }.add(item)
            }
            val ordered = ArrayList<CDHomePageMainTabShellView>()
            // Records the views placed by cardOrder so that the next loop appends only the
            // remaining ones, in their creation order.
            val used = LinkedHashSet<CDHomePageMainTabShellView>()
            for (key in cardOrder) {
                val cards = groups[key] ?: continue
                ordered.addAll(cards)
                used.addAll(cards)
            }
            for (item in list) {
                if (item !in used) {
                    ordered.add(item)
                }
            }
            list.clear()
            list.addAll(ordered)
            // Each view gets its final position, 0 to n-1; this runs only when there was something
            // to reorder.
            for ((idx, item) in list.withIndex()) {
                item.setIndex(idx)
            }
        }
        for (item in list) {
            if (item.iCard.getCardKey() != "WonderfulMomentsCardFlutterView") {
                item.iCard.onScrollChanged()
                item.iCard.onCardCollapse()
            }
        }
        return list
    }

    /**
     * Listeners are removed only while the view's tree observer is alive, but the list is cleared
     * either way.
     */
    fun clearWatchers() {
        for (watcher in visibilityWatchers) {
            watcher.detach()
        }
        visibilityWatchers.clear()
    }

    class CardVisibilityListener(private val view: CDHomePageMainTabShellView) : ViewVisibilityWatcher.VisibilityListener {
        override fun onHide() {
            view.iCard.onCardHidden()
        }

        override fun onShow() {
            view.iCard.onCardResume()
        }
    }
}
