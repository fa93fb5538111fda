package com.bririlin.scank.feature.lanvovio.helper

import com.alrivik.business.stat.StatAgent

/**
 * Stats of the asset detail (preview) page. The page's common params (entry, file id, file type,
 * member state ...) are set once when the page is created and go with every event after it.
 */
object LanvoVioStatHelper {
    private const val PAGE = "page_camera_asset_detail"

    private val commonParams = HashMap<String, String>()

    /** Keeps these params (null values as empty) for all later events of the page. */
    fun addCommonParams(params: Map<String, String?>) {
        synchronized(commonParams) {
            params.forEach { (key, value) -> commonParams[key] = value ?: "" }
        }
    }

    fun statPageShow() = stat("page_show")

    fun statExitDialogShow() = stat("exit_dialog_show")

    fun statCloseExitDialogClick() = stat("exit_dialog_close_click")

    fun statExitNowClick() = stat("exit_dialog_exit_now_click")

    fun statSaveExitClick() = stat("exit_dialog_save_exit_click")

    fun statMoreClick() = stat("more_click")

    fun statMoreRenameClick() = stat("more_rename_click")

    fun statReNameClick() = stat("rename_click")

    /** A page turn by the arrows; next is true for the next page, false for the previous. */
    fun statPageTrunClick(next: Boolean) = stat("page_turn_click", "direction" to if (next) "next" else "previous")

    fun toIDPhotoBeautyClick() = stat("id_photo_beauty_click")

    fun toIDPhotoBgClick() = stat("id_photo_bg_click")

    fun toIDPhotoSizeClick() = stat("id_photo_size_click")

    fun statEditModeClick() = stat("edit_mode_click")

    fun statEditStateShow() = stat("edit_state_show")

    fun statQuestionRegroupShow() = stat("question_regroup_show")

    fun statHandWriteShow() = stat("hand_write_show")

    fun statOriginalPicClick() = stat("original_pic_click")

    private fun stat(action: String, vararg extra: Pair<String, String>) {
        val params = HashMap<String, String>()
        synchronized(commonParams) { params.putAll(commonParams) }
        params["page"] = PAGE
        extra.forEach { (key, value) -> params[key] = value }
        StatAgent.onEvent(PAGE, action, params)
    }
}
