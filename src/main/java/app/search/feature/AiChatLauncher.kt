/*
 * Builds deep links that open the AI chat home page and hands them to DeeplinkRouter. startAiChat
 * turns a query, a search mode and an optional UploadSession into a parameter map. That map's
 * query_info JSON carries the tool scene and the uploaded files. startDocReaderChat does the same
 * from a JSON file list, with the doc_reader scene and without direct sending. Both record CHAT as
 * the start-up scene after handling the link. Both methods, and some steps inside them, first ask
 * InstrumentAPI whether the shared $surgeonFlag supports a given id; if it does, that work goes to
 * its dispatch instead.
 */
package app.search.feature

import chat.bridge.EngineMode
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.UploadProgress
import com.alrivik.chat.upload.serivce.UploadSession
import app.request.DeeplinkRouter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import startup.config.StartUpConfig

/**
 * AI 聊天启动器工具类
 *
 * 提供启动 AI 聊天的方法
 */
object AiChatLauncher {
    /**
     * 启动 AI 聊天，可携带已上传的文件
     *
     * @param text 用户输入的文本内容
     * @param mode 搜索模式
     * @param uploadSession 当前会话的文件上传状态集合，可为空
     */
    fun startAiChat(text: String, mode: String, uploadSession: UploadSession?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            // The whole launch is handed over here, so no map is built and no link is opened by
            // the code below.
            surgeon?.`surgeon$dispatch`("1", arrayOf(this, text, mode, uploadSession))
            return
        }
        val map: MutableMap<String, Any?> = mutableMapOf()
        map["query"] = text
        map["search_mode"] = mode
        val queryInfo = JSONObject()
        // isDrs is computed once because it chooses both the deep_research scene here and the
        // entry value further down; a mode matching neither dsMode nor drsMode sets no
        // ai_tool_scene at all.
        val isDrs = (mode == EngineMode.INSTANCE.drsMode)
        if (mode == EngineMode.INSTANCE.dsMode) {
            queryInfo.put("ai_tool_scene", "ai_deep_think")
        } else if (isDrs) {
            queryInfo.put("ai_tool_scene", "deep_research")
        }
        queryInfo.put("direct_send", true)
        val surgeon1 = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon1, "2")) {
            // Unlike the first dispatch, this one replaces only the file-list step; the map is
            // still completed and the deep link still sent afterwards.
            surgeon1?.`surgeon$dispatch`("2", arrayOf(this, queryInfo, uploadSession))
        } else if (uploadSession != null && uploadSession.tasks.isNotEmpty()) {
            // 文件列表
            val tasks = uploadSession.tasks.values
            // 以第一个任务的文件类型判断是否为图片上传
            val isImageUpload = tasks.first().data.fileType == FileType.image
            val uploadListJsonArray = JSONArray()
            for (entry in uploadSession.tasks) {
                val task = entry.value
                val uploadResult = task.result
                // Tasks without a result are skipped, so the list can end up empty while
                // upload_type is still written; resource ids and urls come from the result, names,
                // sizes and suffixes from the task data.
                if (uploadResult == null) {
                    continue
                }
                val fileJson = JSONObject()
                // The kind chosen from the first task applies to every task, so image keys and
                // file keys are never mixed in one list.
                if (isImageUpload) {
                    fileJson.put("resource_id", uploadResult.resKey)
                    fileJson.put("url", uploadResult.url)
                    fileJson.put("format", task.data.suffix)
                    // The image size comes from the file's metadata: progress becomes width and
                    // total becomes height. Both are omitted when it is not an UploadProgress.
                    val pair = task.data.metadata as? UploadProgress
                    pair?.let {
                        fileJson.put("width", it.progress)
                        fileJson.put("height", it.total)
                    }
                } else {
                    fileJson.put("file_id", uploadResult.resKey)
                    fileJson.put("url", uploadResult.url)
                    fileJson.put("file_name", task.data.fileName)
                    fileJson.put("file_size", task.data.fileSize)
                    fileJson.put("format", task.data.suffix)
                }
                uploadListJsonArray.put(fileJson)
            }
            queryInfo.put("upload_type", if (isImageUpload) "image" else "file")
            queryInfo.put("upload_list", uploadListJsonArray)
        }
        map["query_info"] = queryInfo
        // The drs mode wins over uploads, and any non-null session picks the upload entry even
        // with no tasks: drsMode with files gives search_middle_drs, another mode with an empty
        // session gives home_search_upload_local, and no session gives general_search.
        map["entry"] = if (isDrs) {
            "search_middle_drs"
        } else if (uploadSession != null) {
            "home_search_upload_local"
        } else {
            "general_search"
        }
        map["open_window_sync"] = "1"
        val deepLinkUrl = DeeplinkRouter.getInstance().buildUrl(
            "native",
            "ai_chat",
            "home",
            map.toMap(),
            false,
            null
        )
        DeeplinkRouter.getInstance().handle(deepLinkUrl)
        // Reached only after the link was handled; the early return at the first dispatch skips
        // it.
        StartUpConfig.getInstance().saveStartUpScene("CHAT")
    }

    /**
     * 启动文档阅读聊天
     *
     * @param data 包含文档上传数据的 JSONObject
     */
    fun startDocReaderChat(data: JSONObject) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon?.`surgeon$dispatch`("3", arrayOf(this, data))
            return
        }
        val surgeon1 = `$surgeonFlag`
        // The whole file-list conversion can be handed to dispatch 4, whose result is taken as the
        // list, possibly null.
        val uploadListJsonArray = if (InstrumentAPI.support(surgeon1, "4")) {
            surgeon1?.`surgeon$dispatch`("4", arrayOf(this, data)) as JSONArray?
        } else {
            // optString gives an empty string when file_list is absent, which makes the JSONArray
            // constructor throw; that case, malformed text and an empty array all end the method
            // without opening anything.
            val fileListJsonStr = data.optString("file_list")
            val fileListJsonArray: JSONArray? = try {
                JSONArray(fileListJsonStr)
            } catch (e: JSONException) {
                null
            }
            if (fileListJsonArray == null || fileListJsonArray.length() == 0) {
                return
            }
            JSONArray().also { uploadListJsonArray ->
                val fileListNum = fileListJsonArray.length()
                for (i in 0 until fileListNum) {
                    // Entries that are not JSON objects are skipped and missing fields become
                    // empty strings or 0; keys are renamed, e.g. filepath to file_path and title
                    // to file_name.
                    val fileJsonObj = fileListJsonArray.optJSONObject(i) ?: continue
                    val filepath = fileJsonObj.optString("filepath")
                    val filesize = fileJsonObj.optLong("filesize")
                    val format = fileJsonObj.optString("format")
                    val title = fileJsonObj.optString("title")
                    val fileJson = JSONObject().apply {
                        put("file_path", filepath)
                        put("file_name", title)
                        put("file_size", filesize)
                        put("format", format)
                    }
                    uploadListJsonArray.put(fileJson)
                }
            }
        }
        // Only the dispatch branch can yield null here, since the parsing branch returns early
        // instead.
        if (uploadListJsonArray == null) return

        val map: MutableMap<String, Any?> = mutableMapOf()
        val queryInfo = JSONObject()
        // The doc reader opens with the files attached but without sending directly, and no query
        // is put in the map.
        queryInfo.put("direct_send", false)
        queryInfo.put("upload_type", "file")
        queryInfo.put("upload_list", uploadListJsonArray)
        queryInfo.put("ai_tool_scene", "doc_reader")
        map["query_info"] = queryInfo
        map["entry"] = "home_navi_wenjianzongjie"
        map["open_window_sync"] = "1"
        val deepLinkUrl = DeeplinkRouter.getInstance().buildUrl(
            "native",
            "ai_chat",
            "home",
            map.toMap(),
            false,
            null
        )
        DeeplinkRouter.getInstance().handle(deepLinkUrl)
        StartUpConfig.getInstance().saveStartUpScene("CHAT")
    }

    /**
     * Both methods read this field into a local before each support check.
     */
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null
}
