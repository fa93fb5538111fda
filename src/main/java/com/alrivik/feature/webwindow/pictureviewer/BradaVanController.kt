package com.alrivik.feature.webwindow.pictureviewer

import android.os.Message
import android.webkit.ValueCallback
import com.alrivik.feature.bradavan.Anim
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.Func
import com.alrivik.feature.bradavan.model.EntryPicInfo
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.view.BradaVanWindow
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryParam
import com.alrivik.ui.base.controller.AbstractController
import com.ucweb.common.util.msg.MessageDef

/**
 * Opens and closes the picture viewer (BradaVan): from a prepared viewer context
 * (MSG_OPEN_BRADAVAN, MSG_OPEN_GALLERY_V2) or from a gallery of items (MSG_OPEN_GALLERY); answers
 * whether the viewer mode is on (MSG_CHECK_ENABLE_PIC_MODE, to a ValueCallback) and which web view
 * is current (MSG_GET_CURRENT_SEARCH_OR_WEB_VIEW, in msg.obj).
 * The values for which the tree names no remote key stay at their defaults.
 */
class BradaVanController : AbstractController() {

    override fun onMessage(what: Int, msg: Message?) {
        when (what) {
            MessageDef.MSG_OPEN_BRADAVAN, MessageDef.MSG_OPEN_GALLERY_V2 -> {
                val context = msg?.obj as? BradaVanContext ?: return
                open(context)
            }
            MessageDef.MSG_OPEN_GALLERY -> {
                val gallery = msg?.obj as? GalleryParam ?: return
                open(toContext(gallery) ?: return)
            }
            MessageDef.MSG_CLOSE_BRADAVAN -> close()
            MessageDef.MSG_CHECK_ENABLE_PIC_MODE -> {
                @Suppress("UNCHECKED_CAST")
                val callback = msg?.obj as? ValueCallback<Boolean?> ?: return
                callback.onReceiveValue(isPicModeEnabled())
            }
            MessageDef.MSG_GET_CURRENT_SEARCH_OR_WEB_VIEW -> {
                val window = windowManager?.getCurrentWindow()
                if (msg != null) {
                    msg.obj = if (window is WebWindow) window.webView else null
                }
            }
        }
    }

    private fun open(bradaVanContext: BradaVanContext) {
        val windowManager = windowManager ?: return
        val context = activity ?: getContext() ?: return
        val vModel = BradaVanVModel(bradaVanContext, windowManager)
        val window = BradaVanWindow(bradaVanContext, vModel, context)
        // The view model is the window's callbacks (back key, exit, destroy after pop-out).
        window.setWindowCallBacks(vModel)
        vModel.showBradaVan(window)
    }

    private fun close() {
        val windowManager = windowManager ?: return
        val window = windowManager.getCurrentWindow()
        if (window is BradaVanWindow) {
            window.bradaVanVModel.popBradaVanWindow()
        }
    }

    /** A viewer context for the items of a gallery, opening at its index, with close and download. */
    private fun toContext(gallery: GalleryParam): BradaVanContext? {
        val items = gallery.items ?: return null
        if (items.isEmpty()) {
            return null
        }
        val pics = ArrayList<PicInfo>()
        for (item in items) {
            val pic = PicInfo()
            pic.url = item.url
            pic.thumbUrl = item.thumbUrl
            pics.add(pic)
        }
        val index = gallery.index.coerceIn(0, pics.size - 1)
        val bradaVanContext = BradaVanContext(getContext())
        bradaVanContext.setPicList(pics)
        bradaVanContext.setEntryPicInfo(EntryPicInfo(pics[index], index))
        bradaVanContext.setAnim(Anim.Translate)
        bradaVanContext.setFuncList(mutableListOf(Func.CLOSE, Func.DOWNLOAD))
        return bradaVanContext
    }

    private fun isPicModeEnabled(): Boolean = true

    companion object {
    }
}
