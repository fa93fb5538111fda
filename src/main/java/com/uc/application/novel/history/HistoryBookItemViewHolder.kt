/*
 * Binds one reading-history entry to a RecyclerView row and handles its two click targets. bind
 * applies the theme, fills the title and the description from the extra info, attaches new
 * listeners for the current model, sets the button state, then shows either the topic cover or the
 * single-book cover with its button and description. The add-to-shelf listener runs
 * model.addToShelf() on IO in the context's lifecycle scope, then on Main reads the result, marks
 * the model as in the shelf and asks the adapter to redraw through notifyBlock. Colors depend on
 * darkMode, which is fixed at construction, and applyTheme is shared by bind and refreshSkin.
 */
package com.uc.application.novel.history

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.history.model.AddMorePageData
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.uc.application.novel.podcast.openPage
import com.uc.application.novel.podcast.utils.LifecycleUtils
import com.alrivik.ui.resource.ResourceUtil
import b60.SkinAware
import mi.JsonCodec
import mi.JsonObjectWrapper
import mi.JsonUtils
import ui.spans.DigitTextUtils
import app.service.api.EventService
import locator.ServiceLocator
import stat.ParamsBuilder
import stat.StatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 阅读历史列表中的书籍条目，包含封面、标题、描述以及加入书架按钮。
 */
