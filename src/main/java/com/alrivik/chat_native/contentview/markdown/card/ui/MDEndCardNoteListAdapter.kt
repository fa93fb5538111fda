/*
 * Binds a list of note-like result items into a RecyclerView, using one of three row layouts: a
 * regular note card (for note, video or document items), an official-site card, and a trailing
 * show-more card. Callers pass items with setItems and may cap them with setDisplayMode. Both
 * calls rebuild visibleItems and refresh the whole list, and the show-more row exists only when
 * the cap actually cuts items. Holders use the query and block handler given to the adapter to
 * open links, documents or video cards on click, and they send click reports through one shared,
 * lazily built reporter. Video rows prefetch landing data into VideoDirectResponseCache when
 * bound, so a later tap can send a card instead of opening the link.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import app.bridge2.AiOfficeManagerProvider
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.chat.report.ChatCommonReporter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.bririlin.qc.net.task.session.model.GetVideoDirectResponse
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.VideoDirectResponseCache
import com.alrivik.chat_native.contentview.markdown.card.CardLayoutState
import com.alrivik.chat_native.contentview.markdown.card.model.DocCommonContentData
import com.alrivik.chat_native.contentview.markdown.card.model.MDNoteListItemData
import com.alrivik.chat_native.contentview.markdown.utils.AvatarImageHelper
import com.alrivik.chat_native.contentview.markdown.utils.ChatCommonCardReporter
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.contentview.utils.RoundedCornersTransformation
import com.alrivik.chat_native.contentview.utils.VideoCardJsonBuilder
import com.alrivik.ui.resource.ResourceUtil
import doccard.DocCardRouter
import app.log.FallbackDelegatingLogger
import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder
import util.DimenUtil
import app.chat.util.hide
import app.chat.util.setFontWeight
import app.chat.util.show
import viewutil.ViewVisibilityUtil
import java.net.URL

/**
 * Every holder receives the query text and the block handler; the block handler is the route to
 * the message view model that supplies request ids, scene and report context.
 */
