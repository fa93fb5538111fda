/*
 * Builds a web-window link for an image-generation request and opens it through the shared
 * session. Reference images become attachment records holding URL, upload progress and material
 * id. These are wrapped with the type and prompt, serialized to JSON and URL-encoded into one
 * query parameter.
 */
package com.alrivik.chat_native.input

import app.bridge2.SessionHolder
import chat.bridge.RemoteFile
import com.alibaba.fastjson.JSON
import com.alrivik.chat.upload.UploadProgress
import java.net.URLEncoder

object GenLinkLauncher {

    /**
     * 打开生图链接
     */
    fun openGenLink(
        genType: String,
        prompt: String?,
        referImgs: List<RemoteFile>?, // 参考图
    ) {
        // A null referImgs leaves images null rather than an empty list.
        val images = referImgs?.map {
            // Progress and total are sent only when meta is an UploadProgress, otherwise null.
            val progress = it.meta as? UploadProgress
            ZaoDianLinkAttachment(
                "image",
                ZaoDianLinkImage(
                    it.url,
                    it.url,
                    progress?.progress,
                    progress?.total
                ),
                it.materialId
            )
        }
        // UTF-8 URL encoding keeps the whole JSON inside one query value.
        val url = "http://www.app.example?qk_biz=ai_generate&qk_module=window&qk_params=" + URLEncoder.encode(
            JSON.toJSONString(
                ZaoDianGenLinkParams(
                    genType,
                    ZaoDianLinkStatInfo("homepage"),
                    null,
                    null,
                    prompt,
                    null,
                    images,
                )
            ), "utf-8"
        )
        SessionHolder.session.openBizWebWindow(url, true)
    }

}
