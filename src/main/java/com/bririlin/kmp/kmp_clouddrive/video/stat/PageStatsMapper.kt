/*
 * Builds the headers every player page statistic carries from the page state, with nullable fields
 * written as empty strings and the play mode added from the display status.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * The page-level values every statistic of the player page carries.
 */
object PageStatsMapper {
    fun headers(pageState: CloudPlayerPageState): Map<String, String> = buildMap {
        put("page_id", pageState.pageId)
        put("b_type", pageState.bType.toString())
        // A null sub type, entry or name space becomes an empty string, so all nine keys are
        // present on every call.
        put("b_sub_type", pageState.bSubType?.toString().orEmpty())
        put("b_module", pageState.bModule.toString())
        put("entry", pageState.entry.orEmpty())
        put("name_space", pageState.nameSpace?.toString().orEmpty())
        put("member_type", pageState.memberType)
        put("cloud_guest", pageState.cloudGuest.toString())
        // For example, a full screen page in landscape gives "fullscreen_landscape".
        put("play_mode", BackupActionIconClickListener.getPlayMode(pageState))
    }
}
