/*
 * Shows the POIs of an AMapPoiCard as RecyclerView items. setCard replaces the whole list and
 * triggers a full rebind. onBindViewHolder fills each PoiCardHolder with a photo, name, summary
 * and address, then wires its listeners. Card, taxi and map taps each report a click through the
 * view model's result-card reporter before opening the POI with AmapNavLauncher, using either a
 * supplied URI or the POI's details. Item width depends on how many POIs are listed, and a long
 * press opens the message menu.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.RoutePara
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.card.map.AmapNavLauncher
import com.alrivik.chat_native.contentview.markdown.card.map.TrafficType
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class PoiCardAdapter(private val viewModel: MarkDownMessageViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val pois = mutableListOf<Poi>()

    companion object {
        // Full screen width minus 20dp on each side, used when the card holds a single POI. For
        // example, a 1080px screen at 3x density gives 1080 - 60*2 = 960px. Both widths are
        // computed once, when the companion initializes.
        private val singleItemWidth = ResourceUtil.getScreenWidth() - DimenUtil.dpToPx(20) * 2
        // 80% of the screen width, truncated, used when there are several POIs. For example, a
        // 1080px screen gives 864px.
        private val multiItemWidth = (ResourceUtil.getScreenWidth() * 0.8).toInt()

        // Uses the URI when it is non-blank. Otherwise it opens POI details, passing an empty id
        // when the POI has none. Any exception from either launch is swallowed, so a failed launch
        // simply does nothing.
        private fun Context.openPoi(poi: Poi, uri: String?) {
            try {
                if (!uri.isNullOrBlank()) {
                    AmapNavLauncher.openAmapUri(this, uri)
                } else {
                    AmapNavLauncher.openPoiDetail(poi.toPoiPara(), poi.id ?: "",this)
                }
            } catch (e: Throwable) {
                // 打开失败时忽略
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setCard(items: AMapPoiCard) {
        // Clearing first means that a card with null pois leaves the adapter empty rather than
        // keeping the previous list.
        pois.clear()
        items.pois?.let { pois.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return pois.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as PoiCardHolder
        val poi = pois[position]
        val context = h.itemView.context
        val view = h.itemView

        Glide.with(context).load(poi.photos?.firstOrNull()?.url).placeholder(R.drawable.qw_feature_poi_empty)
            .error(R.drawable.qw_feature_poi_empty).priority(Priority.IMMEDIATE).into(h.logoView)

        // itemCount is the size of pois, so every item is re-sized when setCard loads a different
        // number of POIs.
        val width = if (itemCount == 1) singleItemWidth else multiItemWidth
        view.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)

        h.nameView.text = poi.name ?: "未知商户"
        h.ratingTimeView.text = poi.summary ?: "暂无距离信息"
        h.addressView.text = poi.address ?: "暂无地址信息"

        // A card tap opens the POI's web page when it has an id. Only when the id is null or blank
        // does it fall back to poiuri, or to POI details.
        h.itemView.setOnClickListener {
            reportClick(hashMapOf("clk_type" to "card"))
            val id = poi.id
            if (!id.isNullOrBlank()) {
                AmapNavLauncher.openPoiWeb(id)
            } else {
                context.openPoi(poi, poi.poiuri)
            }
        }

        h.taxiButton.setOnClickListener {
            reportClick(hashMapOf("clk_type" to "action_button", "button_text" to "去打车"))
            // 跳转去打车
            it.context.openPoi(poi, poi.taxiuri)
        }
        h.mapButton.setOnClickListener {
            reportClick(hashMapOf("clk_type" to "action_button", "button_text" to "去导航"))
            // 跳转去导航
            if (AmapNavLauncher.isAmapInstalled()) {
                it.context.openPoi(poi, poi.naviuri)
            } else {
                AmapNavLauncher.openNavigationWeb(TrafficType.DRIVER, RoutePara().apply {
                    endName = poi.name
                    endPoint = poi.toPoiPara().center
                }, isAutoPlan = true)
            }
        }
        h.applyTheme()
        // Returning true consumes the long press, so it does not also fire the click listener.
        h.itemView.setOnLongClickListener {
            viewModel.showMessageMenu(it, viewModel.getMenuTypes())
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with a null parent drops the layout root's params, but onBindViewHolder sets
        // explicit layout params on every bind.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.qw_feature_chat_ai_amap_poi_card_item, null)
        return PoiCardHolder(itemView)
    }

    /**
     * Tags the passed map with the AMapPoiCard type, mutating it, and reports it under the current
     * QA's request id.
     */
    private fun reportClick(map: HashMap<String, String>) {
        // 上报地图推荐点击信息
        map["card_type"] = ChatCardDef.AMapPoiCard.type
        viewModel.run {
            chatContext.resultCardReporter.reportResultCardClick(
                chatQA.qaUiState.requestId,
                map
            )
        }
    }
}