class MDEndCardNoteListAdapter(
    private val query: String?,
    private val blockHandler: QuarkCustomBlockHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder;
     * any other value makes onCreateViewHolder throw.
     */
    companion object {
        private const val VIEW_TYPE_NOTE = 0
        private const val VIEW_TYPE_MORE = 1
        private const val VIEW_TYPE_OFFICIAL = 2
    }

    /**
     * Selects whether updateVisibleItems shows every source item, or at most listLimit of them
     * followed by a show-more row.
     */
    enum class DisplayMode {
        FULL_LIST,
        LIMITED_LIST
    }

    /**
     * Open so MoreCardViewHolder can reuse its view lookups and bind. It keeps its own query,
     * block handler and reporter, so its click handlers work without reaching into the adapter.
     */
    open class NoteCardViewHolder(
        itemView: View,
        private val query: String?,
        private val blockHandler: QuarkCustomBlockHandler,
        private val reporter: ChatCommonCardReporter
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Cover frame whose size is recomputed on every bind; the cover image is then sized to
         * match it.
         */
        private val coverContainer: CardView = itemView.findViewById(R.id.big_iv_container)

        // item_note_list_card
        val avatarImage: ImageView = itemView.findViewById(R.id.avatar_iv)
        val authorText: TextView = itemView.findViewById(R.id.author_tv)
        /**
         * Holds the download button, file-type icon and label; it is shown only for doc items and
         * hidden again on the show-more row.
         */
        val docOpContainer: View = itemView.findViewById(R.id.doc_op_container)
        private val downloadIcon: ImageView = itemView.findViewById(R.id.download_icon)
        private val wordIcon: ImageView = itemView.findViewById(R.id.word_icon)
        private val wordTarget: TextView = itemView.findViewById(R.id.word_target)
        val coverImage: ImageView = itemView.findViewById(R.id.big_iv)
        val titleText: TextView = itemView.findViewById(R.id.title_tv)
        val playIcon: ImageView = itemView.findViewById(R.id.play_icon_iv)
        val durationText: TextView = itemView.findViewById(R.id.duration_tv)
        /**
         * Visible only on the show-more row; bind hides it first so a recycled holder does not
         * keep it.
         */
        val showMoreText: TextView = itemView.findViewById(R.id.tv_show_more)


        fun setCompact(compact: Boolean) {
        }

        /**
         * Resets every view it touches, because holders are recycled between items of different
         * subtypes. Order matters at the end: the hideSource and hideAvatar checks run last and
         * override any visibility set earlier.
         */
        fun bind(data: MDNoteListItemData,position: Int) {
            showMoreText.visibility = View.GONE

            //  title
            titleText.apply {
                text = data.title
                setFontWeight(500)
                setTextColor(ResourceUtil.colorOf("Text_Black"))
            }

            // source
            val sourceColor = ResourceUtil.colorOf("Text_Grey1")
            // The source line falls back to the item URL when the author is null or blank; the
            // hideSource check near the end may still hide it.
            authorText.apply {
                setTextColor(sourceColor)
                if (data.author?.isNotBlank() == true) {
                    visibility = View.VISIBLE
                    text = data.author
                } else {
                    visibility = View.VISIBLE
                    text = data.url
                }
            }

            val imageRadius = DimenUtil.dp(8f).toFloat()
            val avatarRadius = DimenUtil.dp(10f).toFloat()
            // apply image rounded corner
            AvatarImageHelper.setCornerRadius(coverImage, imageRadius)
            AvatarImageHelper.setCornerRadius(avatarImage, avatarRadius)

            // 计算图片尺寸
            val cardWidth = AvatarImageHelper.getCardWidth(coverContainer.context)
            // Covers are 3:4 portrait, so a card width of 300 px gives a height of 400 px.
            val bigCardHeight = (cardWidth * 4.0f / 3.0f).toInt()
            val bigLayoutParams = coverContainer.layoutParams
            val imageLayoutParams = coverImage.layoutParams
            val wideRatio = 1.6f
            // Only videos whose ratio passes isRatioWide get a wider frame at the same height, for
            // example 400 px high times 1.6 gives 640 px wide. Every other item keeps the portrait
            // size.
            if (data.subType == "video") {
                if (AvatarImageHelper.isRatioWide(data.videoRatio)) {
                    bigLayoutParams.width = (bigCardHeight * wideRatio).toInt()
                    bigLayoutParams.height = bigCardHeight
                } else {
                    bigLayoutParams.width = cardWidth
                    bigLayoutParams.height = bigCardHeight
                }
            } else {
                bigLayoutParams.width = cardWidth
                bigLayoutParams.height = bigCardHeight
            }
            coverContainer.layoutParams = bigLayoutParams
            // The image takes the container's final size, so the resized URL and the layout state
            // below use the same numbers.
            imageLayoutParams.width = bigLayoutParams.width
            imageLayoutParams.height = bigLayoutParams.height
            coverImage.layoutParams = imageLayoutParams
            // hideAvatar counts as set only for the exact strings "1" or "true"; any other value
            // loads the avatar resized to 20 dp.
            if (data.hideAvatar != "1" && data.hideAvatar != "true") {
                val avatarUrl = ImageUrlHelper.resizeUrl(data.avatar, DimenUtil.dp(20f), DimenUtil.dp(20f))
                AvatarImageHelper.loadAvatar(avatarImage, avatarUrl, itemView.context, avatarUrl)
            } else {
                avatarImage.hide()
            }

            val resizedCoverUrl = ImageUrlHelper.resizeUrl(data.cover, imageLayoutParams.width, imageLayoutParams.height)

            // Records the cover URL and size; it is stored as the image tag so a rebind with
            // matching state skips a new Glide request.
            val cardState = CardLayoutState(data.cover, imageLayoutParams.width, imageLayoutParams.height)

            // Glide加载
            val currentTag = coverImage.tag
            // A load starts when the tag is not yet a CardLayoutState, as on a fresh holder, or
            // when isDifferentFrom reports a change; otherwise the image already shown is kept.
            if (currentTag !is CardLayoutState || cardState.isDifferentFrom(currentTag)) {
                coverImage.tag = cardState
                Glide.with(coverImage.context)
                    .load(resizedCoverUrl)
                    .transform(RoundedCornersTransformation(DimenUtil.dp(8f)))
                    .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                        setTint(ResourceUtil.colorOf("Text_Grey3"))
                    })
                    .addListener(object : RequestListener<Drawable> {
                        // Both listeners return false, so Glide still sets the error or loaded
                        // drawable itself; they only switch the scale type, centered for the error
                        // icon and center-crop for a real cover.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            coverImage.scaleType = ImageView.ScaleType.CENTER
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            coverImage.background = null
                            coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
                            return false
                        }
                    })
                    .into(coverImage)
            }

            // Videos show the play icon and the item's duration text; other subtypes hide both so
            // recycled rows are cleared.
            val isVideo = data.subType == "video"
            if (isVideo) {
                playIcon.show()
                durationText.apply {
                    show()
                    text = data.duration
                    setFontWeight(500)
                }
            } else {
                playIcon.hide()
                durationText.hide()
            }
            // The listener is replaced on every bind and captures this item and the position
            // passed to bind.
            itemView.setOnClickListener { view ->
                onCardClick(this, data, position, view)
            }

            // Prefetches video landing data per zhiDayeId: a request is sent only when the cache
            // has no response, and the callback fills the cache on success. If the user taps
            // before that, onCardClick finds no response and opens the URL instead.
            val isVideoCard = data.subType == "video"
            if (isVideoCard) {
                val zhiDayeId = data.zhiDayeId
                if (zhiDayeId != null) {
                    val response = VideoDirectResponseCache.getResponse(zhiDayeId)
                    if (response == null) {
                        FallbackDelegatingLogger.d("MDEndCardNoteListAdapter", "请求视频落地页信息，当前视频信息：${data.title}")
                        ServiceHolder.getService().getAuthService().getVideoDirectContent(
                            RequestIdGenerator.qcRequestId,
                            zhiDayeId
                        ) { resp ->
                            onVideoInfoLoaded(zhiDayeId, this, resp)
                        }
                    }
                }
            }

            // Doc items get the operation area; every other subtype hides it.
            val isDocCard = data.subType == "doc"
            if (isDocCard) {
                ViewVisibilityUtil.setVisibility(docOpContainer, View.VISIBLE)
                val downloadIconRadius = DimenUtil.dp(6f)
                // The download button background is a 6 dp rounded rectangle filled with the
                // Black_Constant30 theme color.
                val downloadBg = ResourceUtil.roundRectDrawable(
                    downloadIconRadius,
                    downloadIconRadius,
                    downloadIconRadius,
                    downloadIconRadius,
                    ResourceUtil.colorOf("Black_Constant30")
                )
                downloadIcon.background = downloadBg
                downloadIcon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_node_list_card_download_icon.png", -1))
                // The download button opens data.downloadUrl, while a tap on the card itself opens
                // data.url.
                downloadIcon.setOnClickListener { view ->
                    onDownloadClick(this, data, position, view)
                }

                // word icon
                val fileFormat = data.fileFormat
                if (fileFormat != null) {
                    // Maps the extension to an icon with exact, case-sensitive matches; an
                    // upper-case or unlisted format such as "txt" falls back to the generic doc
                    // icon.
                    val iconResID = when (fileFormat) {
                        "pdf" -> R.drawable.ai_chat_pdf_icon
                        "doc", "docx", "docm", "dotx", "dot" -> R.drawable.ai_chat_doc_icon
                        "xls", "xlsx", "xlx" -> R.drawable.ai_chat_xlsx_icon
                        "ppt", "pptx", "potm", "potx", "pot" -> R.drawable.ai_chat_ppt_icon
                        else -> R.drawable.ai_chat_doc_icon
                    }
                    ViewVisibilityUtil.setVisibility(wordIcon, View.VISIBLE)
                    wordIcon.setImageResource(iconResID)
                } else {
                    ViewVisibilityUtil.setVisibility(wordIcon, View.GONE)
                }

                // word target text
                val labels = data.labels
                // Only the first label is shown; a null or empty label list hides the label view.
                if (labels != null) {
                    val firstLabel = labels.getOrNull(0)
                    if (firstLabel != null) {
                        ViewVisibilityUtil.setVisibility(wordTarget, View.VISIBLE)
                        wordTarget.text = firstLabel.name
                        val textColor = ResourceUtil.colorWithAlpha("Quark_Blue", 0.6f)
                        wordTarget.setTextColor(textColor)
                        val labelRadius = DimenUtil.dp(2f)
                        wordTarget.background = ResourceUtil.roundRectDrawable(
                            labelRadius,
                            labelRadius,
                            labelRadius,
                            labelRadius,
                            ResourceUtil.getColor(R.color.note_card_word_target_bg)
                        )
                    } else {
                        ViewVisibilityUtil.setVisibility(wordTarget, View.GONE)
                    }
                } else {
                    ViewVisibilityUtil.setVisibility(wordTarget, View.GONE)
                }
            } else {
                ViewVisibilityUtil.setVisibility(docOpContainer, View.GONE)
            }

            // handle hidden source
            ViewVisibilityUtil.setVisibility(
                authorText,
                if (data.hideSource == "1" || data.hideSource == "true") View.GONE else View.VISIBLE
            )

            // handle hidden avatar
            ViewVisibilityUtil.setVisibility(
                avatarImage,
                if (data.hideAvatar == "1" || data.hideAvatar == "true") View.GONE else View.VISIBLE
            )

        }

        /**
         * Stores the response under zhiDayeId, together with the holder's query, only when status
         * is 0. Any other status is logged and nothing is cached, so the next bind of that item
         * requests again.
         */
        private fun onVideoInfoLoaded(
           zhiDayeId: String,
            holder: NoteCardViewHolder,
            response: GetVideoDirectResponse
        ) {
                val status = response.status
                if (status == 0) {
                    FallbackDelegatingLogger.d("MDEndCardNoteListAdapter", "请求视频落地页信息成功")
                    VideoDirectResponseCache.putResponse(
                        zhiDayeId,
                        response,
                        holder.query
                    )
                } else {
                    FallbackDelegatingLogger.d("MDEndCardNoteListAdapter", "请求视频落地页信息失败,msg:  ${response.msg}")
                }
        }

        /**
         * Assembles a click report from several sources: the request id from the current QA state,
         * the scene from the "scene_agent" entry cached for that request (or "general_qa" when
         * absent), the scene code from the chat context, the position as a string, and a mutable
         * copy of the item's trackInfo.
         */
        private fun clickEvent(
            holder: NoteCardViewHolder,
            clickType: String,
            eventType: String? = null,
            subType: String,
            position: Int,
            contentId: String? = null,
            item: MDNoteListItemData? = null
        ) {
            val blockHandler = holder.blockHandler
            val requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId
            val commonCache = ChatCommonReporter.cache
            val bundle = commonCache.get(blockHandler.messageViewModel.chatQA.qaUiState.requestId)
            val scene = bundle?.get("scene_agent") ?: "general_qa"
            val pos = position.toString()
            val chatContext = blockHandler.messageViewModel.chatContext
            val sceneCode = chatContext.scene
            val extraTrackInfo = item?.trackInfo?.toMutableMap()
            holder.reporter.reportClick(eventType, subType, clickType, contentId, pos, requestId, scene, sceneCode, extraTrackInfo)
        }

        /**
         * Routes a tap by subtype: video, doc, and everything else treated as a note link. Video
         * and note taps report through resultCardReporter.reportNoteClick with the holder's
         * current bindingAdapterPosition, while doc taps go through clickEvent with the position
         * captured at bind.
         */
        private fun onCardClick(holder: NoteCardViewHolder, data: MDNoteListItemData, position: Int, view: View?) {
            val isVideo = data.subType == "video"
            val query = holder.query
            val blockHandler = holder.blockHandler
            if (isVideo) {
                val url = data.url
                val zhiDayeId = data.zhiDayeId ?: ""
                val response = VideoDirectResponseCache.getResponse(zhiDayeId)
                // With cached landing data, the tap sends a built video card through the office
                // manager and reports the video info id. Without it, the video URL opens as a link
                // and the id is reported as null.
                if (response != null) {
                    val finalCardJson = VideoCardJsonBuilder.buildVideoCardJson(response, query)
                    val manager = AiOfficeManagerProvider.getManager()
                    manager.sendCard(finalCardJson)
                    blockHandler.messageViewModel.chatContext.resultCardReporter.reportNoteClick(blockHandler.messageViewModel.chatQA.qaUiState.requestId, holder.bindingAdapterPosition, "video", url ?: "", data.duration, data.zhiDayeId ?: "", response.data?.videoInfo?.id, data.trackInfo)
                } else {
                    ChatFileUtil.openLink(url ?: "", "endcard_note_video")
                    blockHandler.messageViewModel.chatContext.resultCardReporter.reportNoteClick(blockHandler.messageViewModel.chatQA.qaUiState.requestId, holder.bindingAdapterPosition, "video", url ?: "", data.duration, data.zhiDayeId ?: "", null, data.trackInfo)
                }
            } else {
                val isDocCard = data.subType == "doc"
                if (isDocCard) {
                    // Opens the document only when data.url is non-empty, but the click report
                    // below is sent either way.
                    docCardClick(
                        holder,
                        data.url
                    )
                    val clickType = ChatCommonCardReporter.ClickType.CARD.value
                    // The content id prefers a non-empty zhiDayeId and otherwise uses docId, which
                    // may be null.
                    val id = if (!data.zhiDayeId.isNullOrEmpty()) data.zhiDayeId else data.docId
                    clickEvent(
                        holder,
                        clickType,
                        subType = data.subType ?: "",
                        position = position,
                        contentId = id,
                        item = data
                    )
                } else {
                    // Note taps are reported before the URL is checked, so a null URL is still
                    // reported as an empty string and nothing opens.
                    holder.blockHandler.messageViewModel.chatContext.resultCardReporter.reportNoteClick(blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                        holder.bindingAdapterPosition,
                        "note",
                        data.url ?: "",
                        "",
                        null,
                        null,
                        data.trackInfo)
                    val url = data.url
                    if (url != null) {
                        // A malformed URL gives an empty host, which never matches, because the
                        // office host branch also requires a non-empty host.
                        val urlHost = try { URL(url).host } catch (e: Exception) { "" }
                        val officeHost = AiOfficeManagerProvider.getManager().host
                        if (officeHost.isNotEmpty() && urlHost == officeHost) {
                            val origin = Uri.parse(url)
                            val builder = origin.buildUpon()
                            // Links on the office host get the query text URL-encoded as q, plus
                            // fixed entry and page option parameters.
                            val extraParams = "q=${Uri.encode(query ?: "")}" +
                                    "&sid=" +
                                    "&entry=native_chat" +
                                    "&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikplosscg" +
                                    "&uc_biz_str=qk_enable_gesture%3Atrue%7C" +
                                    "OPT%3ABACK_BTN_STYLE%400%7C" +
                                    "OPT%3ATOOLBAR_STYLE%400%7C" +
                                    "OPT%3AIMMERSIVE%401%7C" +
                                    "OPT%3AW_PAGE_REFRESH%400%7C" +
                                    "OPT%3AW_ENTER_ANI%401%7C" +
                                    "OPT%3AS_KB_ADJUST_FRAME%401%7C" +
                                    "OPT%3AS_KB_DISABLE_ADJUST_SCROLL%401"
                            // An existing non-blank query is merged with the extra parameters by
                            // ImageUrlHelper.mergeQuery; when there is none, the extra parameters
                            // become the whole query.
                            val mergedEncodedQuery = origin.encodedQuery?.takeIf { it.isNotBlank() }?.let {
                                ImageUrlHelper.mergeQuery(it, extraParams)
                            } ?: extraParams
                            builder.encodedQuery(mergedEncodedQuery) // 处理query
                            val finalUrl = builder.toString()
                            ChatFileUtil.openLink(finalUrl, "endcard_note_self")
                        } else {
                            val origin = Uri.parse(url)
                            val builder = origin.buildUpon()
                            // Other hosts get no extra parameters. An existing query still passes
                            // through mergeQuery with an empty addition, and a missing or blank
                            // one is replaced with an empty query.
                            val mergedEncodedQuery = origin.encodedQuery?.takeIf { it.isNotBlank() }?.let {
                                ImageUrlHelper.mergeQuery(it, "")
                            } ?: ""
                            builder.encodedQuery(mergedEncodedQuery) // 处理query
                            val finalUrl = builder.toString()
                            ChatFileUtil.openLink(finalUrl, "endcard_note")
                        }
                    }
                }
            }
        }

        /**
         * Sends the same report as a doc card tap but with the action-button click type, and opens
         * downloadUrl instead of url.
         */
        private fun onDownloadClick(holder: NoteCardViewHolder, data: MDNoteListItemData, position: Int, view: View) {
            docCardClick(
                holder,
                data.downloadUrl
            )
            val clickType = ChatCommonCardReporter.ClickType.ACTION_BUTTON.value
            val id = if (!data.zhiDayeId.isNullOrEmpty()) data.zhiDayeId else data.docId
            clickEvent(
                holder,
                clickType,
                subType = data.subType ?: "",
                position = position,
                contentId = id,
                item = data
            )
        }

        /**
         * Ignores null or empty URLs; otherwise it passes the URL and the current QA state to
         * DocCardRouter. Both callers leave item and trackInfo at their null defaults.
         */
        private fun docCardClick(
            holder: NoteCardViewHolder,
            fileUrl: String?,
            item: DocCommonContentData? = null,
            trackInfo: Map<String, String>? = null
        ) {
            if (!fileUrl.isNullOrEmpty()) {
                val state = holder.blockHandler.messageViewModel.chatQA.qaUiState
                DocCardRouter.openDoc(fileUrl, item, null, state, trackInfo)
            }
        }

    }

    /**
     * Inner so it can read the adapter's reporter and clickListener. It reuses the note layout and
     * the full bind, then hides the text, avatar, duration and doc views and lays the show-more
     * label over the cover.
     */
    inner class MoreCardViewHolder(
        itemView: View,
        query: String?,
        blockHandler: QuarkCustomBlockHandler
    ) : NoteCardViewHolder(itemView, query, blockHandler, reporter) {

        fun bindMore(data: MDNoteListItemData, remaining: Int, position: Int) {
            // Runs the full bind first so the cover and its size come from the data. That bind
            // also sets a card click listener, which the adapter's clickListener replaces below
            // when one is set.
            bind(data, position)

            // show more layout
            titleText.visibility = View.GONE
            avatarImage.visibility = View.GONE
            authorText.visibility = View.GONE
            durationText.visibility = View.GONE
            playIcon.hide()

            showMoreText.visibility = View.VISIBLE
            ViewVisibilityUtil.setVisibility(docOpContainer, View.GONE)
            showMoreText.text = "查看更多"
            // Weight 600 through Typeface.create needs API 28; older versions fall back to the
            // default bold face.
            showMoreText.setTypeface(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(Typeface.DEFAULT, 600, false)
                } else {
                    Typeface.DEFAULT_BOLD
                }
            )
            showMoreText.setTextColor(ResourceUtil.colorOf("White_Constant"))
            // With no clickListener set, a tap keeps bind's handler and acts like a tap on the
            // underlying item.
            clickListener?.let { listener ->
                itemView.setOnClickListener(listener)
            }
        }
    }

    /**
     * Uses its own layout: a bordered web panel with title, official tag and summary, and a title
     * and author row below. It is not a NoteCardViewHolder subtype, so onBindViewHolder matches it
     * in a separate branch.
     */
    class OfficialCardViewHolder(
        itemView: View,
        query: String?,
        private val blockHandler: QuarkCustomBlockHandler,
        private val reporter: ChatCommonCardReporter
    ) : RecyclerView.ViewHolder(itemView) {
        private val webTitleText: TextView = itemView.findViewById(R.id.web_title_tv)
        private val officialTagText: TextView = itemView.findViewById(R.id.official_tag_tv)
        private val webSummaryText: TextView = itemView.findViewById(R.id.web_summary_tv)
        private val cardTitleText: TextView = itemView.findViewById(R.id.card_title_tv)
        private val avatarImage: ImageView = itemView.findViewById(R.id.avatar_iv)
        private val authorText: TextView = itemView.findViewById(R.id.author_tv)
        private val webContainer: LinearLayout = itemView.findViewById(R.id.web_container)
        private val cardContainer: LinearLayout = itemView.findViewById(R.id.card_container)

        fun bind(data: MDNoteListItemData, position: Int) {
            // The same title fills both the panel and the lower card title.
            webTitleText.text = data.title
            cardTitleText.text = data.title

            // 官网卡片标签
            officialTagText.text = "官网"

            // summary
            webSummaryText.text = data.summary

            // 作者信息
            authorText.text = data.author
            (data.avatar).let { avatarUrl ->
                val resizedAvatarUrl = ImageUrlHelper.resizeUrl(avatarUrl, DimenUtil.dp(20f), DimenUtil.dp(20f))
                // The avatar always loads here; this holder has no hideAvatar or hideSource
                // handling.
                AvatarImageHelper.loadAvatar(avatarImage, resizedAvatarUrl, itemView.context, resizedAvatarUrl)
            }

            // 计算卡片宽度 (与笔记卡片一致)
            val cardWidth = AvatarImageHelper.getCardWidth(webContainer.context)

            // 设置webContainer尺寸，高为宽的4/3
            val webLayoutParams = webContainer.layoutParams
            // Uses the same 3:4 size as a non-wide note cover, so both card types line up: 300 px
            // wide gives 400 px high.
            val cardHeight = (cardWidth * 4.0f / 3.0f).toInt()
            webLayoutParams.width = cardWidth
            webLayoutParams.height = cardHeight
            webContainer.layoutParams = webLayoutParams

            // 设置cardContainer宽度
            val cardContainerParams = cardContainer.layoutParams
            // Only the width is set on the lower container; its height is left to the layout.
            cardContainerParams.width = cardWidth
            cardContainer.layoutParams = cardContainerParams

            // 设置文字颜色
            webTitleText.setTextColor(ResourceUtil.colorOf("Default_Black100"))
            officialTagText.setTextColor(Color.parseColor("#503C24"))
            webSummaryText.setTextColor(ResourceUtil.colorOf("Default_Grey80"))
            cardTitleText.setTextColor(ResourceUtil.colorOf("Text_Black"))
            cardTitleText.setFontWeight(500)
            authorText.setTextColor(ResourceUtil.colorOf("Text_Grey1"))

            // 设置背景和border
            webContainer.background = ResourceUtil.createStrokeRoundRectDrawable(
                ResourceUtil.colorOf("Default_Black5"),
                DimenUtil.dp(1f),
                ResourceUtil.colorOf("Panel_Bg_Grey"),
                ResourceUtil.colorOf("Panel_Bg_Grey"),
                DimenUtil.dp(8f)
            )

            // 设置padding
            val horizontalPaddingInDp = 10f
            val verticalPaddingInDp = 13f
            webContainer.setPadding(
                DimenUtil.dp(horizontalPaddingInDp),
                DimenUtil.dp(verticalPaddingInDp),
                DimenUtil.dp(horizontalPaddingInDp),
                DimenUtil.dp(verticalPaddingInDp)
            )

            // set tag background
            val tagBg = GradientDrawable()
            // A two-stop, left-to-right gradient with 4 dp corners sits behind the official tag.
            tagBg.shape = GradientDrawable.RECTANGLE
            tagBg.cornerRadius = DimenUtil.dp(4f).toFloat()
            tagBg.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            tagBg.colors = intArrayOf(
                Color.parseColor("#F1DDA2"),
                Color.parseColor("#F7E8C1")
            )
            officialTagText.background = tagBg

            // 设置标签padding
            val internalPadding = 5f
            val leftRightPadding = DimenUtil.dp(internalPadding)
            val verticalPadding = DimenUtil.dp(4f)
            officialTagText.setPadding(leftRightPadding, verticalPadding, leftRightPadding, verticalPadding)

            // 标题只有一行时摘要多显示一行
            webTitleText.post {
                // Runs after the next layout pass so the title's line count is known: a one-line
                // title lets the summary take 5 lines, and two or more limit it to 4. If the
                // layout is still null, maxLines keeps its previous value, which may come from an
                // earlier item on this recycled holder.
                val textLayout = webTitleText.layout
                if (textLayout != null) {
                    val lineCount = textLayout.lineCount
                    val maxLines = if (lineCount <= 1) 5 else 4
                    webSummaryText.maxLines = maxLines
                }
            }

            // 绑定点击事件
            cardContainer.setOnClickListener { view ->
                onOfficialClick(data, this, position, view)
            }
        }

        /**
         * Does nothing when the URL is null; otherwise it opens the URL and reports an
         * action-button click with zhiDayeId as the content id, without the item's trackInfo.
         */
        private fun onOfficialClick(data: MDNoteListItemData, holder: OfficialCardViewHolder, position: Int, view: View?) {
            data.url?.let { url ->
                ChatFileUtil.openLink(url, "note_list_official_card")
                val reporter = holder.reporter
                val clickType = ChatCommonCardReporter.ClickType.ACTION_BUTTON.value
                val id = data.zhiDayeId
                val pos = position.toString()
                val blockHandler = holder.blockHandler
                val requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId
                val commonCache = ChatCommonReporter.cache
                val bundle = commonCache.get(blockHandler.messageViewModel.chatQA.qaUiState.requestId)
                val scene = bundle?.get("scene_agent") ?: "general_qa"
                val sceneCode = blockHandler.messageViewModel.chatContext.scene
                reporter.reportClick(
                    subType = data.subType ?: "",
                    clickType = clickType,
                    contentId = id,
                    position = pos,
                    requestId = requestId,
                    scene = scene,
                    sceneCode = sceneCode
                )
            }
        }

    }

    // Note 列表
    private var sourceItems: List<MDNoteListItemData> = emptyList()
    /**
     * Positions map to this list, which only updateVisibleItems derives from sourceItems.
     */
    private var visibleItems: List<MDNoteListItemData> = emptyList()
    private var displayMode: DisplayMode = DisplayMode.FULL_LIST
    /**
     * The cap starts at 6 and applies only in LIMITED_LIST mode, until setDisplayMode changes it.
     */
    private var listLimit: Int = 6

    // item Bound 回调
    private var onItemBound: ((MDNoteListItemData) -> Unit)? = null
    // longclick
    private var longClickListener: View.OnLongClickListener? = null
    // click
    private var clickListener: View.OnClickListener? = null

    /**
     * Passed to setCompact on every note bind; setCompactMode alone does not refresh any rows.
     */
    private var isCompact = false

    /**
     * Built on first use, the first holder creation, from the chat context. NONE mode does no
     * locking, so first access must come from a single thread; RecyclerView creates holders on the
     * main thread.
     */
    private val reporter: ChatCommonCardReporter by lazy(LazyThreadSafetyMode.NONE) {
        ChatCommonCardReporter(blockHandler.messageViewModel.chatContext)
    }


    /**
     * True only when limiting is on and items were actually cut: 8 items with a limit of 6 gives
     * true, while exactly 6 gives false and no show-more row.
     */
    private fun hasShowMoreItem(): Boolean {
        return displayMode == DisplayMode.LIMITED_LIST && sourceItems.size > listLimit
    }

    /**
     * Keeps the list reference as given, then rebuilds the visible list with a full refresh.
     */
    fun setItems(items: List<MDNoteListItemData>) {
        sourceItems = items
        updateVisibleItems()
    }

    fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    /**
     * Changes mode and limit together, then rebuilds the visible list and refreshes everything.
     */
    fun setDisplayMode(mode: DisplayMode, limit: Int) {
        displayMode = mode
        listLimit = limit
        updateVisibleItems()
    }

    // 更新列表展示
    private fun updateVisibleItems() {
        // take(listLimit) keeps the first listLimit items in order; FULL_LIST ignores the limit.
        visibleItems = when (displayMode) {
            DisplayMode.FULL_LIST -> sourceItems
            DisplayMode.LIMITED_LIST -> {
                if (sourceItems.size > listLimit) {
                    sourceItems.take(listLimit)
                } else {
                    sourceItems
                }
            }
        }
        // A full refresh is used because view types and the show-more row can change with any
        // update.
        notifyDataSetChanged()
    }

    fun setLongClickListener(listener: View.OnLongClickListener?) {
        this.longClickListener = listener
    }

    fun setOnItemBound(listener: ((MDNoteListItemData) -> Unit)?) {
        this.onItemBound = listener
    }

    fun setCompactMode(compact: Boolean) {
        this.isCompact = compact
    }

    /**
     * The show-more row adds one position after the visible items, so 8 items with a limit of 6
     * gives a count of 7.
     */
    override fun getItemCount(): Int {
        val count = if (hasShowMoreItem()) {
            visibleItems.size + 1
        } else {
            visibleItems.size
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // A position equal to visibleItems.size can only be the extra row, which is position 6
        // with a limit of 6. Other positions get the official layout for the "official" subtype
        // and the note layout for anything else, including null.
        return if (hasShowMoreItem() && position == visibleItems.size) {
            VIEW_TYPE_MORE
        } else {
            if (visibleItems[position].subType == "official") {
                VIEW_TYPE_OFFICIAL
            } else {
                VIEW_TYPE_NOTE
            }
        }
    }

    /**
     * Note and show-more rows share one layout, while the official row has its own. Each new view
     * gets the long-click listener current at creation, so a listener set later reaches only rows
     * created afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_NOTE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_note_list_card, parent, false)
                itemView.setOnLongClickListener(longClickListener)
                NoteCardViewHolder(itemView, query, blockHandler, reporter)
            }
            VIEW_TYPE_MORE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_note_list_card, parent, false)
                itemView.setOnLongClickListener(longClickListener)
                MoreCardViewHolder(itemView, query, blockHandler)
            }
            VIEW_TYPE_OFFICIAL -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_item_note_card_web_official, parent, false)
                itemView.setOnLongClickListener(longClickListener)
                OfficialCardViewHolder(itemView, query, blockHandler, reporter)
            }
            else -> {
                throw IllegalArgumentException("Unknown view type: $viewType")
            }
        }
        return holder
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // MoreCardViewHolder is also a NoteCardViewHolder, so its branch must come first or it
        // would bind as a plain note. The show-more row never fires onItemBound.
        when (holder) {
            is MoreCardViewHolder -> {
                // remaining is 2 for 8 items with a limit of 6.
                val remaining = sourceItems.size - listLimit
                // Reads sourceItems, not visibleItems. At position listLimit this is the first
                // hidden item, which always exists because the row appears only when there are
                // more than listLimit items, and its cover backs the show-more label.
                val data = sourceItems[position]
                holder.bindMore(data, remaining, position)
                // 这里的是最后一个
            }
            is NoteCardViewHolder -> {
                val data = visibleItems[position]
                holder.setCompact(this.isCompact)
                holder.bind(data, position)
                // onItemBound runs after every note or official bind, including rebinds of
                // recycled rows.
                onItemBound?.invoke(data)
            }
            is OfficialCardViewHolder -> {
                val data = visibleItems[position]
                holder.bind(data, position)
                onItemBound?.invoke(data)
            }
        }
    }

}
