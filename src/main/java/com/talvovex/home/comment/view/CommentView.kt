/*
 * Shows one item's comment thread as a title over either an empty/error placeholder or a scrolling
 * list of comment rows, and turns row taps into login-gated replies, likes, deletions, profile
 * visits and image previews. Data comes from a CommentViewModel given to initData. Every add,
 * update or delete notification, and every finished load, calls updateView: it flattens the
 * model's orderedIds into CommentDataWrapper rows in a posted task, then applies them on the UI
 * thread through updateCommentList. The per-thread expanded flags live in
 * expandedRepliesCommentIds, which row rebuilds read and item taps write. Detaching drops the
 * model observer, the event-bus registration and the expanded flags, and reattaching restores the
 * first two and redraws.
 */
package com.talvovex.home.comment.view

import app.account2.AccountServiceImpl
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.comment.common.CommentPanelController
import com.talvovex.home.comment.common.CommentStatReporter
import com.talvovex.home.comment.common.UserSpaceNavigator
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.xlist.base.ExLinearLayoutManager
import com.bumptech.glide.Glide
import com.seltarel.photoviewer.PhotoViewer
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentObserver
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.alrivik.feature.quamera.tools.func.UrlUtils
import com.alrivik.feature.quamera.widget.BaseBottomDialog
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import model.CommentData
import model.DraftState
import dalmelia.CommentAdapter
import dalmelia.CommentDataWrapper
import commentui.CommentItemView
import app.event.EventBus
import app.event.EventListener
import logging.LogLevel
import logging.Logger
import org.json.JSONObject
import util.DimenUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * initData must run before any row tap, retry or model callback reaches this view, because
 * commentViewModel is lateinit and every action reads it.
 */
class CommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), EventListener {

