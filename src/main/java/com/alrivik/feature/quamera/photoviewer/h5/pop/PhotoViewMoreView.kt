/*
 * A popup panel for the photo viewer with like, dislike and save-to-cloud-drive buttons for the
 * image at currentIndex. Each button click builds stat parameters, calls the optional
 * PhotoViewMoreStateHelper for that index, closes the popup through dismissImpl and reports the
 * click. The like state per index lives in the helper; this view only redraws its icons when that
 * state reaches onLikeStateChangeObserver. Set currentIndex before originData, because the
 * originData setter reads the index to pick the image whose download URL is saved.
 */
package com.alrivik.feature.quamera.photoviewer.h5.pop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bririlin.browser.R
import com.alrivik.feature.quamera.feedback.FeedbackCMSManager
import com.alrivik.feature.quamera.feedback.FeedbackDialog
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewerTools
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewJsData
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import appcontext.AppContextHolder
import opinion.stats.FeedbackTracker
import stat.ClickEventLogger
import stat.PhotoPreviewStat

@SuppressLint("ViewConstructor")
class PhotoViewMoreView(context: Context, moreStateHelper: PhotoViewMoreStateHelper?) : BaseMorePopupWindow(context) {
    private var likeIcon: AppCompatImageView? = null
    private var dislikeIcon: AppCompatImageView? = null
    private var likeDivider: FrameLayout? = null
    private var dislikeDivider: FrameLayout? = null
    private var saveBtn: LinearLayout? = null
    /**
     * Can be null; the companion factories always pass null, so with them the like and dislike
     * clicks skip the helper calls and only dismiss and report.
     */
    val moreStateHelper = moreStateHelper

    /**
     * The setter applies the new value at once by showing or hiding the save button and its
     * divider.
     */
    var needCloudDrive = true
        set(value) {
            field = value
            applyCloudDriveVisibility()
        }

    /**
     * Kept as one function instance so the same observer is registered for every index and also
     * used as the toggleLike callback.
     */
    val onLikeStateChangeObserver: (PhotoViewMoreStateHelper.LikeState) -> Unit = { updateLikeIcons(it) }

    /**
     * Each assignment registers the observer with the helper for the new index, so icon updates
     * follow the image now shown.
     */
    var currentIndex = 0
        set(value) {
            field = value
            moreStateHelper?.registerObserver(value, onLikeStateChangeObserver)
        }

    /**
     * Holds the download URL, style id and cloud drive fid of the current image, and is filled
     * only by the originData setter.
     */
    var cloudDriveData: Triple<String?, String, String?>? = null

    /**
     * Uses currentIndex at the moment of assignment; List.get throws if that index is outside
     * imageList. A null styleId becomes "default".
     */
    var originData: PhotoViewJsData? = null
        set(data) {
            field = data
            cloudDriveData = Triple<String?, String, String?>(
                data?.imageList?.get(currentIndex)?.downloadUrl,
                field?.styleId ?: "default",
                field?.clouddrive_fid
            )
        }

