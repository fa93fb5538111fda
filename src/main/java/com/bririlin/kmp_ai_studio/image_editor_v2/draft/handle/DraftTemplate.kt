/*
 * Holds a template file's location and its decoded DraftData. The template then drives three
 * operations. clearRendering sends one clear batch, covering every template layer id, through the
 * editor's stack runner. stampLayers copies the template layers into a given draft. publish zips
 * the template into a temporary file, uploads it, deletes the temp file and calls the publish
 * endpoint with the returned material id.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import codec.JsonCodec
import common.FileArchiver
import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.MediaFileUtil
import com.bririlin.kmp_ai_studio.http.oss.AIOssUploadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import com.bririlin.kmp_ai_studio.image_editor_v2.net.getBaseUrl
import com.bririlin.kmp_ai_studio.image_editor_v2.net.publishEditorTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import com.bririlin.kmp_ai_studio.stackrunner.node.ClearNode
import app.filesystem.ParsedUri
import app.filesystem.UriFactory
import app.filesystem.UriParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.io.buffered
import kotlinx.io.readString
import pathing.PathResolver
import canvas.CanvasInterceptor
import result.Result2
import task.TaskKinds
import taskflow.AccountSwitchAction

/**
 * Draft template loaded from a local template file; stamps its layers into drafts,
 * clears its rendering and publishes it.
 */
class DraftTemplate(
    val path: ParsedUri,
    val templateData: DraftData
) {

    suspend fun clearRendering(
        interceptor: CanvasInterceptor?
    ): StackRunner.RunResult {
        val runner = AsEditorManager.stackRunner()
        val action = ClearNode.create(
            keyIds = templateData.layers.map { it.id }
        )
        val actions = listOf(action)
        // Wraps the single clear action in a batch tagged with the template's id, title, thumbnail
        // and resource, and records the template path as its source.
        val batch = AccountSwitchAction(
            id = templateData.id,
            type = TaskKinds.current(),
            title = templateData.title,
            thumbnail = templateData.thumbnail,
            extra = "",
            resource = templateData.resource,
            desc = "clear rendering ${templateData.id}",
            sourcePath = path.toString(),
            actions = actions
        )
        // finish runs only when an interceptor was passed and execute returned normally; if
        // execute throws, the also block is skipped.
        return runner.execute(batch, interceptor).also {
            interceptor?.finish()
        }
    }

    fun publish(
        scope: CoroutineScope = AppContextProvider.appScope(),
        title: String,
        progressFlow: MutableStateFlow<Float>? = null
    ): Deferred<Boolean> {
        // The Deferred yields false if archiving fails, the upload result is null, materialId is
        // blank, or the response is null or has a non-zero code; it yields true only when the code
        // is 0.
        return scope.async {

            val localPath = downloadTemplate() ?: return@async false
            // The finally block deletes the temporary zip whether the upload succeeds, returns
            // null or throws; the elvis operator then applies to the value of the whole try
            // expression.
            val value = try {
                AIOssUploadHelper.uploadFileToOss(
                    getBaseUrl(),
                    "ai_studio_tools",
                    "template_resource",
                    localPath,
                    progressFlow,
                    scope = scope
                ).await()
            } finally {
                //上传完成后删除临时文件
                MediaFileUtil.deleteFile(localPath)
            } ?: return@async false

            //上传成功后，调用模板发布接口
            if (value.materialId.isNullOrBlank()) {
                return@async false
            }
            // The blank check above guarantees the non-null assertion holds.
            val params: Map<String, String> = mapOf("resourceId" to value.materialId!!, "title" to title)
            val response = publishEditorTemplate(params)
            response?.code == 0
        }
    }

    fun stampLayers(draftData: DraftData): DraftData {
        // Every layer and the draft itself get this same timestamp, so one stamping call shows a
        // single time.
        val now = Clock2.getDefault().now().toString()
        var result = draftData
        for (layer in templateData.layers) {
            val patch = layer.copy(timestamp = now)
            // Layers are applied in template order, each on the previous result. With no layers,
            // the draft is returned unchanged and draftTimestamp is not updated.
            result = DraftTemplateApplier.applyLayer(result, patch)
                .copy(draftTimestamp = now)
        }
        return result
    }

    private fun downloadTemplate(): String? {
        // A fresh generator id names each zip under the downloader root directory, so separate
        // publish calls get separate temporary files.
        val localPath = "${AsRDownloader.paths.rootDir()}/${RequestIdGenerator.shared.next()}.zip"
        val success = FileArchiver.getInstance().archive(path.toString(), localPath)
        return if (success) {
            localPath
        } else {
            null
        }
    }

    companion object LOADER {
        /**
         * Loads a template from a local template file.
         */
        fun loadTemplate(localUrl: String): Result2<DraftTemplate> {
            return try {
                val templatePath = UriFactory.parse(localUrl)
                // use closes the buffered source once the whole file has been read as one string.
                val json = UriParser.system.source(PathResolver.shared.resolve(templatePath)).buffered().use { source ->
                    source.readString()
                }
                val decoded = JsonCodec.json().decodeFromString(DraftData.serializer(), json)
                // The parsed URI is kept as path; it later becomes the batch sourcePath and the
                // archive input.
                Result2.success(DraftTemplate(templatePath, decoded))
            } catch (e: Throwable) {
                // Any failure while parsing the URI, reading the file or decoding the JSON is
                // returned as a failed result rather than thrown.
                Result2.failure(e)
            }
        }
    }
}
