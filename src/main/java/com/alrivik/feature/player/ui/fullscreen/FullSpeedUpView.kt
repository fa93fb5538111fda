/*
 * Builds and drives a speed-boost indicator for a fullscreen player: a text row with the current
 * speed and a boosted speed, plus a button area holding an animation or image with an optional
 * caption laid over it. The init block builds the view tree once, with the container, text row,
 * text views and button area set to GONE. updateStatus then sets orientation, text sizes, button
 * size, texts and the animation or drawable from the status and the cloud-drive, from-cloud and
 * vertical flags. hide() collapses the texts and button area and sets a flag that
 * isSpeedUpLayoutHide reports until the next updateStatus clears it.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import com.alrivik.feature.player.PerfTraceHub
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import dimen.dp
import randomutil.RandomUtils
import speedformat.toWanOr1DecimalW

/**
 * pageLifecycle is used only when init builds the button as a SpeedUpAnimationView; the plain
 * LottieAnimationViewEx path never reads it.
 */
class FullSpeedUpView(context: Context, pageLifecycle: Lifecycle) : FrameLayout(context) {

    /**
     * Root and only direct child of this FrameLayout; its orientation decides whether the speed
     * text row and the button area stack or sit side by side.
     */
    private val speedUpContainer: LinearLayout
    /**
     * Its layout params are FrameLayout.LayoutParams because its parent is
     * mSpeedUpBtnContainerNew, which is why updateStatus casts them to LayoutParams.
     */
    private lateinit var mSpeedUpButtonNew: LottieAnimationViewEx
    private lateinit var mSpeedUpSpeedTextContainer: LinearLayout
    private lateinit var mSpeedTextViewNew: TextView
    private lateinit var mSpeedTextViewSecondNew: TextView
    private lateinit var mSpeedUpBtnContainerNew: FrameLayout
    private lateinit var mSpeedUpBtnTextNew: TextView
    /**
     * Set only by hide() and cleared at the start of every updateStatus call.
     */
    private var speedUpLayoutHidden = false
    /**
     * Copied from isVertical on each updateStatus and read only later in that same call.
     */
    private var vertical = false

    /**
     * A SpeedUpAnimationView receives the asset pair directly; a plain Lottie view is reloaded
     * only when the folder differs from its current one. Calling twice with the web_guide folder
     * loads once, and switching to cloud_guide reloads.
     */
    private fun playAnimation(folder: String, data: String, isLoop: Boolean) {
        val speedupBtn = mSpeedUpButtonNew
        if (speedupBtn is SpeedUpAnimationView) {
            speedupBtn.showAnimation(folder, data)
        } else {
            if (folder != speedupBtn.imageAssetsFolder) {
                speedupBtn.imageAssetsFolder = folder
                speedupBtn.setAnimation(data)
                // Infinite repeat is set on every reload; isLoop only decides whether playback is
                // requested straight after loading.
                speedupBtn.repeatCount = -1
                if (isLoop) {
                    speedupBtn.requestPlay()
                }
            }
            // Restarts a view that is loaded but stopped, so with isLoop false a plain view still
            // ends up playing once this check runs.
            if (!speedupBtn.isAnimating) {
                speedupBtn.requestPlay()
            }
        }
    }

    /**
     * Shows a static image in place of an animation; updateStatus uses it only on the cloud-drive
     * path.
     */
    private fun setSpeedUpButtonDrawable(drawable: Drawable) {
        val speedupBtn = mSpeedUpButtonNew
        if (speedupBtn is SpeedUpAnimationView) {
            speedupBtn.showDrawable(drawable)
        } else {
            speedupBtn.setImageDrawable(drawable)
        }
    }

    /**
     * Leaves speedUpContainer and the text row container visible; the next updateStatus shows the
     * views it needs again.
     */
    fun hide() {
        speedUpLayoutHidden = true
        mSpeedTextViewNew.visibility = GONE
        mSpeedTextViewSecondNew.visibility = GONE
        mSpeedUpBtnContainerNew.visibility = GONE
    }

