package com.brarelor.utils

import android.widget.Toast
import com.alrivik.ui.toast.ToastManager
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Publishes the draft of the open editor as a template: asks for the template's name, exports the
 * draft into the template folder and uploads it, and tells the result in a toast. [uploadTemplate]
 * hands its callback whether the template was published; it is called on every ending (also a
 * cancel or a failure, with false), so a caller may hold off a second upload until then.
 */
object TemplateUploader {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun uploadTemplate(success: (Boolean) -> Unit) {
        val editorContext = EditorContext.current()
        if (editorContext == null) {
            ToastManager.getInstance().showToast("模版数据为空，请稍后再试一下", Toast.LENGTH_SHORT)
            success(false)
            return
        }
        InputDialogHelper.showInputDialog { name ->
            if (name.isNullOrBlank()) {
                ToastManager.getInstance().showToast("已取消上传", Toast.LENGTH_SHORT)
                success(false)
                return@showInputDialog
            }
            scope.launch {
                val published = publish(editorContext, name)
                withContext(Dispatchers.Main) { success(published) }
            }
        }
    }

    private suspend fun publish(editorContext: EditorContext, name: String): Boolean {
        val templatePath = File(AsRDownloader.templateDir(), "template_" + UUID.randomUUID())
        val template = editorContext.draftSession().exportTemplate(templatePath.absolutePath).getOrNull()
        val layers = template?.templateData?.layers
        if (template == null || layers.isNullOrEmpty()) {
            withContext(Dispatchers.Main) {
                ToastManager.getInstance().showToast("模版数据为空，请稍后再试一下", Toast.LENGTH_SHORT)
            }
            return false
        }
        val published = runCatching { template.publish(scope, name).await() }.getOrDefault(false)
        withContext(Dispatchers.Main) {
            ToastManager.getInstance().showToast(if (published) "上传成功" else "上传失败", Toast.LENGTH_SHORT)
        }
        return published
    }
}
