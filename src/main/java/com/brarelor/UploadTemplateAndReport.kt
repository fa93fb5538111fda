/*
 * Exports the current draft as a template under a unique file name, publishes it and reports the
 * outcome in a toast. The cancel, empty-template and finished paths each reset
 * controller.saveInProgress to false.
 */
package com.brarelor

import android.widget.Toast
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.alrivik.ui.toast.ToastManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** Exports the current draft as a template, uploads it and shows the result in a toast. */
internal suspend fun uploadTemplateAndReport(result: String?, controller: BrareLorMainViewControllerV2, publishName: String) {
    // A null or blank result is treated as a cancelled upload, so no export happens.
    if (result.isNullOrBlank()) {
        ToastManager.getInstance().showToast("已取消上传", Toast.LENGTH_SHORT)
        controller.saveInProgress.set(false)
        return
    }
    // The random UUID keeps each export from overwriting an earlier template.
    val templatePath = File(AsRDownloader.templateDir(), "template_" + UUID.randomUUID())
    val template = controller.editorContext.draftSession().exportTemplate(templatePath.absolutePath).getOrNull()
    val layerListInfos = template?.templateData()?.layers()
    // A failed export and a template with no layers are handled the same way.
    if (template == null || layerListInfos.isNullOrEmpty()) {
        ToastManager.getInstance().showToast("模版数据为空，请稍后再试一下", Toast.LENGTH_SHORT)
        controller.saveInProgress.set(false)
        return
    }
    // publish runs on a new IO scope, and this call suspends until its result arrives.
    var isSuccess = template.publish(CoroutineScope(Dispatchers.IO), publishName).await()
    ToastManager.getInstance().showToast(
        if (isSuccess) {
            // Layers are counted by type, so two filter layers and one beauty layer show 2, 0 and
            // 1.
            val filter = template.templateData().layers().filter { it.type() == "filter" }
            val color = template.templateData().layers().filter { it.type() == "color" }
            val beauty = template.templateData().layers().filter { it.type() == "beauty" }
            "成功，滤镜：${filter.size},调色：${color.size}美颜：${beauty.size}"
        } else {
            "上传失败"
        },
        Toast.LENGTH_SHORT,
    )
    controller.saveInProgress.set(false)
}
