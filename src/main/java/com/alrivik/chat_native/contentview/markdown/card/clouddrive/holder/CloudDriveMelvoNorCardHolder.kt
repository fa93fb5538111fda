/*
 * Shows a face-selection card: it inflates a fixed layout, fills a reusable pool of MelvoNorView
 * rows with one row per question from the bound view model, and keeps each question's chosen face
 * in that view model. layoutContent has to run before bindViewModel, because every view field is
 * looked up there and stays null until then. Load-state actions arriving through the view-model
 * callback either refresh the face lists in the rows or show an error panel. Confirming turns the
 * selections into a JSON payload that is sent as a command message through the chat session.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.clouddrive.album.CloudDriveAlbumFaceData
import cardaction.CardAction
import clouddrive.flutter.CloudDriveFlutterHelper
import clouddrive.flutter.FileUiHelper
import app.rennorel.MelvoNorView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.event.CloudDriveLoadState
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorQuestion
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FontWeightTextView
import com.alrivik.chat_native.contentview.utils.ClickUtils
import com.alrivik.chat_native.input.model.InputMessage
import com.alrivik.ui.resource.ResourceUtil

import io.noties.markwon.recycler.opt.MarkwonAdapter

import logging.ChatLogger

class CloudDriveMelvoNorCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /**
     * Assigned in bindViewModel; while it is null the click listener ignores every click.
     */
    private var cardViewModel: CloudDriveMelvoNorCardViewModel? = null
    /**
     * This and the view fields below stay null until layoutContent runs, and every use goes
     * through ?., so earlier calls do nothing.
     */
    private var contentLayout: ConstraintLayout? = null
    private var titleView: FontWeightTextView? = null
    private var itemsContainer: LinearLayout? = null
    private var confirmButton: View? = null
    private var addEditButton: View? = null
    private var splitView: View? = null
    private var errorContainer: View? = null
    /**
     * Row pool reused across binds; after bindViewModel its size equals the question count, and
     * row i shows question i.
     */
    private val questionHolders = mutableListOf<MelvoNorView>()
    
    /**
     * Matches the clicked view by identity against the stored button and error fields; any other
     * view falls through with no effect.
     */
    private var clickListener = object : ClickUtils.DebouncedClickListener() {
        override fun onDebouncedClick(view: View) {
            if (cardViewModel == null) return
            when (view) {
                confirmButton -> {
                    // When the holder is not visible, the tap releases resources instead of
                    // tracking and submitting.
                    if (isHolderVisible(this@CloudDriveMelvoNorCardHolder)) {
                        trackEvent("album", "chat_relationship_card_click", mapOf(
                            "query" to getFirstNonEmptyText(),
                            "click_button" to "confirm"
                        ))
                        submitAnswers()
                    } else {
                        releaseResources()
                    }
                }
                addEditButton -> {
                    if (isHolderVisible(this@CloudDriveMelvoNorCardHolder)) {
                        trackEvent("album", "chat_relationship_card_click", mapOf(
                            "query" to getFirstNonEmptyText(),
                            "click_button" to "album_mark"
                        ))
                        CloudDriveFlutterHelper.openPeopleList()
                    } else {
                        releaseResources()
                    }
                }
                // Retry path: hides the error panel, shows the rows again and re-parses the stored
                // message load.
                errorContainer -> {
                    errorContainer?.visibility = View.GONE
                    itemsContainer?.visibility = View.VISIBLE
                    cardViewModel?.run { getMessageLoad()?.let { parseMessage(it) } }
                }
            }
        }
    }

    override fun getContentView(): View? {
        return contentLayout
    }

    /**
     * Only LoadStateAction is handled; any other action type is ignored.
     */
    private fun handleAction(action: CardAction) {
        if (action is CardAction.LoadStateAction) {
            when (action.state) {
                CloudDriveLoadState.LOADING -> setErrorVisible(false)
                CloudDriveLoadState.SUCCESS -> {
                    // A SUCCESS action without face data returns here and leaves the error panel
                    // as it was.
                    val faceData = action.faceGroupData ?: return
                    cardViewModel?.updateFaceGroupData(faceData)
                    val faceList = faceData.albumFaceList ?: emptyList()
                    ChatLogger.instance.info("CdMelvoNor",
                        "updateAllQuestionsFaceData: viewHolders=${questionHolders.size}")
                    // Only rows that are showing get the new face list, each with its question's
                    // current selection, so a refresh keeps the highlighted face.
                    for (holder in questionHolders) {
                        if (holder.isShowing()) {
                            val qId = holder.getQuestion()?.qId
                            val selectedGid = qId?.let { cardViewModel?.getSelection(it) }
                            ChatLogger.instance.info("CdMelvoNor",
                                "updateAllQuestionsFaceData: qId=$qId, selectedGid=${selectedGid?.groupId}")
                            holder.setFaceData(faceList, selectedGid)
                        }
                    }
                    setErrorVisible(false)
                }
                CloudDriveLoadState.FAILED -> {
                    // Null face data or a null or empty face list counts as empty, so the error
                    // panel appears only when no faces are available; a failure that still carries
                    // faces keeps the current display.
                    val empty = action.faceGroupData?.albumFaceList?.isEmpty() ?: true
                    if (empty) {
                        setErrorVisible(true)
                    }
                }
                else -> {}
            }
        }
    }

    private fun onFaceSelected(question: CloudDriveMelvoNorQuestion, faceData: CloudDriveAlbumFaceData.FaceData, index: Int) {
        // Questions without a qId cannot hold a selection, so the tap is ignored.
        val qId = question.qId ?: return
        trackEvent("album", "chat_relationship_card_click", mapOf(
            "query" to getFirstNonEmptyText(),
            "click_button" to "face"
        ))
        val current = cardViewModel?.getSelection(qId)
        // Tapping the already selected face clears the selection
        if (current?.groupId == faceData.groupId) {
            cardViewModel?.setSelection(qId, null)
        } else {
            cardViewModel?.setSelection(qId, faceData)
        }
    }

    /**
     * Builds a payload with one entry per question that has a qId and sends it as a command
     * message; questions without a qId are left out.
     */
    private fun submitAnswers() {
        val selections = cardViewModel?.getSelections() ?: emptyMap()

        val parsedContent = cardViewModel?.getParsedContent()

        val questionSubmitJson = JSONArray()
        cardViewModel?.questions?.forEach { question ->
            val qId = question.qId ?: return@forEach
            val selection = selections[qId]
            
            val qInput = JSONObject().apply {
                put("task_id", question.taskId ?: "")
                put("interrupt_id", question.interruptId ?: "")
                put("q_id", qId)
                put("q_data", question.qData ?: "")
                
                val qInputList = JSONArray()
                // An unanswered question is still submitted, with an empty q_input array.
                if (selection != null) {
                    qInputList.add(JSONObject().apply {
                        put("gid", selection.groupId ?: "")
                    })
                }
                put("q_input", qInputList)
            }
            questionSubmitJson.add(qInput)
        }

        val msgMeta = JSONObject().apply {
            put("card_id", parsedContent?.cardId ?: "")
            put("question_submit", JSONObject().apply {
                put("list", questionSubmitJson)
            })
        }
        // Falls back to "clarify" when the next query, its request type, or that value is missing
        // or empty.
        val msgReqType = parsedContent?.questions?.questionDisplay?.nextQuery?.msgReqType?.takeIf { it.isNotEmpty() } ?: "clarify"
        msgMeta.put("msg_req_type", msgReqType)

        // The message text comes from the next query's content, or the fixed default when that is
        // missing or empty.
        val text = parsedContent?.questions?.questionDisplay?.nextQuery?.content?.takeIf { it.isNotEmpty() } ?: "我已确认人物关系"

        val message = InputMessage(
            type = "command",
            text = text,
            sourceType = "ai_cd_clarify",
            msgMeta = msgMeta
        )
        blockHandler.messageViewModel.qaContainer.chatSession.sendMessage(message)

        val session: ChatSession? = blockHandler.messageViewModel.qaContainer.chatSession.getSessionFlow().value
        session?.selectedMessageFlow?.value?.qaUiState
    }

    /**
     * Disabled cards dim the action buttons and divider to alpha 0.3 and make every row
     * unclickable.
     */
    override fun applyBackground(isEnable: Boolean) {
        val alpha = if (isEnable) 1.0f else 0.3f
        addEditButton?.alpha = alpha
        confirmButton?.alpha = alpha
        splitView?.alpha = alpha
        for (holder in questionHolders) {
            holder.setClickable(isEnable)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the rows and buttons taking their space while the error
     * panel shows, so the card keeps its size.
     */
    fun setErrorVisible(visible: Boolean) {
        errorContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        itemsContainer?.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        confirmButton?.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        addEditButton?.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        splitView?.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Inflates the layout straight into the parent and caches the child views; the same listener
     * serves all three clickable views.
     */
    override fun layoutContent(parent: FrameLayout) {
        applyLayoutParams(parent)
        applyPadding(parent)
        
        val holderView = LayoutInflater.from(parent.context).inflate(
            R.layout.chat_clouddrive_face_select_card, parent, true
        )
        contentLayout = holderView.findViewById(R.id.chat_clouddrive_face_select_layout)
        titleView = holderView.findViewById(R.id.title_tv)
        itemsContainer = holderView.findViewById(R.id.chat_clouddrive_face_select_items_container)
        addEditButton = holderView.findViewById(R.id.cd_chat_action_add_edit)
        confirmButton = holderView.findViewById(R.id.cd_chat_action_confirm)
        splitView = holderView.findViewById(R.id.split_view)
        errorContainer = holderView.findViewById(R.id.chat_clouddrive_face_select_error_container)
        
        addEditButton?.setOnClickListener(clickListener)
        confirmButton?.setOnClickListener(clickListener)
        errorContainer?.setOnClickListener(clickListener)
    }

    /**
     * Colors are read again from named resource keys on each theme change, and every pooled row
     * updates its own theme.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        titleView?.setTextColor(ResourceUtil.getColor("Text_Black"))
        addEditButton?.findViewById<TextView>(R.id.tv_expand)?.setTextColor(ResourceUtil.getColor("Text_Black"))
        confirmButton?.findViewById<TextView>(R.id.show_detail_tv_expand)?.setTextColor(ResourceUtil.getColor("Text_Black"))
        
        addEditButton?.findViewById<ImageView>(R.id.iv_icon)?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        confirmButton?.findViewById<ImageView>(R.id.show_detail_iv_icon)?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        
        splitView?.setBackgroundColor(ResourceUtil.getColor("Default_Black5"))
        for (holder in questionHolders) {
            holder.updateTheme()
        }
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws if any other CardViewModel2 is passed, and it smart-casts viewModel for
        // the rest of the method.
        viewModel as CloudDriveMelvoNorCardViewModel
        ChatLogger.instance.info("CdMelvoNor",
            "onBindViewModel: ${viewModel.getParsedContent()?.cardId}")
        // The callback is registered only when a different view model is bound; the identity check
        // inside it drops actions from a view model this holder no longer shows.
        if (this.cardViewModel !== viewModel) {
            this.cardViewModel = viewModel
            viewModel.setCallback { action -> if (this.cardViewModel === viewModel) handleAction(action) }
        }
        
        // The message is parsed before getParsedContent and questions are read below.
        cardViewModel?.run { getMessageLoad()?.let { parseMessage(it) } }
        val parsedContent = viewModel.getParsedContent()

        titleView?.text = FileUiHelper.addZeroWidthSpaces(parsedContent?.title)

        // Simple line breaking is used together with the zero-width spaces added to the title
        // above.
        titleView?.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        titleView?.setFontWeightCompat(600)

        val questions = viewModel.questions ?: emptyList()
        val container = itemsContainer
        if (container != null) {
            val faceList = cardViewModel?.getFaceGroupData()?.albumFaceList

            ChatLogger.instance.info("CdMelvoNor",
                "updateViewHolders: ${faceList?.size ?: 0}")

            // Matches the pool to the question count, for example 2 rows and 4 questions add 2
            // rows, while 4 rows and 1 question remove indices 3, 2 and 1 from the end.
            val currentHolders = questionHolders
            val currentCount = currentHolders.size
            val targetCount = questions.size

            if (targetCount > currentCount) {
                for (i in currentCount until targetCount) {
                    val holder = MelvoNorView(container.context) { question, faceData, index ->
                        onFaceSelected(question, faceData, index)
                    }
                    holder.attachTo(container)
                    currentHolders.add(holder)
                }
            } else if (targetCount < currentCount) {
                for (i in currentCount - 1 downTo targetCount) {
                    currentHolders.removeAt(i).detachFrom(container)
                }
            }

            // After that step the pool and question list have equal sizes, so questions[index]
            // stays in range.
            for ((index, holder) in currentHolders.withIndex()) {
                val question = questions[index]
                val qId = question.qId
                val selectedGid = qId?.let { cardViewModel?.getSelection(it) }
                holder.bindQuestion(question, faceList, selectedGid)
                holder.show()
                // Only the last row hides its divider.
                holder.setDividerHidden(index == targetCount - 1)
                // A null visibleFlag leaves the rows clickable.
                holder.setClickable(visibleFlag ?: true)
            }
        }

        setupVisibilityStateListener()
        val questionSize = questions.size.toString()
        // Joins the non-null qData values with ";" for the display event; questions without qData
        // are skipped.
        val confirmName = questions.mapNotNull { it.qData }.joinToString(";")
        trackEventOnce("album", "chat_relationship_card_display", mapOf(
            "query" to getFirstNonEmptyText(),
            "confirm_num" to questionSize,
            "confirm_name" to confirmName
        ))
    }
}
