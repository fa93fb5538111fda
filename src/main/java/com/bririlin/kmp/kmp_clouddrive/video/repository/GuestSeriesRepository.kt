package com.bririlin.kmp.kmp_clouddrive.video.repository

import codec.JsonCodec
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.GuestPageExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.ParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.guest.GuestExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull

/**
 * The play list of a video opened from someone else's share (a guest, who does not own the
 * files): the videos of the shared folder, read page by page from the share page with the share's
 * id and access token. Each item keeps the share's own file and its file token, which a later save
 * into the user's drive needs.
 */
class GuestSeriesRepository internal constructor(
    scene: RepositoryFactory.PlayListScene,
    playerPageParams: CloudPlayerPageParams,
) : IRepository(scene) {

    /** One page of a shared folder: its videos and whether more follow. */
    data class GuestSeries(
        val items: List<PlayItem>,
        val hasMore: Boolean,
    )

    private val shareInfo: GuestPageExtraInfo? = GuestPageExtraInfo.from(playerPageParams.shareFileData)
    private var currentState: PlayListState
    private val stateByTab = mutableMapOf<TabInfo, PlayListState>()

    init {
        val fileModel = FileModel(
            fid = playerPageParams.fid,
            fileName = playerPageParams.fileName ?: playerPageParams.title,
            pFid = shareInfo?.pdirFid,
        )
        // Seeded with the opened file only, both directions open, so the first load each way asks
        // the share page.
        currentState = PlayListState(
            playList = listOf(PlayItem(fileModel = fileModel, guestExtraInfo = GuestExtraInfo(guestFileModel = fileModel))),
            hasMoreBefore = true,
            hasMoreAfter = true,
        )
        stateByTab[DEFAULT_TAB_INFO] = currentState
    }

    override fun isGuest(): Boolean = true

    override fun getCurrentState(): PlayListState = currentState

    override fun getStateByTab(): Map<TabInfo, PlayListState> = stateByTab

    override fun getSceneInfo(): ParentDirInfo? = null

    override fun getTabListInfo(): TabListInfo? = null

    override suspend fun loadTabList(info: TabInfo?): Result<TabListInfo?> = Result.success(null)

    /**
     * Reads up to [limit] videos of the shared folder [folderId] after [cursorFid] (from the
     * start when the cursor is the folder itself) and makes them the current play list.
     */
    suspend fun loadSeries(folderId: String, cursorFid: String, limit: Int): Result<GuestSeries> {
        val result = requestPage(folderId.takeIf { it != cursorFid } ?: shareInfo?.pdirFid.orEmpty(), cursorFid, limit)
        result.onSuccess { page ->
            if (page.items.isNotEmpty()) {
                currentState = PlayListState(
                    playList = page.items,
                    hasMoreBefore = currentState.hasMoreBefore,
                    hasMoreAfter = page.hasMore,
                    hasRequestCurrentTabFinish = true,
                )
                stateByTab[DEFAULT_TAB_INFO] = currentState
            }
        }
        return result
    }

    override suspend fun loadMoreImpl(
        info: TabInfo,
        direction: String,
        size: Int,
        needRefresh: Boolean,
        jsonObject: JsonObject?,
    ): Result<PlayListState> {
        val forward = direction != "before"
        // A share page is read forwards only, so the list never grows before its first item.
        if (!forward || !currentState.hasMoreAfter) {
            return Result.failure(ResultException(1003, "has no more data"))
        }
        val boundary = currentState.playList.lastOrNull()?.fileModel?.fid
            ?: return Result.failure(ResultException(1004, "empty play list"))
        val page = requestPage(shareInfo?.pdirFid.orEmpty(), boundary, size).getOrElse { return Result.failure(it) }
        // Items already listed (the boundary one comes back first) are not repeated.
        val known = currentState.playList.mapTo(HashSet()) { it.fileModel.fid }
        val newState = PlayListState(
            playList = currentState.playList + page.items.filter { it.fileModel.fid !in known },
            hasMoreBefore = false,
            hasMoreAfter = page.hasMore,
            hasRequestCurrentTabFinish = true,
        )
        currentState = newState
        stateByTab[info] = newState
        return Result.success(newState)
    }

    /**
     * One page of the share's folder [pdirFid] from the share page: the video files after
     * [cursorFid], each with the file token the share hands out for it.
     */
    private suspend fun requestPage(pdirFid: String, cursorFid: String, limit: Int): Result<GuestSeries> {
        val share = shareInfo ?: return Result.failure(ResultException(1001, "no share info"))
        val params = linkedMapOf(
            "pwd_id" to share.pwdId,
            "stoken" to share.stoken,
            "pdir_fid" to pdirFid.ifEmpty { "0" },
            "cursor_fid" to cursorFid,
            "_size" to limit.toString(),
            "_fetch_total" to "0",
        )
        return try {
            val response = DriveHostRequest.request(path = "/1/clouddrive/share/sharepage/detail", parameters = params)
            if (response.httpCode != 200) {
                return Result.failure(response.error ?: ResultException(response.httpCode, "http error"))
            }
            val base = response.jsonData?.let {
                withContext(Dispatchers.Default) { JsonCodec.json().decodeFromString(BaseResponse.serializer(), it) }
            }
            if (base == null || base.code != 0 || base.status != 200) {
                return Result.failure(ResultException(base?.code ?: -1, base?.message))
            }
            val data = base.data as? JsonObject ?: return Result.success(GuestSeries(emptyList(), false))
            val list = data["list"] as? JsonArray ?: JsonArray(emptyList())
            val items = list.mapNotNull { element ->
                val obj = element as? JsonObject ?: return@mapNotNull null
                // Only video files belong in the play list.
                val category = (obj["category"] as? JsonPrimitive)?.intOrNull
                val isDir = (obj["dir"] as? JsonPrimitive)?.booleanOrNull == true
                if (isDir || (category != null && category != CATEGORY_VIDEO)) return@mapNotNull null
                val file = JsonCodec.json().decodeFromJsonElement<FileModel>(obj)
                val token = (obj["share_fid_token"] as? JsonPrimitive)?.contentOrNull
                PlayItem(fileModel = file, guestExtraInfo = GuestExtraInfo(guestFileModel = file, shareFidToken = token, saveAsStatus = 0))
            }
            // A full page means the folder may hold more.
            Result.success(GuestSeries(items, list.size >= limit))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private companion object {
        const val CATEGORY_VIDEO = 2
    }
}