    /**
     * speedUpSpeedData.first is the current or total speed and second is the boost speed; a null
     * pair counts as 0 for both. When speedUpIngShow is false, only orientation and the
     * uploadVisibility override run.
     */
    fun updateStatus(
        speedUpStatus: SpeedUpStatus,
        speedUpIngShow: Boolean,
        isCloudDrive: Boolean,
        fromCloud: Boolean,
        isCacheCompleted: Boolean,
        speedUpSpeedData: Pair<Int, Int>?,
        uploadVisibility: Boolean,
        isVertical: Boolean
    ) {
        var currStatus = speedUpStatus
        vertical = isVertical
        speedUpLayoutHidden = false
        if (!speedUpIngShow) {
            speedUpContainer.orientation = LinearLayout.VERTICAL
        }
        // Orientation trace: cloud drive gives VERTICAL; from cloud gives VERTICAL when vertical
        // and HORIZONTAL otherwise; every other case gives HORIZONTAL.
        if (isCloudDrive) {
            speedUpContainer.orientation = LinearLayout.VERTICAL
        } else if (fromCloud) {
            if (vertical) {
                speedUpContainer.orientation = LinearLayout.VERTICAL
            } else {
                speedUpContainer.orientation = LinearLayout.HORIZONTAL
            }
        } else {
            speedUpContainer.orientation = LinearLayout.HORIZONTAL
        }
        if (speedUpIngShow) {
            // A completed cache overrides whatever status the caller passed, so the
            // CACHE_COMPLETED branch below runs.
            if (isCacheCompleted) {
                currStatus = SpeedUpStatus.CACHE_COMPLETED
            }
            speedUpContainer.visibility = VISIBLE
            mSpeedUpSpeedTextContainer.visibility = VISIBLE
            // The button area is collapsed when the cache is complete, since that state shows text
            // only.
            mSpeedUpBtnContainerNew.visibility =
                if (isCacheCompleted) GONE else VISIBLE
            val currSpeed = speedUpSpeedData?.first ?: 0
            val speedUpSpeed = speedUpSpeedData?.second ?: 0
            // Example: vertical gives 10dp; horizontal and not cloud drive gives 13dp; horizontal
            // cloud drive gives 11dp.
            val textSize =
                if (vertical) 10F.dp() else if (!isCloudDrive) 13F.dp() else 11F.dp()
            // Four base button sizes: horizontal cloud drive 88x16dp, horizontal other
            // WRAP_CONTENTx28dp, vertical cloud drive 80x14dp, vertical other WRAP_CONTENT both
            // ways. Status branches below may resize it again.
            if (!vertical && isCloudDrive) {
                (mSpeedUpButtonNew.layoutParams as LayoutParams).let {
                    it.width = 88F.dp()
                    it.height = 16F.dp()
                    mSpeedUpButtonNew.layoutParams = it
                }
            } else if (!vertical && !isCloudDrive) {
                // Fresh params drop any leftMargin and gravity that earlier calls put on the
                // button.
                mSpeedUpButtonNew.layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    28F.dp()
                )
            } else if (isCloudDrive) {
                (mSpeedUpButtonNew.layoutParams as LayoutParams).let {
                    it.width = 80F.dp()
                    it.height = 14F.dp()
                    mSpeedUpButtonNew.layoutParams = it
                }
            } else {
                mSpeedUpButtonNew.layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            }
            // dp() results are passed with COMPLEX_UNIT_PX, so they are taken as pixel values.
            mSpeedTextViewNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            mSpeedTextViewSecondNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            mSpeedUpBtnTextNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F.dp().toFloat())
            when (currStatus) {
                SpeedUpStatus.SPEED_UP_BY_CLOUD, SpeedUpStatus.EXP_ING, SpeedUpStatus.SVIP_SPEED_ING -> {
                    // These are the same values as currSpeed and speedUpSpeed, read again from the
                    // pair.
                    val speedUpTotalSpeed = speedUpSpeedData?.first ?: 0
                    val speedUpExpSpeed = speedUpSpeedData?.second ?: 0
                    mSpeedTextViewNew.visibility = VISIBLE
                    mSpeedTextViewNew.text = speedUpTotalSpeed.toWanOr1DecimalW()
                    mSpeedTextViewSecondNew.visibility = VISIBLE
                    val speedUpExpSpeedStr = speedUpExpSpeed.toWanOr1DecimalW()
                    val secondStr = StringBuilder().apply {
                        // Example with a formatted boost "X": cloud drive, from-cloud or vertical
                        // gives " +X"; otherwise the label is inserted, giving " 预计+X".
                        if (isCloudDrive || fromCloud || vertical) {
                            append(" ")
                        } else {
                            append(" ${"预计"}")
                        }
                        append("+").append("$speedUpExpSpeedStr")
                    }.toString()
                    mSpeedTextViewSecondNew.text = secondStr
                    // Cloud drive or from-cloud uses one tint, everything else a second one.
                    mSpeedTextViewSecondNew.setTextColor(if (isCloudDrive || fromCloud) 0xFFFEE0AF.toInt() else Color.parseColor("#FFFFE7A5"))
                    mSpeedUpBtnTextNew.visibility = GONE
                    mSpeedUpButtonNew.visibility = VISIBLE
                    mSpeedUpBtnContainerNew.visibility = VISIBLE
                    (mSpeedUpBtnContainerNew.layoutParams as LinearLayout.LayoutParams).topMargin =
                        (if (vertical) 0 else 2).dp()
                    // From-cloud playback shows the cloud_ssvip animation at 92x24dp with the text
                    // row nudged 1.5dp right.
                    if (fromCloud) {
                        (mSpeedUpSpeedTextContainer.layoutParams as LinearLayout.LayoutParams).let {
                            it.leftMargin = 1.5F.dp()
                            mSpeedUpSpeedTextContainer.layoutParams = it
                        }
                        mSpeedUpButtonNew.layoutParams.let {
                            it.width = 92F.dp()
                            it.height = 24F.dp()
                        }
                        val (imageFolder, data) = if (vertical) {
                            "lottie/video/speedup/cloud_ssvip/vertical/images/" to
                                    "lottie/video/speedup/cloud_ssvip/vertical/data.json"
                        } else {
                            (mSpeedUpButtonNew.layoutParams as LayoutParams).leftMargin = 8F.dp()
                            // Setting the same params object again makes the view apply the 8dp
                            // margin changed in place just above.
                            mSpeedUpButtonNew.layoutParams = mSpeedUpButtonNew.layoutParams
                            "lottie/video/speedup/cloud_ssvip/horizontal/images/" to
                                    "lottie/video/speedup/cloud_ssvip/horizontal/data.json"
                        }
                        mSpeedUpBtnTextNew.visibility = GONE
                        playAnimation(imageFolder, data, false)
                    } else if (isCloudDrive) {
                        // Cloud drive shows a static image; the left margin goes back to 0 because
                        // other branches may have left 4 or 8dp on the shared params.
                        mSpeedUpButtonNew.visibility = GONE
                        (mSpeedUpButtonNew.layoutParams as LayoutParams).leftMargin = 0
                        mSpeedUpButtonNew.layoutParams = mSpeedUpButtonNew.layoutParams
                        mSpeedUpButtonNew.visibility = VISIBLE
                        if (vertical) {
                            setSpeedUpButtonDrawable(ResourceUtil.getDrawable("cloud_oblenex_svip_speed_text_verti.png"))
                        } else {
                            setSpeedUpButtonDrawable(ResourceUtil.getDrawable("cloud_oblenex_svip_speed_text_hori.png"))
                        }
                    } else {
                        (mSpeedUpBtnContainerNew.layoutParams as LinearLayout.LayoutParams).topMargin = 0
                        // Other sources play the cloud_guide animation at 36x18dp with a 4dp
                        // margin in vertical, or 60x22dp with an 8dp margin in horizontal; the
                        // button area also loses its top margin.
                        val (imageAssetsFolder, animationFileName) = if (vertical) {
                            (mSpeedUpButtonNew.layoutParams as LayoutParams).apply {
                                width = 36F.dp()
                                height = 18F.dp()
                                leftMargin = 4F.dp()
                            }.let {
                                mSpeedUpButtonNew.layoutParams = it
                            }
                            "lottie/video/speedup/cloud_guide/vertical/images/" to
                                    "lottie/video/speedup/cloud_guide/vertical/data.json"
                        } else {
                            (mSpeedUpButtonNew.layoutParams as LayoutParams).apply {
                                width = 60F.dp()
                                height = 22F.dp()
                                leftMargin = 8F.dp()
                            }.let {
                                mSpeedUpButtonNew.layoutParams = it
                            }
                            "lottie/video/speedup/cloud_guide/horizontal/images/" to
                                    "lottie/video/speedup/cloud_guide/horizontal/data.json"
                        }
                        playAnimation(imageAssetsFolder, animationFileName, true)
                    }
                }
                // Offer state: the current speed text plus an estimated boost caption drawn over
                // the web_guide animation at 144x26dp.
                SpeedUpStatus.INIT, SpeedUpStatus.EXP_FINISHED -> {
                    mSpeedTextViewNew.text = currSpeed.toWanOr1DecimalW()
                    var speedUpBtnSpeed = speedUpSpeed
                    // too small a reported boost is shown as a random 1-2 MB estimate
                    if (speedUpSpeed < 1000) {
                        // Example: a reported 500 is below 1000, so a random factor such as 1.5
                        // gives 1.5 * 1048576 = 1572864, which is then formatted for the caption.
                        speedUpBtnSpeed = ((RandomUtils.randomFloat(1f, 2f)) * 1024 * 1024).toInt()
                    }
                    mSpeedUpBtnTextNew.text = "预计+${speedUpBtnSpeed.toWanOr1DecimalW()}"
                    mSpeedUpButtonNew.layoutParams.width = 144F.dp()
                    mSpeedUpButtonNew.layoutParams.height = 26F.dp()
                    (mSpeedUpBtnContainerNew.layoutParams as LinearLayout.LayoutParams).topMargin =
                        (if (vertical) 0 else 2).dp()
                    // Only the SpeedUpAnimationView type is forced visible here; a plain Lottie
                    // view keeps the visibility left by earlier calls.
                    if (mSpeedUpButtonNew is SpeedUpAnimationView) {
                        mSpeedUpButtonNew.visibility = VISIBLE
                    }
                    val (imageFolder, data) = "lottie/video/speedup/web_guide/images/" to
                            "lottie/video/speedup/web_guide/data.json"
                    playAnimation(imageFolder, data, true)
                    // The current speed is hidden in vertical layout or when no speed pair was
                    // passed.
                    mSpeedTextViewNew.visibility =
                        if (vertical || speedUpSpeedData == null) GONE else VISIBLE
                    mSpeedUpBtnTextNew.visibility = VISIBLE
                    mSpeedTextViewSecondNew.visibility = GONE
                }
                // Reached for a passed CACHE_COMPLETED and also when isCacheCompleted forced the
                // status above; only a bold label stays visible.
                SpeedUpStatus.CACHE_COMPLETED -> {
                    mSpeedTextViewNew.text = "缓存已完成"
                    mSpeedTextViewNew.setTypeface(Typeface.DEFAULT_BOLD)
                    mSpeedTextViewNew.visibility = VISIBLE
                    mSpeedTextViewSecondNew.visibility = GONE
                    mSpeedUpBtnTextNew.visibility = GONE
                    mSpeedUpButtonNew.visibility = GONE
                    mSpeedUpBtnContainerNew.visibility = GONE
                }
                // Offline playback shows only a bold label and hides the second text, the caption
                // and the button area.
                SpeedUpStatus.LOCAL -> {
                    mSpeedTextViewNew.text = "离线播放中"
                    mSpeedTextViewNew.setTypeface(Typeface.DEFAULT_BOLD)
                    mSpeedTextViewNew.visibility = VISIBLE
                    mSpeedTextViewSecondNew.visibility = GONE
                    mSpeedUpBtnTextNew.visibility = GONE
                    mSpeedUpButtonNew.visibility = GONE
                    mSpeedUpBtnContainerNew.visibility = GONE
                }
                else -> {}
            }
        }
        // Runs whatever the status or speedUpIngShow value, so it overrides any branch that showed
        // the second text or the button area.
        if (uploadVisibility) {
            mSpeedTextViewSecondNew.visibility = GONE
            mSpeedUpBtnContainerNew.visibility = GONE
        }
    }

    /**
     * Reports the hide() flag, which updateStatus resets to false.
     */
    fun isSpeedUpLayoutHide() = speedUpLayoutHidden

    /**
     * Builds speedUpContainer holding the text row (two single-line white texts, side by side) and
     * the button area (button with a caption over it), all added once and never re-created.
     */
    init {
        speedUpContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            visibility = GONE
        }
        addView(
            speedUpContainer,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        )
        val speedTextParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        speedTextParams.gravity = Gravity.CENTER_VERTICAL
        mSpeedUpSpeedTextContainer = LinearLayout(context)
        mSpeedUpSpeedTextContainer.gravity = Gravity.CENTER_VERTICAL
        mSpeedUpSpeedTextContainer.orientation = LinearLayout.HORIZONTAL
        mSpeedUpSpeedTextContainer.visibility = GONE
        speedUpContainer.addView(mSpeedUpSpeedTextContainer, speedTextParams)
        mSpeedTextViewNew = TextView(context)
        mSpeedTextViewNew!!.setTextColor(Color.WHITE)
        mSpeedTextViewNew!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13f.dp().toFloat())
        mSpeedTextViewNew!!.gravity = Gravity.CENTER
        mSpeedTextViewNew!!.setSingleLine()
        mSpeedTextViewNew!!.visibility = GONE
        val speedTextParams2 = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        speedTextParams2.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        mSpeedUpSpeedTextContainer.addView(mSpeedTextViewNew, speedTextParams2)
        mSpeedTextViewSecondNew = TextView(context)
        mSpeedTextViewSecondNew.setTextColor(Color.WHITE)
        mSpeedTextViewSecondNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13f.dp().toFloat())
        mSpeedTextViewSecondNew.gravity = Gravity.CENTER
        mSpeedTextViewSecondNew.setSingleLine()
        mSpeedTextViewSecondNew.visibility = GONE
        val speedTextParams3 = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        speedTextParams3.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        mSpeedUpSpeedTextContainer.addView(mSpeedTextViewSecondNew, speedTextParams3)
        mSpeedUpBtnContainerNew = FrameLayout(context)
        // The button type is chosen once here and never changes; playAnimation and
        // setSpeedUpButtonDrawable branch on it.
        mSpeedUpButtonNew = if (PerfTraceHub.isDelegateEnabled())
            SpeedUpAnimationView(context, pageLifecycle) else LottieAnimationViewEx(context)
        var params = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            28F.dp()
        )
        params.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        mSpeedUpBtnContainerNew.apply {
            addView(mSpeedUpButtonNew, params)
            mSpeedUpBtnTextNew = TextView(context).apply {
                setTextColor(-6223)
                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10F.dp().toFloat())
            }
            params = FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            // Button and caption are children of the same FrameLayout, so the 27dp left margin
            // lays the caption over the button's drawing.
            params.leftMargin = 27F.dp()
            addView(mSpeedUpBtnTextNew, params)
        }
        speedUpContainer.addView(mSpeedUpBtnContainerNew, LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL })
        // Hidden here and shown only by the status branches of updateStatus.
        mSpeedUpBtnContainerNew.visibility = GONE
    }
}
