package com.alrivik.feature.mivovia.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.webkit.ValueCallback
import androidx.lifecycle.Observer
import com.alrivik.feature.mivovia.player.MivoViaPreviewPlayer
import com.alrivik.feature.mivovia.player.MivoViaPreviewViewModel
import com.alrivik.feature.mivovia.player.MivoViaPublishSwitch
import com.alrivik.feature.mivovia.player.PlayerState
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.permission.scene.StorageScene
import kotlinx.coroutines.launch
import messagebus.MessageBus

/**
 * The preview of a generated AI video ([MivoViaPreviewViewModel]): plays the first result video,
 * saves it as a video or a live photo, publishes and shares it. Shown by MivoViaPreviewWindow,
 * whose back key closes the more popup first.
 */
@SuppressLint("ViewConstructor")
class MivoViaPreviewView(
    context: Context,
    private val windowManager: WindowManager2,
    private val viewModel: MivoViaPreviewViewModel,
) : MivoViaPreviewBaseView<View>(context, MivoViaPublishSwitch.instance.isPublishEnabled(), false) {
    private var saveBusyObserver: Observer<Boolean>? = null
    private var livePhotoBusyObserver: Observer<Boolean>? = null
    private var playerStateObserver: Observer<PlayerState>? = null

    override fun createVideoPlayer(): View = MivoViaPreviewPlayer(context)

    override fun initViews() {
        super.initViews()
        saveBusyObserver = Observer { saving -> updateSaveToLocalText(saving == true) }
        livePhotoBusyObserver = Observer { saving -> updateSaveToLivePhotoText(saving == true) }
        playerStateObserver = Observer { state -> onPlayerStateChanged(state) }
        viewModel.getSaveVideoState().observeForever(saveBusyObserver!!)
        viewModel.getSaveLivePhotoState().observeForever(livePhotoBusyObserver!!)
        viewModel.getPlayerState().observeForever(playerStateObserver!!)
        (videoPlayer as? MivoViaPreviewPlayer)?.let {
            viewModel.bindPlayer(it)
        }
        viewModel.playResult()
        // The loading indicator stays up until the player reports OnPrepare.
        showLoading()
    }

    private fun onPlayerStateChanged(state: PlayerState?) {
        when (state) {
            PlayerState.OnPrepare -> {
                hideLoading()
                (videoPlayer as? MivoViaPreviewPlayer)?.let {
                    updateDuration(it.getDuration())
                }
            }

            PlayerState.OnProgress -> {
                coverIv?.visibility = GONE
                (videoPlayer as? MivoViaPreviewPlayer)?.let {
                    updateProgress(it.getCurrentPosition())
                }
            }

            PlayerState.OnPlay -> setPlayBtnHidden(true)

            PlayerState.OnPause -> setPlayBtnHidden(false)

            else -> {}
        }
    }

    private fun updateSaveToLocalText(saving: Boolean) {
        saveToLocalTv?.text = if (saving) "保存中..." else "存视频"
    }

    private fun updateSaveToLivePhotoText(saving: Boolean) {
        saveToLivePhotoTv?.text = if (saving) "保存中..." else "存实况"
    }

    /** The popup holds only the like and unlike entries of the base view. */
    override fun showMorePop(root: View) {
    }

    override fun onLikeChanged(root: View, hadClickLike: Boolean) {
    }

    override fun onUnlikeChanged(root: View, hadClickUnlike: Boolean) {
    }

    override fun onPublishClicked(v: View) {
        viewModel.reportExpose()
    }

    override fun onPlayClicked(v: View) {
        viewModel.togglePlay()
    }

    override fun onQuitClicked(v: View) {
        // A running save is cancelled before the window is popped and the pop message is sent.
        viewModel.cancelSave()
        windowManager.popWindow(true)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_VIDEO_PREVIEW_POP, 0, 0, this)
    }

    override fun onSaveToLivePhotoClicked(v: View) {
        viewModel.saveAsLivePhoto()
    }

    override fun onSaveToLocalClicked(v: View) {
        // From Android 10 on, saving needs no storage permission; below, it runs once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewModel.saveAsVideo()
        } else {
            val builder = PermissionRequest2.Builder()
            builder.setShowGuide(true)
            builder.setSource("MivoVia_GenerateResultSave")
            PermissionsUtil.requestPermission(ValueCallback { granted ->
                if (granted) {
                    viewModel.saveAsVideo()
                }
            }, PermissionRequest2(builder), StorageScene.FILE_MANAGER)
        }
    }

    override fun onShareClicked(v: View) {
        mainScope.launch {
            val (started, shareItem) = viewModel.getHelper().share()
            if (started) {
                registerShare(shareItem)
            }
        }
    }

    /** Playback is not retried here; the error views only close. */
    override fun onRetry(v: View) {
    }

    /** Window states 17 and 2 bring the player to the foreground, 16 and 5 send it back. */
    override fun onStateChanged(state: Byte) {
        when (state.toInt()) {
            17, 2 -> viewModel.setForeground(true)
            16, 5 -> viewModel.setForeground(false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        saveBusyObserver?.let { viewModel.getSaveVideoState().removeObserver(it) }
        livePhotoBusyObserver?.let { viewModel.getSaveLivePhotoState().removeObserver(it) }
        playerStateObserver?.let { viewModel.getPlayerState().removeObserver(it) }
        viewModel.onDestroy()
    }
}
