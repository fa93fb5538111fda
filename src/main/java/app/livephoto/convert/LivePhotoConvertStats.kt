/*
 * Every report is one StatAgent custom event under the live_photo category, built from a fresh
 * string map per call. reportResult turns each number into its decimal text; reportError carries
 * only a message and a file path.
 */
package app.livephoto.convert

import com.alrivik.business.stat.StatAgent
import com.alrivik.livephotokit.ConvertResult

/**
 * 实况照片转换结果统计：每次转换上报一次结果（成功或失败、耗时、转换前后文件大小、转换的品牌），
 * 转换过程中出现异常时上报异常信息。
 */
object LivePhotoConvertStats {

    private const val CATEGORY = "live_photo"
    private const val ACTION_CONVERT = "live_photo_convert"
    private const val ACTION_ERROR = "live_photo_convert_error"

    @JvmStatic
    fun reportResult(result: ConvertResult, cost: Long, sourceSize: Long, finishFileSize: Long) {
        val args = HashMap<String, String>()
        // Status follows the result's own isSuccess, and the numeric code goes along with it, so
        // failures of different kinds stay distinct.
        args["status"] = if (result.isSuccess) "success" else "fail"
        args["code"] = result.code.toString()
        args["msg"] = result.msg
        args["cost"] = cost.toString()
        args["source_size"] = sourceSize.toString()
        args["finish_size"] = finishFileSize.toString()
        // For a tag file result from LiveConvertSwitch.convertLivePhoto, from and to are both
        // reported as "quark".
        args["from"] = result.convertFrom
        args["to"] = result.convertTo
        StatAgent.trackCustom(CATEGORY, ACTION_CONVERT, args)
    }

    @JvmStatic
    fun reportError(message: String, path: String) {
        val args = HashMap<String, String>()
        args["msg"] = message
        args["path"] = path
        StatAgent.trackCustom(CATEGORY, ACTION_ERROR, args)
    }
}
