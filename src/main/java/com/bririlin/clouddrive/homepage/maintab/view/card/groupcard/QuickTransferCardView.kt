/*
 * Shows a single group-chat conversation as a home card: its title, a one-line message preview
 * sized to the free width, the time, and a send-status icon that spins while sending or shows a
 * failure mark. A GroupCardViewAdapter wrapping this view links it to GroupMainViewModel. The view
 * model pushes data in through showConversation and calls back into getConversationList,
 * queryLatestMessage and updateSessions, which run database tasks on thread pools. Group events
 * arrive from GroupEventDispatcher or from host messages, and onEvent forwards them as JSON
 * Message intents. The card shows or hides itself by toggling its visibility and its shell height
 * between 78 and 0.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.groupcard

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import messages.CardMessages
import app.milevex.MileVexHost
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.elmeza.group.EventSender
import com.elmeza.group.GroupEventDispatcher
import com.elmeza.group.GroupMessageManager
import com.elmeza.group.GroupThreadPoolManager
import com.elmeza.group.GroupThreadPoolManager2
import com.elmeza.group.model.SessionData
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDHomeGridIcon
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDHomeGridIconCMSModel
import com.bririlin.kmp.kmp_clouddrive.group.ConversationData
import com.bririlin.kmp.kmp_clouddrive.group.GroupMainViewModel
import com.alrivik.business.stat.StatAgent
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import groupbridge.GroupCardAction
import app.drive.GroupIntent
import groupbridge.GroupCardListener
import groupbridge.GroupResultCallback
import app.message.db.InsertOrUpdateSessionTask
import app.message.db.MessageRepository
import app.message.db.QuerySessionListTask
import org.json.JSONObject
import progress.listener.ProgressListener
import app.quicktransfer.CmsIconLoader
import quicktransfer.InsertSessionCallback
import app.quicktransfer.MessageCallback
import app.quicktransfer.SessionJsonCallback
import spm.ParamBuilder
import stat.StatEvent
import app.clouddrive2.TextEllipsis

/**
 * 群聊会话卡片视图，继承自 FrameLayout，展示在云盘首页卡片容器中。
 */
class QuickTransferCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MileVexHost, GroupCardListener, EventSender, ProgressListener {

    /**
     * These view fields are bound once in init, straight after inflation, and are never
     * reassigned.
     */
    private val containerView: View
    private val avatarContainer: FrameLayout
    private val avatarImageView: ImageView
    private val nameLabel: TextView
    private val messageLabel: TextView
    private val timeLabel: TextView
    private val statusIcon: ImageView
    /**
     * Set by setViewModel at the end of init. The click listener reads it only when a click
     * happens, which is after init has finished.
     */
    private lateinit var groupMainViewModel: GroupMainViewModel
    /**
     * The same adapter is registered with the view model as its card view and is also passed
     * inside Detail intents.
     */
    private val groupCardAdapter = GroupCardViewAdapter(this)
    /**
     * The conversation currently rendered. While it is null, updateContent does nothing and the
     * click listener is a no-op.
     */
    private var conversation: ConversationData? = null

