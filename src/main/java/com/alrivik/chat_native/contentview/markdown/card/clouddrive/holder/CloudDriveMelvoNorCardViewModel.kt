/*
 * Holds per-card state for a card whose message content is decoded from JSON into a list of
 * questions, each of which can be paired with one face group from the album face data.
 * parseMessage must run first: it fills the parsed content, the questions, the cached face data
 * and the default selections. fetchFaceGroupList2 then loads the face list asynchronously on the
 * block handler's coroutine scope and reports LOADING, SUCCESS or FAILED through the one
 * registered callback.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import app.clouddrive.album.CloudDriveAlbumFaceData
import app.clouddrive.album.CloudDriveMelvoNorData
import cardaction.CardAction
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.event.CloudDriveLoadState
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveMelvoNorQuestion
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.CloudDriveChatService
import codec.JsonCodec
import kotlinx.coroutines.launch
import logging.LogLevel
import logging.Logger2

class CloudDriveMelvoNorCardViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    init {
        setRequiresRefresh(true)
        setNeedsRebind(true)
    }

    private var parsedContent: CloudDriveMelvoNorData? = null
    /**
     * Null until parseMessage succeeds in decoding, and also when decoding fails.
     */
    var questions: List<CloudDriveMelvoNorQuestion>? = null
        private set
    /**
     * Starts from the service cache in parseMessage and is replaced by each successful fetch.
     */
    private var faceGroupData: CloudDriveAlbumFaceData? = null

    /**
     * Only one listener is kept, and actions dispatched before it is set are dropped.
     */
    private var callback: ((CardAction) -> Unit)? = null
    private var loadState: CloudDriveLoadState = CloudDriveLoadState.NONE
    /**
     * Keyed by question id, so each question holds at most one selected face.
     */
    private val selections = mutableMapOf<String, CloudDriveAlbumFaceData.FaceData>()

    /**
     * Null content becomes an empty string, which fails to decode. runCatching turns any decoding
     * error into null content and null questions, so this always returns true.
     */
    override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        val content = messageMultiLoad.content ?: ""
        parsedContent = runCatching {
            JsonCodec.json().decodeFromString(CloudDriveMelvoNorData.serializer(), content)
        }.getOrNull()
        faceGroupData = CloudDriveChatService.getCachedAlbumFaceData()
        questions = parsedContent?.toQuestionList()
        val facedata = faceGroupData
        if (facedata != null) {
            // Defaults are applied only when the cache has a face list.
            facedata.albumFaceList?.let { initDefaultSelections(it) }
        }
        return true
    }

    /**
     * For each question that has a qId and no selection yet, this selects the face whose groupId
     * equals qInputGid. For example, question q1 with qInputGid g2 and faces [g1, g2] gets q1 →
     * g2. An existing selection is never overwritten, and this returns at once when questions is
     * null.
     */
    private fun initDefaultSelections(list: List<CloudDriveAlbumFaceData.FaceData>) {
        val questions = questions ?: return
        Logger2.log(
            LogLevel.DEBUG,
            "CdMelvoNor",
            "initDefaultSelectionsWithFaceData: questions=${questions.size}, faceDataList=${list.size}"
        )
        for (question in questions) {
            val qId = question.qId ?: continue
            val qInputGid = question.qInputGid

            val currentSelection = getSelection(qId)
            Logger2.log(
                LogLevel.DEBUG,
                "CdMelvoNor",
                "Question qId=$qId, qInputGid=$qInputGid, currentSelection=${currentSelection?.groupId}"
            )

            if (getSelection(qId) == null && !qInputGid.isNullOrEmpty()) {
                val faceData = list.find { it.groupId == qInputGid }
                Logger2.log(LogLevel.DEBUG, "CdMelvoNor", "Looking for gid=$qInputGid, found=${faceData?.groupId}")
                if (faceData != null) {
                    setSelection(qId, faceData)
                    Logger2.log(LogLevel.DEBUG, "CdMelvoNor", "Set default selection for qId=$qId, gid=$qInputGid")
                }
            }
        }
    }

    fun fetchFaceGroupList2() {
        val loadState = this.loadState
        val hasCache = faceGroupData != null
        Logger2.log(
            LogLevel.DEBUG,
            "CdMelvoNor",
            "fetchFaceGroupList() : faceGroupState=$loadState, hasCache=$hasCache"
        )
        // A fetch already in flight is not duplicated.
        if (loadState == CloudDriveLoadState.LOADING) return

        val hasData = faceGroupData != null
        val expired = CloudDriveChatService.isCacheExpired()
        // A fetch that already succeeded is reused until the service cache expires.
        if (this.loadState == CloudDriveLoadState.SUCCESS && !expired) return

        // Stale cached data is refreshed without showing the loading state
        val isBackgroundRefresh = hasData && expired
        // Without a scope it returns before touching the load state, so nothing changes.
        val scope = getBlockHandler()?.coroutineScope ?: return
        // A foreground fetch also runs when data exists but the state is not SUCCESS, for example
        // NONE after parseMessage filled the cache.
        if (!isBackgroundRefresh) {
            this.loadState = CloudDriveLoadState.LOADING
            dispatchAction(CardAction.LoadStateAction(CloudDriveLoadState.LOADING, faceGroupData))
        }
        scope.launch {
            val response = CloudDriveChatService.requestAlbumFaceList(true, false)
            // Success stores the data and sets SUCCESS. Only a background refresh that returns the
            // same group ids skips the dispatch. Selections are not recomputed here.
            response.takeIf { it.isSuccess() }?.let {
                val facedata = it.albumFaceData
                val sameData = isSameFaceGroupData(this@CloudDriveMelvoNorCardViewModel, getFaceGroupData(), facedata)
                setFaceGroupData(facedata)
                setLoadState(CloudDriveLoadState.SUCCESS)
                if (sameData && isBackgroundRefresh) return@launch
                dispatchAction(CardAction.LoadStateAction(getLoadState(), getFaceGroupData()))
                return@launch
            }
            // On failure a foreground fetch becomes FAILED and dispatches the old data. A
            // background refresh fails silently and keeps its state.
            if (!isBackgroundRefresh) {
                setLoadState(CloudDriveLoadState.FAILED)
                dispatchAction(CardAction.LoadStateAction(getLoadState(), getFaceGroupData()))
            }
        }
    }

    companion object {
        /**
         * Compares group ids in order: [g1, g2] against [g2, g1] is false. Both null is true and
         * one null is false. A null list counts as empty, so a null list equals an empty one.
         */
        fun isSameFaceGroupData(
            model: CloudDriveMelvoNorCardViewModel,
            oldData: CloudDriveAlbumFaceData?,
            newData: CloudDriveAlbumFaceData?,
        ): Boolean {
            return if (oldData == null && newData == null) true
            else if (oldData != null && newData != null) {
                val oldList = oldData.albumFaceList ?: emptyList()
                val newList = newData.albumFaceList ?: emptyList()
                oldList.size == newList.size && oldList.zip(newList).all { (oldFace, newFace) -> oldFace.groupId == newFace.groupId }
            } else {
                false
            }
        }
    }

    /**
     * Returns a snapshot copy, so callers cannot change the stored selections through it.
     */
    fun getSelections() = selections.toMap()

    fun getSelection(questionId: String) = selections[questionId]

    fun getFaceGroupData() = faceGroupData

    fun getLoadState() = loadState

    internal fun getParsedContent() = parsedContent

    fun dispatchAction(action: CardAction) {
        callback?.invoke(action)
    }

    fun setCallback(callback: (CardAction) -> Unit) {
        this.callback = callback
    }

    fun setFaceGroupData(faceGroupData: CloudDriveAlbumFaceData?) {
        this.faceGroupData = faceGroupData
    }

    fun setLoadState(loadState: CloudDriveLoadState) {
        this.loadState = loadState
    }

    /**
     * Passing null clears the question's selection.
     */
    fun setSelection(questionId: String, faceData: CloudDriveAlbumFaceData.FaceData?) {
        if (faceData == null) {
            selections.remove(questionId)
        } else {
            selections.put(questionId, faceData)
        }
    }

    /**
     * Only re-runs the default selections against the new list and leaves faceGroupData unchanged.
     * A null list does nothing.
     */
    fun updateFaceGroupData(newFaceGroupData: CloudDriveAlbumFaceData) {
        val albumList = newFaceGroupData.albumFaceList ?: return
        initDefaultSelections(albumList)
    }
}
