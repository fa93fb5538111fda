/*
 * Full-screen black window for choosing and cropping a video cover. It hosts a CoverCropView that
 * is seeded either from a remote thumbnail or from a passed bitmap. When a gallery path arrives, a
 * fresh crop view takes its place. The confirm button pops the window, then crops on an IO
 * coroutine, writes a PNG and broadcasts its path through MessageBus. The gallery button only
 * sends a message, leaving the picker to whoever handles it. The exit button and a released back
 * key pop the window, and click and exposure stats are recorded along the way.
 */
package com.talvovex.feature.cover_selector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvovex.feature.cover_selector.view.CoverCropView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.DimenUtil
import app.publisher.stat.PublisherCoverStat
import messaging.MessageBus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import com.ui.edittext.ContextMenuItem

class ASVideoCoverSelectorWindow(context: Context, windowManager: WindowManager2) : AbsWindow(context), WindowCallbacks {

    /**
     * Copied from the constructor parameter for use in onWindowKeyEvent; the click listeners built
     * in init capture the parameter itself, because it shadows this property there.
     */
    private var windowManager: WindowManager2? = null
    private var coverContainer: FrameLayout? = null
    /**
     * Reassigned by loadCoverImage, so code must read it at use time rather than keep an old
     * reference.
     */
    var coverCropView: CoverCropView? = null

    init {
        setEnableSwipeGesture(false)
        this.windowManager = windowManager
        setWindowCallBacks(this);

        val view = LayoutInflater.from(getContext()).inflate(R.layout.ai_video_cover_selector_window, null, false)
        layerContainer.addView(view)

        layerContainer.setBackgroundColor(Color.BLACK)

        coverContainer = view.findViewById(R.id.fl_cover_selector)
        coverCropView = CoverCropView(getContext())
        // Index 0 places the crop view beneath the layout's other children, so the buttons draw on
        // top of it.
        coverContainer?.addView(coverCropView, 0)

        //退出按钮
        val exitButton = view.findViewById<ImageView>(R.id.iv_cover_selector_exit)
        exitButton.setImageResource(R.drawable.ai_video_preview_back_icon)
        exitButton.setColorFilter(Color.WHITE)
        // Mirrors the back icon horizontally.
        exitButton.scaleX = -1f
        exitButton.setOnClickListener {
            windowManager?.popWindow(true)
            PublisherCoverStat.onReturnClick()
        }

        //完成按钮
        val okButton = view.findViewById<ImageView>(R.id.iv_cover_selector_ok)
        okButton.setImageResource(R.drawable.ai_studio_video_cover_select_ok)
        okButton.setColorFilter(Color.WHITE)
        okButton.setOnClickListener {
            // The window is popped before cropping starts; the crop and PNG write then run on
            // Dispatchers.IO, off the main thread.
            windowManager?.popWindow(true)
            CoroutineScope(Dispatchers.IO).launch {
                val cropImage = coverCropView?.getCoverCropImage()
                cropImage?.let {
                    // The timestamp gives each confirm its own file in the app's external files
                    // directory.
                    val file = File(getContext().getExternalFilesDir(null), "temp_image_${System.currentTimeMillis()}.png")
                    try {
                        FileOutputStream(file).use { fileOutputStream ->
                            cropImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                            fileOutputStream.flush()
                        }
                    } catch (e: IOException) {
                        // If writing fails, the let block exits and no result message is sent, so
                        // the receiver gets nothing.
                        return@let
                    }
                    //发送裁剪后的封面文件路径
                    MessageBus.getDefault().send(MessageDef.MSG_AI_STUDIO_VIDEO_COVER_SELECTOR_RESULT, 0, 0, file.absolutePath)
                }
            }
            // Recorded right away, before the background crop has finished.
            PublisherCoverStat.onNextStepClick()
        }
        //相册选择按钮
        val galleryButton = view.findViewById<TextView>(R.id.tv_cover_selector_photo)
        galleryButton.setTextColor(ResourceUtil.getColor("Black_Constant"))
        // One 12dp value, converted to pixels, rounds all four corners.
        val p = DimenUtil.toPx(12f)
        galleryButton.background = ResourceUtil.createRoundRectDrawable(p, p, p, p, ResourceUtil.getColor("White_Constant"))
        galleryButton.setOnClickListener {
            // The controller handles this message by requesting storage permission and launching
            // the image picker.
            MessageBus.getDefault().send(MessageDef.MSG_AI_STUDIO_VIDEO_COVER_SELECTOR_PHOTO)
            PublisherCoverStat.onPhotoIconClick()
        }

        // Applies the black, dark-mode status bar once, at construction.
        onThemeChanged()
    }

    fun showCover(bitmap: Bitmap?, isCoverCustomized: Boolean, originalThumbUrl: String?) {
        // A non-customised cover with a non-empty URL is reloaded from that URL and the passed
        // bitmap is ignored. Otherwise the bitmap is shown if present. For example,
        // customised=false with an empty URL falls through to the bitmap.
        if (!isCoverCustomized && !TextUtils.isEmpty(originalThumbUrl)) {
            Glide.with(context)
                .asBitmap()
                .load(originalThumbUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    // Glide delivers the bitmap after showCover has returned, so invalidate forces
                    // the existing crop view to redraw.
                    override fun onResourceReady(coverBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        coverCropView?.setCoverBitmap(coverBitmap)
                        coverCropView?.invalidate()
                    }
                })
        } else if (bitmap != null) {
            coverCropView?.setCoverBitmap(bitmap)
        }
    }

    fun loadCoverImage(storagePhotoPath: String) {
        // An empty path returns without starting a load.
        if (TextUtils.isEmpty(storagePhotoPath)) {
            return
        }
        Glide.with(context)
            .asBitmap()
            .load(storagePhotoPath)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // A new crop view replaces the old one at index 0, so the previous crop state is
                // discarded rather than reused.
                override fun onResourceReady(coverBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    coverContainer?.removeView(coverCropView)
                    coverCropView = CoverCropView(getContext())
                    coverCropView?.setCoverBitmap(coverBitmap)
                    coverContainer?.addView(coverCropView, 0)
                }
            })
    }

    override fun onGetViewBehind(view: View?): View? {
        // No view is supplied to show behind this window.
        return null
    }

    override fun onThemeChanged() {
        mStatusBarParam.setDarkMode(true)
        // The status bar stays black in dark mode whatever the theme.
        mStatusBarParam.setStatusBarColor(Color.parseColor("#000000"))
        changeStatusBarTheme(mStatusBarParam)
    }

    override fun onWindowExitEvent(exit: Boolean) {

    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (window != null && keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the key-up of back pops and consumes the event; the key-down falls through and
            // returns false.
            if (event!!.action == KeyEvent.ACTION_UP) {
                windowManager?.popWindow(true)
                return true
            }
        }
        return false
    }

    override fun popBackgroundWindow(window: AbsWindow?) {

    }

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        // The page exposure stat fires only when the reported state equals 12.
        if (state.toInt() == 12) {
            PublisherCoverStat.onPageExpose()
        }
    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