    init {
        // Inflated without a parent and then added to this view, which gets wrap-content layout
        // params of its own.
        val view = LayoutInflater.from(context).inflate(R.layout.common_photo_more_pop_view, null, false)
        val likeBtn = view?.findViewById<LinearLayout>(R.id.like_btn)
        likeIcon = view?.findViewById<AppCompatImageView>(R.id.like_icon)
        val likeText = view?.findViewById<AppCompatTextView>(R.id.like_text)
        likeDivider = view?.findViewById<FrameLayout>(R.id.divider1)
        val dislikeBtn = view?.findViewById<LinearLayout>(R.id.dislike_btn)
        dislikeIcon = view?.findViewById<AppCompatImageView>(R.id.dislike_icon)
        val dislikeText = view?.findViewById<AppCompatTextView>(R.id.dislike_text)
        dislikeDivider = view?.findViewById<FrameLayout>(R.id.divider2)
        saveBtn = view?.findViewById<LinearLayout>(R.id.save_btn)
        val saveIcon = view?.findViewById<AppCompatImageView>(R.id.save_icon)
        val saveText = view?.findViewById<AppCompatTextView>(R.id.save_text)

        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(view)
        likeDivider?.setBackgroundColor(ColorResolver.getColor("Line", 0.1f))
        dislikeDivider?.setBackgroundColor(ColorResolver.getColor("Line", 0.1f))
        likeText?.setTextColor(Color.parseColor("#FFFFFF"))
        // The dislike icon is the like icon turned upside down
        dislikeIcon?.rotation = 180f
        dislikeText?.setTextColor(Color.parseColor("#FFFFFF"))
        saveIcon?.setImageDrawable(MellaZoIconUtil.getTintedDrawable("ai_pic_photo_save_cloud.png", Color.parseColor("#FFFFFF")))
        saveText?.setTextColor(Color.parseColor("#FFFFFF"))
        background = MellaZoIconUtil.createRoundRectDrawable(DimenUtil.dpToPxInt(12), Color.parseColor("#333333"))

        // Registers for the starting index 0; later index changes register again through the
        // currentIndex setter.
        moreStateHelper?.registerObserver(currentIndex, onLikeStateChangeObserver)
        saveBtn?.setOnClickListener {
            // The stat parameters are built before the popup is dismissed.
            val item = PhotoPreviewStat.buildImageParams(originData, currentIndex).toMutableMap()
            dismissImpl?.invoke()
            // Nothing is saved when there is no data or no download URL; the save click is still
            // reported.
            cloudDriveData?.first?.let {
                CommonPhotoViewerTools.saveToDrive(
                    it,
                    cloudDriveData!!.second,
                    cloudDriveData!!.third
                )
            }
            PhotoPreviewStat.reportSaveCloudClick(item)
            if (isFromChat(originData)) {
                ClickEventLogger.reportChatClick(originData, "保存到网盘")
            }
        }
        dislikeBtn?.setOnClickListener {
            val item = PhotoPreviewStat.buildImageParams(originData, currentIndex).toMutableMap()
            moreStateHelper?.doBeforeToggle(currentIndex) {
                // Reads the state before the toggle: UN_SELECT gives "select" and any other state
                // gives "cancel", so dislike on an image already DISLIKED is logged as "cancel".
                item["click_type"] = if (moreStateHelper!!.getStateList()[currentIndex] == PhotoViewMoreStateHelper.LikeState.UN_SELECT) "select" else "cancel"
                val fbcPageName = "txt_image_to_image_result"
                // The feedback dialog is shown inside the doBeforeToggle callback, with the report
                // parameters of the current image.
                val config = FeedbackCMSManager.getInstance().getFeedbackCMSData(fbcPageName)
                FeedbackDialog(
                    AppContextHolder.getContext(),
                    config,
                    true,
                    FeedbackTracker.buildReportParams(originData, originData?.imageList?.get(currentIndex))
                ).show()
            }
            // false marks a dislike; the state the helper returns is passed to the observer to
            // redraw the icons.
            moreStateHelper?.toggleLike(false, currentIndex) {
                onLikeStateChangeObserver.invoke(it)
            }
            dismissImpl?.invoke()
            PhotoPreviewStat.reportDislikeClick(item)
            if (isFromChat(originData)) {
                ClickEventLogger.reportChatClick(originData, "点踩")
            }
        }
        likeBtn?.setOnClickListener {
            val item = PhotoPreviewStat.buildImageParams(originData, currentIndex).toMutableMap()
            moreStateHelper?.doBeforeToggle(currentIndex) {
                item["click_type"] = if (moreStateHelper!!.getStateList()[currentIndex] == PhotoViewMoreStateHelper.LikeState.UN_SELECT) "select" else "cancel"
            }
            // true marks a like; the flow matches the dislike button except that no feedback
            // dialog opens.
            moreStateHelper?.toggleLike(true, currentIndex) {
                onLikeStateChangeObserver.invoke(it)
            }
            dismissImpl?.invoke()
            PhotoPreviewStat.reportLikeClick(item)
            if (isFromChat(originData)) {
                ClickEventLogger.reportChatClick(originData, "点赞")
            }
        }
        // The radius matches the 12 dp corners of the background drawable.
        setRadius(DimenUtil.dpToPx(12))

        // Set during construction; later assignments to needCloudDrive update these
        // visibilities through its setter.
        applyCloudDriveVisibility()
    }

    /**
     * Shows or hides the save button and the second divider together, so both follow
     * needCloudDrive.
     */
    private fun applyCloudDriveVisibility() {
        val state = if (needCloudDrive) View.VISIBLE else View.GONE
        saveBtn?.visibility = state
        dislikeDivider?.visibility = state
    }

    /**
     * Null data gives false, so no chat click is reported.
     */
    private fun isFromChat(originData: PhotoViewJsData?): Boolean {
        return originData?.fpFrom == "chat"
    }

    /**
     * Both buttons use the same drawable, and the dislike icon is the rotated copy; the solid
     * version marks the selected state, and UN_SELECT shows both as outlines.
     */
    private fun updateLikeIcons(state: PhotoViewMoreStateHelper.LikeState) {
        when (state) {
            PhotoViewMoreStateHelper.LikeState.UN_SELECT -> {
                likeIcon?.setImageDrawable(MellaZoIconUtil.getTintedDrawable("ai_pic2_like_icon.png", Color.parseColor("#FFFFFF")))
                dislikeIcon?.setImageDrawable(MellaZoIconUtil.getTintedDrawable("ai_pic2_like_icon.png", Color.parseColor("#FFFFFF")))
            }
            PhotoViewMoreStateHelper.LikeState.LIKED -> {
                likeIcon?.setImageDrawable(MellaZoIconUtil.getTintedDrawable("ai_pic2_like_solid_icon.png", Color.parseColor("#FFFFFF")))
                dislikeIcon?.setImageDrawable(MellaZoIconUtil.getTintedDrawable("ai_pic2_like_icon.png", Color.parseColor("#FFFFFF")))
            }
            PhotoViewMoreStateHelper.LikeState.DISLIKED -> {
                likeIcon?.setImageDrawable(MellaZoIconUtil.getTintedDrawable("ai_pic2_like_icon.png", Color.parseColor("#FFFFFF")))
                dislikeIcon?.setImageDrawable(MellaZoIconUtil.getTintedDrawable("ai_pic2_like_solid_icon.png", Color.parseColor("#FFFFFF")))
            }
        }
    }

    companion object {
        /**
         * Creates the view with the application context and no state helper, then runs init on it
         * so its setters fire right away.
         */
        fun build(init: PhotoViewMoreView.() -> Unit): PhotoViewMoreView {
            val view = PhotoViewMoreView(AppContextHolder.getContext(), null)
            view.init()
            return view
        }

        /**
         * Hides the cloud drive button first, then sets the index, which registers the observer
         * for it.
         */
        fun create(index: Int): PhotoViewMoreView {
            return build {
                needCloudDrive = false
                currentIndex = index
            }
        }
    }
}
