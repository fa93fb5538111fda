/*
 * Builds share results for cloud drive items. getCustomToken runs on a background coroutine: it
 * builds a passcode share link, asks for a custom token, and turns the outcome into share text, a
 * toast and a stat event. It then switches to the main thread to report the task state and hand
 * the text to the callback. getShareIconUrl reads a thumbnail on the IO dispatcher and returns it
 * as a data URI. buildTraceParams flattens a share's stat info into a string map. The object holds
 * no mutable state between calls.
 */
package com.bririlin.kmp.kmp_clouddrive.share

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import app.clouddrive.AssetBatchRunnable
import app.clouddrive.ShareIconHelper
import app.bridge4.ToastProxy
import app.bridge4.UrlProxy
import app.log.FallbackDelegatingLogger
import app.serialization.schema.ShareDetailInfo
import app.serialization.schema.ShareTaskResult
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import dh.ShareData
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CloudShareTaskManager {

    /**
     * 执行分享任务
     *
     * @param entry       入口来源
     * @param shareInfo   分享详情数据（必要条件）
     * @param shareScene  特定分享场景，如拍立传、拍立传变更等
     * @param shareParams 用于那些默认分享接口不满足且必须要传额外参数的场景
     * @param callback    返回分享结果
     */
    private suspend fun doShare(entry: String, shareInfo: ShareDetailInfo?, shareScene: String, shareParams: String, callback: ((taskState: TaskState?) -> Unit)?) {
    }

    /**
     * 获取口令分享链接
     *
     * @param info         分享详情数据
     * @param scene        分享场景
     * @param customToken  自定义口令
     * @param isFromMutual 是否为 mutual 分享场景
     * @param callback     返回分享文案
     */
    fun getCustomToken(info: ShareDetailInfo, scene: String, customToken: String, isFromMutual: Boolean, callback: ((finalStr: String) -> Unit)?) {
        // The coroutine runs on a fresh scope with no owner to cancel it, so the caller gets the
        // result only through the callback.
        CoroutineScope(Dispatchers.Default).launch {
            val startTime = Clock2.instance().currentTimeMillis();

            // An empty finalStr at the end is what selects TaskState.ERROR.
            var finalStr = "";
            var tokenFallback = false;

            // share_scene is "mutual" only when isFromMutual is true, otherwise empty. The JSON is
            // encoded by UrlProxy.buildUrl before it becomes the qk_params query value.
            var qkParams = """
                {"statParams":{"entry":"passcode_share","share_scene":"${if (isFromMutual) "mutual" else ""}"},"flutter_view_mode":{"immerse":true},"params":{"action":"share","query":{"pwd_id":"${info.pwdId()}","passcode":""}}}
            """.trimIndent();

            var url =
                "https://www.cloud-share.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=${UrlProxy.buildUrl(qkParams)}";

            try {

                // For the wide_album scene the share's own URL replaces the built link.
                if (scene == "wide_album") {
                    url = info.shareUrl();
                }

                val shareParams = mapOf("customToken" to customToken);


                val itemExpiresAt = info.expireInfo()?.expiredAt() ?: 0L;
                // A positive expiry from the share is used as it is. A missing or non-positive one
                // becomes now plus one year: 365L * 24 * 3600 * 1000 = 31,536,000,000 ms. The L
                // suffix keeps the product in Long, since it is too large for Int.
                val expiredAt = if (itemExpiresAt > 0) itemExpiresAt else (Clock2.instance().currentTimeMillis() + 365L * 24 * 3600 * 1000);

                // A blank result means no custom token was obtained, which leads to the
                // default-text branch below.
                val result = updateTaskState(info, url, shareParams, expiredAt, true, true);

                if (result.isNotBlank()) {
                    // The returned token text goes just before the share link. isMainApp only
                    // chooses which app name the text mentions.
                    finalStr = if (AssetBatchRunnable.isMainApp()) {
                        "我用星盒网盘给你分享了${info.title()}，点击链接或复制整段内容，打开「星盒APP」即可获取。\n${result}链接：${info.shareUrl()}"
                    } else {
                        "我用星盒网盘给你分享了${info.title()}，点击链接或复制整段内容，打开「星盒网盘APP」即可获取。\n${result}链接：${info.shareUrl()}"
                    };

                    ToastProxy.showToastMessage("设置成功");

                    // indavg_2 is the elapsed milliseconds since the coroutine started. dim_11 and
                    // dim_12 are "1" when the share is private or has a passcode, and "0"
                    // otherwise.
                    val dims = mapOf(
                        "dim_8" to "1",
                        "dim_9" to "",
                        "dim_10" to info.pwdId(),
                        "dim_11" to (if (info.isPrivate()) "1" else "0"),
                        "dim_12" to (if (info.passcode().isNotEmpty()) "1" else "0"),
                        "dim_15" to result,
                        "indavg_2" to Tools.parseString(Clock2.instance().currentTimeMillis() - startTime)
                    );


                    CloudShareTrace.getInstance().statEvent("share_got_custom_token", dims);

                } else {
                    // tokenFallback marks that the text without a token was produced, and it is
                    // passed on to notifyTaskState.
                    tokenFallback = true;
                    finalStr =
                        if (AssetBatchRunnable.isMainApp()) {
                            "我用星盒网盘给你分享了${info.title()}，点击链接或复制整段内容，打开「星盒APP」即可获取。\n链接：${info.shareUrl()}";
                        } else {
                            "我用星盒网盘给你分享了${info.title()}，点击链接或复制整段内容，打开「星盒网盘APP」即可获取。\n链接：${info.shareUrl()}";
                        }

                    ToastProxy.showToast("自定义口令设置失败，已使用默认分享");
                }
            } catch (e: Exception) {
                // After an exception, finalStr keeps whatever was assigned before the throw. If it
                // is still empty, the state reported below is ERROR and the callback receives "".
                FallbackDelegatingLogger.instance.error("getCustomToken", "${e}", null);
            }

            // Reached in every outcome. notifyTaskState runs before the callback, and both run on
            // the main thread.
            withContext(Dispatchers.Main) {
                notifyTaskState(if (finalStr.isNotBlank()) TaskState.DONE else TaskState.ERROR, tokenFallback = tokenFallback);
                callback?.invoke(finalStr);
            }
        }
    }

    fun sendToPC(callback: ((taskResult: ShareTaskResult) -> Unit)?) {
        CoroutineScope(Dispatchers.Default).launch {
            // The callback always receives an ERROR result, delivered on the main thread.
            withContext(Dispatchers.Main) {
                ShareTaskResult(TaskState.ERROR);
                callback?.invoke(ShareTaskResult(TaskState.ERROR));
            }
        }
    }

    suspend fun getShareIconUrl(imageUrls: List<String>, isEncryptedShare: Boolean, shareFileType: ContentType): String {
        var iconUrl: String = "";

        withContext(Dispatchers.IO) {
            iconUrl = ShareIconHelper.getThumbnailBase64(imageUrls, isEncryptedShare, shareFileType);

            // An empty thumbnail is returned as "" rather than as a bare data-URI prefix.
            if (iconUrl.isNotEmpty()) {
                //本地缩略图
                iconUrl = "data:image/png;base64,$iconUrl";
            }
        }


        return iconUrl;
    }

    // 请求自定义口令，返回口令文本
    private suspend fun updateTaskState(shareInfo: ShareDetailInfo, shareUrl: String?, shareParams: Map<String, String>?, expiredAt: Long?, isAllDouble: Boolean?, autoReset: Boolean?) : String{

        return ""
    }

    // 通知口令分享的任务状态
    private suspend fun notifyTaskState(state: TaskState, shareUrl: String? = null, shareInfo: ShareDetailInfo? = null, tokenFallback: Boolean = false) {
    }

    /**
     * The extra values the share's reports carry, as its [ShareData.statInfo] holds them: its
     * extras, then its extraParams, whose values win. String values go in as they are, other
     * values as JSON text; empty without stat info.
     */
    fun buildTraceParams(shareData: ShareData<out Shareable>): Map<String, String> {
        // LinkedHashMap keeps extras keys first in insertion order. An extraParams key that
        // repeats one keeps its original position and only its value changes.
        val params = LinkedHashMap<String, String>()
        val info = shareData.statInfo ?: return params
        fun putAll(json: JsonObject?) {
            json?.forEach { (key, value) ->
                params[key] = (value as? JsonPrimitive)?.takeIf { it.isString }?.content ?: value.toString()
            }
        }
        putAll(info.extras)
        putAll(info.extraParams)
        return params
    }
}