class HistoryBookItemViewHolder(
    itemView: ViewGroup,
    private val darkMode: Boolean,
    private val extraParams: Map<String, String>?
) : RecyclerView.ViewHolder(itemView), SkinAware {

    /**
     * 条目点击：回调外部监听并打开条目链接
     */
    private class ItemClickListener(
        private val root: View,
        private val clickListener: View.OnClickListener,
        private val host: HistoryBookItemViewHolder,
        private val model: LocalBookHistoryModel
    ) : View.OnClickListener {
        /**
         * The clicked view v is ignored; the outer listener always receives the holder's itemView
         * instead.
         */
        override fun onClick(v: View) {
            // Both the outer callback and the page opening run only when
            // ClickUtils.isFastClickView(root) returns true.
            if (ClickUtils.isFastClickView(root)) {
                clickListener.onClick(host.itemView)
                // Nothing is opened when model.url is null, but the outer listener has already
                // been called.
                model.url?.openPage("")
            }
        }
    }

    /**
     * 加入书架按钮点击：提交加书架请求并上报点击
     */
    private class AddToShelfClickListener(
        private val root: View,
        private val model: LocalBookHistoryModel,
        private val host: HistoryBookItemViewHolder,
        private val notifyBlock: (stat: HistoryItemAdapter.NotifyStat) -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.isFastClickView(root)) {
                // There are three outcomes. If model.actionOpensLink() is true, the link opens. If model.inShelf is
                // false, the add request is sent and the click is reported. Otherwise the click
                // does nothing.
                if (model.actionOpensLink()) {
                    model.url?.openPage("")
                } else if (!model.inShelf) {
                    val context = host.itemView.context
                    // When no lifecycle is found for the context, launch is skipped and no shelf
                    // request is sent, yet the click below is still tracked.
                    val lifeCycle = LifecycleUtils.getLifecycle(context)
                    lifeCycle?.coroutineScope?.launch(Dispatchers.IO) {
                        // Only model.addToShelf() runs on IO. Parsing, the model update and the adapter
                        // notification run on Main, because RecyclerView updates must stay on the
                        // main thread.
                        val params = model.addToShelf()
                        withContext(Dispatchers.Main) {
                            // The returned params are serialized to a JSON string and parsed back
                            // into a wrapper. Success is a positive "success" int or a true
                            // "result" boolean: {"success":1} passes, while
                            // {"success":0,"result":false} fails and leaves the model and the list
                            // untouched.
                            val success = kotlin.run {
                                val result = JsonUtils.toJson(params)
                                val jsonWrapper = JsonObjectWrapper(JsonCodec.json().parseToJsonElement(result))
                                jsonWrapper.getInt("success") > 0 || jsonWrapper.getBoolean("result")
                            }
                            if (success) {
                                // Set before notifyBlock, so a rebind triggered by the
                                // notification sees the updated model. A later click then skips
                                // the request branch, unless actionOpensLink() is true.
                                model.inShelf = true
                                // model.sharedBook decides between a full REFRESH and a POS_CHANGE
                                // notification.
                                if (model.sharedBook) {
                                    notifyBlock.invoke(HistoryItemAdapter.NotifyStat.REFRESH)
                                } else {
                                    notifyBlock.invoke(HistoryItemAdapter.NotifyStat.POS_CHANGE)
                                }
                            }
                        }
                    }
                    // Tracking runs right after the coroutine is launched, without waiting for it,
                    // so the add click is reported whether or not the request succeeds.
                    ServiceLocator.get(EventService::class.java)?.let {
                        val params = ParamsBuilder().apply {
                            put("book_id", model.bookId)
                            put("source_book_id", model.sourceBookIdOrBookId())
                            put("chapter_id", model.chapterId)
                            put("book_type", model.bookType)
                            put("book_name", model.bookName)
                            put("spmB", "kknovehistory")
                            put("spmC", "history")
                            put("spmD", "add")
                            putAll(host.extraParams)
                        }.build()
                        StatUtils.appendCommonParams(params)
                        it.trackClick("page_a2s0k_readhistory", "page_a2s0k_readhistory", "add_click", params)
                    }
                }
            }
        }
    }

    /**
     * Each view is looked up once per holder. Because these properties are non-null Kotlin types,
     * a layout without one of these ids fails when the holder is constructed.
     */
    private val topicCoverView: HistoryTopicCoverView = itemView.findViewById(R.id.book_shelf_history_topic_cover_view)
    private val coverView: HistoryCoverView = itemView.findViewById(R.id.book_shelf_history_item_cover_view)
    private val titleView: TextView = itemView.findViewById(R.id.book_shelf_history_item_title)
    private val descriptionView: TextView = itemView.findViewById(R.id.book_shelf_history_item_description)
    private val dividerView: View = itemView.findViewById(R.id.divider_line)
    private val actionText: TextView = itemView.findViewById(R.id.book_shelf_history_item_tv)
    private val buttonBg: View = itemView.findViewById(R.id.book_shelf_history_item_bg)
    private val buttonGroup: Group = itemView.findViewById(R.id.book_shelf_history_btn_group)
    private val context: Context = itemView.context

    /**
     * This is passed back into data.fillExtraInfo() on every bind, so the value from the previously bound item
     * is handed to the next one.
     */
    private var boundInfo: AddMorePageData? = null

    /**
     * 绑定历史记录数据与点击事件
     */
    fun bind(
        data: LocalBookHistoryModel,
        clickListener: View.OnClickListener,
        notifyBlock: (stat: HistoryItemAdapter.NotifyStat) -> Unit
    ) {
        applyTheme()
        // This is only a default; updateStat, later in this method, overwrites it with the status
        // text.
        actionText.text = context.getText(R.string.podcast_subscribe_add_book_shelf)
        titleView.text = data.bookName
        boundInfo = data.fillExtraInfo(boundInfo)
        
        // Falls back to an empty string when either boundInfo or its description is null.
        descriptionView.text = boundInfo?.description().orEmpty()

        // 绑定点击事件
        itemView.setOnClickListener(ItemClickListener(itemView, clickListener, this, data))
        buttonBg.setOnClickListener(AddToShelfClickListener(buttonBg, data, this, notifyBlock))

        updateStat(data)

        // Topic entries show only topicCoverView and hide the button group, the book cover and the
        // description. Single-book entries show the reverse set.
        if (data.topic) {
            // 渲染专题类型卡片
            DigitTextUtils.setViewVisible(buttonGroup, false)
            DigitTextUtils.setViewVisible(coverView, false)
            DigitTextUtils.setViewVisible(descriptionView, false)
            DigitTextUtils.setViewVisible(topicCoverView, true)
            topicCoverView.bindData(data, boundInfo)
        } else {
            // 渲染单品类型卡片
            DigitTextUtils.setViewVisible(buttonGroup, true)
            DigitTextUtils.setViewVisible(coverView, true)
            DigitTextUtils.setViewVisible(descriptionView, true)
            DigitTextUtils.setViewVisible(topicCoverView, false)
            coverView.bindBook(data, boundInfo)
        }
    }

    override fun refreshSkin() {
        applyTheme()
    }

    /**
     * Picks the button text color from the status color. Text_Grey3 maps to a fixed literal in
     * dark mode or the Text_Grey3 resource otherwise. Any other status color maps to another
     * literal in dark mode or the skin's Text_Black.
     */
    private fun updateStat(data: LocalBookHistoryModel) {
        val buttonStat = data.status()
        actionText.text = buttonStat.text()
        val colorStat = buttonStat.color()
        
        if (colorStat == LocalBookHistoryModel.BUTTON_TEXT_COLOR.Text_Grey3) {
            if (darkMode) {
                actionText.setTextColor(Color.parseColor("#FF4C4C4C"))
            } else {
                actionText.setTextColor(ResourcesCompat.getColor(actionText.context.resources, R.color.Text_Grey3, null))
            }
        } else {
            if (darkMode) {
                actionText.setTextColor(Color.parseColor("#FFFFFFFF"))
            } else {
                actionText.setTextColor(ResourceUtil.getColor("Text_Black"))
            }
        }
    }

    /**
     * Builds a new rounded background with an 8dp radius on all four corners on each call. It also
     * refreshes the cover's top tag, so that tag follows skin changes too.
     */
    override fun applyTheme() {
        val backgroundColor = if (darkMode) Color.parseColor("#FF3A3A3C") else ResourceUtil.getColor("Button_Grey")
        val radius = DpUtils.dpToPx(8)
        val drawable = ResourceUtil.P(radius, radius, radius, radius, backgroundColor)
        buttonBg.background = drawable

        coverView?.refreshRightTopTag()

        titleView.setTextColor(if (darkMode) Color.parseColor("#FFFFFFFF") else ResourceUtil.getColor("Text_Black"))
        descriptionView.setTextColor(if (darkMode) Color.parseColor("#FF666666") else ResourceUtil.getColor("Text_Black"))
        dividerView.setBackgroundColor(if (darkMode) Color.parseColor("#FF3D3D3D") else ResourceUtil.getColor("Line"))
    }
}
