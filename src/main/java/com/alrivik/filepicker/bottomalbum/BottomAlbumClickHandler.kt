/*
 * Routes the album top bar's entry clicks (picker item, local file, local album, camera) through
 * an optional login gate before forwarding them to the container's album context. When the
 * container has no gate, each action runs at once. Otherwise the matching private result handler
 * runs the action only when the callback reports a login. Each opening also records an entry-click
 * stat tagged with the context's bizMode, except the picker item.
 */
package com.alrivik.filepicker.bottomalbum

import android.view.View
import com.alrivik.filepicker.AlbumClickListener
import pickerutil.AlbumStats

/**
 * Reads the album context and the login gate from the container on every click, so the handler
 * holds no state of its own.
 */
class BottomAlbumClickHandler(private val container: BottomAlbumContainer) : AlbumClickListener {

    /**
     * Calls openCamera and then takePhoto on the context, in that order, before the "camera" stat
     * is recorded.
     */
    private fun openCamera(view: View) {
        container.getAlbumContext().openCamera(view)
        container.getAlbumContext().takePhoto()
        AlbumStats.statEntryClick("camera", container.getAlbumContext().bizMode)
    }

    private fun openLocalAlbum(view: View) {
        container.getAlbumContext().openAlbum(view)
        AlbumStats.statEntryClick("album", container.getAlbumContext().bizMode)
    }

    private fun openFileBrowser(view: View) {
        container.getAlbumContext().openFile(view)
        AlbumStats.statEntryClick("file", container.getAlbumContext().bizMode)
    }

    /**
     * The picker item is the only entry that records no entry-click stat, whether it is gated or
     * not.
     */
    override fun onPickerItemClick(view: View) {
        val gate = container.getLoginInterceptor()
        if (gate != null) {
            // With a gate, nothing runs here; the pick waits for the callback, and a false result
            // drops the click.
            gate.withLoginCheck({ loggedIn -> onPickerLoginResult(view, loggedIn) })
        } else {
            container.getAlbumContext().pickAlbumItem(view)
        }
    }

    override fun onLocalFileClick(view: View) {
        val gate = container.getLoginInterceptor()
        if (gate != null) {
            gate.withLoginCheck({ loggedIn -> onFileLoginResult(view, loggedIn) })
        } else {
            openFileBrowser(view)
        }

    }

    override fun onAlbumClick(view: View) {
        val gate = container.getLoginInterceptor()
        if (gate != null) {
            // Only the local album check passes an extra "local_album" argument to the gate.
            gate.withLoginCheck({ loggedIn -> onLocalAlbumLoginResult(view, loggedIn) }, "local_album")
        } else {
            openLocalAlbum(view)
        }

    }

    override fun onCameraClick(view: View) {
        val gate = container.getLoginInterceptor()
        if (gate != null) {
            gate.withLoginCheck({ loggedIn -> onCameraLoginResult(view, loggedIn) })
        } else {
            openCamera(view)
        }
    }

    /**
     * The cloud disk entry is never routed through the login gate and always opens at once.
     */
    override fun onCloudDiskClick(view: View) {
        container.getAlbumContext().openCloud(view)
        AlbumStats.statEntryClick("cloud", container.getAlbumContext().bizMode)
    }

    /**
     * The four result handlers share one rule: run the deferred action only on true, and do
     * nothing on false.
     */
    private fun onPickerLoginResult(view: View, loggedIn: Boolean) {
        if (loggedIn) {
            container.getAlbumContext().pickAlbumItem(view)
        }
    }

    private fun onFileLoginResult(view: View, loggedIn: Boolean) {
        if (loggedIn) {
            openFileBrowser(view)
        }
    }

    private fun onLocalAlbumLoginResult(view: View, loggedIn: Boolean) {
        if (loggedIn) {
            openLocalAlbum(view)
        }
    }

    private fun onCameraLoginResult(view: View, loggedIn: Boolean) {
        if (loggedIn) {
            openCamera(view)
        }
    }

}