    /**
     * Rotates around the view's own centre, one full turn every 1000 ms, and repeats until
     * clearAnimation stops it. It is used only for the sending status.
     */
    private val loadingAnimation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    }

    init {
        View.inflate(context, R.layout.view_quick_transfer_card, this)
        containerView = findViewById(R.id.containerView)
        avatarContainer = findViewById(R.id.avatarContainer)
        avatarImageView = findViewById(R.id.avatarImageView)
        val unreadIndicator: TextView = findViewById(R.id.unreadIndicator)
        nameLabel = findViewById(R.id.nameLabel)
        messageLabel = findViewById(R.id.messageLabel)
        timeLabel = findViewById(R.id.timeLabel)
        statusIcon = findViewById(R.id.statusIcon)

        // Applies the theme colours at construction time. iconItems is declared below this init
        // block, so it still holds the JVM default null here, and updateAvatar returns without
        // loading anything.
        onFinished()

        // Clicks do nothing without a conversation. Otherwise the click is logged with the
        // conversation title as card_name, and a Detail intent is then sent.
        setOnClickListener { v ->
            conversation?.let {
                val params = hashMapOf("card_name" to it.displayTile)
                val statEvent = if (!TextUtils.isEmpty("homepage")) {
                    StatEvent.create(
                        "page_clouddrive_home",
                        "im_card_click",
                        ParamBuilder.buildSpm("homepage", "im_card", "click")
                    )
                } else {
                    null
                }
                if (statEvent != null) {
                    val statParams = HashMap<String, String>()
                    try {
                        statParams["ev_ct"] = "clouddrive"
                    } catch (e: Exception) {
                    }
                    statParams.putAll(params)
                    StatAgent.statClick(statEvent, statParams)
                }
                // The conversation id is stored on the adapter before the intent is sent, so the
                // Detail intent carries it.
                groupCardAdapter.defaultPathName = it.conversationId
                groupMainViewModel.handleIntent(GroupIntent.Detail(groupCardAdapter))
            }
        }

        // Registers the adapter with the view model and adds this view as a dispatcher listener.
        // onAttachedToWindow later removes this listener and adds it again.
        setViewModel(GroupMainViewModel())
    }

    private fun updateContent() {
        val item = conversation ?: return
        nameLabel.text = item.displayTile

        // 发送中或发送失败时，需为状态图标预留 16dp 宽度
        val showSendStatus =
            item.messageStatus == 0 || item.messageStatus == 5 ||
                item.messageStatus == -1 || item.messageStatus == 6 ||
                item.messageStatus == 7
        val statusWidth = if (showSendStatus) DimenUtils.dp(16f) else 0

        // 消息预览最大可用宽度
        val maxWidth = getCardContainerWidthPx() - DimenUtils.dp(64) - DimenUtils.dp(53) - DimenUtils.dp(16f) - statusWidth

        // coerceAtLeast(0) stops the width going negative when the fixed offsets exceed the
        // container width, such as when the width is 0. The preview is limited to one line.
        messageLabel.text = TextEllipsis.ellipsize(
            item.displaySubTitle, maxWidth.coerceAtLeast(0), textSize = messageLabel.textSize, maxLines = 1
        )
        timeLabel.text = item.displayTime

        // clearAnimation runs before startAnimation, so every content update restarts the spin
        // from the beginning.
        when (item.messageStatus) {
            0, 5 -> {
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.cloud_alvania_group_sending)
                statusIcon.clearAnimation()
                statusIcon.startAnimation(loadingAnimation)
            }
            -1, 6, 7 -> {
                statusIcon.clearAnimation()
                statusIcon.visibility = View.VISIBLE
                statusIcon.setImageResource(R.drawable.cloud_alvania_group_send_fail)
            }
            else -> {
                statusIcon.clearAnimation()
                statusIcon.visibility = View.GONE
            }
        }
    }

    private fun updateAvatar() {
        // Does nothing until resetCardState has loaded the icons. After that, it falls back to the
        // bundled avatar whenever the loader returns null.
        val cmsIcons = iconItems ?: return

        // The size is 24 dp in pixels, so at density 3 it is 72 px. The dark-mode flag is read at
        // call time.
        val bitmap = CmsIconLoader.loadCmsIcon(cmsIcons,
            ResourceUtil.isDarkMode(),
            (24f * resources.displayMetrics.density).toInt()
        )
        if (bitmap == null) {
            avatarImageView.setImageResource(R.drawable.quick_transfer_msg_avatar)
        } else {
            avatarImageView.setImageBitmap(bitmap)
        }
    }


    // ========= MileVexHost implementation =========

    override fun setContainerHeight(height: Int) {
        // The height argument is unused. The preview is re-laid out because its maximum width
        // depends on the container width.
        updateContent()
    }

    override fun resetCardState() {
        // The CMS icon snapshot is taken only on the first reset. Later resets reuse the same
        // list.
        if (iconItems == null) {
            iconItems = CDHomeGridIconCMSModel.snapshot().icons
        }

        updateAvatar()
        // Re-applies the stored conversation. If it is null, this hides the card and sets the
        // shell height to 0.
        showConversation(conversation)
    }

    /**
     * A one-shot refresh that happens only after onCardAttached has set the flag. The flag is
     * cleared before the intent is sent.
     */
    override fun onCardPause() {
        if (pendingRefresh) {
            pendingRefresh = false
            groupMainViewModel.handleIntent(GroupIntent.Refresh)
        }
    }

    override fun onCardResume() {
        // Requests a refresh on every resume, whatever the state of pendingRefresh.
        groupMainViewModel.handleIntent(GroupIntent.Refresh)
    }

    override fun getCardContainerWidthPx(): Int {
        return super<MileVexHost>.getCardContainerWidthPx()
    }

    override fun initRootView(): View {
        return this
    }

    override fun setMileVexState(shown: Boolean) {
        super<MileVexHost>.setMileVexState(shown)
    }

    override fun getMileVexState(): Boolean {
        return super<MileVexHost>.getMileVexState()
    }

    override fun getShellOrder(): Int? {
        return super<MileVexHost>.getShellOrder()
    }

    override fun getShellHeightDp(): Float {
        return super<MileVexHost>.getShellHeightDp()
    }

    override fun getInitFlag(): Boolean {
        return super<MileVexHost>.getInitFlag()
    }

    override fun onCardDetached() {
        super<MileVexHost>.onCardDetached()
    }

    /**
     * Set to CARD_HEIGHT when a conversation is shown and to 0 when hidden, and returned as the
     * scroll ratio.
     */
    var currentHeight: Float = 0f

    /**
     * For GROUP_EVENT, msg.obj must be a Map whose "name" and "object" values are Strings. Any
     * other shape fails the casts with an exception.
     */
    override fun onMessage(what: Int, msg: Message) {
        super<MileVexHost>.onMessage(what, msg)

        if(what == CardMessages.GROUP_EVENT) {
            val data = msg.obj as Map<String, Any>
            onEvent(data["name"] as String, data["object"] as String)
        }
    }

    override fun onNotification(what: Int, msg: Message) {
        super<MileVexHost>.onNotification(what, msg)
    }

    override fun getLowVisibleThreshold(): Float {
        return 0.1f
    }

    override fun getVisibleThreshold(): Float {
        return 0.5f
    }

    override fun isShellVisible(): Boolean {
        return super<MileVexHost>.isShellVisible()
    }

    override fun getCardKey(): String {
        return "QuickTransferCardView"
    }

    override fun hideCard() {
    }

    override fun getScrollRatio(): Float {
        return currentHeight
    }

    override fun onCardClick() {
    }

    override fun refresh() {
    }

    override fun onCardExpand() {
    }

    override fun onCardCollapse() {
    }

    override fun onCardRefresh() {
    }

    override fun onVisibilityChanged2(isVisible: Boolean) {
    }

    override fun onIndexChanged(newIndex: Int, oldIndex: Int) {
    }

    override fun isCardExpanded(): Boolean {
        return true
    }

    override fun getContainerPosition(): ContainerPosition {
        return ContainerPosition.CONTAINER_BODY
    }

    /**
     * With data, the card renders it, logs a display exposure, becomes visible and applies a shell
     * height of 78. With null, it becomes GONE with height 0.
     */
    override fun showConversation(data: ConversationData?) {
        if (data != null) {
            setConversationData(data)

            // isShown is false while this view or an ancestor is not visible, so the exposure is
            // logged when the card appears from a hidden state. Updates made while it is already
            // showing are not logged.
            if (!isShown) {
                val params = hashMapOf("card_name" to data.displayTile)
                val statEvent = if (!TextUtils.isEmpty("homepage")) {
                    StatEvent.create(
                        "page_clouddrive_home",
                        "im_card_display",
                        ParamBuilder.buildSpm("homepage", "im_card", "display")
                    )
                } else {
                    null
                }
                if (statEvent != null) {
                    val statParams = HashMap<String, String>()
                    try {
                        statParams["ev_ct"] = "clouddrive"
                    } catch (e: Exception) {
                    }
                    statParams.putAll(params)
                    StatAgent.statExpose(statEvent, statParams)
                }
            }

            visibility = View.VISIBLE
            currentHeight = CARD_HEIGHT
            super<MileVexHost>.applyShellHeight(CARD_HEIGHT)
        } else {
            visibility = View.GONE
            currentHeight = 0f
            super<MileVexHost>.applyShellHeight(0f)
        }
    }

    /**
     * Stores and renders the conversation without changing visibility or shell height. Those are
     * changed only by showConversation.
     */
    fun setConversationData(data: ConversationData) {
        conversation = data
        updateContent()
    }

    /**
     * Each call adds this view to the dispatcher again. The assignment must come before the
     * listener is added, because events go to groupMainViewModel.
     */
    fun setViewModel(model: GroupMainViewModel) {
        groupMainViewModel = model
        model.setGroupCardView(groupCardAdapter)
        GroupEventDispatcher.getInstance().addListener(this)
    }

    /**
     * Packs the event into a JSON object with "name" and "object" keys. With org.json, putting a
     * null value removes the key. Exceptions are swallowed, so a failed event is dropped silently.
     */
    override fun onEvent(name: String?, value: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("name", name)
            jsonObject.put("object", value)
            groupMainViewModel.handleIntent(GroupIntent.Message(jsonObject.toString()))
        } catch (e: Exception) {
        }
    }

    /**
     * If the session is not ready, this throws to the caller instead of reporting through the
     * callback. Otherwise the query is posted to a pool, and SessionJsonCallback collects rows
     * into allData. Only exceptions raised while posting reach onError.
     */
    override fun getConversationList(groupResultCallback: GroupResultCallback) {
        if (!GroupMessageManager.getInstance().isSessionReady()) {
            throw IllegalStateException("user not login")
        }

        try {
            val allData = JSONArray()
            val callback = SessionJsonCallback(allData, groupResultCallback)
            GroupThreadPoolManager2.post(
                2,
                QuerySessionListTask(callback)
            )
        } catch (e: Exception) {
            groupResultCallback.onError(e.message ?: "getConversationList error")
        }
    }

    /**
     * Expects "conversation_id" and an optional "message_types" array. If the array is missing or
     * empty, an empty type list is passed on. Parse failures are reported through onError.
     */
    override fun queryLatestMessage(jsonParams: String, groupResultCallback: GroupResultCallback) {
        if (!GroupMessageManager.getInstance().isSessionReady()) {
            throw IllegalStateException("user not login")
        }

        try {
            val jsonParam = JSON.parseObject(jsonParams)
            val conversationId = jsonParam.getString("conversation_id")
            val msgTypes = jsonParam.getJSONArray("message_types")

            val msgTypeList = mutableListOf<String>()
            if (msgTypes != null && !msgTypes.isEmpty()) {
                for (i in 0 until msgTypes.size) {
                    msgTypeList.add(msgTypes.getString(i))
                }
            }


            val callback = MessageCallback(groupResultCallback)
            MessageRepository.queryMessageAsync(conversationId, msgTypeList, callback)

        } catch (e: Exception) {
            groupResultCallback.onError(e.message ?: "queryLatestMessage error")
        }
    }

    /**
     * Expects {"list": [...]}, and null entries are skipped. An empty result throws
     * IllegalArgumentException, which is not caught here, just like the login check. Otherwise the
     * sessions are written on GroupThreadPoolManager.
     */
    override fun updateSessions(conversationList: String) {
        if (!GroupMessageManager.getInstance().isSessionReady()) {
            throw IllegalStateException("user not login")
        }

        val list = mutableListOf<SessionData>()
        val jsonObject = JSON.parseObject(conversationList)
        val jsonArray = jsonObject.getJSONArray("list")
        if (jsonArray != null && !jsonArray.isEmpty()) {
            for (i in 0 until jsonArray.size) {
                val item = jsonArray.getJSONObject(i)
                if (item != null) {
                    list.add(SessionData.fromJson(item)!!)
                }
            }
        }

        if (list.isEmpty()) {
            throw IllegalArgumentException("argument is Empty")
        }

        val callback = InsertSessionCallback()
        GroupThreadPoolManager.execute(
            InsertOrUpdateSessionTask(list, callback)
        )
    }

    /**
     * Re-applies the theme: a background with 12 dp rounded corners, a 1 dp border drawn from the
     * "Line" colour at 0.5 alpha, and the three text colours. It also reloads the avatar, because
     * the loader takes the dark-mode flag.
     */
    override fun onFinished() {
        containerView.background = ResourceUtil.createRoundedBackground(
            ResourceUtil.dpToPx(12),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColorWithAlpha("Line", 0.5f),
            DimenUtils.dp(1)
        )
        nameLabel.setTextColor(ResourceUtil.getColor("Text_Black"))
        messageLabel.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        timeLabel.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        updateAvatar()
    }

    /**
     * Removing the listener before adding it keeps a single registration across repeated attaches,
     * even though init has already added one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        GroupEventDispatcher.getInstance().removeListener(this)
        GroupEventDispatcher.getInstance().addListener(this)
    }

    /**
     * Stops any sending spin and unregisters, so a detached card receives no group events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        statusIcon.clearAnimation()
        GroupEventDispatcher.getInstance().removeListener(this)
    }

    /**
     * Its initializer runs after the init block because of where it is declared. onCardAttached
     * sets it and onCardPause consumes it.
     */
    private var pendingRefresh = false
    override fun onCardAttached() {
        pendingRefresh = true
    }

    companion object {
        /**
         * Passed to applyShellHeight and stored in currentHeight whenever a conversation is shown.
         */
        const val CARD_HEIGHT: Float = 78f
    }

    /**
     * Its initializer runs after init. It stays null until resetCardState fills it from the CMS
     * snapshot.
     */
    private var iconItems: List<CDHomeGridIcon>? = null
}
