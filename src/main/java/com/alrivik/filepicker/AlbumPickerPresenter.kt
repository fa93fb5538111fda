package com.alrivik.filepicker

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrivik.filepicker.bottomalbum.AlbumLoginGate
import com.alrivik.filepicker.bottomalbum.BottomAlbumContainer
import com.alrivik.filepicker.floatalbum.FloatAlbumContainer
import com.alrivik.filepicker.model.AlbumModel
import com.alrivik.filepicker.model.SampleModelListener

/**
 * Runs the album picker of a page: the bottom album under the page's editor and, when opened, the
 * full-size float album, both fed by one album model that reads the device's photos.
 */
class AlbumPickerPresenter(
    val albumContext: AlbumContext,
    val pickerView: FilePickerView,
    private val loginInterceptor: AlbumLoginGate?,
    private val statParams: MutableMap<String, String>
) : SampleModelListener {

    /** The bottom album; the page adds it to its layout. */
    val bottomAlbumContainer: BottomAlbumContainer = BottomAlbumContainer(albumContext, loginInterceptor)

    private var albumModel: AlbumModel = createModel()
    private var floatAlbum: FloatAlbumContainer? = null
    private var loaded = false

    private fun createModel(): AlbumModel {
        val model = AlbumModel(albumContext)
        model.addListener(bottomAlbumContainer)
        model.addListener(this)
        return model
    }

    /** Drops the loaded photos and stops a running load; the next showBottomAlbum reads them again. */
    fun clearAlbumData() {
        albumModel.release()
        albumModel = createModel()
        loaded = false
        bottomAlbumContainer.refreshAlbum(albumModel)
        floatAlbum?.updateFolderList(emptyList())
    }

    /** Gives the bottom album a new height in pixels. */
    fun updateBottomAlbumHeight(height: Int) {
        bottomAlbumContainer.onLayoutHeight(height)
    }

    /** Shows the bottom album and loads the photos when they are not loaded yet. */
    fun showBottomAlbum() {
        bottomAlbumContainer.visibility = View.VISIBLE
        bottomAlbumContainer.applyBackground()
        if (!loaded) {
            loaded = true
            albumModel.load(LOAD_PRIORITY)
        }
    }

    /** Hides the bottom album, closes the float album and clears every selection. */
    fun resetAlbums() {
        bottomAlbumContainer.visibility = View.GONE
        bottomAlbumContainer.getAlbumView().clearSelection()
        hideFloatAlbum()
    }

    /** Opens the float album over parent, with the folders loaded so far. */
    fun showFloatAlbum(parent: ViewGroup) {
        val album = floatAlbum ?: FloatAlbumContainer(albumContext, loginInterceptor, statParams).also {
            floatAlbum = it
            albumModel.addListener(it)
        }
        if (album.parent !== parent) {
            (album.parent as? ViewGroup)?.removeView(album)
            parent.addView(album, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        album.updateFolderList(albumModel.folders.toList(), albumModel.sampleData)
        album.refreshTheme()
        album.visibility = View.VISIBLE
        if (!loaded) {
            loaded = true
            albumModel.load(LOAD_PRIORITY)
        }
    }

    /** Closes the float album when it is open: its selection is cleared and it leaves the page. */
    fun hideFloatAlbum() {
        val album = floatAlbum ?: return
        album.resetState()
        album.visibility = View.GONE
        (album.parent as? ViewGroup)?.removeView(album)
    }

    /**
     * Whether documents can be picked next to what is selected: off, the document entries of the
     * bottom album's top bar are disabled.
     */
    fun setDocumentSelectable(selectable: Boolean) {
        val topBar = bottomAlbumContainer.getTopBar()
        topBar.setLocalFileEnable(selectable)
        topBar.setWeChatFileEnable(selectable)
    }

    /** New photos came in: the float album takes the new folders. */
    override fun onCheckChanged(model: AlbumModel, check: Boolean) {
        if (model !== albumModel) {
            return
        }
        val album = floatAlbum ?: return
        if (album.visibility == View.VISIBLE) {
            album.updateFolderList(model.folders.toList(), model.sampleData)
        }
    }

    companion object {
        private const val LOAD_PRIORITY = 0
    }
}
