/*
 * Renders a cloud-drive album search result inside the chat list as a card with a title, a count
 * line, up to six thumbnails in two rows of three, a face strip, and add-to-album and show-detail
 * actions. layoutContent inflates the layout and caches the views, and bindViewModel fills them
 * from the card's searchData. Each thumbnail cell keeps an AlbumItemHolder in its view tag, so
 * later binds reuse it. While bound, the holder listens on NotificationCenter. A JS post message
 * that names this card's id makes it send a confirm command to the chat session and switch the add
 * button to its added state.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.graphics.Color
import android.graphics.Outline
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.text.LineBreaker
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.isLive
import com.alrivik.chat_native.contentview.markdown.CardBlock
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.ChatExampleTagView
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FaceListView
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FontWeightTextView
import com.alrivik.chat_native.contentview.utils.ViewDimens
import com.alrivik.chat_native.input.model.InputMessage
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.NotificationDef
import notification.CloudDriveEventListener
import notification.NotificationCenter
import io.noties.markwon.recycler.opt.MarkwonAdapter
import dimen.DimenUtils
import l51.CloudDriveItem
import clouddrive.flutter.CloudDriveFlutterHelper
import clouddrive.CloudDriveUiHelper
import org.json.JSONObject
import clouddrive.CloudDriveImageUrlHelper

/**
 * onMessage receives notifications through CloudDriveEventListener. The generic model type is
 * CardViewModel2, but bindViewModel casts it to CloudDriveSearchCard, so any other model type
 * throws ClassCastException.
 */
class CloudDriveAlbumCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder<CardViewModel2>(rootView, quarkCustomBlockHandler),
    CloudDriveEventListener {

    /**
     * Every view field stays null until layoutContent runs, and stays null if the layout lacks
     * that id, so every use goes through a safe call.
     */
    private var cardLayout: ConstraintLayout? = null
    private var exampleTagView: ChatExampleTagView? = null
    private var titleView: FontWeightTextView? = null
    private var titleInfoView: TextView? = null
    private var itemsContainer: View? = null
    private var firstRowLayout: LinearLayout? = null
    private var secondRowLayout: LinearLayout? = null
    private var addAlbumButton: View? = null
    private var showDetailButton: View? = null
    private var dividerView: View? = null
    private var faceListView: FaceListView? = null
    private var addAlbumIcon: ImageView? = null
    private var addAlbumText: TextView? = null
    private var showDetailIcon: ImageView? = null
    private var showDetailText: TextView? = null

    /**
     * Null until the first bindViewModel; the click handler and onMessage return early while it is
     * null.
     */
    private var viewModel: CloudDriveSearchCard? = null
    /**
     * True when searchData.status is "done" or after onMessage has sent the confirm command; while
     * true, clicks on the add button do nothing.
     */
    private var albumAdded = false

    companion object {
        /**
         * Holds pixels, converted from 8dp once when the companion object is initialised, and used
         * for every rounded thumbnail corner.
         */
        private val CORNER_RADIUS_DP = DimenUtils.dpToPx(8f)

        /** The card's view model (null before the first bind), as the Java click listeners read it. */
        @JvmStatic
        fun getViewModel(holder: CloudDriveAlbumCardHolder): CloudDriveSearchCard? = holder.viewModel
    }

    /**
     * Returns null before layoutContent has inflated the card.
     */
    override fun getContentView(): View? {
        return cardLayout
    }

    /**
     * Only the add-album button changes: fully opaque when active, 0.3 otherwise, the same dimmed
     * value updateAddAlbumState sets after an album is added.
     */
    fun setCardAlpha(isActive: Boolean) {
        addAlbumButton?.alpha = if (isActive) 1.0f else 0.3f
    }

    override fun bindNode(block: CardBlock, index: Int) {
        super.bindNode(block, index)
        // Registration happens on every bind and is undone in onUnbind, so notifications reach
        // this holder only while it is attached.
        NotificationCenter.getInstance().register(this)
    }

    /**
     * inflate is called with attachToRoot true, so it returns rootView itself and each
     * findViewById below searches the whole root.
     */
    override fun layoutContent(rootView: FrameLayout) {
        applyLayoutParams(rootView)
        applyPadding(rootView)
        val inflate = LayoutInflater.from(rootView.context)
            .inflate(R.layout.chat_clouddrive_search_album_card, rootView, true)

        cardLayout = inflate.findViewById(R.id.chat_clouddrive_search_result_layout)
        titleView = inflate.findViewById<FontWeightTextView>(R.id.title_tv)?.also {
            // Simple strategy breaks the title greedily, one line at a time, instead of balancing
            // line lengths.
            it.breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        }
        titleInfoView = inflate.findViewById(R.id.title_info_tv)
        itemsContainer = inflate.findViewById(R.id.items_container)
        firstRowLayout = inflate.findViewById(R.id.items_row_first)
        secondRowLayout = inflate.findViewById(R.id.items_row_second)
        addAlbumButton = inflate.findViewById(R.id.action_add_album)
        showDetailButton = inflate.findViewById(R.id.action_show_detail)
        dividerView = inflate.findViewById(R.id.split_view)
        faceListView = inflate.findViewById(R.id.face_list_container)
        addAlbumIcon = inflate.findViewById(R.id.iv_icon)
        addAlbumText = inflate.findViewById(R.id.tv_expand)
        showDetailIcon = inflate.findViewById(R.id.show_detail_iv_icon)
        showDetailText = inflate.findViewById(R.id.show_detail_tv_expand)

        // One listener serves both action buttons and tells them apart by comparing the clicked
        // view with the cached button fields.
        val clickListener = object : ViewDimens.BaseClickListener() {
            override fun onSingleClick(v: View) {
                // Clicks before the first bind are ignored.
                val vm = viewModel ?: return
                when (v) {
                    addAlbumButton -> {
                        // Once the album is added, further taps on this button do nothing.
                        if (!albumAdded) {
                            if (isHolderVisible(this@CloudDriveAlbumCardHolder)) {
                                trackEvent(
                                    "result",
                                    "chat_search_result_click",
                                    mapOf(
                                        "query" to getFirstNonEmptyText(),
                                        "card_title" to (vm.searchData?.title ?: ""),
                                        "total_num" to (vm.searchData?.totalCount?.toString() ?: "0"),
                                        "click_button" to "add_album"
                                    )
                                )
                                // A missing card id is passed as an empty string; the colour
                                // argument is a fully transparent ARGB string.
                                CloudDriveFlutterHelper.openImageAlbumSelect(vm.searchData?.cardId ?: "", true, "#00000000")
                            } else {
                                releaseResources()
                            }
                        }
                    }

                    // Tracks the click as album_more, then opens the search page with the card
                    // title, card id, chat session id and the category filter converted by
                    // toCategoryParam.
                    showDetailButton -> {
                        trackEvent(
                            "result",
                            "chat_search_result_click",
                            mapOf(
                                "query" to getFirstNonEmptyText(),
                                "card_title" to (vm.searchData?.title ?: ""),
                                "total_num" to (vm.searchData?.totalCount?.toString() ?: "0"),
                                "click_button" to "album_more"
                            )
                        )
                        CloudDriveFlutterHelper.openFileSearchPage2(
                            vm.searchData?.title ?: "",
                            vm.searchData?.cardId ?: "",
                            getChatSessionId(),
                            CloudDriveUiHelper.toCategoryParam(vm.searchData?.searchParam?.includeCategory)
                        )
                    }
                }
            }
        }

        addAlbumButton?.setOnClickListener(clickListener)
        showDetailButton?.setOnClickListener(clickListener)
        // The example tag is created in code rather than in the layout. It is pinned to the card's
        // top-end corner and stays hidden until bindViewModel decides whether the card is an
        // example.
        cardLayout?.apply {
            val tag = ChatExampleTagView(context)
            exampleTagView = tag
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // 0 is ConstraintLayout's PARENT_ID, so the tag is constrained to the parent's top and
            // end edges.
            params.topToTop = 0
            params.endToEnd = 0
            tag.visibility = View.GONE
            addView(tag, params)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        NotificationCenter.getInstance().unregister(this)
    }

    /**
     * Only the card background and divider depend on night mode: translucent white versus
     * translucent dark grey. Text and icon colours are looked up by name on every theme change.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        if (theme.isNightMode) {
            cardLayout?.setBackgroundResource(R.drawable.bg_chat_clouddrive_search_album_card_night)
            dividerView?.setBackgroundColor(Color.parseColor("#33FFFFFF"))
        } else {
            cardLayout?.setBackgroundResource(R.drawable.bg_chat_file_response_simple_card)
            dividerView?.setBackgroundColor(Color.parseColor("#0F222222"))
        }
        titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        titleInfoView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        addAlbumText?.setTextColor(ResourceUtil.getColor("Text_Black"))
        showDetailText?.setTextColor(ResourceUtil.getColor("Text_Black"))
        addAlbumIcon?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        showDetailIcon?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        exampleTagView?.applyDefaultStyle()
    }

    override fun bindViewModel(model: CardViewModel2) {
        // The cast smart-casts model for the rest of the method and throws if the card model has
        // another type.
        model as CloudDriveSearchCard
        viewModel = model
        val data = model.searchData
        // Only the exact status "done" counts as added; missing data leaves the button in its add
        // state.
        albumAdded = data?.status == "done"
        updateAddAlbumState(albumAdded)
        val title = data?.title
        titleView?.text = CloudDriveUiHelper.formatTitle(title)
        titleView?.setFontWeightCompat(600)
        val totalCount = data?.totalCount ?: 0
        val faceCount = data?.face?.faceCount ?: 0
        // For example, faceCount 2 and totalCount 30 give "2个人物 · 共30项内容"; with no faces the line
        // is just "共30项内容".
        val infoText = if (faceCount > 0) {
            faceCount.toString() + "个人物 · 共" + totalCount + "项内容"
        } else {
            "共" + totalCount + "项内容"
        }
        titleInfoView?.text = infoText
        // A null list binds no cells, and the loop after it hides all six.
        val items = data?.list ?: emptyList()
        val firstRow = firstRowLayout
        val secondRow = secondRowLayout
        if (firstRow != null && secondRow != null) {
            // Width available to the grid: screen width minus the horizontal message padding and
            // the list gap on both sides.
            val contentWidth = ResourceUtil.getScreenWidth() -
                ResourceUtil.getDimension(R.dimen.chat_message_padding_horizontal).toInt() * 2 -
                ResourceUtil.getDimension(R.dimen.chat_qa_margin_rv_gap).toInt() * 2
            val margin = DimenUtils.dpToPx(1f)
            // Three square cells share the width after 4dp of spacing, using integer division. For
            // example, contentWidth 1000px at 3px per dp gives (1000 - 12) / 3 = 329px per cell.
            val itemSize = (contentWidth - DimenUtils.dpToPx(4f)) / 3
            // These params apply only to cells created in bindAlbumItem; cells already in a row
            // keep their own layout params.
            val params = LinearLayout.LayoutParams(itemSize, itemSize)
            params.bottomMargin = margin
            params.rightMargin = margin
            // Indexes 0–2 go to the first row and 3–5 to the second. Anything from index 6 on is
            // skipped, because return@forEachIndexed acts as continue.
            items.forEachIndexed { index, item ->
                val targetRow = when {
                    index < 3 -> firstRow
                    index < 6 -> secondRow
                    else -> return@forEachIndexed
                }
                bindAlbumItem(targetRow, params, item, index, totalCount)
            }
            // Hides cells left over from a fuller earlier bind. With 4 items, i = 4 and 5 hide
            // children 1 and 2 of the second row; getChildAt returns null for cells never created,
            // and the safe call skips them.
            for (i in items.size until 6) {
                (if (i < 3) firstRow else secondRow).getChildAt(i % 3)?.visibility = View.GONE
            }
        }

        val face = data?.face
        // The face strip is fed only when face data exists; a null face list becomes empty and a
        // null faceCount becomes 0.
        if (face != null) {
            val faceData = face.faceList?.map {
                FaceListView.FaceItemData(it.groupId, it.faceUrl)
            } ?: emptyList()
            faceListView?.setData(faceData, face.faceCount ?: 0)
        }

        setupVisibilityStateListener()
        // is_album_video is "1" when any item has a non-null duration; is_people follows the
        // faceCount computed above.
        trackEventOnce(
            "album",
            "chat_album_card_display",
            mapOf(
                "query" to getFirstNonEmptyText(),
                "content" to getFirstInterestText(),
                "query_from" to getSearchSource(),
                "card_title" to (data?.title ?: ""),
                "is_people" to if (faceCount > 0) "1" else "0",
                "people_num" to (data?.face?.faceCount?.toString() ?: "0"),
                "total_num" to (data?.totalCount?.toString() ?: "0"),
                "is_album_video" to if (data?.list?.any { it.getFileModel().duration != null } == true) {
                    "1"
                } else {
                    "0"
                }
            )
        )

        val cardModel = viewModel?.searchData
        // Example cards show the tag and hide both actions and the divider, so they cannot be
        // added or opened from here.
        val isExample = CloudDriveUiHelper.isExampleCard(cardModel?.isExample)
        exampleTagView?.visibility = if (isExample) View.VISIBLE else View.GONE
        if (isExample) {
            addAlbumButton?.visibility = View.GONE
            showDetailButton?.visibility = View.GONE
            dividerView?.visibility = View.GONE
        } else {
            addAlbumButton?.visibility = View.VISIBLE
            showDetailButton?.visibility = View.VISIBLE
            dividerView?.visibility = View.VISIBLE
        }
        // Only the bottom padding changes, 16dp for example cards and 7dp otherwise; the other
        // three sides keep their current values.
        itemsContainer?.let { container ->
            container.setPadding(
                container.paddingLeft,
                container.paddingTop,
                container.paddingRight,
                DimenUtils.dpToPx(if (isExample) 16f else 7f)
            )
        }
        CloudDriveUiHelper.applyExampleStyle(cardLayout, isExample)
    }

    /**
     * Binds one cell by position within its row. An existing child is reused, and a holder is
     * created only if the child has none in its tag. A fresh cell is inflated and appended when
     * the row is short. Appended cells land at index % 3 only because bindViewModel binds items in
     * increasing index order.
     */
    private fun bindAlbumItem(
        row: LinearLayout,
        params: LinearLayout.LayoutParams,
        item: CloudDriveItem,
        index: Int,
        totalCount: Int
    ) {
        val positionInRow = index % 3
        val childView = row.getChildAt(positionInRow)
        var holder = childView?.tag as? AlbumItemHolder
        if (holder == null) {
            val itemView = if (childView != null) {
                childView
            } else {
                LayoutInflater.from(rootView.context)
                    .inflate(R.layout.chat_clouddrive_search_album_item, row, false)
            }
            holder = AlbumItemHolder(itemView)
            itemView.tag = holder
            if (childView == null) {
                row.addView(itemView, params)
            }
        }
        holder.bind(item, index, totalCount)
    }

    // Rounds only the outer corners of the grid of up to two rows of three cells.
    private fun computeCornerRadius(index: Int, totalCount: Int): CornerRadius {
        // totalCount here is capped at 6 by the caller. With 5 items: index 0 rounds top-left, 2
        // top-right, 3 bottom-left and 4 bottom-right. With 6 items, index 5 takes bottom-right
        // instead.
        return CornerRadius(
            topLeft = if (index == 0) CORNER_RADIUS_DP.toFloat() else 0f,
            topRight = if (index == 2) CORNER_RADIUS_DP.toFloat() else if (totalCount <= 3 && totalCount - index == 1) {
                CORNER_RADIUS_DP.toFloat()
            } else {
                0f
            },
            bottomLeft = if (index == 0 && totalCount <= 3) CORNER_RADIUS_DP.toFloat() else if (index == 3) CORNER_RADIUS_DP.toFloat() else 0f,
            bottomRight = if (totalCount - index == 1) CORNER_RADIUS_DP.toFloat() else 0f
        )
    }

    /**
     * Swaps the icon and label between the add and added states; only the added branch dims the
     * button.
     */
    private fun updateAddAlbumState(added: Boolean) {
        if (added) {
            addAlbumIcon?.setImageResource(R.drawable.ic_cd_action_confirm)
            addAlbumText?.text = "已添加到相簿"
            addAlbumButton?.alpha = 0.3f
        } else {
            addAlbumIcon?.setImageResource(R.drawable.ic_cd_action_add_album)
            addAlbumText?.text = "添加到相簿"
        }
    }

    override fun onMessage(
        what: Int,
        data: Any?
    ) {
        // Every registered holder receives each notification, so the checks below narrow it to JS
        // post messages about this card.
        if (what == NotificationDef.N_ON_RECEIVE_JS_POST_MESSAGE) {
            val jsonObject = data as? JSONObject ?: return
            val cardId = viewModel?.searchData?.cardId ?: return
            val d = jsonObject.optJSONObject("data") ?: return
            // optString returns an empty string for a missing key, which matches none of the three
            // types.
            val type = d.optString("type") ?: return
            if (listOf(
                    "ai_create_album",
                    "ai_add_to_image_library",
                    "ai_picture_preview_list_create_album"
                ).contains(type)
            ) {
                // Shadows the outer d; from here on d is the inner payload object that carries
                // card_id and album_create.
                val d = d.optJSONObject("data") ?: return
                // Only the holder whose card id matches reacts; other cards ignore the message.
                if (d.optString("card_id") == cardId) {
                    val albumCreate = d.optJSONObject("album_create") ?: return
                    val content = albumCreate.toString()
                    // Without questionSubmit no command is sent and albumAdded stays unchanged.
                    val questionSubmit = viewModel?.searchData?.questions?.questionSubmit ?: run {
                        releaseResources()
                        return
                    }
                    // album_create arrives as org.json; it is re-parsed through its string form so
                    // it can nest inside the fastjson payload.
                    val map = JSON.parseObject(content)

                    // The payload carries card_id, the question_submit map, msg_req_type
                    // (defaulting to "confirm") and the parsed album_create.
                    val payload = com.alibaba.fastjson.JSONObject().apply {
                        put("card_id", cardId)
                        put(
                            "question_submit",
                            com.alibaba.fastjson.JSONObject(
                                viewModel?.searchData?.questions?.questionSubmit?.toMap()
                            )
                        )

                        put(
                            "msg_req_type",
                            viewModel?.searchData?.questions?.questionDisplay?.nextQuery?.msgReqType
                                ?: "confirm"
                        )
                        put("album_create", map)
                    }

                    // The visible message text falls back to "确认移入相簿" when nextQuery has no
                    // content.
                    val queryContent =
                        viewModel?.searchData?.questions?.questionDisplay?.nextQuery?.content ?: "确认移入相簿"

                    val cardParams = InputMessage(
                        type = "command",
                        text = queryContent,
                        sourceType = "ai_cd_confirm",
                        msgMeta = payload
                    )

                    // Sends through the chat session reached from the block handler's message view
                    // model.
                    blockHandler.messageViewModel.qaContainer.chatSession.sendMessage(cardParams)

                    // The button flips to its added state right after sending, without waiting for
                    // a reply.
                    albumAdded = true
                    updateAddAlbumState(true)
                }
            }
        }
    }

    /**
     * Inner class, so it can read the outer holder's viewModel, tracking helpers and
     * computeCornerRadius. One instance lives in each cell's view tag for as long as the cell
     * exists.
     */
    inner class AlbumItemHolder(private val itemView: View) {

        private val albumImage: ImageView? = itemView.findViewById(R.id.search_album_item_iv)
        private val borderView: View? = itemView.findViewById(R.id.search_album_item_border)
        private val durationLabel: TextView? = itemView.findViewById(R.id.search_album_duration_label)
        private val liveLabel: View? = itemView.findViewById(R.id.search_album_live_label)
        private val rawLabel: View? = itemView.findViewById(R.id.search_album_raw_label)
        private val remainText: FontWeightTextView? = itemView.findViewById(R.id.search_album_remain_tv)
        /**
         * Fid of the image last loaded into this cell; it lets a rebind of the same file skip
         * reloading.
         */
        private var lastFid: String? = null
        fun bind(item: CloudDriveItem, index: Int, totalCount: Int) {
            itemView.visibility = View.VISIBLE
            // The last shown cell carries the count of items that do not fit.
            val showMore = index >= 5 && totalCount > 6
            // Caps the count used for corners so a card with, say, 20 items is shaped as a full
            // two-row grid.
            val rowTotal = minOf(totalCount, 6)
            val cornerRadius = computeCornerRadius(index, rowTotal)
            val outlineProvider = RoundRectOutlineProvider(cornerRadius)
            albumImage?.let { iv ->
                iv.background = CloudDriveUiHelper.createPlaceholderBackground(DimenUtils.dpToPx(0f))
                iv.outlineProvider = outlineProvider
                iv.clipToOutline = true
                // Falls back to the file's preview URL when the item has no cover URL.
                val coverUrl = item.getCoverUrl() ?: item.getFileModel().previewUrl
                // A different fid triggers a new load; rebinding the same file keeps the image
                // already shown.
                if (lastFid != item.getFileModel().fid) {
                    lastFid = item.getFileModel().fid
                    Glide.with(iv)
                        .load((CloudDriveImageUrlHelper.toThumbnailUrl(coverUrl)))
                        .error(R.drawable.ic_cd_image_error_cover)
                        .into(iv)
                }
                // A new listener is created on each bind, so it captures the current item, index
                // and total count.
                iv.setOnClickListener(AlbumCardClickListener(item, this@CloudDriveAlbumCardHolder, index, totalCount))
            }
            borderView?.let {
                it.background = CloudDriveUiHelper.createBorderBackground()
                it.outlineProvider = outlineProvider
                it.clipToOutline = true
            }

            val model = item.getFileModel()
            // All three labels are hidden first and at most one is shown again, in priority order:
            // duration, then live, then RAW.
            durationLabel?.visibility = View.GONE
            liveLabel?.visibility = View.GONE
            rawLabel?.visibility = View.GONE
            when {
                model.duration != null -> {
                    durationLabel?.text = CloudDriveUiHelper.formatDuration(model.duration)
                    durationLabel?.visibility = View.VISIBLE
                }

                isLive(model) -> {
                    liveLabel?.visibility = View.VISIBLE
                }

                "RAW" == model.labels -> {
                    rawLabel?.visibility = View.VISIBLE
                }
            }

            remainText?.let { tv ->
                if (showMore) {
                    // Shows how many items do not fit; for example, totalCount 20 gives "+14".
                    tv.text = "+${totalCount - 6}"
                    // The font is loaded from assets on every bind that shows the overlay.
                    tv.typeface = Typeface.createFromAsset(
                        tv.context.assets,
                        "fonts/D-DINExp-Regular.ttf"
                    )
                    // Translucent black overlay over the last thumbnail, rounded only on the
                    // corner set by the 8dp argument.
                    tv.background = ResourceUtil.createRoundRectDrawable(
                        0,
                        0,
                        DimenUtils.dpToPx(8f),
                        0,
                        Color.parseColor("#80000000")
                    )
                    tv.visibility = View.VISIBLE
                    // Tracks the click as album_num and opens the same search page as the
                    // show-detail button.
                    tv.setOnClickListener {
                        trackEvent(
                            "result",
                            "chat_search_result_click",
                            mapOf(
                                "query" to getFirstNonEmptyText(),
                                "card_title" to (viewModel?.searchData?.title ?: ""),
                                "total_num" to (viewModel?.searchData?.totalCount?.toString() ?: "0"),
                                "click_button" to "album_num"
                            )
                        )
                        CloudDriveFlutterHelper.openFileSearchPage2(
                            viewModel?.searchData?.title ?: "",
                            viewModel?.searchData?.cardId ?: "",
                            getChatSessionId(),
                            CloudDriveUiHelper.toCategoryParam(viewModel?.searchData?.searchParam?.includeCategory)
                        )
                    }
                } else {
                    // Every other cell hides the overlay, which also clears one left over from an
                    // earlier bind of this cell.
                    tv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Clips a cell to a square with a separate radius per corner. Path.addRoundRect takes x and y
     * radii in pairs, in the order top-left, top-right, bottom-right, bottom-left.
     */
    private inner class RoundRectOutlineProvider(private val radius: CornerRadius) : ViewOutlineProvider() {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun getOutline(view: View, outline: Outline) {
            // The clip is a square of the smaller side anchored at the top-left; for example, a
            // 300×320 view is clipped to 300×300.
            val size = minOf(view.width, view.height)
            val path = Path().apply {
                addRoundRect(
                    0f,
                    0f,
                    size.toFloat(),
                    size.toFloat(),
                    floatArrayOf(
                        radius.topLeft, radius.topLeft,
                        radius.topRight, radius.topRight,
                        radius.bottomRight, radius.bottomRight,
                        radius.bottomLeft, radius.bottomLeft
                    ),
                    Path.Direction.CW
                )
            }
            // Outline.setPath accepts any path from API 30; older releases need setConvexPath,
            // which a rounded rectangle satisfies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outline.setPath(path)
            } else {
                @Suppress("DEPRECATION")
                outline.setConvexPath(path)
            }
        }
    }

    /**
     * Pixel radius for each corner of one cell; 0 leaves that corner square.
     */
    data class CornerRadius(
        val topLeft: Float,
        val topRight: Float,
        val bottomLeft: Float,
        val bottomRight: Float
    )
}
