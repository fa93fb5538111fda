/*
 * Exposes JSON string entry points over the podcast cache store: lookups that report whether album
 * and track id pairs are stored, and reports that decode one item or a play list and insert it.
 * Each entry parses its input with the shared JSON provider, asks the store singleton, and writes
 * the answer back as a JSON string built with the wrapper types. The single check and both insert
 * calls catch any exception, log its stack trace and return an empty string; the batch query has
 * no catch. Results are logged at verbose level under one tag.
 */
package podcast.json

import com.bririlin.novelsdk.kmp.podcast.cache.PodcastCacheStore
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import jsonutil.JsonArrayWrapper
import jsonutil.JsonObjectWrapper
import hg.JsonProvider
import app.log.DelegatingLogger
import app.log.FallbackDelegatingLogger
import playlist.PlayList
import podcast.PlayListItem

object PodcastCacheJson {
    /**
     * 检查 `querys` 列表中各节目条目的“已入库”状态。
     *
     * `querys` 中每一项需包含 `trackId` 与 `albumId`，遇到缺少任一字段的条目时停止遍历。
     *
     * @param args JSON 字符串，外层为含 `querys` 数组的对象。
     * @return JSON 字符串，`result` 数组中每项包含 `albumId`、`trackId` 与 `hasInsert`。
     */
    @JvmStatic
    fun queryInsertStatus(
        args: String,
    ): String{
        //外层结构
        val root = JsonProvider.getJson().parseToJsonElement(args).jsonObject
        //创建播放列表列表结构
        val streamList = JsonArrayWrapper()
        //查询列表结构中
        val items = root["querys"]
        // A missing querys key yields an empty result array rather than an error.
        if (items != null) {
            //遍历列表每一项Item，解析后构建对应的重建结构
            for (item in items.jsonArray) {
                // An element that is not an object throws here, and with no catch in this method
                // the exception reaches the caller.
                val itemObject = item.jsonObject
                val streamStruct = JsonObjectWrapper()
                //取出节目id，缺少时终止遍历
                val musicId = (itemObject["trackId"] as? JsonPrimitive)?.content ?: break
                //取出专辑id，缺少时终止遍历
                val albumId = (itemObject["albumId"] as? JsonPrimitive)?.content ?: break
                streamStruct.putString("albumId", albumId)
                streamStruct.putString("trackId", musicId)
                streamStruct.putBoolean("hasInsert", PodcastCacheStore.getInstance().find(albumId, musicId)!=null)
                streamList.unwrap().add(streamStruct.unwrap().build())
            }
        }
        //将重建后列表填入重建结构
        val jsonStruct = JsonObjectWrapper()
        jsonStruct.putElement("result", streamList.unwrap().build())
        //结构转成字符串
        val jsonString = jsonStruct.unwrap().build().toString()
        DelegatingLogger.verbose(TAG, "log() $jsonString")
        return jsonString
    }

    @JvmStatic
    fun checkInserted(
        args: String
    ): String{
        return try {
            val obj = JsonProvider.getJson().parseToJsonElement(args).jsonObject
            // A missing or non-primitive id returns an empty string, the same as a parse failure.
            val musicId = (obj["trackId"] as? JsonPrimitive)?.content ?: return ""
            val albumId = (obj["albumId"] as? JsonPrimitive)?.content ?: return ""

            val hasInserted = PodcastCacheStore.getInstance().find(albumId, musicId) != null
            val jsonString = JsonObjectWrapper().apply {
                putBoolean("hasInserted", hasInserted)
            }.unwrap().build().toString()
            DelegatingLogger.verbose(TAG, "log() $jsonString")
            jsonString
        } catch (ex: Exception) {
            DelegatingLogger.error(TAG, DelegatingLogger.getStackTraceString(ex))
            ""
        }
    }

    private const val TAG = "zyy_json"

    private fun buildStatusJson(musics: List<PlayListItem>): String {
        // Items are inserted in reversed order, so a list [a, b, c] reaches the store as [c, b,
        // a]; the returned int is passed on unchanged under status.
        val status : Int = PodcastCacheStore.getInstance().insert(musics.reversed())
        val jsonStruct = JsonObjectWrapper()
        jsonStruct.putInt("status", status)
        val jsonString = jsonStruct.unwrap().build().toString()
        DelegatingLogger.verbose(TAG, "log() $jsonString")
        return jsonString
    }

    @JvmStatic
    fun reportSingle(args: String): String{
        try {
            // The input must be one serialized PlayListItem, which is wrapped in a single-element
            // list.
            val item = JsonProvider.getJson().decodeFromString(PlayListItem.serializer(), args)
            return buildStatusJson(listOf(item))
        }catch (ex: Exception){
            DelegatingLogger.error(TAG, DelegatingLogger.getStackTraceString(ex))
            return ""
        }
    }

    @JvmStatic
    fun reportList(args: String): String{
        try {
            val playList = JsonProvider.getJson().decodeFromString(PlayList.serializer(), args)
            return buildStatusJson(playList.items)
        }catch (ex: Exception){
            DelegatingLogger.error(TAG, DelegatingLogger.getStackTraceString(ex))
            return ""
        }
    }

    /**
     * Writes the same message to both loggers under a tag separate from TAG.
     */
    fun logCached(msg: String) {
        DelegatingLogger.verbose("zyy_cached", msg)
        FallbackDelegatingLogger.verbose("zyy_cached", msg)
    }
}
