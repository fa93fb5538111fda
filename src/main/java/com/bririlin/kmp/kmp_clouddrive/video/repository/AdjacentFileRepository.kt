/*
 * Supplies the query parameters NoTabSeriesRepository uses to fetch a page of video files around a
 * cursor file, sorted by file name ascending.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams

class AdjacentFileRepository(
    scene: RepositoryFactory.PlayListScene,
    params: CloudPlayerPageParams
) : NoTabSeriesRepository(scene, params) {

    override fun buildQueryParams(direction: String, pageSize: Int): Map<String, String> {
        val isPrePage = isPrePage(direction)

        // Previous-page requests take the last loaded item as the cursor and others take the
        // first, while an empty play list leaves it null.
        val cursorPlayItem = if (isPrePage) {
            playListState().playList.lastOrNull()
        } else {
            playListState().playList.firstOrNull()
        }

        // A null cursor or scene gives empty strings for cur_fid, cur_value and pdir_fid.
        return mapOf(
            "cur_fid" to (cursorPlayItem?.fileModel?.fid ?: ""),
            "need_profile_tags" to "1",
            "_fetch_total" to "1",
            "fetch_referer" to "1",
            "cat" to "video",
            "name_space" to pageParams().nameSpace.toString(),
            "cur_value" to (cursorPlayItem?.fileModel?.fileName ?: ""),
            "entry_src" to "1",
            "direction" to direction,
            "_size" to pageSize.toString(),
            "_sort" to "file_name:asc",
            "pdir_fid" to (pageParams().sceneData?.scenePdirFid ?: "")
        )
    }

}
