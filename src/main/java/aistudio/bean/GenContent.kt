/*
 * Holds one generation task's state as decoded from JSON, where every field has a default so keys
 * missing from the input leave empty strings, zeros, false, empty lists or null. Snake_case JSON
 * keys map to camelCase properties through the SerialName annotations. The three typed lists are
 * split out of displayList once, when the object is built, and are not recomputed later. The
 * status helpers and the companion's fromJson work on this decoded data, and fromJson turns any
 * decoding failure into null rather than throwing.
 */
package aistudio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import mi.JsonCodec

/**
 * MD造点生成内容
 */
@Serializable
@SerialName("com.bririlin.qc.aistudio.bean.MDZaoDianGenContent")
data class GenContent(
    /**
     * 任务状态: "complete"(完成), "processing"(处理中), "failed"(失败)
     */
    val status: String = "",
    
    /**
     * 重试状态
     */
    @SerialName("retry_status")
    val retryStatus: String = "",
    
    /**
     * 任务ID
     */
    @SerialName("task_id")
    val taskId: String = "",
    
    /**
     * 宽高比
     */
    val ratio: String = "",
    
    /**
     * 生成模型名称
     */
    @SerialName("generate_model_name")
    val generateModelName: String = "",
    
    /**
     * 预估时间
     */
    @SerialName("estimated_time")
    val estimatedTime: Long = 0L,
    
    /**
     * 开始时间: 生成任务开始时间
     */
    @SerialName("start_time")
    val startTime: Long = 0L,
    
    /**
     * 完整描述
     */
    @SerialName("complete_description")
    val completeDescription: String = "",
    
    /**
     * 描述
     */
    val description: String = "",
    
    /**
     * 任务标题
     */
    val title: String = "",
    
    /**
     * 错误信息
     */
    @SerialName("err_msg")
    val errMsg: String = "",
    
    /**
     * 提示词
     */
    val prompt: String = "",
    
    /**
     * 所有结果项 (包含所有类型)
     */
    @SerialName("display_list")
    val displayList: List<DisplayItem> = emptyList(),
    
    /**
     * 布局项
     */
    @SerialName("layout_list")
    val layoutList: List<LayoutItem> = emptyList(),
    
    /**
     * 资源信息列表
     */
    @SerialName("resource_infos")
    val resourceInfos: List<AiResultItem> = emptyList(),
    
    /**
     * 额外信息
     */
    @SerialName("extra_info")
    val extraInfo: JsonElement? = null,
    
    /**
     * 图片数量
     */
    @SerialName("image_num")
    val imageNum: Int = 0,
    
    /**
     * 剩余数量
     */
    @SerialName("remain_num")
    val remainNum: Int = 0,
    
    /**
     * 视频时长
     */
    val duration: Int = 0,
    
    /**
     * 分辨率
     */
    val resolution: String = "",
    
    /**
     * 视频声音开关
     */
    @SerialName("video_sound_switch")
    val videoSoundSwitch: Boolean = false,
    
    /**
     * 生成模式
     */
    @SerialName("generation_mode")
    val generationMode: Boolean = false,
    
    /**
     * 场景
     */
    val scene: String = "",
    
    /**
     * 跟踪信息
     */
    @SerialName("track_info")
    val trackInfo: Map<String, String>? = null
) {
    /**
     * 参考图片 (过滤出 type="ref_image")
     */
    @SerialName("refImages")
    val refImages: List<DisplayItem> = displayList.filter { it.type == "ref_image" }
    
    /**
     * 生成的图片 (过滤出 type="generate_image")
     */
    @SerialName("generateImages")
    val generateImages: List<DisplayItem> = displayList.filter { it.type == "generate_image" }
    
    /**
     * 生成的视频 (过滤出 type="generate_video")
     */
    @SerialName("generateVideos")
    val generateVideos: List<DisplayItem> = displayList.filter { it.type == "generate_video" }

    /**
     * These compare status exactly and are case-sensitive, so "COMPLETE", the empty default or any
     * other value makes all three helpers false; at most one of them can be true.
     */
    val isComplete: Boolean get() = status == "complete"
    val isFailed: Boolean get() = status == "failed"
    val isProcessing: Boolean get() = status == "processing"
    
    /**
     * The text covers only the constructor fields, not the three filtered lists, and its label is
     * the type's SerialName rather than GenContent, so log lines match the serialized name.
     */
    override fun toString(): String {
        return "MDZaoDianGenContent(status=$status, retryStatus=$retryStatus, taskId=$taskId, " +
                "ratio=$ratio, generateModelName=$generateModelName, estimatedTime=$estimatedTime, " +
                "startTime=$startTime, completeDescription=$completeDescription, " +
                "description=$description, title=$title, errMsg=$errMsg, prompt=$prompt, " +
                "displayList=$displayList, layoutList=$layoutList, resourceInfos=$resourceInfos, " +
                "extraInfo=$extraInfo, imageNum=$imageNum, remainNum=$remainNum, duration=$duration, " +
                "resolution=$resolution, videoSoundSwitch=$videoSoundSwitch, " +
                "generationMode=$generationMode, scene=$scene, trackInfo=$trackInfo)"
    }
    
    /**
     * fromJson is the lenient entry point: callers get either a fully built object or null, never
     * an exception.
     */
    companion object {
        /**
         * 从JSON字符串解析GenContent，解析失败时返回null
         */
        fun fromJson(json: String): GenContent?{
            // Because every field has a default, absent keys do not fail here; a malformed string
            // or a value of the wrong type does. Catching Throwable turns every such failure into
            // null, so the cause is lost to the caller.
            return try { JsonCodec.shared().decodeFromString(serializer(), json) }
            catch (e: Throwable) { null }
        }
    }
}
