/*
 * Shows a related-documents dialog over the current top activity through one shared helper. The
 * helper keeps a weak reference to the last dialog it showed. If that dialog is still added and
 * visible, a new call only swaps its documents; otherwise it opens a new one. DialogCallback
 * clears the reference on completion and sends "complete" to the caller's updater, so the next
 * call builds a new dialog.
 */
package com.alrivik.feature.aichat

import androidx.appcompat.app.AppCompatActivity
import appcontext.AppContextHolder
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc
import com.alrivik.chat_native.dialog.ChatDialogs
import com.alrivik.chat_native.dialog.ChatDialogs.DialogActionListener
import com.alrivik.chat_native.dialog.DisplayScene
import com.ucweb.common.util.thread.ThreadManager
import functional.Callback2
import java.lang.ref.WeakReference

class RelatedDocDialogHelper private constructor() {
    // 使用单例模式
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still get a single
         * instance.
         */
        private val instanceLazy = lazy {
            RelatedDocDialogHelper()
        }

        fun getInstance(): RelatedDocDialogHelper {
            return instanceLazy.value
        }
    }

    /**
     * Weak, so a dismissed dialog can still be collected; it is null before the first show and
     * after completion.
     */
    private var dialogRef: WeakReference<ChatDialogs>? = null

    fun showRelatedDocs(
        relatedDocs: List<RelatedDoc>,
        displayScene: DisplayScene,
        traceIds: List<String>?,
        title: String?,
        content: String?,
        updater: Callback2<String, Unit>?
    ) {
        ThreadManager.post(2) {
            // If the top context is not an AppCompatActivity, nothing is shown and the updater is
            // never called.
            if (AppContextHolder.getTopContext() is AppCompatActivity) {
                val fragmentManager = (AppContextHolder.getTopContext() as AppCompatActivity).supportFragmentManager

                // 检查当前是否已存在对话框
                val existingDialog = dialogRef?.get()
                // A dialog that was collected, removed or hidden fails this check, and a new
                // dialog replaces the reference.
                if (existingDialog != null && existingDialog.isAdded && existingDialog.isVisible) {
                    // 更新现有对话框
                    existingDialog.updateDocs(relatedDocs)
                } else {
                    // 创建新对话框并保存引用
                    val newDialog = ChatDialogs()
                    dialogRef = WeakReference(newDialog)
                    // A null content is shown as an empty string.
                    newDialog.show(
                        title,
                        content ?: "",
                        null,
                        relatedDocs,
                        fragmentManager,
                        displayScene,
                        traceIds,
                        DialogCallback(this, updater)
                    )
                }
            }
        }
    }

    class DialogCallback(
        private val helper: RelatedDocDialogHelper,
        private val callback: Callback2<String, Unit>?
    ) : DialogActionListener {
        override fun onProgress(progress: Int) {
        }

        /**
         * Dropping the reference here makes the next showRelatedDocs call create a dialog rather
         * than update this one.
         */
        override fun onComplete() {
            helper.dialogRef?.clear()
            helper.dialogRef = null
            // 执行自定义的完成回调
            callback?.invoke("complete")
        }
    }
}
