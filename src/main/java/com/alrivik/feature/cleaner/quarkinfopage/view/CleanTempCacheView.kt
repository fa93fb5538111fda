/*
 * Shows a card of cache sizes for three item types, each with a checkbox, plus a total and a clean
 * button. setData stores the data and drives everything else: it switches the header spinner, then
 * updateButtons and updateSizes read the item states through the state predicates and restyle the
 * views. A checkbox tap flips an item's checked flag, redraws sizes and buttons, and reports to
 * onCheckBoxClickListener, while the clean button only reports to onCleanClickListener. Animators
 * live in nullable fields that are cancelled before each restart and cleared on detach, and
 * onAttachedToWindow replays the last data.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cleaner.selectSpecialItems
import com.bririlin.browser.R
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.ui.resource.ResourceUtil

class CleanTempCacheView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Called on a clean tap that passes the click throttle while the items are neither all
     * scanning nor all cleaning; the view itself changes nothing on this tap.
     */
    var onCleanClickListener: (() -> Unit)? = null
    /**
     * Receives the item type (27, 28 or 29) and that item's new checked value after a checkbox
     * toggle.
     */
    var onCheckBoxClickListener: ((Int, Boolean) -> Unit)? = null

    /**
     * Holds the last data given to setData; every state predicate and getCacheFileSize read from
     * it.
     */
    private var expandedData = CleanerExpandedData()
    /**
     * Set once setData has run, so that reattaching replays data only if some was supplied.
     */
    private var hasData = false

    private lateinit var cleanTv: TextView
    private lateinit var cacheSizeTv: TextView

    private lateinit var videoSizeTv: TextView
    private lateinit var docSizeTv: TextView
    private lateinit var imageSizeTv: TextView

    private lateinit var videoCheckIv: ImageView
    private lateinit var imageCheckIv: ImageView
    private lateinit var docCheckIv: ImageView

    private lateinit var loading: ImageView
    private lateinit var loadingBt: ImageView

    /**
     * Spinner animators are kept so that a restart can cancel the old one first and detach can
     * stop them; null means that spinner is not running.
     */
    private var loadingAnimator: ObjectAnimator? = null
    private var loadingBtAnimator: ObjectAnimator? = null

    private lateinit var videoCacheLoadingIv: ImageView
    private lateinit var imageCacheLoadingIv: ImageView
    private lateinit var docCacheLoadingIv: ImageView

    private var videoAnimator: ObjectAnimator? = null
    private var imageAnimator: ObjectAnimator? = null
    private var docAnimator: ObjectAnimator? = null

    private lateinit var line: View

    /**
     * Shared by all four click handlers, so a tap on any checkbox also blocks the clean button for
     * the throttle window.
     */
    private var lastClickTime: Long = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_clean_temp_cache_view, this, true)
        // Rounds the card's own outline with a 12 dp radius converted to pixels and clips the
        // children to it.
        setupRoundCorner(ResourceUtil.convertDipToPixels(12))
        setBackgroundColor(ResourceUtil.getColor("Panel_Bg_White1"))

        setTextStyle(findViewById(R.id.title), 11f, "Text_Black")
        setTextStyle(findViewById(R.id.videoCacheTitle), 13f, "Text_Black")
        setTextStyle(findViewById(R.id.docCacheTitle), 13f, "Text_Black")
        setTextStyle(findViewById(R.id.imageCacheTitle), 13f, "Text_Black")
        // 清理按钮
        cleanTv = findViewById<TextView>(R.id.cleanBt).apply {
            outlineProvider = RoundedCornerOutlineProvider()
            clipToOutline = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Weight 600 is applied only on API 28 and newer; older devices keep the default
                // typeface.
                typeface = Typeface.create(Typeface.DEFAULT, 600, false)
            }
            setTextStyle(this, 11f, "White_Constant")
            setBackgroundColor(ResourceUtil.getColor("Quark_Blue"))
            setOnClickListener { onCleanClick(it) }
        }

        // 缓存大小
        cacheSizeTv = findViewById<TextView>(R.id.totalSize).apply {
            setTextStyle(this, 20f, "Text_Black")
            typeface = Typeface.create("D-DIN", Typeface.NORMAL)
        }
        videoSizeTv = findViewById<TextView>(R.id.videoCacheSize).apply {
            setTextStyle(this, 11f, "Text_Grey2")
        }
        docSizeTv = findViewById<TextView>(R.id.docCacheSize).apply {
            setTextStyle(this, 11f, "Text_Grey2")
        }
        imageSizeTv = findViewById<TextView>(R.id.imageCacheSize).apply {
            setTextStyle(this, 11f, "Text_Grey2")
        }

        videoCheckIv =
            findViewById<ImageView>(R.id.videoCacheCheckBoxIv).apply {
                setOnClickListener { onVideoCheckClick(it) }
            }
        imageCheckIv =
            findViewById<ImageView>(R.id.imageCacheCheckBoxIv).apply {
                setOnClickListener { onImageCheckClick(it) }
            }
        docCheckIv =
            findViewById<ImageView>(R.id.docCacheCheckBoxIv).apply {
                setOnClickListener { onDocCheckClick(it) }
            }

        // Each expander is posted so it runs later on the view's queue instead of during
        // construction; it widens the touch area of a small checkbox image by 16.
        videoCheckIv.post(TouchAreaExpander(view = videoCheckIv, expansion = 16))
        imageCheckIv.post(TouchAreaExpander(view = imageCheckIv, expansion = 16))
        docCheckIv.post(TouchAreaExpander(view = docCheckIv, expansion = 16))

        loading = findViewById(R.id.loading)
        loadingBt = findViewById(R.id.loadingBt)

        videoCacheLoadingIv = findViewById(R.id.videoCacheLoadingIv)
        imageCacheLoadingIv = findViewById(R.id.imageCacheLoadingIv)
        docCacheLoadingIv = findViewById(R.id.docCacheLoadingIv)

        line = findViewById(R.id.line)
        line.setBackgroundColor(ResourceUtil.getColor("Default_Grey5"))
    }

    private fun onCleanClick(view: View) {
        // The throttle timestamp is recorded before the state checks, so a tap rejected because
        // items are scanning still starts a new 800 ms window.
        if (!isClickAllowed()) return
        if (isRunning()) {
            return
        }
        if (isCleaning()) {
            return
        }
        onCleanClickListener?.invoke()
    }

    // 27: video cache
    private fun onVideoCheckClick(view: View) {
        if (!isClickAllowed()) return
        toggleChecked(27)
        updateButtons()
    }

    // 29: image cache
    private fun onImageCheckClick(view: View) {
        if (!isClickAllowed()) return
        toggleChecked(29)
        updateButtons()
    }

    // 28: document cache
    private fun onDocCheckClick(view: View) {
        if (!isClickAllowed()) return
        toggleChecked(28)
        updateButtons()
    }

    fun setData(data: CleanerExpandedData) {
        expandedData = data
        hasData = true
        val running = isRunning()

        // While all items are scanning, the total is hidden and the header spinner is restarted;
        // otherwise the spinner is stopped and hidden, and the total is shown.
        if (running) {
            cacheSizeTv.visibility = View.GONE
            loadingAnimator?.cancel()
            loadingAnimator = startRotation(loading)
        } else {
            loadingAnimator = stopAnimation(loadingAnimator, loading)
            cacheSizeTv.visibility = View.VISIBLE
        }

        updateButtons()

        updateSizes(data.list)
    }

    private data class CacheTypeViews(
        val sizeTv: TextView,
        val checkIv: ImageView,
        val loadingIv: ImageView
    )

    /**
     * Builds a fresh map on each call; types other than 27, 28 and 29 have no row and are skipped
     * in updateSizes.
     */
    private fun getCacheTypeViewMap(): Map<Int, CacheTypeViews> {
        return mapOf(
            27 to CacheTypeViews(videoSizeTv, videoCheckIv, videoCacheLoadingIv),
            29 to CacheTypeViews(imageSizeTv, imageCheckIv, imageCacheLoadingIv),
            28 to CacheTypeViews(docSizeTv, docCheckIv, docCacheLoadingIv)
        )
    }

    private fun updateSizes(list: List<CleanerExpandedData>) {
        val running = isRunning()
        val viewMap = getCacheTypeViewMap()

        // Only checked items count toward the total, and only when not scanning; for example,
        // checked items of 3 MB and 5 MB plus an unchecked 2 MB give a total of 8 MB.
        var cacheFileSize = 0L
        list.forEach { cleanData ->
            val views = viewMap[cleanData.type] ?: return@forEach
            if (!running && cleanData.checked) {
                cacheFileSize += cleanData.size
            }
            views.sizeTv.text = if (running) {
                "计算中"
            } else {
                DeviceInfo3.INSTANCE.formatSize(cleanData.size).let {
                    // Drops a .0 that is not followed by another digit, so 12.0MB becomes 12MB
                    // while 1.05MB is left as is; the exact string 0KB is kept unchanged.
                    if (it == "0KB") it else it.replace(Regex("\\.0(?!\\d)"), "")
                }
            }
            if (running) {
                views.checkIv.visibility = View.GONE
                views.loadingIv.visibility = View.VISIBLE
                // Each type owns its own animator field; the old animator is cancelled first so
                // two rotations never drive the same icon.
                when (cleanData.type) {
                    27 -> {
                        videoAnimator?.cancel()
                        videoAnimator = startRotation(videoCacheLoadingIv)
                    }

                    29 -> {
                        imageAnimator?.cancel()
                        imageAnimator = startRotation(imageCacheLoadingIv)
                    }

                    28 -> {
                        docAnimator?.cancel()
                        docAnimator = startRotation(docCacheLoadingIv)
                    }
                }
            } else {
                when (cleanData.type) {
                    27 -> {
                        videoAnimator = stopAnimation(videoAnimator, videoCacheLoadingIv)
                    }

                    29 -> {
                        imageAnimator = stopAnimation(imageAnimator, imageCacheLoadingIv)
                    }

                    28 -> {
                        docAnimator = stopAnimation(docAnimator, docCacheLoadingIv)
                    }
                }
                views.loadingIv.visibility = View.GONE
                views.checkIv.visibility = View.VISIBLE
                // The checkbox image is chosen from the checked state and day or night mode,
                // giving four possible drawables.
                views.checkIv.setImageResource(
                    if (cleanData.checked) {
                        if (ResourceUtil.isDayMode()) {
                            R.drawable.cd_clean_checkbox_on_day
                        } else {
                            R.drawable.cd_clean_checkbox_on_dark
                        }
                    } else {
                        if (ResourceUtil.isDayMode()) {
                            R.drawable.cd_clean_checkbox_off_day
                        } else {
                            R.drawable.cd_clean_checkbox_off_dark
                        }
                    }
                )
            }
            // Checkboxes ignore taps while scanning, since their icons are replaced by spinners.
            views.checkIv.isClickable = !running
        }

        // While scanning, the total text keeps its old value; setData hides it in that state.
        if (!running) {
            cacheSizeTv.text = DeviceInfo3.INSTANCE.formatSize(cacheFileSize).let {
                if (it == "0KB") it else it.replace(Regex("\\.0(?!\\d)"), "")
            }
        }
    }

    // Item states: 0 scan finished, 1 scanning, 3 cleaning, 4 cleaned
    private fun isScanFinished(): Boolean = selectSpecialItems(expandedData).all {
        it.state == 0
    }

    private fun isRunning(): Boolean = selectSpecialItems(expandedData).all {
        it.state == 1
    }

    private fun isCleaning(): Boolean = selectSpecialItems(expandedData).all {
        it.state == 3
    }

    private fun isCleanFinished(): Boolean = selectSpecialItems(expandedData).all {
        it.state == 4
    }

    private fun updateButtons() {
        val running = isRunning()
        val cleaning = isCleaning()
        val cleanFinished = isCleanFinished()
        val scanFinished = isScanFinished()

        // Colours are reset on every call, before the state branches decide visibility, alpha and
        // clickability.
        cleanTv.apply {
            setBackgroundColor(ResourceUtil.getColor("Quark_Blue"))
            setTextColor(ResourceUtil.getColor("default_maintext_white"))
        }
        // Branches are tested in this order, so with an empty item list the running branch wins;
        // mixed states fall through to the last branch, which enables the button and hides its
        // spinner.
        if (running) {
            loadingBtAnimator?.cancel()
            loadingBtAnimator = startRotation(loadingBt)
            // While scanning or cleaning, the button is hidden and the loadingBt spinner takes its
            // place.
            cleanTv.visibility = View.GONE
            cleanTv.alpha = 0.3f
            cleanTv.isClickable = false
        } else if (scanFinished) {
            hideLoading()
            // A zero or negative checked total dims the button to 30% opacity and makes it ignore
            // taps.
            if (getCacheFileSize() <= 0) {
                cleanTv.alpha = 0.3f
                cleanTv.isClickable = false
            } else {
                cleanTv.apply {
                    alpha = 1f
                    isClickable = true
                }
            }
        } else if (cleaning) {
            loadingBtAnimator?.cancel()
            loadingBtAnimator = startRotation(loadingBt)
            cleanTv.visibility = View.GONE
        } else if (cleanFinished) {
            hideLoading()
            if (getCacheFileSize() <= 0) {
                cleanTv.alpha = 0.3f
                cleanTv.isClickable = false
            } else {
                cleanTv.apply {
                    alpha = 1f
                    isClickable = true
                }
            }
        } else {
            hideLoading()
            cleanTv.apply {
                alpha = 1f
                isClickable = true
            }
        }
    }

    /**
     * Reads expandedData.list directly rather than through selectSpecialItems; a null list gives
     * 0, and only checked items of types 27, 28 and 29 are summed.
     */
    private fun getCacheFileSize(): Long {
        return expandedData.list?.filter {
            it.checked && (it.type == 27 || it.type == 28 || it.type == 29)
        }?.sumOf { it.size } ?: 0L
    }

    // ---------- Helpers ----------
    private fun toggleChecked(type: Int) {
        // If no item has the given type, nothing changes and no listener fires.
        val item = selectSpecialItems(expandedData).firstOrNull { it.type == type }
            ?: return
        item.checked = !item.checked
        val check = item.checked
        // Refreshes the rows from the same selected items, then reports the new checked value; the
        // calling handler then runs updateButtons.
        updateSizes(selectSpecialItems(expandedData))
        onCheckBoxClickListener?.invoke(type, check)
    }

    private fun setTextStyle(view: TextView, size: Float, colorName: String) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        view.setTextColor(ResourceUtil.getColor(colorName))
    }

    private fun hideLoading() {
        // Stops the button spinner and shows the clean button again; used by every branch in which
        // items are neither scanning nor cleaning, and on detach.
        loadingBtAnimator = stopAnimation(loadingBtAnimator, loadingBt)
        cleanTv.visibility = View.VISIBLE
    }

    /**
     * Cancels the animator, clears any view animation and hides the icon, then returns null so
     * callers reset their field in the same assignment.
     */
    private fun stopAnimation(animator: ObjectAnimator?, view: ImageView): ObjectAnimator? {
        animator?.cancel()
        view.clearAnimation()
        view.visibility = View.GONE
        return null
    }

    private fun startRotation(view: ImageView): ObjectAnimator {
        view.visibility = View.VISIBLE
        // Turns one full rotation per 1000 ms and repeats until cancelled; the icon is made
        // visible before the animation starts.
        return ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun setupRoundCorner(radius: Float) {
        outlineProvider = RoundRectOutlineProvider(radius)
        clipToOutline = true
    }

    /**
     * Does nothing until setData has been called at least once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restores the loading indicators and button state stopped on detach.
        if (hasData) setData(expandedData)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消所有正在执行的动画
        loadingAnimator = stopAnimation(loadingAnimator, loading)
        loadingAnimator = null

        // hideLoading stops the button spinner and leaves the clean button visible.
        hideLoading()

        videoAnimator = stopAnimation(videoAnimator, videoCacheLoadingIv)
        videoAnimator = null

        imageAnimator =
            stopAnimation(imageAnimator, imageCacheLoadingIv)
        imageAnimator = null

        docAnimator = stopAnimation(docAnimator, docCacheLoadingIv)
        docAnimator = null
    }

    /**
     * 防止重复点击
     * */
    private fun isClickAllowed(): Boolean {
        val now = System.currentTimeMillis()
        // Taps less than 800 ms after the last accepted one are rejected without moving the
        // timestamp: after a tap accepted at 1000, a tap at 1500 is dropped and one at 1900
        // passes.
        if (now - lastClickTime < 800) return false
        lastClickTime = now
        return true
    }
}
