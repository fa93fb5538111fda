/*
 * Handles the result of avatar editing. When the stored page event's type is "group", the base
 * presenter does the upload. Otherwise the bitmap is written as a JPEG into a cache directory, its
 * path is broadcast on the message bus (an empty string on failure), and the edit window is asked
 * to close. onAvatarEvent must run before uploadAvatar for the group branch and the callback to
 * take effect.
 */
package com.alrivik.feature.personal.mianpage

import android.content.Context
import android.graphics.Bitmap
import com.ucweb.common.util.msg.MessageDef
import app.io.IoUtils
import java.io.File
import java.io.FileOutputStream
import logging.Logger2
import messaging.MessageBus

class AvatarEditPresenter(context: Context) : EditAvatarPresenter(context) {

    private var pageParam: AvatarEvent? = null
    private val hostContext: Context = context

    // Falls back to the cache root when the sub-directory can't be created
    val avatarCacheDir: File
        get() {
            // An existing directory is returned as is, and only a failed mkdirs falls back to
            // cacheDir.
            var tempFile: File =
                File(hostContext.cacheDir, "/avatar_tmp")
            val isCreated: Boolean
            if (!tempFile.exists()) {
                isCreated = tempFile.mkdirs()
                if (!isCreated) {
                    tempFile = hostContext.cacheDir
                }
            }
            return tempFile
        }

    override fun uploadAvatar(bitmap: Bitmap?) {
        if ("group" == pageParam?.type) {
            super.uploadAvatar(bitmap)
        } else {
            if (bitmap != null) {
                var tempFile: File? = null
                var fos: FileOutputStream? = null
                try {
                    tempFile = File(
                        avatarCacheDir.absolutePath + File.separator + "avatar.jpeg"
                    )
                    // Every non-group upload opens the same avatar.jpeg, which truncates it, so
                    // the broadcast path always names the latest bitmap.
                    fos = FileOutputStream(tempFile)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                } catch (e: Exception) {
                    Logger2.error("", e)
                    // Clearing the file on failure makes the broadcast carry an empty path.
                    tempFile = null
                } finally {
                    IoUtils.closeQuietly(fos)
                }
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_MODIFY_PERSONAL_AVATAR_COMPLETE,
                    0, 0, tempFile?.absolutePath ?: ""
                )
            }
            // Runs even when bitmap is null, so the window is dismissed with no completion message
            // sent.
            finishEdit(false)
        }
        // Called with null on both branches, and skipped when no event has been received.
        pageParam?.callback?.onReceiveValue(null)
    }

    override fun onAvatarEvent(pageParam: AvatarEvent) {
        this.pageParam = pageParam
    }

    override fun finishEdit(erase: Boolean) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_EDIT_AVATAR_PAGE_WINDOW_NEW, 0, 0, erase)
    }
}
