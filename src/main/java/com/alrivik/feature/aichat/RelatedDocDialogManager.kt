/*
 * Keeps at most one related-document dialog tracked at a time, shown on the current
 * AppCompatActivity. showRelatedDocs posts the work to showDialog. If the tracked dialog is still
 * added and visible, showDialog updates its list; otherwise it creates a new dialog and holds it
 * through a weak reference. The dialog's close callback clears that reference. A single shared
 * instance serves the whole process.
 */
package com.alrivik.feature.aichat

import androidx.appcompat.app.AppCompatActivity
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc
import com.alrivik.chat_native.dialog.CommonRelateDialogFragment
import com.alrivik.chat_native.dialog.DisplayScene
import com.ucweb.common.util.thread.ThreadManager
import appcontext.AppContextHolder
import java.lang.ref.WeakReference

class RelatedDocDialogManager private constructor() {
    // 使用弱引用持有当前显示的对话框
    private var dialogRef: WeakReference<CommonRelateDialogFragment>? = null

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the manager is created once even if several
         * threads read instance first.
         */
        private val instanceHolder = lazy { RelatedDocDialogManager() }

        val instance: RelatedDocDialogManager get() = instanceHolder.value
    }

    /**
     * 显示相关文档对话框
     */
    fun showRelatedDocs(
        relatedDocs: List<RelatedDoc>,
        displayScene: DisplayScene,
        sources: List<String>?,
        taskId: String?,
        conversationId: String?,
        onComplete: ((String) -> Unit)?
    ) {
        // The work is posted rather than run inline, so showRelatedDocs returns before any dialog
        // is shown or updated.
        ThreadManager.post(2) {
            showDialog(relatedDocs, taskId, conversationId, displayScene, sources, onComplete)
        }
    }


    /**
     * 实际显示对话框的方法
     */
    private fun showDialog(
        relatedDocList: List<RelatedDoc>,
        taskId: String?,
        conversationId: String?,
        displayScene: DisplayScene,
        sources: List<String>?,
        onComplete: ((String) -> Unit)?
    ) {
        // Without a current AppCompatActivity the call ends here, and onComplete is never invoked.
        if (AppContextHolder.getCurrentActivity() !is AppCompatActivity) {
            return
        }

        val mActivity = AppContextHolder.getCurrentActivity() as AppCompatActivity
        val fm = mActivity.supportFragmentManager

        // 如果已有对话框在显示，直接更新数据
        val currentDialog = dialogRef?.get()
        // Both checks are needed: the weak reference can still hold a dialog that is detached or
        // hidden, and in that case a new one is created. On the update path, this call's
        // onComplete is not attached; only the callback given when the dialog was created fires on
        // close.
        if (currentDialog != null && currentDialog.isAdded && currentDialog.isVisible) {
            currentDialog.updateRelateList(relatedDocList)
            return
        }

        // 创建新对话框并保存弱引用
        val dialog = CommonRelateDialogFragment()
        dialogRef = WeakReference(dialog)

        dialog.showRelateDialog(
            taskId, conversationId ?: "", null, relatedDocList, fm, displayScene, sources,
            object : CommonRelateDialogFragment.ReferenceDialogCallback {
                override fun onHeightReady(expectDialogHeight: Int) {
                }

                override fun onClosed() {
                    // 对话框关闭后清理引用
                    dialogRef?.clear()
                    // Clearing the field lets the next showRelatedDocs call create a fresh dialog.
                    dialogRef = null
                    onComplete?.invoke("complete")
                }
            })
    }

}
