/*
 * Keeps an in-memory model of one detail item's comments and their replies, loaded page by page
 * from AIStudioDataAPI, and reports changes to registered observers on the main thread. Loads and
 * merges write into commentsById, the top-level and per-parent reply id lists, and the flat
 * orderedIds list, where replies follow their parent; counts, paging offsets and loading states
 * are kept beside them. Each public entry point (initial load, load more, post, delete, like,
 * fold) launches a coroutine in the given scope, calls the API, updates the containers under the
 * single lock, then notifies observers and the optional completion handler. loadMoreCommentsFor
 * only proceeds once the initial load job has completed. Getters ending in an underscore return
 * copies taken under the lock, while the View getters return the live containers.
 */
package com.bririlin.kmp_ai_studio.comment.viewmodel

import app.account2.AccountServiceImpl
import app.log.DelegatingLogger
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.Comment
import com.bririlin.kmp_ai_studio.http.data.CommentQueryData
import com.bririlin.kmp_ai_studio.http.data.ReplyData
import model.CommentData
import model.DraftState
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 评论服务：对外提供评论/回复的增删、点赞与查询能力，对内维护排序、缓存与观察者通知。
 *
 * 线程/并发注意事项：
 * - 数据缓存与索引的读写会在多个协程中并发执行，通过 [lock] 进行同步。
 * - 观察者回调统一在主线程派发。
 */
