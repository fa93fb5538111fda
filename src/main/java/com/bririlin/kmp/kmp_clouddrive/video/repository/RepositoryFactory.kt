/*
 * Works out a play-list scene from the player page parameters and builds the repository for that
 * scene. `resolve` runs its checks in a fixed order, and the first match wins: guest page, then
 * the conditions that force `EMPTY`, then `sceneType` codes, then whether a series id or parent
 * fid is present. `createRepository` maps each scene to a repository class and passes the scene
 * into its constructor. Several scenes share `EmptyRepository` or `NestedSeriesRepository`.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudSeriesConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings

object RepositoryFactory {
    fun createRepository(params: CloudPlayerPageParams): IRepository {
        val scene = PlayListScene.resolve(params)
        // This `when` has no else branch and covers every enum value, so adding a scene fails to
        // compile until it gets a branch here.
        return when (scene) {
            PlayListScene.DOWNLOAD -> DownloadSeriesRepository(scene, params)
            // The tree gives no query of the cloud-save and backup-series lists: those scenes play
            // the entry file alone, as a single file does.
            PlayListScene.CLOUD_SAVE -> EmptyRepository(scene, params)
            PlayListScene.SINGLE_FILE -> EmptyRepository(scene, params)
            // A plain series is a series without sub-series.
            PlayListScene.SERIES -> NestedSeriesRepository(scene, params)
            PlayListScene.NESTED_SERIES -> NestedSeriesRepository(scene, params)
            PlayListScene.BACK_UP_SERIES -> EmptyRepository(scene, params)
            PlayListScene.PARENT_DIR_SCENE -> AdjacentFileRepository(scene, params)
            PlayListScene.GUEST -> GuestSeriesRepository(scene, params)
            PlayListScene.EMPTY -> EmptyRepository(scene, params)
        }
    }



    private val defaultList: List<String> = CloudSeriesConfig.getBackupSourceList()

    enum class PlayListScene {
        DOWNLOAD,
        CLOUD_SAVE,
        SINGLE_FILE,

        SERIES,
        NESTED_SERIES,
        BACK_UP_SERIES,
        PARENT_DIR_SCENE,

        GUEST,
        EMPTY,
        ;
        companion object {
            fun resolve(playParams: CloudPlayerPageParams): PlayListScene {
                if (playParams.isGuestPage) {
                    return GUEST
                }
                // A group play with neither a parent dir fid nor a series id has no list to load,
                // so it resolves to `EMPTY`.
                val cloudShareEmptyPlay = playParams.bSubType == BSubType.CLOUD_DRIVE_GROUP_PLAY &&
                    playParams.sceneData?.scenePdirFid.isNullOrEmpty() &&
                    playParams.sceneData?.seriesId.isNullOrEmpty()
                // These conditions are checked before any `sceneType`. A video preview whose
                // `sceneType` is 100 therefore resolves to `EMPTY`, not `DOWNLOAD`.
                if (playParams.cloudGuest == 1
                    || playParams.bSubType == BSubType.CLOUD_DRIVE_SHARE_DETAIL_PREVIEW
                    || playParams.bSubType == BSubType.CLOUD_DRIVE_VIDEO_PREVIEW
                    || cloudShareEmptyPlay) {
                    return EMPTY
                }
                val sceneData = playParams.sceneData
                val sceneType = sceneData?.sceneType
                // `sceneType` 100, 3 and 103 map to `DOWNLOAD`, `CLOUD_SAVE` and `EMPTY`. A null
                // `sceneType` skips all three checks and goes on to the null `sceneData` check.
                if (sceneType != null && (sceneType == 100)) {
                    return DOWNLOAD
                }
                if (sceneType != null && (sceneType == 3)) {
                    return CLOUD_SAVE
                }
                if (sceneType != null && (sceneType == 103)) {
                    return EMPTY
                }
                if (sceneData == null) {
                    return EMPTY
                }
                // Only `sceneType` 0 with both ids empty gives `EMPTY` here. A null or other
                // unmatched `sceneType` with both ids empty falls through to `SINGLE_FILE`.
                if ((sceneData.sceneType == 0) && sceneData.scenePdirFid.isNullOrEmpty() && sceneData.seriesId.isNullOrEmpty()) {
                    return EMPTY
                }
                // A non-empty series id wins over a parent fid. When both are set, the result is a
                // series scene, never `PARENT_DIR_SCENE`.
                if (!sceneData.seriesId.isNullOrEmpty()) {
                    // 备播列表场景
                    if (sceneData.isBackupSeries) {
                        return BACK_UP_SERIES
                    }


                    // Choosing `NESTED_SERIES` over `SERIES` builds the same repository class in
                    // `createRepository`; only the scene value it receives differs.
                    if (PlayerSettings.isTranscodeCached()) {
                        return NESTED_SERIES
                    }
                    return SERIES
                } else if (sceneData.scenePdirFid?.isNotEmpty() == true) {
                    return PARENT_DIR_SCENE
                }
                return SINGLE_FILE
            }
        }
    }
}
