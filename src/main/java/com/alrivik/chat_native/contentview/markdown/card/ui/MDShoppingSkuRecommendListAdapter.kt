/*
 * An adapter that shows at most ten recommended shopping items in a RecyclerView. Each view holder
 * loads the item's thumbnail with Glide, fills in the name and price, and sets the cell's click
 * behaviour. When there are more than ten items, the tenth cell becomes a "more" mask. Tapping it
 * either calls the listener given to setOnMoreClickListener, or reports the click and opens a
 * goods web page on an IO coroutine, passing the full item list as app state JSON. Set the
 * long-click listener before any views are created, because it is attached only in
 * onCreateViewHolder.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.util.CardWebPageLauncher
import app.kmp.ScopeHolder
import com.bumptech.glide.Glide
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.markdown.card.model.ShoppingSkuRecommendItem
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class MDShoppingSkuRecommendListAdapter(
    private val items: List<ShoppingSkuRecommendItem>,
    val bizContext: ChatContext,
    val reqId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Attached only when a view is created, so a listener set later does not reach views that
     * already exist.
     */
    private var longClickListener: View.OnLongClickListener? = null
    /**
     * The holder's more-click handler checks this field; when it is null, the default goods page
     * flow runs instead.
     */
    internal var clickListener: View.OnClickListener? = null

    fun setOnMoreClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: View.OnLongClickListener?) {
        longClickListener = listener
    }

    /**
     * Caps the list at ten cells: 14 items give 10 cells, and 3 items give 3 cells.
     */
    override fun getItemCount(): Int = minOf(10, items.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ShoppingSkuRecommendItemViewFactory.create(parent)
        view.setOnLongClickListener(longClickListener)
        return ShoppingSkuItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ShoppingSkuItemViewHolder
        // The last visible item becomes a "more" mask when the list was truncated
        val showMaskItem = position == itemCount - 1 && items.size > 10
        // Passes the whole list, not only the visible cells, so the "more" page receives every
        // item.
        viewHolder.bind(items[position], showMaskItem, position, items)
    }

    companion object ShoppingSkuRecommendItemViewFactory {
        /**
         * Each cell is a new ShoppingSkuRecommendItemView built from the parent's context.
         */
        fun create(parent: ViewGroup) = ShoppingSkuRecommendItemView(parent.context)
    }

    inner class ShoppingSkuItemViewHolder(
        private val shoppingItemView: ShoppingSkuRecommendItemView
    ) : RecyclerView.ViewHolder(shoppingItemView) {
        fun bind(
            item: ShoppingSkuRecommendItem,
            showMaskItem: Boolean,
            position: Int,
            items: List<ShoppingSkuRecommendItem>
        ) {
            // When the thumbnail is null, clearing the view stops a recycled cell from keeping the
            // previous item's image or a pending load.
            item.thumbnail?.let {
                Glide.with(shoppingItemView.context).load(it).into(shoppingItemView.thumbnailIv)
            } ?: Glide.with(shoppingItemView.context).clear(shoppingItemView.thumbnailIv)
            shoppingItemView.priceTv.text = item.price
            shoppingItemView.nameTv.text = item.name
            // Both branches set visibility and the click listener because views are recycled;
            // without this, a former mask cell would keep its mask and "more" action.
            if (showMaskItem) {
                shoppingItemView.maskView.visibility = View.VISIBLE
                shoppingItemView.nameTv.visibility = View.GONE
                shoppingItemView.priceContainer.visibility = View.GONE
                shoppingItemView.setOnClickListener {
                    handleMoreClick(this@MDShoppingSkuRecommendListAdapter, this, items, it)
                }
            } else {
                shoppingItemView.maskView.visibility = View.GONE
                shoppingItemView.nameTv.visibility = View.VISIBLE
                shoppingItemView.priceContainer.visibility = View.VISIBLE
                // An item without a detail URL gets a null click listener, so a recycled view
                // never opens another item's page.
                item.detailUrl?.let { detailUrl ->
                    shoppingItemView.setOnClickListener {
                        openDetail(this@MDShoppingSkuRecommendListAdapter, position, item, detailUrl, it)
                    }
                } ?: shoppingItemView.setOnClickListener(null)
            }
        }

        private fun handleMoreClick(
            adapter: MDShoppingSkuRecommendListAdapter,
            holder: ShoppingSkuItemViewHolder,
            items: List<ShoppingSkuRecommendItem>,
            it: View
        ) {
            // A custom listener replaces the default flow entirely: nothing is reported and no web
            // page opens.
            if (adapter.clickListener != null) {
                adapter.clickListener?.onClick(it)
            } else {
                adapter.bizContext.resultCardReporter.reportMultimodalViewMoreClick(adapter.reqId,"sku")
                // Runs on Dispatchers.IO in the shared scope, so the click returns before the page
                // is opened.
                ScopeHolder.getScope().launch(Dispatchers.IO) {
                    with(CardWebPageLauncher) {
                        openUrlWithAppState(
                            appStateKey = "goods_list_cache",
                            appStateObject = holder.buildGoodsListJson(items),
                            url = getBaseUrl() + "?page=goods&chatId=" + URLEncoder.encode(adapter.reqId, "UTF-8") +
                                "&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AFREE_COPY_MENU_SVIP_LIMIT%401%7COPT%3AIMMERSIVE%401%7COPT%3AWEB_MENU_DISABLE%401%7COPT%3Aqk_long_clk%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ADISABLE_RIGHT_BACK%401&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true&enable_webp=1",
                            chatContext = adapter.bizContext,
                            scene = "shop_item"
                        )
                    }
                }
            }
        }

        /**
         * Puts the chat context identifiers together with one object per item, including items
         * past the tenth. In org.json, putting a null value removes the key, so fields that are
         * null are left out.
         */
        private fun buildGoodsListJson(items: List<ShoppingSkuRecommendItem>): JSONObject {
            val res = JSONObject()
            res.put("biz_id", bizContext.getBiz().id)
            res.put("chat_topic_id", bizContext.getTopicId())
            res.put("page_id", bizContext.getTraceId())
            res.put("chat_session_id", bizContext.getSessionId())
            val listData = JSONArray()
            items.map {
                JSONObject().apply {
                    put("id", it.id)
                    put("name", it.name)
                    put("thumbnail", it.thumbnail)
                    put("detail_url", it.detailUrl)
                    put("price", it.price)
                    put("vendor", it.vendor)
                    put("recallScore", it.recallScore)
                }.run {
                    listData.put(this)
                }
            }
            res.put("listData", listData)
            return res
        }

        private fun openDetail(
            adapter: MDShoppingSkuRecommendListAdapter,
            position: Int,
            item: ShoppingSkuRecommendItem,
            detailUrl: String,
            it: View
        ) {
            // Reports the cell's adapter position and the item's detail URL before opening the
            // page.
            adapter.bizContext.resultCardReporter.reportProductPictureClick(adapter.reqId,position,item.detailUrl)
            ChatFileUtil.openUrl(detailUrl, "shop_sku")
        }
    }
}
