/*
 * Implements MaterialUploader in two ways. PAG, image and video materials are each wrapped in an
 * AiTemplateMaterialModel.SaveTask and submitted to the shared model instance, with a
 * SaveTaskCallback that turns the task's success or failure into a Result for the caller. A
 * MaterialItem instead goes through AIOssUploadManager, whose response is observed on the main
 * looper and copied into the item before it is returned. The async PAG variant skips both paths
 * and only reports success on the UI thread.
 */
package com.alrivik.feature.searchpage.aistudio.video

import android.os.Looper
import com.bririlin.kmp_ai_studio.video.generator.MaterialItem
import com.bririlin.kmp_ai_studio.video.generator.MaterialUploader
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.AIOssUploadManager
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import reactive.Observer2

/**
 * 默认的素材上传实现，负责将:
 * - [MivoViaTemplate.PagMaterial]
 * - [MivoViaTemplate.Image]
 * - [MivoViaTemplate.Video]
 * - [MaterialItem]
 *
 * 进行上传。
 */
class DefaultMaterialUploader : MaterialUploader {
    /**
     * Each save listener created by uploadImage is appended here; the shown code only adds to
     * these three lists, one per material kind.
     */
    private val pendingImageCallbacks = mutableListOf<AiTemplateMaterialModel.SaveTaskListener>()
    private val pendingVideoCallbacks = mutableListOf<AiTemplateMaterialModel.SaveTaskListener>()
    private val pendingPagCallbacks = mutableListOf<AiTemplateMaterialModel.SaveTaskListener>()

    /**
     * 上传 PAG 素材。
     */
    override fun uploadPagMaterial(material: MivoViaTemplate.PagMaterial, completion: (Result<Unit>) -> Unit) {
        // The third SaveTask argument is the only value that differs between the three save paths:
        // 1 here, 2 for images and 5 for videos. The listener is recorded in its list before the
        // task is submitted, since also runs while the SaveTask arguments are built.
        AiTemplateMaterialModel.getInstance().submit(
            AiTemplateMaterialModel.SaveTask(
                material.id,
                material.downloadUrl,
                1,
                PagUploadCallback(completion).also { pendingPagCallbacks.add(it) }
            )
        )
    }

    /**
     * 上传图片素材。
     */
    override fun uploadImage(image: MivoViaTemplate.Image, completion: (Result<Unit>) -> Unit) {
        AiTemplateMaterialModel.getInstance().submit(
            AiTemplateMaterialModel.SaveTask(
                image.materialId,
                image.cdnUrl,
                2,
                ImageUploadCallback(completion).also { pendingImageCallbacks.add(it) }
            )
        )
    }

    /**
     * 上传素材到 OSS 并换取 materialId。
     */
    override fun uploadMaterialItem(image: MaterialItem, completion: (Result<MaterialItem>) -> Unit) {
        // Most upload options are passed as null, empty, false or 0, and the progress lambda
        // ignores its arguments, so only the final response or an error reaches the caller.
        // Observing on the main looper makes OssUploadCallback, and thus completion, run on the
        // main thread.
        AIOssUploadManager.uploadToOss(
            null,
            image.filePath,
            image.fileName,
            "",
            image.mediaType,
            null,
            null,
            null,
            "",
            false,
            0,
            { _, _, _ -> },
            true
        ).observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
            .subscribe(OssUploadCallback(image, completion))
    }

    /**
     * 上传视频素材。
     */
    override fun uploadVideo(video: MivoViaTemplate.Video, completion: (Result<Unit>) -> Unit) {
        AiTemplateMaterialModel.getInstance().submit(
            AiTemplateMaterialModel.SaveTask(
                video.materialId,
                video.cdnUrl,
                5,
                VideoUploadCallback(completion).also { pendingVideoCallbacks.add(it) }
            )
        )
    }

    /**
     * 通过 ThreadManager 异步回调成功，不做实际上传。
     */
    override fun uploadPagMaterialAsync(material: MivoViaTemplate.PagMaterial, completion: (Result<Unit>) -> Unit) {
        ThreadManager.post(ThreadManager.THREAD_UI) {
            completion(Result.success(Unit))
        }
    }

    /**
     * OSS 上传结果映射回领域对象，成功后写入 `materialId`、`materialUrl`、`materialCdnUrl`。
     */
    private class OssUploadCallback(
        private val image: MaterialItem,
        private val completion: (Result<MaterialItem>) -> Unit
    ) : Observer2<AIOssCallbackResponse> {
        override fun onSubscribe(d: Disposable) {
        }

        /**
         * completion is called only from onError or onNext; onSubscribe and onComplete do nothing,
         * so a stream that ends without a value never reports back.
         */
        override fun onError(e: Throwable) {
            completion(Result.failure(e))
        }

        override fun onComplete() {
        }

        override fun onNext(t: AIOssCallbackResponse) {
            // Mutates the caller's item in place and hands back that same instance as the success
            // value.
            image.materialId = t.data.material_id
            image.materialUrl = t.data.material_url
            image.materialCdnUrl = t.data.material_cdn_url
            completion(Result.success(image))
        }
    }

    /**
     * Reports a finished save task once to [completion]: success as Unit, failure with the task's
     * code and message. Progress is not reported.
     */
    private open class SaveTaskCallback(
        private val completion: (Result<Unit>) -> Unit
    ) : AiTemplateMaterialModel.SaveTaskListener {
        override fun onProgress(task: AiTemplateMaterialModel.SaveTask, progress: Int) {
        }

        override fun onFailure(task: AiTemplateMaterialModel.SaveTask) {
            // For a task named clip with code 3 and message timeout, the exception message reads
            // "save clip failed: 3 timeout".
            completion(Result.failure(IllegalStateException("save ${task.name} failed: ${task.code} ${task.errorMsg}")))
        }

        override fun onSuccess(task: AiTemplateMaterialModel.SaveTask) {
            completion(Result.success(Unit))
        }
    }

    /**
     * Adds nothing to SaveTaskCallback; the PAG, image and video callbacks differ only by class.
     */
    private class PagUploadCallback(completion: (Result<Unit>) -> Unit) : SaveTaskCallback(completion)

    private class ImageUploadCallback(completion: (Result<Unit>) -> Unit) : SaveTaskCallback(completion)

    private class VideoUploadCallback(completion: (Result<Unit>) -> Unit) : SaveTaskCallback(completion)
}