class CommentViewModel(
    val detailData: ASHomeGalbeTixData,
    val sourceId: String?,
    private val scope: CoroutineScope
) {

    /**
     * 评论加载状态机：
     * - 该枚举用于描述“加载流程状态”而非“数据写入失败”。
     * - `FAILED` 表示最近一次加载请求失败。
     */
    enum class LoadingState {
        // 初始态：尚未发起任何加载。
        INERT,
        // 加载完成且没有更多可拉取的数据。
        SUCCESS_FINISHED,
        // 加载成功但仍有后续分页可拉取。
        SUCCESS_HAS_MORE,
        // 首屏/刷新加载中（替换当前列表内容）。
        LOADING_INIT,
        // 追加加载更多（分页加载）。
        LOADING_LOAD_MORE,
        // 加载失败：服务返回异常码或关键数据缺失。
        FAILED
    }

    /**
     * Server offset for the next top-level page: mergeComments overwrites it with the response's
     * lastIdx, and clearComments resets it to 0; a lastIdx of -1 is treated as the end of the
     * list.
     */
    private var commentOffset = 0

    /**
     * Set to the server's totalApproved on every merge, then adjusted locally: plus one per added
     * comment or reply, minus one per removed item.
     */
    var totalCount = 0L
        private set

    /**
     * loadMoreCommentsFor refuses to start while this is null or still running; a new initial load
     * cancels it and replaces it.
     */
    private var initialLoadJob: Job? = null

    /**
     * Only one top-level paging request runs at a time: each new one, and each initial load,
     * cancels the previous job.
     */
    private var moreLoadJob: Job? = null

    /**
     * List-level state; it is written only through setLoadingState, which takes the lock.
     */
    var loadingState = LoadingState.INERT
        private set

    /**
     * One reentrant lock guards every container; reentrancy is required because locked blocks call
     * other locked helpers, such as loadInitialComments calling clearComments and mergeComments,
     * and observer callbacks run while it is held.
     */
    private val _Lock_ = ReentrantLock()

    /**
     * 父评论 commentId -> 楼中楼总数。
     */
    val replyCounts = linkedMapOf<String, Long>()

    /**
     * commentId -> 评论/回复项。
     */
    val commentsById = linkedMapOf<String, CommentData>()

    /**
     * 顶层评论 ID 序列（按展示顺序）。
     */
    private val topLevelIds = arrayListOf<String>()

    /**
     * 父评论 commentId -> (楼中楼 ID 序列 + 标记)。
     * 标记为 false 时对外快照返回空列表。
     */
    val repliesByParent = linkedMapOf<String, Pair<ArrayList<String>, Boolean>>()

    /**
     * 扁平评论列表的唯一顺序索引（持有评论 ID 的展示顺序）。
     */
    val orderedIds = arrayListOf<String>()

    /**
     * 父评论 commentId -> 楼中楼加载状态。
     */
    val replyLoadingStates = linkedMapOf<String, LoadingState>()

    /**
     * 评论查询使用的资源键。
     */
    private val commentCacheKey: String = "${detailId}_comment"

    /** 评论是否对当前用户可见：状态为 1 时对所有人可见，状态为 0 时仅作者本人可见。*/
    private fun isVisibleFor(node: CommentData, uid: String?): Boolean {
        // Example: a node with status 0 written by uid "42" is shown to "42" and hidden from
        // everyone else; any status other than 0 or 1 hides the node from the author too.
        val state = node.status
        return if (uid == node.uid) state == 1 || state == 0 else state == 1
    }

    /**
     * Identity, not equals, so removeObserver_ drops only the exact instance passed in.
     */
    private fun isSameObserver(left: CommentObserver, right: CommentObserver): Boolean =
        left === right

    /** 通知评论列表已加载完成，若状态变化则更新加载状态并触发回调。*/
    private fun notifyItemsLoaded(itemIds: List<String>, state: LoadingState, observer: CommentObserver) {
        // Items are reported before the state change; when called through observeLoadingState the
        // state has just been reset to its old value, so the comparison below differs for every
        // observer.
        observer.onItemsLoaded?.invoke(this, itemIds)
        val oldState = loadingState_
        if (oldState != state) {
            setLoadingState(state)
            observer.onLoadingStateChanged?.invoke(this, null, oldState)
        }
    }

    /** 通知某条评论的楼中楼已加载完成，若状态变化则更新加载状态并触发回调。*/
    private fun notifyRepliesLoaded(commentId: String, itemIds: List<String>, state: LoadingState, observer: CommentObserver) {
        observer.onItemsLoaded?.invoke(this, itemIds)
        // A parent with no entry yet is treated as INERT, so its first transition is always
        // reported.
        val oldState = replyLoadingStates[commentId] ?: LoadingState.INERT
        if (oldState != state) {
            replyLoadingStates[commentId] = state
            observer.onLoadingStateChanged?.invoke(this, commentId, oldState)
        }
    }

    /** 仅更新加载状态（不加载数据），如进入加载中或置为失败。*/
    private fun notifyStateTransition(state: LoadingState, observer: CommentObserver) {
        // Like notifyItemsLoaded but without the items callback, used for the loading and failed
        // states.
        val oldState = loadingState_
        if (oldState != state) {
            setLoadingState(state)
            observer.onLoadingStateChanged?.invoke(this, null, oldState)
        }
    }

    /** 评论的加载更多状态转换 */
    private fun notifyReplyStateTransition(commentId: String, state: LoadingState, observer: CommentObserver) {
        val oldState = replyLoadingStates[commentId] ?: LoadingState.INERT
        if (oldState != state) {
            replyLoadingStates[commentId] = state
            observer.onLoadingStateChanged?.invoke(this, commentId, oldState)
        }
    }

    /** 通知单条评论项已新增。*/
    private fun notifyItemAdded(itemId: String, observer: CommentObserver) {
        // A newly added item is reported through onItemsLoaded with a one-element list; there is
        // no separate added callback.
        observer.onItemsLoaded?.invoke(this, listOf(itemId))
    }

    /** 通知多条评论项即将移除。*/
    private fun notifyItemsRemoving(itemIds: List<String>, observer: CommentObserver) {
        observer.onItemsRemoving?.invoke(this, itemIds)
    }

    /** 通知多条评论项已移除。*/
    private fun notifyItemsRemoved(itemIds: List<String>, observer: CommentObserver) {
        observer.onItemsRemoved?.invoke(this, itemIds)
    }

    /** 通知某条评论项内容变更。*/
    private fun notifyItemChanged(itemId: String, observer: CommentObserver) {
        observer.onItemChanged?.invoke(this, listOf(itemId))
    }

    /** 在 scope 中异步派发 observer 回调。 */
    private fun observe(block: (CommentObserver) -> Unit) {
        // Fire-and-forget: the caller continues at once and the callbacks reach observers later on
        // the main thread.
        scope.launch {
            observeWaiting(block)
        }
    }

    /** 在主线程回调 completionHandler（为空时不做任何事）。 */
    private suspend fun notifyCompletion(completionHandler: ((code: Int, msg: String?) -> Unit)?, code: Int, msg: String?) {
        // A null handler returns before any dispatcher switch.
        completionHandler ?: return
        withContext(Dispatchers.Main) {
            completionHandler(code, msg)
        }
    }

    /** 在主线程持锁依次触发 observer 回调，并等待其完成。 */
    private suspend fun observeWaiting(block: (CommentObserver) -> Unit) {
        // All observers run in list order on the main thread while the lock is held, so their
        // callbacks can call the locked getters of this class on that thread without blocking.
        withContext(Dispatchers.Main) {
            _Lock_.withLock {
                observers.forEach(block)
            }
        }
    }

    /**
     * Moves the list's loading state to [state]: [notify] runs for every observer from the same old
     * state, so each one sees the transition, and the state is set even with no observers.
     */
    private suspend fun observeLoadingState(state: LoadingState, notify: (CommentObserver) -> Unit) {
        // Example: the old state is LOADING_INIT and state is SUCCESS_HAS_MORE; before each
        // observer the state is put back to LOADING_INIT, that observer's notify sees a change,
        // sets SUCCESS_HAS_MORE and reports LOADING_INIT as old, and the line after the loop fixes
        // the final value.
        val oldState = loadingState_
        observeWaiting {
            setLoadingState(oldState)
            notify(it)
        }
        setLoadingState(state)
    }

    /** The same as [observeLoadingState], for the reply list of one comment. */
    private suspend fun observeReplyLoadingState(commentId: String, state: LoadingState, notify: (CommentObserver) -> Unit) {
        // The old value is read under the lock; inside observeWaiting the lock is already held, so
        // the map is written there directly.
        val oldState = _Lock_.withLock { replyLoadingStates[commentId] } ?: LoadingState.INERT
        observeWaiting {
            replyLoadingStates[commentId] = oldState
            notify(it)
        }
        _Lock_.withLock { replyLoadingStates[commentId] = state }
    }

    /** 点赞/取消点赞入口：先乐观更新点赞数与状态，再异步提交到服务端并通过 completionHandler 回传结果。 */
    private fun toggleLikeState(id: String, doLike: Boolean, completionHandler: ((code: Int, msg: String?) -> Unit)?) {
        scope.launch {
            _Lock_.withLock {
                // replyJobs holds one like request per item id; a request still running for the
                // same item is cancelled before the new one starts.
                val job = replyJobs[id]
                if (job != null && !job.isCompleted) {
                    job.cancel()
                }

                // A copy taken before the optimistic change; updateLikeCount decides from this
                // copy's status and count, and the request uses its ids.
                val comment = commentsById[id]?.copyNode()
                updateLikeCount(doLike, id, comment)

                val tempJob = scope.launch {
                    // commentId and replyId come from the copy, so for an id not in commentsById
                    // both are sent as null.
                    val resp = AIStudioDataAPI.likeComment(detailId, commentCacheKey, comment?.commentId, comment?.replyId, doLike)
                    notifyCompletion(completionHandler, resp.code, resp.msg)
                }
                // Stored while still holding the lock, so a following toggle for the same id finds
                // this job.
                replyJobs[id] = tempJob

                // 请求被取消时回滚乐观更新
                tempJob.invokeOnCompletion {
                    if (it is CancellationException) {
                        updateLikeCount(!doLike, id, comment)
                    }
                }
            }
        }
    }
    /**
     * Both public calls funnel into toggleLikeState and differ only in the doLike flag.
     */
    fun likeComment(id: String, completionHandler: ((code: Int, msg: String?) -> Unit)?) {
        toggleLikeState(id, true, completionHandler)
    }
    fun unlikeComment(id: String, completionHandler: ((code: Int, msg: String?) -> Unit)?) {
        toggleLikeState(id, false, completionHandler)
    }

    /**
     * 添加评论或回复，适用于已拿到 CommentData 的场景。
     */
    private suspend fun addComment(data: CommentData) {
        // A node without an id is ignored, and an id already in commentsById is ignored, so the
        // same post result cannot be added twice.
        val commentId = data.id ?: return
        _Lock_.withLock {
            if (commentsById[commentId] != null) return
            commentsById[commentId] = data

            val parentCommentId = data.commentId
            // Top-level comments, and replies lacking a parent id, go to the front of both lists
            // with a reply count of 0.
            if (!data.isReply || parentCommentId.isNullOrEmpty()) {
                topLevelIds.add(0, commentId)
                orderedIds.add(0, commentId)
                replyCounts[commentId] = 0L
            } else {
                // A reply whose parent has no group yet gets a new group whose flag is true, so it
                // shows in repliesByParent_.
                val group = repliesByParent[parentCommentId] ?: Pair(arrayListOf(), true)
                val replyIds = group.first
                // The new reply is placed right after the parent's last known reply, or after the
                // parent itself. Example: orderedIds [A, r1, B] with A's replies [r1] gives index
                // 1, so the reply lands at 2: [A, r1, new, B].
                val insertAfterId = replyIds.lastOrNull()
                replyIds.add(commentId)
                repliesByParent[parentCommentId] = group
                // The reply count grows only if the parent already has a count entry.
                replyCounts[parentCommentId]?.let { replyCounts[parentCommentId] = it + 1 }
                val insertIndex = if (!insertAfterId.isNullOrEmpty()) {
                    orderedIds.indexOf(insertAfterId)
                } else {
                    orderedIds.indexOf(parentCommentId)
                }
                // If neither anchor is in orderedIds, the reply is still stored in the maps but
                // gets no row in the flat list.
                if (insertIndex != -1) {
                    orderedIds.add(insertIndex + 1, commentId)
                }
            }
            totalCount += 1
        }
        // Observers are notified after the lock block ends; observeWaiting takes the lock again on
        // the main thread.
        observeWaiting { notifyItemAdded(commentId, it) }
    }

    /**
     * 评论作者昵称兜底（服务端可能未返回）：
     * 若 author_name 为空且 uid 至少 4 位，则以“夸父”加 uid 后 4 位作为占位昵称；出错时返回原数据。
     */
    private fun withFallbackAuthor(comment: Comment): Comment {
        return try {
            val name = comment.authorName
            val uid = comment.uid
            // Example: an empty name with uid "9876543210" becomes "夸父3210"; uid "123" is too
            // short and the blank name is kept.
            if (name.isNullOrBlank() && !uid.isNullOrBlank() && uid.length >= 4) {
                comment.copy(authorName = "夸父" + uid.takeLast(4))
            } else comment
        } catch (_: Throwable) {
            comment
        }
    }

    /**
     * 回复也补昵称，和一级评论保持一致：
     * 若 author_name 为空且 uid 至少 4 位，则以“夸父”加 uid 后 4 位作为占位昵称；出错时返回原数据。
     */
    private fun withFallbackReplyAuthor(reply: ReplyData): ReplyData {
        return try {
            val name = reply.authorName
            val uid = reply.uid
            if (name.isNullOrBlank() && !uid.isNullOrBlank() && uid.length >= 4) {
                reply.copy(authorName = "夸父" + uid.takeLast(4))
            } else reply
        } catch (_: Throwable) {
            reply
        }
    }

    /** 批量接入评论数据，返回真实被接入的评论 ID。*/
    private fun mergeComments(
        comments: List<Comment>,
        listTotalApproved: Long,
        lastIdx: Int
    ): List<String> {
        // Offset and total are overwritten with the server values even when every item in the
        // batch is skipped.
        return _Lock_.withLock {
            commentOffset = lastIdx
            totalCount = listTotalApproved
            // The current uid is read once per batch and used for every visibility check below.
            val uid = AccountServiceImpl.instance.getUid()

            val addedTopLevelComments = arrayListOf<String>()
            comments.forEach { comment ->
                val parentData = CommentData.CommentNodeFromComment(withFallbackAuthor(comment))
                val parentIdentity = parentData.id
                if (parentIdentity.isNullOrEmpty()) return@forEach
                // A duplicate or hidden parent is skipped together with all of its embedded
                // replies.
                if (commentsById[parentIdentity] != null || !isVisibleFor(parentData, uid)) return@forEach

                // Despite its name, this list also receives reply ids, in the same order they are
                // appended to orderedIds, so observers get every new flat row.
                addedTopLevelComments.add(parentIdentity)
                topLevelIds.add(parentIdentity)
                commentsById[parentIdentity] = parentData
                orderedIds.add(parentIdentity)

                val totalReplies = parentData.comment.replyTotal ?: 0L
                replyCounts[parentIdentity] = totalReplies
                val replies = comment.replies ?: emptyList()
                val replyIds = arrayListOf<String>()
                replies.forEach { reply ->
                    val replyData = CommentData.CommentNodeFromReply(withFallbackReplyAuthor(reply))
                    if (!isVisibleFor(replyData, uid)) return@forEach
                    val replyId = replyData.id
                    if (replyId.isNullOrBlank()) return@forEach
                    addedTopLevelComments.add(replyId)
                    commentsById[replyId] = replyData
                    orderedIds.add(replyId)
                    replyIds.add(replyId)
                }
                // Any earlier group for this parent is replaced by the replies from this batch,
                // flagged true.
                repliesByParent[parentIdentity] = Pair(replyIds, true)
                // Example: replyTotal 1, one reply kept and replyLastIdx -1 give SUCCESS_FINISHED;
                // replyTotal 5 with one reply kept gives SUCCESS_HAS_MORE. No reply offset is
                // stored here, so the first reply page starts from offset 0.
                val replyLoadingState = if (totalReplies <= replyIds.size && comment.replyLastIdx == -1) LoadingState.SUCCESS_FINISHED else LoadingState.SUCCESS_HAS_MORE
                replyLoadingStates[parentIdentity] = replyLoadingState
            }
            addedTopLevelComments
        }
    }

    /** 批量接入楼中楼数据，返回真实被接入的楼中楼 ID。*/
    private fun mergeReplies(
        commentId: String,
        replies: List<ReplyData>,
        listTotalApproved: Long,
        lastIdx: Int
    ): List<String> {
        return _Lock_.withLock {
            // Offset and count for this parent are overwritten with the server values before
            // merging.
            replyOffsets[commentId] = lastIdx
            replyCounts[commentId] = listTotalApproved

            // getOrPut keeps an existing group and its flag; only a parent with no group gets a
            // new one flagged true.
            val (replyIds, hasFullList) = repliesByParent.getOrPut(commentId) {
                Pair(arrayListOf(), true)
            }

            // New replies go after the parent's last reply, or after the parent if it has none.
            val anchorId = replyIds.lastOrNull()?.takeIf { it.isNotEmpty() } ?: commentId
            // The index advances with each insert so the batch stays contiguous and in server
            // order. Example: [A, r1, B] with anchor r1 at 1 and new r2, r3 yields [A, r1, r2, r3,
            // B].
            var insertIndex = orderedIds.indexOf(anchorId)
            val uid = AccountServiceImpl.instance.getUid()
            val targetReplyIds = arrayListOf<String>()
            replies.forEach { replyData ->
                val replyDataChange = CommentData.CommentNodeFromReply(withFallbackReplyAuthor(replyData))
                val replyId = replyDataChange.id
                if (replyId.isNullOrEmpty()) return@forEach
                // Replies already known are skipped, which also lets a page be fetched again after
                // foldReplies without duplicating rows.
                if (commentsById[replyId] != null) return@forEach
                if (!isVisibleFor(replyDataChange, uid)) return@forEach
                commentsById[replyId] = replyDataChange
                replyIds.add(replyId)
                // When the anchor is missing from orderedIds, replies are stored and returned but
                // get no flat-list position.
                if (insertIndex != -1) {
                    insertIndex += 1
                    orderedIds.add(insertIndex, replyId)
                }
                targetReplyIds.add(replyId)
            }
            repliesByParent[commentId] = Pair(replyIds, hasFullList)
            targetReplyIds
        }
    }

    /** 清空内部存储（刷新或重置场景调用）。*/
    private fun clearComments() {
        // Observers, the list loading state, replyCounts and replyLoadingStates are left
        // untouched; mergeComments rewrites the count and state of each parent it merges.
        _Lock_.withLock {
            commentsById.clear()
            topLevelIds.clear()
            itemCache.clear()
            repliesByParent.clear()
            orderedIds.clear()
            totalCount = 0L
            commentOffset = 0
            replyOffsets.clear()
        }
    }

    /** 在本地状态与索引中移除评论（主评论连同其楼中楼），前后分别通知观察者。*/
    private suspend fun removeCommentFromState(commentId: String) {
        // removedTopLevelCommentIds collects every id being removed, parents and replies alike,
        // while the other two lists split them by kind.
        val removedTopLevelCommentIds = arrayListOf<String>()
        val deleteTopLevels = arrayListOf<String>()
        val deleteReplies = arrayListOf<String>()
        _Lock_.withLock {
            // For an unknown id all three lists stay empty, and observers still receive both
            // callbacks with an empty list.
            val data = commentsById[commentId]
            if (data != null) {
                removedTopLevelCommentIds.add(commentId)
                if (data.isReply) {
                    deleteReplies.add(commentId)
                } else {
                    deleteTopLevels.add(commentId)
                    // A parent's replies are collected from its group, and only those still
                    // present in commentsById.
                    repliesByParent[commentId]?.first?.forEach { replyId ->
                        if (commentsById[replyId] != null) {
                            removedTopLevelCommentIds.add(replyId)
                            deleteReplies.add(replyId)
                        }
                    }
                }
            }
        }

        // onItemsRemoving fires before anything is deleted, so observers can still read the items
        // being removed.
        observeWaiting { notifyItemsRemoving(removedTopLevelCommentIds, it) }

        _Lock_.withLock {
            removedTopLevelCommentIds.forEach {
                commentsById.remove(it)
                itemCache.remove(it)
            }
            topLevelIds.removeAll(deleteTopLevels)
            deleteTopLevels.forEach { repliesByParent.remove(it) }
            if (deleteReplies.isNotEmpty()) {
                // Every group that drops any of the removed replies has its count lowered by the
                // whole batch size. Example: deleting reply r1 of A lowers A's count from 3 to 2.
                repliesByParent.forEach { (parentId, group) ->
                    if (group.first.removeAll(deleteReplies)) {
                        replyCounts[parentId]?.let { replyCounts[parentId] = it - deleteReplies.size }
                    }
                }
            }
            orderedIds.removeAll(removedTopLevelCommentIds)
            // Example: deleting top-level A with two replies lowers totalCount by 3.
            totalCount -= removedTopLevelCommentIds.size.toLong()
        }

        observeWaiting { notifyItemsRemoved(removedTopLevelCommentIds, it) }
    }

    /**
     * 防御式清洗草稿图片列表：
     * 图片列表为空，或首张图片缺少必要字段时，清空图片列表。
     */
    private fun sanitizeDraft(draft: DraftState): DraftState {
        // Only the first image is examined; a null imageList is left untouched and later images
        // are not checked.
        var sanitized = draft
        val data = draft.data
        if (data?.imageList != null) {
            val imgs = data.imageList.orEmpty()
            val firstImg = imgs.firstOrNull()
            val blank = firstImg == null ||
                firstImg.url.isNullOrBlank() ||
                firstImg.objectKey.isNullOrBlank() ||
                firstImg.format.isNullOrBlank()
            if (blank) {
                sanitized = draft.copy(
                    data = data.copy(imageList = null)
                )
            }
        }
        return sanitized
    }

    /** 合并热门评论与普通评论，并按 commentId 去重。*/
    private fun collectDistinctComments(data: CommentQueryData?, targetCommentId: String?, targetReplyId: String?): List<Comment> {
        // Hot comments come first, so a comment present in both lists keeps its hot entry;
        // comments with a null commentId are dropped.
        val seen = linkedSetOf<String>()
        val distinct = mutableListOf<Comment>()
        val hotComments: List<Comment> = data?.hotComments ?: emptyList()
        val normalComments: List<Comment> = data?.comments ?: emptyList()
        val allComments = hotComments + normalComments
        allComments.forEach { comment ->
            val commentId = comment.commentId
            if (commentId != null && !seen.contains(commentId)) {
                seen.add(commentId)
                distinct.add(comment)
            }
        }
        return distinct
    }

    /** 乐观点赞/取消点赞：更新评论项点赞数与状态，并触发 onItemChanged 局部更新。*/
    private fun updateLikeCount(isLike: Boolean, commentId: String, data: CommentData?) {
        _Lock_.withLock {
            val currentStatus = data?.likeStatus
            // Already in the requested state means no change and no notification. Example: status
            // "1" with a like request returns here.
            if (currentStatus == "1" && isLike || currentStatus == "0" && !isLike) return
            val likeCount = data?.likeCount
            // Example: a count of 5 becomes 6 on like; unlike with a null count gives 0.
            val updatedLikeCount = if (isLike) (likeCount ?: 0L) + 1L else (likeCount ?: 1L) - 1L
            val updatedLikeState = if (isLike) "1" else "0"
            // With a null snapshot nothing is stored, yet onItemChanged is still sent below.
            val updatedData = data?.withLikeState(updatedLikeCount, updatedLikeState)
            if (updatedData != null) {
                commentsById[commentId] = updatedData
            }
            // Launched asynchronously while holding the lock; the callback runs later on the main
            // thread.
            observe { notifyItemChanged(commentId, it) }
        }
    }

    /**
     * 父评论 commentId -> 楼中楼分页偏移。
     */
    private val replyOffsets = linkedMapOf<String, Int>()

    /**
     * 父评论 commentId -> 楼中楼加载任务。
     */
    private val loadMoreReplyJobs = linkedMapOf<String, Job>()

    /**
     * 评论项 ID -> 点赞请求任务。
     */
    private val replyJobs = linkedMapOf<String, Job>()

    /**
     * Guarded by the lock; addObserver_ appends the same instance again if it is passed twice, and
     * it is then notified twice.
     */
    private val observers = arrayListOf<CommentObserver>()

    /** 线程安全的评论数量，供调用方获取当前总数使用。*/
    val totalCount_: Long
        get() {
            // Read under the lock, so it never sees a half-finished merge or removal.
            return _Lock_.withLock { totalCount }
        }

    /** 以排序顺序返回当前可见评论 ID 列表，供 UI 渲染使用。*/
    val orderedIds_: List<String> get() =
        _Lock_.withLock { orderedIds.toList() }

    /** 获取快照化的 commentId -> CommentData 映射，避免持锁外访问。*/
    val commentsById_: Map<String, CommentData> get() {
        // A new map under the lock; the CommentData values are the same objects held in the cache.
        return _Lock_.withLock { commentsById.toMap() }
    }

    /** 当前关联的详情数据。*/
    val detailData_: ASHomeGalbeTixData get() = detailData

    val sourceId_: String? get() = sourceId

    /**
     * 当前详情的评论资源标识，用于接口查询。
     */
    val detailId: String get() = detailData.id.orEmpty()

    /**
     * 当前评论服务所处的加载状态。
     */
    val loadingState_: LoadingState get() {
            // Reads take the lock, pairing with setLoadingState.
            return _Lock_.withLock { loadingState }
        }

    /**
     * Callers that read the View containers below can hold this lock to see a consistent state.
     */
    val lock: ReentrantLock get() = _Lock_

    // ====== 加锁后的快照访问 ======
    internal val replyCounts_: Map<String, Long> get() {
        return _Lock_.withLock { replyCounts.toMap() }
    }
    internal val repliesByParent_: Map<String, List<String>> get() {
        // A group whose flag is false appears with an empty list; all others as a copy of their id
        // list.
        return _Lock_.withLock { repliesByParent.mapValues { if (it.value.second) it.value.first.toList() else emptyList() } }
    }
    internal val replyLoadingStates_: Map<String, LoadingState> get() {
        return _Lock_.withLock { replyLoadingStates.toMap() }
    }

    /** 当前使用的协程作用域。*/
    val scope_: CoroutineScope
        get() = scope

    // 直接暴露内部容器（不加锁）
    internal val orderedIdsView_: ArrayList<String> get() = orderedIds

    /**
     * These return the live containers, not copies, so reads see later updates and nothing here
     * takes the lock.
     */
    val commentsByIdView_: Map<String, CommentData> get() = commentsById

    internal val repliesByParentView_: MutableMap<String, Pair<ArrayList<String>, Boolean>> get() = repliesByParent

    internal val replyLoadingStatesView_: MutableMap<String, LoadingState> get() = replyLoadingStates

    /**
     * Every state write passes through here; because the lock is reentrant it is also called from
     * code that already holds it.
     */
    private fun setLoadingState(state: LoadingState) {
        _Lock_.withLock { loadingState = state }
    }

    private val itemCache = linkedMapOf<String, Any>()

    fun addObserver_(observer: CommentObserver) {
        _Lock_.withLock {
            observers.add(observer)
        }
    }

    fun removeObserver_(observer: CommentObserver) {
        _Lock_.withLock {
            // Removes every registration of this exact instance, including duplicates.
            observers.removeAll { isSameObserver(observer, it) }
        }
    }

    /** 首次加载评论列表，可携带锚点评论/回复并在完成后回调。*/
    fun loadInitialComments(anchorCommentId: String?, anchorReplyId: String?, completionHandler: ((code: Int, msg: String?) -> Unit)?) {
        // Cancelling and replacing the jobs under the lock keeps loadMoreCommentsFor from seeing
        // the old job in between.
        _Lock_.withLock {
            // Both the old initial job and any paging job are cancelled, so a page from the
            // previous session cannot merge after the reset.
            initialLoadJob?.cancel("cancelled by new loading")
            moreLoadJob?.cancel("cancelled by new loading")

            initialLoadJob = scope.launch {
                // The LOADING_INIT notification is launched, not awaited, so it may reach
                // observers after the request has started.
                observe { notifyStateTransition(LoadingState.LOADING_INIT, it) }
                // First page: offset 0, ten comments, one embedded reply each, with the optional
                // anchor ids passed through.
                val resp = AIStudioDataAPI.queryComments(
                    detailId, commentCacheKey, 0, 10,
                    replySize = 1,
                    anchorCommentId = anchorCommentId,
                    anchorReplyId = anchorReplyId
                )
                val data = resp.data
                val rawComments = collectDistinctComments(data, anchorCommentId, anchorReplyId)
                val lastIdx = data?.lastIdx

                // Any nonzero code, missing data or missing lastIdx sets FAILED and keeps the
                // current list.
                if (resp.code != 0 || data == null || lastIdx == null) {
                    observeLoadingState(LoadingState.FAILED) { notifyStateTransition(LoadingState.FAILED, it) }
                } else {
                    // Clearing and merging happen inside one locked block, so no reader sees the
                    // emptied list in between.
                    val addedTopLevelComments = _Lock_.withLock {
                        clearComments()
                        mergeComments(
                            rawComments,
                            data.totalApproved ?: rawComments.size.toLong(),
                            lastIdx,
                        )
                    }
                    val loadingState = if (lastIdx == -1) LoadingState.SUCCESS_FINISHED else LoadingState.SUCCESS_HAS_MORE
                    observeLoadingState(loadingState) { notifyItemsLoaded(addedTopLevelComments, loadingState, it) }
                }
                // Runs after both success and failure, with the server's code and message.
                notifyCompletion(completionHandler, resp.code, resp.msg)
            }
        }
    }

    /** 加载更多评论或楼中楼，按 id 区分主评论/楼中楼场景；首次加载未完成时只回调结果。*/
    fun loadMoreCommentsFor(id: String?, completionHandler: ((code: Int, msg: String?) -> Unit)?) {
        _Lock_.withLock {
            // A null job (never loaded) or one still running sends -1 with a null message to the
            // handler and loads nothing.
            if (initialLoadJob?.isCompleted != true) {
                scope.launch {
                    notifyCompletion(completionHandler, -1, null)
                }
                return
            }

            // A null id loads the next top-level page; any other id is the parent commentId whose
            // replies are paged.
            if (id == null) {
                moreLoadJob?.cancel("cancelled by new loading")
                moreLoadJob = scope.launch {
                    observe { notifyStateTransition(LoadingState.LOADING_LOAD_MORE, it) }
                    // The offset recorded by the last merge.
                    val offset = _Lock_.withLock { commentOffset }
                    val resp = AIStudioDataAPI.queryComments(detailId, commentCacheKey, offset, 10, replySize = 1)

                    val data = resp.data
                    // Only the normal comment list is merged here; hot comments are taken only by
                    // the initial load.
                    val comments = data?.comments.orEmpty()
                    val lastIdx = data?.lastIdx
                    if (resp.code != 0 || data == null || lastIdx == null) {
                        observeLoadingState(LoadingState.FAILED) { notifyStateTransition(LoadingState.FAILED, it) }
                    } else {
                        val addedTopLevelCommentIds = mergeComments(
                            comments,
                            data.totalApproved ?: comments.size.toLong(),
                            lastIdx,
                        )
                        val loadingState = if (lastIdx == -1) LoadingState.SUCCESS_FINISHED else LoadingState.SUCCESS_HAS_MORE
                        observeLoadingState(loadingState) { notifyItemsLoaded(addedTopLevelCommentIds, loadingState, it) }
                    }
                    notifyCompletion(completionHandler, resp.code, resp.msg)
                }
                return
            }

            // One reply job per parent: a new request cancels the one still running for the same
            // id.
            loadMoreReplyJobs[id]?.cancel("cancelled by new loading")

            loadMoreReplyJobs[id] = scope.launch {
                try {
                    observe { notifyReplyStateTransition(id, LoadingState.LOADING_LOAD_MORE, it) }
                    // A parent with no stored offset starts from 0.
                    val offset = _Lock_.withLock { replyOffsets[id] } ?: 0
                    val resp = AIStudioDataAPI.queryReplies(detailId, id, offset, 10)
                    // The reply response carries the parent as the first entry of comments; its
                    // replies, replyLastIdx and replyTotal drive the merge.
                    val data = resp.data?.comments?.getOrNull(0)
                    val replies = data?.replies.orEmpty()
                    val lastIdx = data?.replyLastIdx

                    if (resp.code != 0 || data == null || lastIdx == null) {
                        observeReplyLoadingState(id, LoadingState.FAILED) { notifyReplyStateTransition(id, LoadingState.FAILED, it) }
                        notifyCompletion(completionHandler, resp.code, resp.msg)
                        return@launch
                    }

                    // A missing replyTotal is stored as 0.
                    val listTotalApproved = data.replyTotal ?: 0L
                    val addedReplies = mergeReplies(id, replies, listTotalApproved, lastIdx)
                    val loadingState = if (lastIdx == -1) LoadingState.SUCCESS_FINISHED else LoadingState.SUCCESS_HAS_MORE
                    observeReplyLoadingState(id, loadingState) { notifyRepliesLoaded(id, addedReplies, loadingState, it) }
                    notifyCompletion(completionHandler, resp.code, resp.msg)
                } finally {
                    // Only this job's own entry is removed; a newer job stored under the same id stays.
                    _Lock_.withLock { if (loadMoreReplyJobs[id] === coroutineContext[Job]) loadMoreReplyJobs.remove(id) }
                }
            }
        }
    }

    /** 发表评论：清洗草稿后提交到服务端，成功后写入本地并回调结果。*/
    fun postCommentTo(replyCommentId: String?, draft: DraftState, callback: ((code: Int, msg: String?, data: String?) -> Unit)?) {
        scope.launch {
            // The draft is sanitized before it is sent; replyCommentId is passed through
            // unchanged.
            val resp = AIStudioDataAPI.postComment(detailId, commentCacheKey, replyCommentId, sanitizeDraft(draft))
            // The server answers with the posted comment; the list stores it as a comment node.
            val comment = resp.data?.let { CommentData.CommentNodeFromComment(it) }
            // Only a zero code with data adds the node locally; addComment places it as a
            // top-level comment or a reply from its own fields.
            if (resp.code == 0 && comment != null) {
                addComment(comment)
            }
            // The callback is invoked directly on the scope's dispatcher, with the new node's id
            // or null.
            callback?.invoke(resp.code, resp.msg, comment?.id)
        }
    }

    /**
     * 删除指定评论（含删除其所有楼中楼）。
     */
    fun deleteComment(id: String, completionHandler: ((code: Int, msg: String?) -> Unit)?) {
        scope.launch {
            // Both ids are read under the lock and the request is sent after releasing it.
            val (sonId, comId) = _Lock_.withLock {
                val data = commentsById[id]
                Pair(data?.commentId, data?.replyId)
            }
            // An unknown item, or one without a commentId, ends here silently without calling the
            // handler.
            sonId ?: return@launch

            val resp = AIStudioDataAPI.deleteComment(detailId, commentCacheKey, sonId, comId)

            // On failure the local state is left unchanged.
            if (resp.code != 0) {
                notifyCompletion(completionHandler, resp.code, resp.msg)
                return@launch
            }

            // Local removal and both observer callbacks finish before the handler runs.
            removeCommentFromState(id)
            notifyCompletion(completionHandler, resp.code, resp.msg)
        }
    }

    /**
     * 收起指定评论下的回复，仅保留第一条，并重置该评论的楼中楼分页偏移。
     */
    fun foldReplies(commentId: String, completionHandler: ((code: Int, msg: String?) -> Unit)?) {
        _Lock_.withLock {
            // The outer lock only covers launching; the work inside takes the lock step by step.
            scope.launch {
                try {
                    val replies = _Lock_.withLock {
                        // A pending reply load is cancelled first so it cannot append replies
                        // after the fold.
                        loadMoreReplyJobs[commentId]?.cancel("cancelled by fold")
                        loadMoreReplyJobs.remove(commentId)

                        // This is the live group list, so the clear and addAll below change
                        // repliesByParent in place; a parent without a group returns with no
                        // callback.
                        repliesByParent[commentId]?.first
                    } ?: return@launch
                    if (_Lock_.withLock { replies.isEmpty() }) {
                        notifyCompletion(completionHandler, 0, "无回复可收起")
                        return@launch
                    }
                    val keep = arrayListOf<String>()
                    val remove = arrayListOf<String>()
                    _Lock_.withLock {
                        // Example: replies [r1, r2, r3] keep r1 and remove r2 and r3.
                        replies.forEachIndexed { index, replyId ->
                            if (index == 0) keep.add(replyId) else remove.add(replyId)
                        }
                    }

                    observeWaiting { notifyItemsRemoving(remove, it) }

                    _Lock_.withLock {
                        orderedIds.removeAll(remove)
                        remove.forEach { commentsById.remove(it) }

                        replies.clear()
                        replies.addAll(keep)

                        // Offset 0 and SUCCESS_HAS_MORE let the next load-more fetch from the
                        // start again; mergeReplies skips r1 since it is still known.
                        replyOffsets[commentId] = 0
                        replyLoadingStates[commentId] = LoadingState.SUCCESS_HAS_MORE
                    }

                    // onItemsRemoving is always sent, but onItemsRemoved only when something was
                    // removed; replyCounts and totalCount stay as they were.
                    if (remove.isNotEmpty()) {
                        observeWaiting { notifyItemsRemoved(remove, it) }
                    }

                    notifyCompletion(completionHandler, 0, "回复已收起（保留第一条）")
                } catch (exception: Exception) {
                    // Any exception is logged and reported to the handler as -1 with its message.
                    DelegatingLogger.instance.error("CommentViewModel", "foldReplies failed for $commentId", exception)
                    notifyCompletion(completionHandler, -1, "收起失败: ${exception.message}")
                }
            }
        }
    }

}
