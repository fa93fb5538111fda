/*
 * Opens the video cover selector and feeds it a photo picked from the gallery. The selector
 * message builds a new selector window and seeds it with the publish window's cover state when
 * that window is on top. The photo message asks for storage permission and then starts the system
 * image picker. The picked image comes back through onActivityResult and goes to the window kept
 * in coverSelectorWindow, so the selector message must come first or the photo is dropped.
 */
package com.talvovex.feature.cover_selector

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Message
import app.account.UriUtils
import com.talvovex.publish.AIStudioPublishWindow
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.controller.BaseController
import com.ucweb.common.util.msg.MessageDef

class ASVideoCoverSelectorController : BaseController() {

    /**
     * Holds the most recently pushed selector window so onActivityResult can hand it the picked
     * photo; while still null, a returned photo is ignored.
     */
    private var coverSelectorWindow: ASVideoCoverSelectorWindow? = null
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the gallery pick.
     */
    private val COVER_SELECTOR_PHOTO = 100

    override fun onMessage(what: Int, msg: Message?) {
        if (what == MessageDef.MSG_AI_STUDIO_VIDEO_COVER_SELECTOR) {
            val coverBitmap: Bitmap?
            val isCoverCustomized: Boolean
            var originalThumbUrl: String? = null

            // Only the publish window supplies a bitmap, customised flag and thumbnail URL;
            // otherwise the null bitmap, false flag and null URL make showCover set nothing.
            if (windowManager.currentWindow is AIStudioPublishWindow) {
                //从发布页进入，展示发布页的封面图片和自定义状态
                coverBitmap = (windowManager.currentWindow as AIStudioPublishWindow).coverBitmap
                isCoverCustomized = (windowManager.currentWindow as AIStudioPublishWindow).isCoverCustomized
                originalThumbUrl = (windowManager.currentWindow as AIStudioPublishWindow).originalThumbUrl
            } else {
                //其他页面进入，使用默认封面状态
                coverBitmap = null
                isCoverCustomized = false
            }

            //封面选择窗口展示封面
            val window = ASVideoCoverSelectorWindow(context, windowManager)
            window.showCover(coverBitmap, isCoverCustomized, originalThumbUrl)
            coverSelectorWindow = window
            // Every selector message creates and pushes a fresh window and overwrites the field,
            // so an earlier window no longer receives picked photos.
            windowManager.pushWindow(coverSelectorWindow, true)
        } else if (what == MessageDef.MSG_AI_STUDIO_VIDEO_COVER_SELECTOR_PHOTO) {
            // The picker is launched only when the callback reports the permission granted; a
            // refusal launches nothing.
            PermissionsUtil.requestPermission({
                if (it) {
                    val photoIntent = Intent(Intent.ACTION_PICK)
                    photoIntent.type = "image/*"
                    activity.startActivityForResult(photoIntent, COVER_SELECTOR_PHOTO)
                }
            }, true, "存储权限未开启，无法访问相册", "ASVideo_CoverSelector")
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == COVER_SELECTOR_PHOTO && resultCode == Activity.RESULT_OK) {
            // UriUtils turns the returned content URI into a file path, which the window then
            // loads with Glide.
            val storagePhotoPath = UriUtils.getPathFromUri(context, data!!.data)
            coverSelectorWindow?.loadCoverImage(storagePhotoPath!!)
        }
    }

}
