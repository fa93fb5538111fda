package com.bririlin.kmp_ai_studio.task

import com.brarelor.SimpleAsCanvasBridgeImpl
import com.bririlin.kmp_ai_studio.agent.RenderContext
import com.bririlin.kmp_ai_studio.agent.RenderTemplateConfig
import com.bririlin.kmp_ai_studio.agent.ZaoDianTemplateRenderEmitter
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import kotlinx.coroutines.CancellableContinuation

/**
 * The editor's template generation task: a local template render of the material picture with
 * [nodeWrapper] (ZaoDianTemplateRenderEmitter), run as an AI studio task under [taskId], and the
 * create tab's card of that task ([spaceItem]: an edit request whose request id is the task id, so
 * the create tab follows the task's state). [downloadImage] fetches a picture (log tag, url) and
 * resumes the continuation with its local path.
 */
class TemplateTaskEmitter(
    val taskId: String,
    materialUrl: String,
    materialId: String,
    imageWidth: Int,
    imageHeight: Int,
    cloudDriveFid: String?,
    supportAlbum: Boolean,
    autoBeauty: Boolean?,
    nodeWrapper: NodeWrapper,
    draft: DraftSession,
    canvasBridge: SimpleAsCanvasBridgeImpl,
    private val downloadImage: (String, String, CancellableContinuation<String>) -> Unit,
) {

    private val renderEmitter = ZaoDianTemplateRenderEmitter(
        RenderTemplateConfig(
            taskId,
            materialUrl,
            materialId,
            imageWidth,
            imageHeight,
            supportAlbum,
            nodeWrapper,
            autoBeauty ?: false,
            cloudDriveFid,
        ),
        RenderContext(draft, canvasBridge) { url, continuation -> downloadImage(TAG, url, continuation) },
    )

    val spaceItem: SpaceItem = AiStudioTaskBuilder.buildEditRequest(
        taskId, taskId, null, cloudDriveFid, autoBeauty ?: false, imageWidth, imageHeight
    )

    fun start() {
        renderEmitter.start()
    }

    private companion object {
        const val TAG = "EditorTemplateGenTask"
    }
}