    /**
     * Static helpers that receive the view explicitly, so callbacks and listeners work through the
     * view's private members without capturing extra state.
     */
    companion object {
        /** The first-comment button's tap (CommentClickListener): opens the comment editor. */
        @JvmStatic
        fun handleCommentClick(view: CommentView) {
            // Goes through comment(), so the editor opens only after a successful login check,
            // with no target comment, making it a top-level comment.
            view.comment()
        }

        @JvmStatic
        private fun createFirstCommentTextView(context: Context): TextView {
            return TextView(context)
        }

        @JvmStatic
        private fun onLoadCommentsResult(view: CommentView, errorCode: Int, reason: String?) {
            view.locateComment()
        }

        @JvmStatic
        private fun onRetryClick(view: CommentView, it: View?) {
            // Cleared before reloading so that the updateView calls triggered by the new load
            // build rows instead of repainting the error state; if the load fails,
            // onLoadingStateChanged sets it again.
            view.showError = false
            // Reloads with the same root and reply ids given to initData, so a deep link to a
            // comment is retried too.
            view.commentViewModel.loadInitialComments(view.rootCommentId, view.replyCommentId) { errorCode, reason -> onRetryInitLoad(view, errorCode, reason) }
        }

        @JvmStatic
        private fun scrollToComment(view: CommentView, commentId: String?) {
            view.scrollToCommentPosition(commentId)
        }

        @JvmStatic
        private fun invokeIfTrue(func: () -> Unit, isLogin: Boolean) {
            // Lets runIfLoggedIn's login callback drop the action when the user did not end up
            // logged in.
            if (isLogin) {
                func.invoke()
            }
        }

        @JvmStatic
        private fun onCommentsUpdated(view: CommentView, viewModel: CommentViewModel, ids: List<String>) {
            Logger.log(LogLevel.INFO, "CommentView", "commentDidUpdateComments: ids: $ids")
            view.updateView()
        }

        /**
         * Flattens orderedIds into adapter rows: each comment row, then after each run of ids
         * sharing a root a footer row for that root, then one trailing loading-more row. For
         * example, ids [A, r1, B] with roots A, A, B give rows A, r1, footer(A) (added when B
         * starts a new root), B, footer(B) (added at the last index), and finally a loading-more
         * row built from footer(B)'s data. Blank ids and ids absent from commentsById are skipped.
         */
        @JvmStatic
        private fun buildCommentItems(view: CommentView, orderedIds: List<String>) {
            val uiState = view.commentViewModel
            val commentCountMap = uiState.replyCounts
            val commentRepliesMap = uiState.repliesByParent_
            val replyLoadingStates = uiState.replyLoadingStates
            val commentMap = uiState.commentsById
            val newList = mutableListOf<CommentDataWrapper>()
            val size = orderedIds.size
            // first() throws on an empty list; updateView only posts this task when orderedIds is
            // not empty. The starting root is taken from the first id so index 0 never emits a
            // footer.
            var oldRootId = commentMap[orderedIds.first()]?.commentId ?: orderedIds.first()
            orderedIds.forEachIndexed { index, id ->
                if (id.isNotBlank()) {
                    val baseComment = commentMap[id]
                    if (baseComment != null) {
                        // A comment's thread key is its commentId when present, otherwise its own
                        // id, so replies carrying their root's commentId group under that root.
                        val rootId = baseComment.commentId ?: id
                        if (index > 0 && rootId != oldRootId) {
                            addCommentWithReplies(commentMap, replyLoadingStates, commentCountMap, commentRepliesMap, view, newList, oldRootId)
                        }
                        val isRepliesExpanded = view.expandedRepliesCommentIds[rootId] == true
                        val wrapper = CommentDataWrapper(baseComment, replyExpanded = isRepliesExpanded)
                        newList.add(wrapper)
                        // The final group's footer is added inside the loop only when the last id
                        // is non-blank and found; otherwise that group gets no footer.
                        if (index == size - 1) {
                            addCommentWithReplies(commentMap, replyLoadingStates, commentCountMap, commentRepliesMap, view, newList, rootId)
                        }
                        oldRootId = rootId
                    }
                }
            }
            if (newList.isNotEmpty()) {
                val baseComment = newList.last().data
                // The loading-more row copies the data of the last row, usually a footer's root
                // comment, and carries the top-level loadingState so the adapter can render paging
                // progress.
                val isRepliesExpanded = view.expandedRepliesCommentIds[baseComment.id] == true
                newList.add(CommentDataWrapper(baseComment, loadingMoreData = view.commentViewModel.loadingState, replyExpanded = isRepliesExpanded))
            }
            // The rows are built in a task posted through ThreadManager, and only the view updates
            // are switched back to the UI thread.
            ThreadManager.runOnUiThread { updateCommentList(view, newList) }
        }

        @JvmStatic
        private fun setupDeleteContent(deleteDialog: BaseBottomDialog, view: CommentView, comment: CommentData, it: LinearLayout) {
            val contentView = CommentDeleteView(it.context)
            contentView.setCallback(object : CommentDeleteView.DeleteCallback {
                override fun onCancel() {
                    deleteDialog.dismiss()
                }

                override fun onConfirm() {
                    // A missing comment id is sent as an empty string rather than skipping the
                    // request.
                    view.commentViewModel.deleteComment(comment.id ?: "") { errorCode, reason ->
                        deleteDialog.dismiss()
                        ToastManager.getInstance().showToast(
                            if (errorCode == 0) R.string.ai_studio_detail_ugc_comment_delete_success
                            else R.string.ai_studio_detail_ugc_comment_delete_failure,
                            0
                        )
                        if (errorCode == 0) {
                            val json = JSONObject()
                            json.put("id", view.commentViewModel.detailData.id)
                            json.put("commentCounter", view.commentViewModel.totalCount)
                            ASHomeUtil.notifyInteractInfoUpdate(json)
                        }
                    }
                    // Reported as soon as the delete request is issued, before its result is
                    // known.
                    CommentStatReporter.clickDelete(view.commentViewModel)
                }
            })
            it.addView(contentView)
        }

        @JvmStatic
        private fun sendLike(view: CommentView, commentData: CommentData) {
            val uiState = view.commentViewModel
            // A null comment id becomes an empty string; the result only logs and redraws, so the
            // row reflects whatever like state the model now holds.
            uiState.likeComment(commentData.id ?: "") { errorCode, reason -> onLikeComment(view, errorCode, reason) }
        }

        @JvmStatic
        private fun onLikeComment(view: CommentView, errorCode: Int, reason: String?) {
            Logger.log(LogLevel.INFO, "CommentView", "likeComment: $errorCode, $reason")
            view.updateView()
        }

        @JvmStatic
        private fun onLoadingStateChanged(view: CommentView, viewModel: CommentViewModel, id: String?, oldState: CommentViewModel.LoadingState) {
            Logger.log(LogLevel.INFO, "CommentView", "commentLoadingStateDidChange: id: $id, oldState: $oldState")
            val currentState = if (id == null) {
                view.commentViewModel.loadingState
            } else {
                view.commentViewModel.replyLoadingStates[id]
            }
            if (id == null) {
                view.showError = (currentState == CommentViewModel.LoadingState.FAILED)
            }
            if (currentState == CommentViewModel.LoadingState.SUCCESS_FINISHED || currentState == CommentViewModel.LoadingState.SUCCESS_HAS_MORE || currentState == CommentViewModel.LoadingState.FAILED) {
                view.updateView()
            }
        }

        @JvmStatic
        private fun openPersonalCenter(uk: String) {
            UserSpaceNavigator.openPersonalSpace(uk)
        }

        @JvmStatic
        private fun createRepliesMap(): ConcurrentHashMap<String, Boolean> {
            return ConcurrentHashMap()
        }

        @JvmStatic
        private fun addCommentWithReplies(commentMap: Map<String, CommentData>, replyLoadingStates: Map<String, CommentViewModel.LoadingState>, commentCountMap: Map<String, Long>, commentRepliesMap: Map<String, List<String>>, view: CommentView, newList: MutableList<CommentDataWrapper>, parentRootId: String) {
            val baseComment = commentMap[parentRootId] ?: return

            // Threads that never loaded replies have no entry and are shown as INERT.
            val replyState = replyLoadingStates[parentRootId] ?: CommentViewModel.LoadingState.INERT
            val totalReplyCount = commentCountMap[parentRootId]
            val allReplyIds = commentRepliesMap[parentRootId]
            val loadedReplyCount = allReplyIds?.size ?: 0
            val isReplyExpanded = view.expandedRepliesCommentIds[parentRootId] == true
            var remainingReplyCount = 0L
            if (totalReplyCount != null && totalReplyCount > loadedReplyCount && !isReplyExpanded) {
                remainingReplyCount = totalReplyCount - loadedReplyCount
            }
            val wrapper = CommentDataWrapper(data = baseComment, loadingMoreData = null, loadingState = replyState, remainingCount = remainingReplyCount, replyExpanded = isReplyExpanded)
            newList.add(wrapper)
        }

        @JvmStatic
        private fun createTitleTextView(context: Context): TextView {
            return TextView(context)
        }

        @JvmStatic
        private fun onAdapterSubmitted(view: CommentView) {
            view.commentAdapter.onSubmitted()
        }

        @JvmStatic
        private fun createFirstCommentLayout(context: Context): FrameLayout {
            return FrameLayout(context)
        }

        @JvmStatic
        private fun createPlaceholderImageView(context: Context): ImageView {
            return ImageView(context)
        }

        @JvmStatic
        private fun createCommentAdapter(view: CommentView): CommentAdapter {
            // The diff callback decides which rows rebind and how; the item listener routes every
            // row tap back into this view.
            return CommentAdapter(CommentDiffCallback(), CommentItemListener(view))
        }

        @JvmStatic
        private fun onRetryInitLoad(view: CommentView, errorCode: Int, reason: String?) {
            Logger.log(LogLevel.INFO, "CommentView", "Retry init load: $errorCode, $reason")
            view.locateComment()
        }

        @JvmStatic
        private fun onEmptyRetryClick(view: CommentView, it: View?) {
            view.comment()
        }

        @JvmStatic
        private fun onCommentsDeleted(view: CommentView, viewModel: CommentViewModel, ids: List<String>) {
            Logger.log(LogLevel.INFO, "CommentView", "commentDidDeleteComments: ids: $ids")
            view.updateView()
        }

        @JvmStatic
        private fun createViewModelObserver(view: CommentView): CommentObserver {
            // Added, updated and deleted ids are only logged; each notification rebuilds the whole
            // row list from the model.
            return CommentObserver(
                commentDidAddComments = { viewModel, ids -> onCommentsAdded(view, viewModel, ids) },
                commentDidUpdateComments = { viewModel, ids -> onCommentsUpdated(view, viewModel, ids) },
                commentDidDeleteComments = { viewModel, ids -> onCommentsDeleted(view, viewModel, ids) },
                commentLoadingStateDidChange = { viewModel, id, oldState -> onLoadingStateChanged(view, viewModel, id, oldState) }
            )
        }

        @JvmStatic
        private fun showDeleteDialog(view: CommentView, commentData: CommentData) {
            val deleteDialog = BaseBottomDialog()
            deleteDialog.setShowHeader(false)
            deleteDialog.setShowFooter(false)
            deleteDialog.setShowCloseButton(false)
            deleteDialog.content { setupDeleteContent(deleteDialog, view, commentData, this) }
            deleteDialog.show()
        }

        @JvmStatic
        private fun onUnlikeComment(view: CommentView, errorCode: Int, reason: String?) {
            Logger.log(LogLevel.INFO, "CommentView", "unlikeComment: $errorCode, $reason")
            view.updateView()
        }

        @JvmStatic
        private fun reloadComments(view: CommentView) {
            val viewModel = view.commentViewModel
            CommentPanelController.requestCommentEdit(viewModel, null)
        }

        @JvmStatic
        private fun createEmptyLayout(context: Context): LinearLayout {
            return LinearLayout(context)
        }

        @JvmStatic
        private fun createEmptyTextView(context: Context): TextView {
            return TextView(context)
        }

        @JvmStatic
        private fun onCommentsAdded(view: CommentView, viewModel: CommentViewModel, ids: List<String>) {
            Logger.log(LogLevel.INFO, "CommentView", "commentDidAddComments: ids: $ids")
            view.updateView()
        }

        @JvmStatic
        private fun updateCommentList(view: CommentView, list: List<CommentDataWrapper>?) {
            if (view.showError) {
                view.emptyView.visibility = View.VISIBLE
                view.commentRecyclerView.visibility = View.GONE
                view.titleTV.text = view.context.getString(R.string.ai_studio_detail_ugc_comment_comment)
                view.emptyIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_error.png"))
                // A fixed error message set in code, not taken from string resources like the
                // empty-state text.
                view.emptyTV.text = "网络错误，请重试"
                view.firstCommentLayout.visibility = View.VISIBLE
                view.firstCommentTV.text = "重试"
                view.firstCommentLayout.setOnClickListener { onRetryClick(view, it) }
            } else {
                if (!list.isNullOrEmpty()) {
                    view.emptyView.visibility = View.GONE
                    view.commentRecyclerView.visibility = View.VISIBLE
                    view.titleTV.text = view.context.getString(R.string.ai_studio_detail_ugc_comment_count, view.commentViewModel.totalCount)
                } else {
                    view.emptyView.visibility = View.VISIBLE
                    view.commentRecyclerView.visibility = View.GONE
                    view.titleTV.text = view.context.getString(R.string.ai_studio_detail_ugc_comment_comment)
                    view.emptyIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_empty.webp"))
                    view.emptyTV.text = view.context.getString(R.string.ai_studio_detail_ugc_comment_empty_comments)
                    view.firstCommentLayout.visibility = View.VISIBLE
                    view.firstCommentTV.text = view.context.getString(R.string.ai_studio_detail_ugc_comment_publish_first_comment)
                    view.firstCommentLayout.setOnClickListener { onEmptyRetryClick(view, it) }
                }

                // Only the first call that gets past the error branch reports the exposure, with 0
                // when the list is empty; later calls never report again.
                if (view.firstLoad.get()) {
                    CommentStatReporter.exposeCommentCount(if (!list.isNullOrEmpty()) view.commentViewModel.totalCount else 0L)
                }
                view.firstLoad.set(false)

                // A null list clears the adapter; the callback runs once the diff has been applied
                // to the adapter.
                view.commentAdapter.submitList(list) { onAdapterSubmitted(view) }
            }
        }

        @JvmStatic
        private fun showReplyDialog(view: CommentView, commentData: CommentData) {
            val uiState = view.commentViewModel
            val targetCommentId = commentData.id
            val textHint = view.context.getString(R.string.ai_studio_detail_ugc_comment_reply_user, commentData.userName)
            CommentPanelController.requestCommentEdit(uiState, targetCommentId, textHint)
        }

        @JvmStatic
        private fun loadPreviewImage(url: String, imageView: ImageView) {
            // Loading with the application context ties the request to the app's lifecycle rather
            // than this view's.
            Glide.with(AppContextHolder.getAppContext()).load(url).into(imageView)
        }

        @JvmStatic
        private fun sendUnlike(view: CommentView, commentData: CommentData) {
            val uiState = view.commentViewModel
            uiState.unlikeComment(commentData.id ?: "") { errorCode, reason -> onUnlikeComment(view, errorCode, reason) }
        }

        @JvmStatic
        private fun createCommentRecyclerView(context: Context): CommentRecyclerView {
            return CommentRecyclerView(context)
        }
    }

