/*
 * Turns an upload state into reporting strings. collectWsGids joins ws_gid values with commas.
 * summarize counts pictures, documents, non-local items and pick sources, and packs them into an
 * UploadSummary of strings. Entries count only when key and value are non-null and key.data has a
 * non-empty ws_gid. A null state or results map gives null or an all-null summary.
 */
package app.upload4

import android.text.TextUtils
import searchimage.SearchImgState
import imagesearch.ImageSearchItem
import util.StringUtils2

/**
 * 上传图片汇总工具
 */
object UploadSummaryBuilder {

    /**
     * Immutable holder in which every field is a string and counts are decimal text; all fields
     * are null when the state had no results.
     */
    class UploadSummary(
        private val docCount: String? = null,
        private val picCount: String? = null,
        private val unreadDocCount: String? = null,
        private val unreadPicCount: String? = null,
        private val fileKeys: String? = null,
        private val type: String? = null,
        private val wsGids: String? = null,
        private val source: String? = null,
        private val albumCount: String? = null,
        private val cameraCount: String? = null
    ) {

        /**
         * 文档数量
         */
        fun getDocCount2() = docCount

        /**
         * 图片数量
         */
        fun getPicCount2() = picCount

        /**
         * Unread counts cover items whose isLocal is false.
         */
        fun getUnreadDocCount() = unreadDocCount

        fun getUnreadPicCount() = unreadPicCount

        /**
         * 来源数据 可选值 local、cloud、local^cloud
         */
        fun getSource() = source

        fun getFileKeys() = fileKeys

        /**
         * 可选值 pic^doc、doc、pic、none
         */
        fun getType() = type

        /**
         * 以 ^ 拼接的 ws_gid 数据
         */
        fun getWsGids() = wsGids

        fun getAlbumNum() = albumCount

        fun getCameraNum() = cameraCount
    }

    /**
     * 获取所有带 ws_gid 的文件的 ws_gid
     * @param state 上传状态数据
     * @return 以逗号拼接的 ws_gid，没有时为 null
     */
    fun collectWsGids(state: SearchImgState?): String? {
        // Both state.result and its results map must be non-null, otherwise the result is null.
        if (state?.result != null && state.result!!.results != null) {
            val list = mutableListOf<String>()
            for ((key, value) in state.result!!.results!!) {
                if (value != null && key != null) {
                    val data = key.data
                    if (data != null && StringUtils2.isNotEmpty(data.ws_gid)) {
                        list.add(key.data.ws_gid)
                    }
                }
            }
            // When no entry has a ws_gid the result is null, not an empty string.
            return if (list.isNotEmpty()) {
                TextUtils.join(",", list)
            } else {
                null
            }
        }
        return null
    }

    /**
     * 上传信息汇总
     * @param state 上传状态数据
     */
    fun summarize(state: SearchImgState?): UploadSummary {
        if (state?.result != null && state.result!!.results != null) {
            val fileKeys = mutableListOf<String>()
            val wsGids = mutableListOf<String>()
            var picCount = 0
            var fileCount = 0
            var unreadPicCount = 0
            var unreadFileCount = 0
            var cameraCount = 0
            var albumCount = 0
            // Each key carries data.ws_gid and each value carries the file details, so both must
            // be present to be counted.
            for ((key, value) in state.result!!.results!!) {
                if (value != null && key != null) {
                    val data = key.data
                    if (data != null && StringUtils2.isNotEmpty(data.ws_gid)) {
                        // A value that is an ImageSearchItem counts as a picture; any other value
                        // type counts as a document.
                        if (value is ImageSearchItem) {
                            picCount++
                            if (!value.isLocal) {
                                unreadPicCount++
                            }
                            // A pick source other than camera or album is counted in neither, so
                            // albumCount plus cameraCount can be below picCount.
                            if ("camera" == value.getPickSource()) {
                                cameraCount++
                            } else if ("album" == value.getPickSource()) {
                                albumCount++
                            }
                        } else {
                            fileCount++
                            if (!value.isLocal) {
                                unreadFileCount++
                            }
                        }
                        // Each key is written as the file name plus extension, for example a.pdf,
                        // and keys are later joined with ^.
                        fileKeys.add("${value.fileName}.${value.getExtension()}")
                        wsGids.add(key.data.ws_gid)
                    }
                }
            }

            // 文档总数量
            val fileCount2 = "${fileCount}"

            // 图片总数
            val picCount2 = "${picCount}"

            // 文件 key 集合
            val fileKeysStr = if (fileKeys.isNotEmpty()) TextUtils.join("^", fileKeys) else null

            // 文件类型集合
            val utparamType = if (fileCount > 0 && picCount > 0) {
                "pic^doc"
            } else if (fileCount > 0) {
                "doc"
            } else if (picCount > 0) {
                "pic"
            } else {
                "none"
            }

            // ws_gid 集合
            val wsGidsStr = if (wsGids.isNotEmpty()) TextUtils.join("^", wsGids) else null

            // 文件来源
            val utparamSource = if ((unreadFileCount + unreadPicCount) == (fileCount + picCount)) {
                "cloud"
            } else if ((unreadFileCount + unreadPicCount) == 0) {
                "local"
            } else {
                "local^cloud"
            }

            // Source is cloud when every counted item is non-local, local when none is, and
            // local^cloud otherwise. For example, 2 pictures with 1 non-local plus 1 local
            // document gives 1 of 3, so local^cloud. With no counted items, 0 equals 0, so source
            // is cloud while type is none.
            return UploadSummary(
                fileCount2,
                picCount2,
                "${unreadFileCount}",
                "${unreadPicCount}",
                fileKeysStr,
                utparamType,
                wsGidsStr,
                utparamSource,
                albumCount.toString(),
                cameraCount.toString()
            )
        }

        // Reached when state, result or results is null; every getter then returns null.
        return UploadSummary()
    }
}
