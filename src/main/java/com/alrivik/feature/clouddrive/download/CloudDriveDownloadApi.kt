/*
 * Answers JavaScript bridge calls about cloud-drive downloads and downloaded subtitles, routing
 * each method name in dispatch to a database or repository query. Most branches read their
 * arguments from the JSON object with defaults, query the child download database from
 * DownloadDatabaseHolder, and answer once through the callback with an OK result or one of the
 * resolver's shared error results. The remain-size branch runs queryRemainInfo twice, against the
 * main and child databases, and adds the two totals. The V3 list branch passes its arguments and
 * callback to a handler that runs once the download service is bound. The subtitle branches
 * serialize their lists with Gson instead of building JSONObjects by hand.
 */
package com.alrivik.feature.clouddrive.download

import com.bririlin.kmp.kmp_clouddrive.base.model.suffixAudio
import com.bririlin.kmp.kmp_clouddrive.base.model.suffixImage
import com.bririlin.kmp.kmp_clouddrive.base.model.suffixVideo
import com.uc.base.jssdk.JSApiResult
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.model.DownloadFileType
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.player.subtitle.impl.local.OrderBy
import com.alrivik.feature.player.subtitle.impl.local.OrderByType
import subtitlerecord.SubtitleRecordRepository
import app.clouddownload2.DownloadRecordUtils
import file.download.repository.DownloadDatabaseHolder
import file.download.repository.FileDownloadRepository
import jsonutil.JsonUtils2
import jsapi.JsApiCallback
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object CloudDriveDownloadApi {

    /**
     * Holds the aggregate for one database; both fields default to zero, so an empty session id or
     * a query with no rows yields a zero count and a zero remaining size.
     */
    private data class DownloadRemainInfo(
        val count: Long = 0,
        val remainSize: Long = 0
    )

    // Counts queued or downloading non-folder records matching the session column and sums their remaining bytes.
    private fun queryRemainInfo(repo: FileDownloadRepository, tableAlias: String, sessionId: String): DownloadRemainInfo {
        /**
         * An empty session id returns zeroes without touching the database.
         */
        if (sessionId.isEmpty()) {
            return DownloadRemainInfo()
        }

        /**
         * The conditions are joined with AND; tableAlias is placed into the SQL text directly, so
         * callers pass a column name, while the other values go in as bound arguments.
         */
        val selection = listOf(
            "$tableAlias = ?",
            "record_state IN (?, ?)",
            "file_type != ?"
        )
        /**
         * These values must stay in the same order as the placeholders above: the session id, the
         * two state codes, then the folder type that is excluded.
         */
        val selectionValues = listOf(
            sessionId,
            FileDownloadRecord.State.Queueing.code().toString(),
            FileDownloadRecord.State.Downloading.code().toString(),
            DownloadFileType.FOLDER.fileType.toString()
        )
        /**
         * The CASE keeps the total from shrinking: a record with file_size 100 and dl_file_size 30
         * adds 70, while one whose dl_file_size is 100 or more adds 0.
         */
        val columns = arrayOf(
            "COUNT(*) as count",
            "SUM(CASE WHEN file_size > dl_file_size THEN file_size - dl_file_size ELSE 0 END) as remain_size"

        )

        /**
         * The fourth argument is the GROUP BY clause, null here, so the query yields a single
         * aggregate row.
         */
        val maps = repo.queryMaps(columns, selection.joinToString(" AND "), selectionValues.toTypedArray(), null, null, null)
        if (maps.isNotEmpty()) {
            val map = maps[0]
            // Each value goes through toString and toLongOrNull, so a missing or non-numeric entry
            // becomes 0 instead of throwing.
            val count = map["count"]?.toString()?.toLongOrNull() ?: 0L
            val remainSize = map["remain_size"]?.toString()?.toLongOrNull() ?: 0L
            return DownloadRemainInfo(count = count, remainSize = remainSize)
        }
        return DownloadRemainInfo()
    }

    /**
     * Returns true once the method name is recognized, even when an error result was sent; false
     * means the name is not handled here and no response was sent.
     */
    fun dispatch(method: String, args: JSONObject?, callback: JsApiCallback): Boolean {
        when (method) {
            "clouddrive.getSubDownloadListWithParentList" -> {
                // A null args object gets the invalid-parameter result; most other failures below
                // answer with the unknown-error result.
                if (args == null) {
                    callback.respond(JSAPICloudDriveDownloadResolver.invalidParamResult)
                    return true
                }
                try {
                    val pfidList = args.optJSONArray("pfid_list")
                    // Defaults: length 40, page 1, and offset -1 when the key is absent.
                    val limit = args.optInt("length", 40)
                    val page = args.optInt("page", 1)
                    val fileType = args.optString("filter_type")
                    val sessionId = args.optString("session_id")
                    // The numeric state argument is turned into the state codes the repository
                    // queries filter on.
                    val state = DownloadRecordUtils.getStateCodes(args.optInt("state"))
                    val excludeState = args.optInt("exclude_state")
                    val uploadTime = args.optLong("offset", -1)
                    val suffixes = arrayListOf<String>()

                    // Only "video", "audio" and "image" fill the suffix list; any other
                    // filter_type leaves it empty, which sends the request to the paged query
                    // below.
                    if (fileType.isNotEmpty()) {
                        when(fileType) {
                            "video" -> {
                                suffixes.addAll(suffixVideo)
                            }
                            "audio" -> {
                                suffixes.addAll(suffixAudio)
                            }
                            "image" -> {
                                suffixes.addAll(suffixImage)
                            }
                        }
                    }
                    // Empty entries in pfid_list are dropped, and a missing array leaves pfids
                    // empty.
                    val pfids = arrayListOf<String>()
                    if (pfidList != null) {
                        val length = pfidList.length()
                        for (i in 0 until length) {
                            val valueStr = pfidList.optString(i)
                            if (valueStr.isNotEmpty()) {
                                pfids.add(valueStr)
                            }
                        }
                    }
                    var downloadRecords: List<FileDownloadRecord> = ArrayList()
                    val repo = DownloadDatabaseHolder.child()
                    // With a suffix filter the query pages by the offset value and limit, and page
                    // is ignored; without one it pages by page and limit. For example, filter_type
                    // "video" with offset 1000 calls queryChildrenByFilters with 1000, while no
                    // filter_type calls queryChildrenPage with the page number.
                    if (suffixes.isNotEmpty()) {
                        downloadRecords = repo.queryChildrenByFilters(
                            "",
                            sessionId,
                            pfids,
                            suffixes,
                            state,
                            uploadTime,
                            limit
                        )
                    } else {
                        downloadRecords = repo.queryChildrenPage(
                            sessionId,
                            pfids,
                            page,
                            state,
                            limit
                        )
                    }
                    // The response shape is {"data": [record, ...]}, with each record converted by
                    // DownloadRecordUtils.recordToJson.
                    val data = JSONObject()
                    val jsonArray = JSONArray()
                    for (downloadRecord in downloadRecords) {
                        jsonArray.put(DownloadRecordUtils.recordToJson(downloadRecord))
                    }
                    data.put("data", jsonArray)
                    callback.respond(
                        JSApiResult(JSApiResult.JsResultStatus.OK, data)
                    )
                } catch (e: Exception) {
                    // Any exception while reading arguments, querying or converting is answered
                    // with the unknown-error result.
                    callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                }
                return true
            }

            "clouddrive.getSubDownloadFolderCount" -> {
                if (args == null) {
                    callback.respond(JSAPICloudDriveDownloadResolver.invalidParamResult)
                    return true
                }
                try {
                    val pfid = args.optString("pfid")
                    val sessionId = args.optString("session_id")
                    // Both session_id and pfid are required; a missing one answers with the
                    // unknown-error result rather than the invalid-parameter result.
                    if (sessionId.isEmpty()) {
                        callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                        return true
                    }
                    if (pfid.isEmpty()) {
                        callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                        return true
                    }
                    val repo = DownloadDatabaseHolder.child()
                    // Grouping by record_state returns one row per state among records with this
                    // session and parent id.
                    val columns = arrayOf(
                        "record_state",
                        "count(*) as count"
                    )
                    val selection = listOf(
                        "session_id = ?",
                        "record_pfid = ?"
                    )
                    val selectionValues = listOf( sessionId, pfid)
                    val groupBy = "record_state"
                    val maps = repo.queryMaps(columns, selection.joinToString(" AND "), selectionValues.toTypedArray(), groupBy, null, null)
                    // Each row becomes one key, the state code as a string mapped to its count as
                    // a string, so records in two different states give an object with two keys.
                    if (maps.isNotEmpty()) {
                        val jsonObject = JSONObject()
                        maps.forEach {
                            jsonObject.put(it.getValue("record_state").toString(), it.getValue("count").toString())
                        }
                        val data = JSONObject()
                        data.put("data", jsonObject)
                        callback.respond(
                            JSApiResult(JSApiResult.JsResultStatus.OK, data)
                        )
                        return true
                    }
                } catch (e: Exception) {
                }
                // Reached when the grouped query returns no rows or throws, so a folder with no
                // records is answered as an error, not as an empty object.
                callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                return true
            }

            "clouddrive.getSubDownloadListWithSeriesId" -> {
                if (args == null) {
                    callback.respond(JSAPICloudDriveDownloadResolver.invalidParamResult)
                    return true
                }
                try {
                    val seriesId = args.optString("series_id")
                    // Same record-to-JSON shape as the parent-list branch, but the default page
                    // length is 30 and the query is by series id.
                    val limit = args.optInt("length", 30)
                    val page = args.optInt("page", 1)
                    val sessionId = args.optString("session_id")
                    val state = DownloadRecordUtils.getStateCodes(args.optInt("state"))
                    val excludeState = args.optInt("exclude_state")
                    // ignore_folder defaults to false and is passed through to the repository
                    // query.
                    val ignoreFolder = args.optBoolean("ignore_folder", false)
                    val repo = DownloadDatabaseHolder.child()
                    val downloadRecords = repo.querySeriesRecords(
                        "",
                        sessionId,
                        seriesId,
                        ignoreFolder,
                        state,
                        page,
                        limit
                    )
                    val data = JSONObject()
                    val jsonArray = JSONArray()
                    for (downloadRecord in downloadRecords) {
                        jsonArray.put(DownloadRecordUtils.recordToJson(downloadRecord))
                    }
                    data.put("data", jsonArray)
                    callback.respond(
                        JSApiResult(JSApiResult.JsResultStatus.OK, data)
                    )
                } catch (e: Exception) {
                    callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                }
                return true
            }

            "clouddrive.getDownloadedSizeOnFolder" -> {
                if (args == null) {
                    callback.respond(JSAPICloudDriveDownloadResolver.invalidParamResult)
                    return true
                }
                try {
                    val pfid = args.optString("pfid")
                    val sessionId = args.optString("session_id")
                    val recordId = args.optString("record_id")
                    if (sessionId.isEmpty()) {
                        callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                        return true
                    }
                    // record_id identifies the folder record whose path bounds the sum; session_id
                    // and record_id are both required.
                    if (recordId.isEmpty()) {
                        callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                        return true
                    }
                    // An unknown record id answers with the unknown-error result before any sum is
                    // run.
                    val folderDownloadRecord = DownloadDatabaseHolder.child().queryRecordById(recordId)
                    if (folderDownloadRecord == null) {
                        callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                        return true
                    }
                    val repo = DownloadDatabaseHolder.child()
                    // Sums dl_file_size over downloaded, non-folder records in this session that
                    // sit at or below the folder path.
                    val columns = arrayOf("SUM(dl_file_size) as dl_size")
                    val selection = listOf("session_id = ?", "(file_path = ? OR file_path LIKE ?)", "record_state = ?", "file_type != ?")
                    // Builds the folder's own full path, adding a separator only when one is
                    // missing. For example, filePath "/a/b" and fileName "c" become "/a/b/c".
                    // Records whose file_path is that path or lies under it are summed.
                    val folderPath = folderDownloadRecord.filePath
                        .let {
                            if (!it.endsWith(File.separator)) {
                                it + File.separator
                            } else {
                                it
                            }
                        }.let { folderPath -> folderPath + folderDownloadRecord.fileName }
                    // The second argument matches the folder path exactly and the third matches
                    // anything beneath it, so "/a/b/c" covers "/a/b/c/x" but not "/a/b/cd".
                    val selectionArgs = listOf(sessionId, folderPath, "$folderPath${File.separator}%", FileDownloadRecord.State.Downloaded.code().toString(), DownloadFileType.FOLDER.fileType.toString())
                    val groupBy = null
                    val maps = repo.queryMaps(columns, selection.joinToString(" AND "), selectionArgs.toTypedArray(), groupBy, null, null)
                    // put overwrites "downloaded_size" on each row, so if several rows came back
                    // only the last row's sum would remain.
                    if (maps.isNotEmpty()) {
                        val jsonObject = JSONObject()
                        maps.forEach {
                            jsonObject.put("downloaded_size", it.getValue("dl_size").toString())
                        }
                        val data = JSONObject()
                        data.put("data", jsonObject)
                        callback.respond(
                            JSApiResult(JSApiResult.JsResultStatus.OK, data)
                        )
                        return true
                    }
                } catch (e: Exception) {
                }
                callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                return true
            }

            "clouddrive.getDownloadRemainSize" -> {
                try {
                    // When session_id is absent the current session from CloudDriveHelper is used;
                    // a null args object throws here and the catch answers with the unknown-error
                    // result.
                    var sessionId = args!!.optString("session_id")
                    if (sessionId.isEmpty()) {
                        sessionId = CloudDriveHelper.getSessionId()
                    }

                    if (sessionId.isEmpty()) {
                        callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                        return true
                    }

                    // The main database is filtered on session_id and the child database on
                    // p_session_id, and the results are added. For example, main with 2 records
                    // and 300 bytes left plus child with 3 records and 200 bytes left gives
                    // remain_count 5 and remain_size 500.
                    val mainDb = DownloadDatabaseHolder.main()
                    val mainResult = queryRemainInfo(mainDb, "session_id", sessionId)

                    val childDb = DownloadDatabaseHolder.child()
                    val childResult = queryRemainInfo(childDb, "p_session_id", sessionId)


                    val totalRemainSize = mainResult.remainSize + childResult.remainSize
                    val totalCount = mainResult.count + childResult.count

                    val jsonObject = JSONObject()
                    jsonObject.put("remain_size", totalRemainSize)
                    jsonObject.put("remain_count", totalCount)

                    val data = JSONObject()
                    data.put("data", jsonObject)
                    callback.respond(
                        JSApiResult(JSApiResult.JsResultStatus.OK, data)
                    )
                } catch (e: Exception) {
                    callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                }
                return true
            }

            "clouddrive.getDownloadListV3" -> {
                // The handler receives args as given and answers through the callback after the
                // service binds, so dispatch returns true before any response is sent.
                val handler = GetDownloadListHandler(args, callback)
                CloudDownloadServiceManager.getInstance().runWhenBound(handler)
                return true
            }

            "clouddrive.getDownloadSubtitleList" -> {
                if (args == null) {
                    callback.respond(JSAPICloudDriveDownloadResolver.invalidParamResult)
                    return true
                }
                try {
                    // A blank last_record_id is passed as null instead of as a blank string.
                    val lastRecordId = args.optString("last_record_id").takeIf { it.isNotBlank() }
                    val length = args.optInt("length", 40)
                    // order_by is trimmed and lowercased, so " ASC " selects ascending; any other
                    // value, including a missing one, selects descending.
                    val orderByStr = args.optString("order_by").trim().lowercase()
                    val orderBy = when (orderByStr) {
                        "asc" -> OrderBy.ASC
                        "desc" -> OrderBy.DESC
                        else -> OrderBy.DESC
                    }
                    // A missing order_by_type reads as 0 through optInt, so it selects modified
                    // time, as does any value other than 0, 1 or 2.
                    val orderByType = when (args.optInt("order_by_type")) {
                        0 -> OrderByType.MODIFIED_TIME
                        1 -> OrderByType.FILE_NAME
                        2 -> OrderByType.FILE_SIZE
                        else -> OrderByType.MODIFIED_TIME
                    }
                    val list = SubtitleRecordRepository.getCloudRecords(
                        lastRecordId,
                        length,
                        orderBy,
                        orderByType
                    )
                    // Gson turns the map into a JSON string, so this branch responds with a string
                    // in the shape {"data": [...]} rather than a JSONObject.
                    val json = JsonUtils2.gson().toJson(mapOf("data" to list))
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                } catch (e: Exception) {
                    callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                }
                return true
            }

            "clouddrive.getSubDownloadSubtitleListWithParentList" -> {
                if (args == null) {
                    callback.respond(JSAPICloudDriveDownloadResolver.invalidParamResult)
                    return true
                }
                try {
                    val sessionId = args.optString("session_id")
                    val pfid = args.optString("pfid") // 支持pfid参数
                    val lastRecordId = args.optString("last_record_id").takeIf { it.isNotBlank() }
                    val length = args.optInt("length", 40)
                    val orderByStr = args.optString("order_by").trim().lowercase()
                    val orderBy = when (orderByStr) {
                        "asc" -> OrderBy.ASC
                        "desc" -> OrderBy.DESC
                        else -> OrderBy.DESC
                    }
                    val orderByType = when (args.optInt("order_by_type")) {
                        0 -> OrderByType.MODIFIED_TIME
                        1 -> OrderByType.FILE_NAME
                        2 -> OrderByType.FILE_SIZE
                        else -> OrderByType.MODIFIED_TIME
                    }
                    // The session id and pfid go to the repository as read, including empty
                    // strings when the keys are absent.
                    val list = SubtitleRecordRepository.getSubtitleRecordsWithParent(
                        sessionId,
                        pfid,
                        lastRecordId,
                        length,
                        orderBy,
                        orderByType
                    )
                    // Serialized the same way as the cloud subtitle list, as a JSON string with
                    // the list under "data".
                    val json = JsonUtils2.gson().toJson(mapOf("data" to list))
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                } catch (e: Exception) {
                    callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                }
                return true
            }

            "clouddrive.getLocalDownloadSubtitleList" -> {
                if (args == null) {
                    callback.respond(JSAPICloudDriveDownloadResolver.invalidParamResult)
                    return true
                }
                try {
                    val lastRecordId = args.optString("last_record_id").takeIf { it.isNotBlank() }
                    val length = args.optInt("length", 40)
                    val orderByStr = args.optString("order_by").trim().lowercase()
                    val orderBy = when (orderByStr) {
                        "asc" -> OrderBy.ASC
                        "desc" -> OrderBy.DESC
                        else -> OrderBy.DESC
                    }
                    val orderByType = when (args.optInt("order_by_type")) {
                        0 -> OrderByType.MODIFIED_TIME
                        1 -> OrderByType.FILE_NAME
                        2 -> OrderByType.FILE_SIZE
                        else -> OrderByType.MODIFIED_TIME
                    }
                    // Uses the same cursor, length and ordering arguments as the cloud subtitle
                    // branch, but reads local subtitle records.
                    val list = SubtitleRecordRepository.getLocalRecords(
                        lastRecordId,
                        length,
                        orderBy,
                        orderByType
                    )
                    val json = JsonUtils2.gson().toJson(mapOf("data" to list))
                    callback.respond(JSApiResult(JSApiResult.JsResultStatus.OK, json))
                } catch (e: Exception) {
                    callback.respond(JSAPICloudDriveDownloadResolver.unknownErrorResult)
                }
                return true
            }
        }
        // Method names not listed above fall through here without touching the callback.
        return false
    }
}