    /**
     * Rows are the same when their wrapper ids match and unchanged when the wrappers are equal.
     * For a changed row the payload bundle carries only the changed fields, under the keys
     * alreadyLike, like and replyLoadingState. Returning null when none of those changed makes the
     * adapter do a full rebind.
     */
    class CommentDiffCallback : DiffUtil.ItemCallback<CommentDataWrapper>() {
        override fun areItemsTheSame(oldItem: CommentDataWrapper, newItem: CommentDataWrapper): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: CommentDataWrapper, newItem: CommentDataWrapper): Boolean {
            return oldItem == newItem
        }

        override fun getChangePayload(oldItem: CommentDataWrapper, newItem: CommentDataWrapper): Any? {
            val payload = Bundle()
            val alreadyLike = newItem.data.likeStatus
            if (oldItem.data.likeStatus != alreadyLike) {
                payload.putString("alreadyLike", alreadyLike)
            }
            val likeCount = newItem.data.likeCount
            // A like count that became null is not put in the payload; only a non-null new count
            // that differs is sent.
            if (likeCount != null && oldItem.data.likeCount != likeCount) {
                payload.putLong("like", likeCount)
            }
            val state = newItem.loadingState
            // A null new loading state is treated as no change, so a row never gets a payload that
            // clears its reply state.
            if (state != null && oldItem.loadingState != state) {
                payload.putString("replyLoadingState", state.name)
            }
            return if (payload.size() == 0) null else payload
        }
    }

    /** Loads the next page of comments when the list is scrolled near its end while more exist. */
    class CommentScrollListener(private val view: CommentView) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // Triggers only on downward scrolls when the last visible row is within three rows of
            // the end, for example row 17 or later of 20, and only while the model reports
            // SUCCESS_HAS_MORE, so once a page load moves the state away from it, further
            // scrolling does not request the same page again.
            if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.itemCount - 3 &&
                view.commentViewModel.loadingState == CommentViewModel.LoadingState.SUCCESS_HAS_MORE
            ) {
                view.commentViewModel.loadMoreCommentsFor(null, null)
            }
        }
    }

    /**
     * Maps each row callback to the view's actions; login checks happen in those actions, not
     * here.
     */
    class CommentItemListener(private val view: CommentView) : CommentItemView.Listener {
        override fun onExpandReplies(commentDataWrapper: CommentDataWrapper, position: Int) {
            val id = commentDataWrapper.data.id
            if (!id.isNullOrBlank()) {
                // The wrapper is switched to a loading state and the row is rebound with just that
                // payload, so a spinner shows at once, before the request.
                commentDataWrapper.setReplyLoadingState(CommentViewModel.LoadingState.LOADING_LOAD_MORE)
                val adapter = view.commentAdapter
                val payload = Bundle()
                payload.putString("replyLoadingState", commentDataWrapper.loadingState?.name)
                adapter.notifyItemChanged(position, payload)
                val wasExpanded = view.expandedRepliesCommentIds[id] == true
                if (!wasExpanded) {
                    // Marked expanded before the request so the rebuilds triggered by the arriving
                    // replies already draw the thread as expanded and drop its remaining count.
                    view.expandedRepliesCommentIds[id] = true
                }
                view.commentViewModel.loadMoreCommentsFor(id) { errorCode, reason ->
                    Logger.log(LogLevel.INFO, "CommentView", "fold replies : $id, $errorCode, $reason")
                    // Roll back the expanded mark when loading failed
                    if (errorCode != 0 && !wasExpanded) {
                        view.expandedRepliesCommentIds.remove(id)
                    }
                }
            }
        }

        override fun onAvatarClick(commentData: CommentData) {
            view.gotoPersonalCenter(commentData.uid ?: "")
        }

        override fun onCommentClick(commentData: CommentData) {
            // The author of the comment gets the delete menu and anyone else gets a reply; the
            // frame click is reported either way.
            if (commentData.uid == AccountServiceImpl.instance.getUid()) {
                view.showCommentMenu(commentData)
            } else {
                view.reply(commentData)
            }
            CommentStatReporter.clickCommentFrame()
        }

        override fun onLikeClick(commentData: CommentData) {
            view.toggleLikeState(commentData)
        }

        override fun onParentUserClick(parentUserID: String) {
            view.gotoPersonalCenter(parentUserID)
        }

        override fun onDraftClick(commentData: CommentData) {
            val detailId = commentData.draft?.detailId
            // commentId is turned into text with Kotlin's nullable toString, so a missing
            // commentId is passed as the text "null".
            val contentId = commentData.commentId.toString()
            view.reportCommentClick(detailId, contentId, view.galbeTixData?.id, view.fileType(commentData))
        }

        override fun onFoldReplies(commentDataWrapper: CommentDataWrapper, position: Int) {
            val id = commentDataWrapper.data.id
            if (!id.isNullOrBlank()) {
                // Folding shows the same loading state as expanding until the model answers.
                commentDataWrapper.setReplyLoadingState(CommentViewModel.LoadingState.LOADING_LOAD_MORE)
                val adapter = view.commentAdapter
                val payload = Bundle()
                payload.putString("replyLoadingState", commentDataWrapper.loadingState?.name)
                adapter.notifyItemChanged(position, payload)
                val wasExpanded = view.expandedRepliesCommentIds[id] == true
                if (wasExpanded) {
                    // Cleared before the request so rebuilds during folding already draw the
                    // thread as collapsed; it is set back only if folding fails and the thread had
                    // been expanded.
                    view.expandedRepliesCommentIds[id] = false
                }
                view.commentViewModel.foldReplies(id) { errorCode, reason ->
                    Logger.log(LogLevel.INFO, "CommentView", "fold replies: $id, $errorCode, $reason")
                    // Restore the expanded mark when folding failed
                    if (errorCode != 0 && wasExpanded) {
                        view.expandedRepliesCommentIds[id] = true
                    }
                }
            }
        }

        override fun onReplyClick(commentData: CommentData) {
            view.reply(commentData)
        }

        override fun onImageClick(commentData: CommentData, imageView: ImageView) {
            val detailId = commentData.draft?.detailId
            val contentId = commentData.commentId.toString()
            val templateId = view.galbeTixData?.id
            // A comment linked to a detail page opens that page; otherwise its first image opens
            // in the full-screen viewer.
            if (!detailId.isNullOrBlank()) {
                view.reportCommentClick(detailId, contentId, templateId, view.fileType(commentData))
            } else {
                view.viewPicture(commentData, imageView)
            }
        }

        override fun onUserNameClick(commentData: CommentData) {
            view.gotoPersonalCenter(commentData.uid ?: "")
        }
    }

    /**
     * Follows the top-level loading state: set on FAILED, cleared by the next terminal state or by
     * a retry tap. While set, updateView skips building rows.
     */
    private var showError = false
    /**
     * Atomic flag read and reset in updateCommentList so the count exposure is reported only once
     * per view.
     */
    private val firstLoad = AtomicBoolean(true)
    /**
     * The child views are lazy but all are touched in init, so they exist once construction
     * finishes.
     */
    private val titleTV: TextView by lazy {
        createTitleTextView(context)
    }
    private val emptyView: LinearLayout by lazy {
        createEmptyLayout(context)
    }
    private val emptyIV: ImageView by lazy {
        createPlaceholderImageView(context) // 占位图
    }
    private val emptyTV: TextView by lazy {
        createEmptyTextView(context)
    }
    private val firstCommentTV: TextView by lazy {
        createFirstCommentTextView(context)
    }
    private val firstCommentLayout: FrameLayout by lazy {
        createFirstCommentLayout(context)
    }
    val commentRecyclerView: CommentRecyclerView by lazy {
        createCommentRecyclerView(context)
    }
    private val commentAdapter: CommentAdapter by lazy {
        createCommentAdapter(this)
    }
    /**
     * A concurrent map because it is read inside the posted row-building task and written from row
     * taps and load callbacks. Absent or false means collapsed.
     */
    private val expandedRepliesCommentIds: ConcurrentHashMap<String, Boolean> by lazy {
        createRepliesMap()
    }
    /**
     * Created once, so the same observer instance is added in initData and later removed or
     * re-added on detach and attach.
     */
    private val commentViewModelObserver: CommentObserver by lazy {
        createViewModelObserver(this)
    }

    /**
     * Set only by initData; reading it before then throws, which is why the attach and detach
     * handlers check isInitialized first.
     */
    private lateinit var commentViewModel: CommentViewModel
    private var galbeTixData: ASHomeGalbeTixData? = null
    /**
     * The deep-link targets from initData: used to locate a comment after loading and to repeat
     * the same load on retry.
     */
    private var rootCommentId: String? = null
    private var replyCommentId: String? = null
    /**
     * Time of the last accepted like tap, in milliseconds; ignored taps do not move it.
     */
    private var lastLikeClickTime = 0L
    /**
     * Set on detach so onAttachedToWindow re-registers only after a real detach; the first attach
     * relies on the registration done in init.
     */
    private var wasDetached = false

    /**
     * Places the title at the top left, then stacks the empty placeholder and the list in the same
     * area 52 dp below the top; updateCommentList keeps only one of the two visible.
     */
    init {
        titleTV.text = context.getString(R.string.ai_studio_detail_ugc_comment_comment)
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14f).toFloat())
        addView(titleTV, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp(20f)
            topMargin = DimenUtil.dp(20f)
        })

        emptyView.visibility = View.GONE
        emptyView.orientation = LinearLayout.VERTICAL
        emptyView.gravity = Gravity.CENTER_HORIZONTAL
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = DimenUtil.dp(52f)
        })
        emptyView.addView(emptyIV, LinearLayout.LayoutParams(DimenUtil.dp(96f), DimenUtil.dp(96f)).apply {
            topMargin = DimenUtil.dp(130f)
        })
        emptyTV.text = context.getString(R.string.ai_studio_detail_ugc_comment_empty_comments)
        emptyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(18f).toFloat())
        emptyView.addView(emptyTV, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtil.dp(4f)
        })
        // Only the initial listener; updateCommentList replaces it with a retry or comment action
        // each time it shows a placeholder.
        firstCommentLayout.setOnClickListener(CommentClickListener(this))
        emptyView.addView(firstCommentLayout, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            topMargin = DimenUtil.dp(15f)
        })
        firstCommentTV.text = context.getString(R.string.ai_studio_detail_ugc_comment_publish_first_comment)
        firstCommentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14f).toFloat())
        firstCommentLayout.addView(firstCommentTV, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            rightMargin = DimenUtil.dp(20f)
            // Gives the button text 20 dp on each side and 8 dp above and below.
            leftMargin = rightMargin
            bottomMargin = DimenUtil.dp(8f)
            topMargin = bottomMargin
        })

        commentRecyclerView.layoutManager = ExLinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )
        // Pages in more top-level comments as the user scrolls down.
        commentRecyclerView.addOnScrollListener(CommentScrollListener(this))
        commentRecyclerView.adapter = commentAdapter
        addView(commentRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = DimenUtil.dp(52f)
        })

        titleTV.setTextColor(ResourceUtil.getColor("White_Constant"))
        emptyIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_empty.webp"))
        emptyTV.setTextColor(Color.parseColor("#FF999999"))
        firstCommentTV.setTextColor(ResourceUtil.getColor("White_Constant"))
        firstCommentLayout.background = ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dp(10f), DimenUtil.dp(10f), DimenUtil.dp(10f), DimenUtil.dp(10f), CommentItemView.getButtonBackgroundColor())
        // Listens for interaction updates to scroll to a named comment; unregistered on detach and
        // registered again on reattach.
        EventBus.register("aigc_template_interact_info_update", this)
    }

    /**
     * Display comment management menu
     */
    fun showCommentMenu(commentData: CommentData) {
        runIfLoggedIn { showDeleteDialog(this, commentData) }
    }

    fun isTouchInsideList(event: MotionEvent): Boolean {
        // Uses raw screen coordinates against the list's on-screen position, so parent offsets do
        // not matter; the edges count as inside.
        val touchX = event.rawX
        val touchY = event.rawY
        val location = IntArray(2)
        commentRecyclerView.getLocationOnScreen(location)
        return touchX >= location[0] && touchX <= location[0] + commentRecyclerView.width &&
                touchY >= location[1] && touchY <= location[1] + commentRecyclerView.height
    }

    /**
     * Initialize data
     */
    fun initData(viewModel: CommentViewModel, data: ASHomeGalbeTixData?, pCid: String? = null, replyCId: String? = null) {
        // The observer is added before the load starts, so every notification the load sends
        // reaches this view.
        commentViewModel = viewModel
        commentViewModel.addObserver_(commentViewModelObserver)
        commentViewModel.loadInitialComments(pCid, replyCId) { errorCode, reason -> onLoadCommentsResult(this, errorCode, reason) }
        galbeTixData = data
        commentAdapter.setTitle(galbeTixData?.title)
        // Stored for locateComment after the load and for onRetryClick to repeat the same request.
        rootCommentId = pCid
        replyCommentId = replyCId
    }

    /**
     * Reports the click with the file type, then opens the detail page tagged with the source
     * comment_detail.
     */
    fun reportCommentClick(sourcePTtl: String?, sourcePCid: String?, templateId: String?, fileType: String) {
        CommentStatReporter.clickDetail(fileType)
        ASDetailUtil.openDetailWithParams(sourcePTtl, sourcePCid, templateId, "comment_detail")
    }

    private fun locateComment() {
        if (rootCommentId.isNullOrBlank()) return
        // A reply id takes precedence over the root id; for example, root c1 with a blank reply id
        // targets c1, while root c1 with reply r9 targets r9.
        val id = if (replyCommentId.isNullOrBlank()) {
            rootCommentId
        } else {
            replyCommentId
        }
        // A target missing from the model after loading is reported with a toast as deleted
        // instead of scrolling.
        if (commentViewModel.commentsById[id] == null) {
            ToastManager.getInstance().showToast(R.string.ai_studio_detail_ugc_comment_comment_already_deleted, 0)
        } else {
            scrollToCommentPosition(id)
        }
    }

    private fun scrollToCommentPosition(commentId: String?) {
        if (commentId.isNullOrBlank()) return
        val list = commentAdapter.currentList
        // Footer and loading-more rows reuse a comment's data, but the comment's own row comes
        // before them, so the first match is that row.
        val position = list.indexOfFirst { it.data.id == commentId }
        // Nothing happens if the adapter's current list does not yet contain the comment.
        if (position < 0) return
        commentRecyclerView.layoutManager?.scrollToPosition(position)
    }

    private fun comment() {
        runIfLoggedIn { reloadComments(this) }
    }

    private fun fileType(comment: CommentData): String {
        // A work with at least one video counts as video; any other comment, including one without
        // a work, counts as picture.
        return if (!comment.draft?.videos.isNullOrEmpty()) {
            "video"
        } else {
            "picture"
        }
    }

    private fun gotoPersonalCenter(uk: String) {
        runIfLoggedIn { openPersonalCenter(uk) }
    }

    private fun reply(commentData: CommentData) {
        // The reply click is reported before the login check, so it is counted even if login is
        // declined.
        CommentStatReporter.clickReply(commentViewModel)
        runIfLoggedIn { showReplyDialog(this, commentData) }
    }

    private fun toggleLikeState(commentData: CommentData) {
        // Ignore repeated taps within 500 ms
        if (System.currentTimeMillis() - lastLikeClickTime > 500L) {
            lastLikeClickTime = System.currentTimeMillis()
            // A likeStatus of "1" means already liked; the report records the state being switched
            // to, and the request that is sent is the opposite of the current state.
            val alreadyLike = commentData.likeStatus == "1"
            CommentStatReporter.clickLike(!alreadyLike, commentViewModel)
            if (!alreadyLike) {
                runIfLoggedIn { sendLike(this, commentData) }
            } else {
                runIfLoggedIn { sendUnlike(this, commentData) }
            }
        }
    }

    private fun viewPicture(commentData: CommentData, imageView: ImageView) {
        // Only the first image of the work is shown; without a non-blank url the tap does nothing.
        val url = commentData.draft?.images?.firstOrNull()?.url
        if (!url.isNullOrBlank()) {
            UrlUtils.preload(url)
            PhotoViewer.setData(url, imageView).setContainer(commentRecyclerView)
            // The viewer is placed in the list's container and loads its image through Glide with
            // the same url.
            PhotoViewer.setImageLoader { previewView, _ -> loadPreviewImage(url, previewView) }.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (::commentViewModel.isInitialized) {
            // Guarded because the view can be detached before initData ever ran.
            commentViewModel.removeObserver_(commentViewModelObserver)
        }
        EventBus.unregister("aigc_template_interact_info_update", this)
        // Clearing the flags means a reattached view draws every thread collapsed.
        expandedRepliesCommentIds.clear()
        wasDetached = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (wasDetached) {
            wasDetached = false
            EventBus.register("aigc_template_interact_info_update", this)
            if (::commentViewModel.isInitialized) {
                // Removing before adding keeps the observer from being registered twice; the
                // redraw catches up on changes missed while detached.
                commentViewModel.removeObserver_(commentViewModelObserver)
                commentViewModel.addObserver_(commentViewModelObserver)
                updateView()
            }
        }
    }

    private fun updateView() {
        val uiState = commentViewModel
        val orderedIds = uiState.orderedIds
        // With no ids, or in the error state, rows are not built and updateCommentList receives
        // null, which shows the error or empty placeholder.
        if (orderedIds.isNotEmpty() && !showError) {
            ThreadManager.post(0) {
                buildCommentItems(this, orderedIds)
            }
        } else {
            ThreadManager.runOnUiThread { updateCommentList(this, null) }
        }
    }

    private fun runIfLoggedIn(func: () -> Unit) {
        // The action runs only when ensureLoggedIn reports a logged-in user; otherwise it is
        // dropped without notice.
        QuarkAiAuthorizeHelper.ensureLoggedIn { isLogin -> invokeIfTrue(func, isLogin) }
    }

    override fun onEvent(key: String, eventData: Any?) {
        if (key == "aigc_template_interact_info_update") {
            val json = eventData as JSONObject
            // Events without a comment_Id key are ignored, for example the ones this view
            // broadcasts after a delete, which carry only id and commentCounter.
            if (!json.has("comment_Id")) return
            val commentId = json.optString("comment_Id")
            val loopTimeout = 300L
            // The scroll runs 300 ms later through the view's own handler, and only moves if the
            // adapter's current list holds that comment by then.
            this.postDelayed({ scrollToComment(this, commentId) }, loopTimeout)
        }
    }
}

/**
 * The work a comment was posted with: its detail page, videos and images. The AI studio's
 * comments (model.CommentData) carry none, so every comment counts as one without a work.
 */
private class CommentWork(val detailId: String?, val videos: List<String>?, val images: List<DraftState.DraftImage>?)

private val CommentData.draft: CommentWork?
    get() = null
