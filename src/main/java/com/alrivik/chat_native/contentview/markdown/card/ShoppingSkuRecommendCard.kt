/*
 * Shows recommended SKUs in a horizontal list of fixed height. When the card comes just before a
 * tab container, a click opens the multi-platform goods web page. layoutContent builds the
 * RecyclerView once, and each bindViewModel call swaps in a new adapter and looks up the next card
 * in blockHandler's sequence list. On a click, the companion function walks every tab's content
 * and finds its [(uuid)] placeholders. It gathers the SKUs of each placeholder that is a
 * SkuRecommendList card and passes them, as JSON app state, to CardWebPageLauncher along with the
 * page URL.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.util.CardWebPageLauncher
import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.contentview.chatlist.ui.ChatItemDecoration
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.MDShoppingSkuRecommendListAdapter
import com.alrivik.chat_native.contentview.utils.ChatOpenUrlParamsCmsModel
import io.noties.markwon.recycler.opt.MarkwonAdapter
import org.json.JSONArray
import org.json.JSONObject
import util.DimenUtil
import java.net.URLEncoder

class ShoppingSkuRecommendCard(rootView: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler) :
    ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    companion object {
        // Collects the SKU lists of every tab into an app state and opens the multi-platform goods page with it.
        fun cacheMultiPlatformGoodsList(card: ShoppingSkuRecommendCard, viewModel: CardViewModel2, view: View) {
            // requestId is reported with the click, URL-encoded into chatId and stored as req_id.
            val requestId = card.blockHandler.messageViewModel.chatQA.qaUiState.requestId
            card.blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardClick(requestId, mapOf("clk_type" to "sku"))

            val webPageLauncher = CardWebPageLauncher
            // Only requestId is encoded; the remaining query text is appended exactly as written.
            val finalOpenUrl = webPageLauncher.getBaseUrl() +
                    "?page=multi-platform-goods&chatId=" + URLEncoder.encode(requestId, "UTF-8") +
                    "&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7COPT%3AWEB_MENU_DISABLE%401%7COPT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ADISABLE_RIGHT_BACK%401%7COPT%3AW_ENTER_QUARK_LOADING%401&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true&enable_webp=1"

            val appState = JSONObject().apply {
                put("req_id", requestId)
                put("agent", BizType.currentAgentName)
                put("biz_id", card.blockHandler.messageViewModel.chatContext.biz.bizId)
                put("page_id", card.blockHandler.messageViewModel.chatContext.traceId)
                put("chat_topic_id", card.blockHandler.messageViewModel.chatContext.topicId)
                put("chat_session_id", card.blockHandler.messageViewModel.chatContext.sessionId)
                // A model that is not a TabContainerViewModel throws ClassCastException here, so
                // no page is opened.
                viewModel as TabContainerViewModel
                put("activeTab", viewModel.selectedTabId)
                val tabList = JSONArray()
                val listData = JSONObject()
                // Every tab adds a name/key entry to tabList, even when its tabId is null, but
                // only tabs with a tabId get a listData entry. Example: the content "a [(u1)] b
                // [(u2)]" yields u1 and u2, and the items of each that resolves to a
                // SkuRecommendList card are appended in that order.
                viewModel.tabContainerData?.tabs?.forEach { tab ->
                    tabList.put(JSONObject().apply {
                        put("name", tab.tabTitle)
                        put("key", tab.tabId)
                    })
                    if (tab.tabId != null) {
                        val tabId = tab.tabId!!
                        // Null or blank content still stores an empty array under the tab's key.
                        val text = tab.content ?: ""
                        val tabSkuList = JSONArray()
                        if (text.isNotBlank()) {
                            card.skuTagRegex.findAll(text).forEach { result ->
                                if (result.groupValues.size > 1) {
                                    val uuid = result.groupValues[1].trim()
                                    // A placeholder is skipped silently when its uuid is not a
                                    // SkuRecommendList card or its model is not a
                                    // SkuRecommendViewModel.
                                    if (card.blockHandler.getCardType(uuid) == ChatCardDef.SkuRecommendList.type) {
                                        val cardViewModel = card.blockHandler.getCardViewModel(uuid)
                                        if (cardViewModel is SkuRecommendViewModel) {
                                            cardViewModel.skuList?.list?.forEach { item ->
                                                tabSkuList.put(JSONObject().apply {
                                                    put("id", item.id)
                                                    put("title", item.name)
                                                    put("pic_url", item.thumbnail)
                                                    put("click_url", item.detailUrl)
                                                    put("price", item.price)
                                                    put("shop_name", item.vendor)
                                                    put("recall_score", item.recallScore)
                                                })
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // JSONObject.put replaces any earlier value, so when two tabs share a
                        // tabId only the later list is kept.
                        listData.put(tabId, tabSkuList)
                    }
                }
                put("tabList", tabList)
                put("listData", listData)
            }
            // The state goes under a fixed cache key, together with the SHOP_MORE scene name.
            webPageLauncher.openUrlWithAppState(
                "ai_camera_multi_platform_goods_list_cache",
                appState,
                finalOpenUrl,
                card.blockHandler.messageViewModel.chatContext,
                ChatOpenUrlParamsCmsModel.SCENE.SHOP_MORE.sceneName
            )
        }
    }


    /**
     * Created in layoutContent and used in bindViewModel, so binding before layout throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rv: RecyclerView

    // Matches card placeholders of the form [(uuid)] in tab content.
    private val skuTagRegex by lazy { """\[\((\w+)\)\]""".toRegex() }

    override fun layoutContent(rootView: FrameLayout) {
        // The root spans the parent's width and wraps its height around the 190dp list.
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        rv = RecyclerView(rootView.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dp(190f)
            )
            // The list's size is set by match-parent width and 190dp height, so it never depends
            // on its items.
            setHasFixedSize(true)

            val space = 20f
            addItemDecoration(ChatItemDecoration(DimenUtil.dp(space), DimenUtil.dp(8f), DimenUtil.dp(space)))

            // The list scrolls horizontally and is not reversed.
            layoutManager = LinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
        }

        rootView.addView(rv)
    }

    /** The card that follows [current] in this answer (the tab container that holds its "more" page), or null when it is the last. */
    private fun findParentCard(current: CardViewModel2): CardViewModel2? {
        // Example: seqs [a, b, c] with current b gives index 1 and returns c. With current c, 3 >=
        // 3 returns null, and an id not in seqs gives -1 and returns null.
        val seqs = blockHandler.getCardSeqs()
        val index = seqs.indexOf(current.getCardId())
        if (index < 0 || index + 1 >= seqs.size) return null
        return blockHandler.getCardViewModel(seqs[index + 1])
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        viewModel as SkuRecommendViewModel
        // A null skuList or list binds an empty adapter.
        val dataList = viewModel.skuList?.list ?: emptyList()
        val messageViewModel = blockHandler.messageViewModel
        val adapter = MDShoppingSkuRecommendListAdapter(dataList, messageViewModel.chatContext, messageViewModel.chatQA.qaUiState.requestId)
        adapter.setOnItemLongClickListener(longClickListener)
        // Passing true recycles the current item views while keeping the view pool.
        rv.swapAdapter(adapter, true)
        findParentCard(viewModel)?.let {
            // The click listener is set only when the next card is registered as TabContainer and
            // its model is a TabContainerViewModel; otherwise clickListener stays as the new
            // adapter left it.
            if (blockHandler.getCardType(it.getCardId()) == ChatCardDef.TabContainer.type && it is TabContainerViewModel) {
                adapter.clickListener = View.OnClickListener { view ->
                    cacheMultiPlatformGoodsList(this, it, view)
                }
            }
        }
    }
}
