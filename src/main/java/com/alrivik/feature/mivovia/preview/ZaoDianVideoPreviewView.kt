/*
 * Shows a full-screen preview of a generated video: a cover image, loaded through Glide with a
 * cookie header, sits over a player that the view model drives. initViews loads the cover and
 * subscribes forever to the view model's video-save, live-photo-save and player-state LiveData. It
 * then binds the player and starts playback, and player events hide the loading indicator, remove
 * the cover and feed duration and progress to the base view. Button callbacks log analytics, then
 * hand saving, publishing, sharing and playback to the view model. Detaching removes the three
 * observers and releases the view model's helper.
 */
package com.alrivik.feature.mivovia.preview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.quamera.feedback.FeedbackCMSManager
import com.alrivik.feature.quamera.feedback.FeedbackDialog
import com.alrivik.feature.mivovia.player.MivoViaPreviewPlayer
import com.alrivik.feature.mivovia.player.MivoViaPublishSwitch
import com.alrivik.feature.mivovia.player.PlayerState
import com.alrivik.feature.mivovia.view.MivoViaPreviewBaseView
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.permission.scene.StorageScene
import appcontext.AppContextHolder
import stat.ClickEventLogger
import messaging.MessageBus
import video.stats.SpmTracker
import ui.viewutil.gone
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * 预览View
 */
@SuppressLint("ViewConstructor")
class ZaoDianVideoPreviewView(
    context: Context,
    private val windowManager: WindowManager2,
    private val viewModel: ZaoDianVideoPreviewViewModel,
) : MivoViaPreviewBaseView<View>(context, MivoViaPublishSwitch.instance.isPublishEnabled(), viewModel.isSaveInProgress) {
    /**
     * These observers are kept in fields because observeForever has no lifecycle owner, so the
     * same instances must be passed to removeObserver in onDetachedFromWindow.
     */
    private var saveBusyObserver: Observer<Boolean>? = null
    private var livePhotoBusyObserver: Observer<Boolean>? = null
    private var playerStateObserver: Observer<PlayerState>? = null

    /**
     * 创建预览播放器
     */
    override fun createVideoPlayer(): View = MivoViaPreviewPlayer(context)

    override fun initViews() {
        super.initViews()
        coverIv?.apply {
            // Int.MIN_VALUE for both sizes makes loadCoverImage fall back to the image's original
            // size, and the preview URL is requested as the thumbnail shown until the cover
            // arrives.
            loadCoverImage(this, Int.MIN_VALUE, Int.MIN_VALUE, viewModel.getCoverUrl(), viewModel.getPreviewUrl())
        }
        //保存为视频繁忙状态监听
        saveBusyObserver = Observer { saving ->
            updateSaveToLocalText(saving)
        }
        //保存实况照片繁忙状态监听
        livePhotoBusyObserver = Observer { saving ->
            updateSaveToLivePhotoText(saving)
        }
        // Forever observers get the current value at once if one is already set, so the labels
        // show a save that is already running when the view opens.
        viewModel.getVideoSaved().observeForever(saveBusyObserver!!)
        viewModel.getLivePhotoSaved().observeForever(livePhotoBusyObserver!!)
        //播放器状态监听
        playerStateObserver = Observer { state ->
            onPlayerStateChanged(state)
        }
        //仅预览时不显示 分享、更多
        if (onlyPreview) {
            shareIv?.visibility = View.GONE
            moreIv?.visibility = View.GONE
        }
        //有发布信息时才显示 分享按钮和AI发布入口
        viewModel.getPublishInfo()?.publishData?.getPublishId().let {
            if (it.isNullOrBlank()) {
                shareIv?.gone()
                publishLayout?.gone()
            }
        }
        //预览页面底部操作按钮，仅预览或没有发布信息则不显示
        viewModel.getPublishInfo()?.publishData?.getPublishId().let {
            // The bottom bar is shown only when a non-blank publish id exists and the view is not
            // preview-only.
            if (it.isNullOrBlank() || onlyPreview) {
                bottomBarContainer?.visibility = View.GONE
            } else {
                bottomBarContainer?.visibility = View.VISIBLE
            }
        }
        //播放器状态监听
        viewModel.getPlayerState().observeForever(playerStateObserver!!)
        //绑定播放器
        (videoPlayer as? MivoViaPreviewPlayer)?.let {
            // The player is bound before startPlayback so the view model has a player to start; a
            // player of any other type is not bound.
            viewModel.bindPlayer(it)
        }
        //开始播放
        viewModel.startPlayback()
        // Loading stays visible until the player reports OnPrepare.
        showLoading()
        //页面曝光埋点
        SpmTracker.onEnter(viewModel.reportParams())
        // Chat sources get an extra exposure log, with missing extra info or tag sent as empty
        // strings.
        if (viewModel.isChat()) {
            ClickEventLogger.logExpose(viewModel.getExtraInfo() ?: "", viewModel.getExtraTag() ?: "")
        }
    }

    /**
     * OnPrepare ends loading and sets the total duration, and each OnProgress hides the cover and
     * updates the position. OnPlay hides the play button and OnPause shows it again. A null state
     * and any other state change nothing.
     */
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

            PlayerState.OnPlay -> {
                setPlayBtnHidden(true)
            }

            PlayerState.OnPause -> {
                setPlayBtnHidden(false)
            }

            else -> {}
        }
    }

    /**
     * 更新保存为视频繁忙状态
     */
    private fun updateSaveToLocalText(saving: Boolean) {
        // The label returns to the idle text once the view model reports that saving has finished.
        if (saving) {
            saveToLocalTv?.text = "保存中..."
        } else {
            saveToLocalTv?.text = "存视频"
        }
    }

    /**
     * 更新保存实况照片繁忙状态
     */
    private fun updateSaveToLivePhotoText(saving: Boolean) {
        if (saving) {
            saveToLivePhotoTv?.text = "保存中..."
        } else {
            saveToLivePhotoTv?.text = "存实况"
        }
    }

    /**
     * 更多点击
     */
    override fun showMorePop(v: View) {

    }

    /**
     * 点赞
     */
    override fun onLikeChanged(view: View, like: Boolean) {
        // Only a switch to liked is logged; turning the like off sends nothing.
        if (like) {
            SpmTracker.onLike(viewModel.reportParams())
            if (viewModel.isChat()) {
                ClickEventLogger.logClick(viewModel.getExtraInfo() ?: "", viewModel.getExtraTag() ?: "", "点赞")
            }
        }
    }

    /**
     * 点踩
     */
    override fun onUnlikeChanged(view: View, unlike: Boolean) {
        // Only a switch to disliked is logged and opens the feedback dialog, built from the CMS
        // entry for this result type with an empty extra-parameter map.
        if (unlike) {
            SpmTracker.onDislike(viewModel.reportParams())
            if (viewModel.isChat()) {
                ClickEventLogger.logClick(viewModel.getExtraInfo() ?: "", viewModel.getExtraTag() ?: "", "点踩")
            }
            val activity = AppContextHolder.getContext()
            FeedbackDialog(activity, FeedbackCMSManager.getInstance().getFeedbackCMSData("txt_image_to_video_result"), true, HashMap<String, String>()).show()
        }
    }

    /**
     * 播放/暂停按钮点击
     */
    override fun onPlayClicked(v: View) {
        // The view model decides whether to play or pause, and the button follows through the
        // OnPlay and OnPause states.
        viewModel.togglePlayback()
    }

    /**
     * 发布
     */
    override fun onPublishClicked(v: View) {
        // Both logs are sent before publishing starts.
        SpmTracker.onPublish(viewModel.reportParams())
        if (viewModel.isChat()) {
            ClickEventLogger.logClick(viewModel.getExtraInfo() ?: "", viewModel.getExtraTag() ?: "", "发布")
        }
        viewModel.publishUgc()
    }

    /**
     * 点击退出
     */
    override fun onQuitClicked(v: View) {
        // The pending save is cancelled before the window is popped. The pop message then goes out
        // with this view as its object.
        viewModel.cancelSave()
        windowManager.popWindow(true)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_VIDEO_PREVIEW_POP, 0, 0, this)
        SpmTracker.onQuit(viewModel.reportParams())
        if (viewModel.isChat()) {
            ClickEventLogger.logClick(viewModel.getExtraInfo() ?: "", viewModel.getExtraTag() ?: "", "返回")
        }
    }

    /**
     * 视图从window中移除时，清理资源
     */
    override fun onDetachedFromWindow() {
        // Removing all three forever observers here keeps the view model's LiveData from holding
        // this view after it leaves the window.
        super.onDetachedFromWindow()
        saveBusyObserver?.let {
            viewModel.getVideoSaved().removeObserver(it)
        }
        livePhotoBusyObserver?.let {
            viewModel.getLivePhotoSaved().removeObserver(it)
        }
        playerStateObserver?.let {
            viewModel.getPlayerState().removeObserver(it)
        }
        viewModel.releaseHelper()
    }

    /**
     * 重试
     */
    override fun onRetry(v: View) {
        //暂不支持
    }

    /**
     * 保存视频到至本地
     */
    override fun onSaveToLocalClicked(v: View) {
        // save_type is added to the map returned by reportParams before it is sent, so video and
        // live-photo saves are reported separately.
        SpmTracker.onSave(viewModel.reportParams().apply {
            put("save_type", "video")
        })
        if (viewModel.isChat()) {
            ClickEventLogger.logClick(viewModel.getExtraInfo() ?: "", viewModel.getExtraTag() ?: "", "存视频")
        }
        // On API 29 and above the save starts with no permission request. Below that, the storage
        // permission request decides, and a denial leaves the save unstarted with no message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android10以上，不再检查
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

    /**
     * 保存为实况照片
     */
    override fun onSaveToLivePhotoClicked(v: View) {
        SpmTracker.onSave(viewModel.reportParams().apply {
            put("save_type", "live")
        })
        if (viewModel.isChat()) {
            ClickEventLogger.logClick(viewModel.getExtraInfo() ?: "", viewModel.getExtraTag() ?: "", "存实况")
        }
        // Live-photo saving requests no permission on any API level.
        viewModel.saveAsLivePhoto()
    }

    /**
     * 分享
     */
    override fun onShareClicked(v: View) {
        SpmTracker.onShare(viewModel.reportParams())
        if (viewModel.isChat()) {
            ClickEventLogger.logClick(viewModel.getExtraInfo() ?: "", viewModel.getExtraTag() ?: "", "分享")
        }
        // Sharing runs in a coroutine on mainScope, and the returned URL is registered only when
        // the share reports success.
        mainScope.launch {
            val (result, url) = viewModel.getPreviewHelper().share()
            if (result) {
                registerShare(url)
            }
        }
    }

    override fun onStateChanged(state: Byte) {
        //根据窗口状态切换前后台
        when (state.toInt()) {
            // Window states 17 and 2 mark the preview as foreground and 16 and 5 as background;
            // every other state leaves it unchanged.
            17, 2 -> viewModel.setForeground(true)
            16, 5 -> viewModel.setForeground(false)
        }
    }

    /**
     * Custom target that puts the loaded drawable into the cover view and starts it when it is
     * animated, so animated covers play.
     */
    private class ZaoDianVideoPreviewTarget(private val imageView: ImageView) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            imageView.setImageDrawable(resource)
            Log.e("ZaoDianVideoPreviewView", "load image success")
            if (resource is Animatable) (resource as Animatable).start()
        }

        /**
         * A failed load leaves the image view as it was.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
        }
    }

    private fun loadCoverImage(
        imageView: ImageView,
        width: Int = Int.MIN_VALUE,
        height: Int = Int.MIN_VALUE,
        coverUrl: String?,
        thumbnailUrl: String? = null
    ) {
        //加载封面
        val coverGlideUrl = buildGlideUrl(coverUrl)
        //加载缩略图，可以为空
        val thumbnailGlideUrl = buildGlideUrl(thumbnailUrl)
        val context = AppContextHolder.getAppContext()
        // An empty thumbnail URL gives no thumbnail request, so only the cover loads.
        val thumbnailRequest = if (thumbnailGlideUrl is String && thumbnailGlideUrl.isEmpty()) null else Glide.with(context).load(thumbnailGlideUrl).priority(Priority.IMMEDIATE)
        var mWidth = width
        var mHeight = height
        // Any size at or below zero switches both sides to SIZE_ORIGINAL. For example, a call with
        // -1 and 300 loads at the original size rather than a width of -1.
        if (mWidth <= 0 || mHeight <= 0) {
            mWidth = Target.SIZE_ORIGINAL
            mHeight = Target.SIZE_ORIGINAL
        }
        // DiskCacheStrategy.ALL caches both the original and the resized image.
        Glide.with(context)
            .load(coverGlideUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(mWidth, mHeight)//设置图片控件大小
            .priority(Priority.IMMEDIATE)
            .thumbnail(thumbnailRequest)
            .into(ZaoDianVideoPreviewTarget(imageView))
    }

    /**
     * Network URLs, as judged by URLUtil.isNetworkUrl, are wrapped in a GlideUrl whose Cookie
     * header holds the cloud-drive cookie. Any other input is returned unchanged, so Glide gets a
     * local path, an empty string or null as it came in.
     */
    private fun buildGlideUrl(url: String?): Any? {
        var result: Any? = null
        val isUrl = url != null && URLUtil.isNetworkUrl(url)
        if (isUrl) {
            //添加cookie
            val cookie = CloudDriveCookieModel.getInstance().getKuusCookie(0)
            val glideUrlBuilder = GlideUrl(url, LazyHeaders.Builder().addHeader("Cookie", cookie).build())
            result = glideUrlBuilder
        }
        return result ?: url
    }

    /**
     * 刷新分享、发布入口
     */
    fun refreshPublishVisibility() {
        // isZhongcao is true when the publish id is missing or blank. In that case sharing,
        // publishing and the bottom bar are all hidden.
        val isZhongcao = viewModel.getPublishInfo()?.publishData?.getPublishId().isNullOrBlank()
        if (onlyPreview || isZhongcao) {
            shareIv?.visibility = View.GONE
        } else {
            shareIv?.visibility = View.VISIBLE
        }
        // Unlike initViews, which only hides, this can show the publish entry again, but only when
        // publishing is enabled and a publish id exists.
        if (publishEnable && !isZhongcao) {
            publishLayout?.visibility = View.VISIBLE
        } else {
            publishLayout?.visibility = View.GONE
        }
        // Example: onlyPreview false with id "abc" shows the bottom bar. The same id with
        // onlyPreview true hides it.
        if (onlyPreview || isZhongcao) {
            bottomBarContainer?.visibility = View.GONE
        } else {
            bottomBarContainer?.visibility = View.VISIBLE
        }
    }
}
