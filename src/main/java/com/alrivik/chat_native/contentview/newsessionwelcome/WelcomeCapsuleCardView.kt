/*
 * Builds a two-row card of four capsule views and fills them all from one CapsulePaaViewItem in
 * bindItem: greeting and photos on the top row, documents and cloud drive below. Binding picks a
 * greeting text, builds the photo title list and can start a main-thread Handler that cycles those
 * titles every 3000 ms, while the lower capsules show scene texts. Greeting taps go to
 * onGreetingClick with the chosen PaaItem2. The other three capsules look up their scene's
 * PaaResult and pass it to onCapsuleClickListener. Rotation is cancelled at the start of every
 * bind and on pause, release and detach, so at most one rotation callback is pending.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.LinearLayout
import capsule.CapsulePaaViewItem
import com.bririlin.browser.R
import com.bririlin.qc.isolate.service.QcPaaScene
import com.bririlin.qc.isolate.service.paa.PaaItem2
import com.alrivik.ui.prodialog.ThemeChangeListener
import dimen.DimenUtils
import functional.Callback2
import qc.paa.PaaResult

/**
 * 新会话欢迎页胶囊卡片 — 独立自定义 View。
 *
 * 双行布局：
 * - 第一行：[🤖 greeting（固定）][📷 照片（轮播）]
 * - 第二行：[📄 文档][☁️ 云盘]
 */
class WelcomeCapsuleCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), ThemeChangeListener {

    /** 点击回调：统一分发，由接收方通过 scene 分类处理 */
    fun interface OnCapsuleClickListener {
        /**
         * Receives the scene string value and the PaaResult found for it; it is not called when
         * the item has no result for that scene.
         */
        fun onCapsuleClick(text: String, result: PaaResult)
    }

    var onCapsuleClickListener: OnCapsuleClickListener? = null

    /** greeting 胶囊点击回调：独立透传 PaaItem2 */
    var onGreetingClick: Callback2<PaaItem2, Unit>? = null

    /**
     * Last bound item, kept so refresh can bind it again.
     */
    private var currentItem: CapsulePaaViewItem? = null
    /**
     * Text of the greeting shown last; the next bind avoids repeating it when the pool offers
     * another choice.
     */
    private var lastGreeting: String? = null

    private val greetingCapsule: CapsuleItemView
    private val photosCapsule: CapsuleItemView
    private val documentsCapsule: CapsuleItemView
    private val cloudDriveCapsule: CapsuleItemView

    // 照片标题轮播
    private val handler = Handler(Looper.getMainLooper())
    private var titles: List<String> = emptyList()
    private var titleIndex = 0
    /**
     * Advances titleIndex cyclically and reposts itself every 3000 ms; with four titles the index
     * runs 1, 2, 3, 0 and repeats. It stops rescheduling once titles has one entry or none.
     */
    private val rotationRunnable = object : Runnable {
        override fun run() {
            if (titles.size <= 1) return
            titleIndex = (titleIndex + 1) % titles.size
            photosCapsule.updateTitleWithFade(titles[titleIndex])
            handler.postDelayed(this, 3000)
        }
    }

    init {
        orientation = VERTICAL

        greetingCapsule = CapsuleItemView(context)
        photosCapsule = CapsuleItemView(context)
        documentsCapsule = CapsuleItemView(context)
        cloudDriveCapsule = CapsuleItemView(context)

        // ---- 第一行：greeting + photos ----
        val row1 = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }
        addCapsule(row1, greetingCapsule, 0)
        // Only the second capsule in each row gets a 10 dp left margin, which spaces it from the
        // first.
        addCapsule(row1, photosCapsule, DimenUtils.dpToPx(10f))
        addView(
            row1,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        )

        // ---- 第二行：documents + cloudDrive ----
        val row2 = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }
        addCapsule(row2, documentsCapsule, 0)
        addCapsule(row2, cloudDriveCapsule, DimenUtils.dpToPx(10f))
        addView(
            row2,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // Adds a 10 dp gap between the two rows.
                topMargin = DimenUtils.dpToPx(10f)
            }
        )
    }

    private fun addCapsule(parent: LinearLayout, capsule: CapsuleItemView, leftMargin: Int) {
        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            this.leftMargin = leftMargin
        }
        parent.addView(capsule, lp)
    }

    // 绑定数据
    fun bindItem(item: CapsulePaaViewItem) {
        // Clears any rotation left from an earlier bind before titles and titleIndex are replaced.
        cancelRotation()
        currentItem = item

        // ---- 第一行 ----
        // greeting 胶囊（纯文本，无 scene，去重 + 随机）
        val greetingPool = item.greetingItems
            .filter { it.getItemText().isNotBlank() }
            .ifEmpty {
                // 降级：取 GREETING 场景文本
                item.getSceneText(QcPaaScene.GREETING.stringValue)?.let { text ->
                    listOf(PaaItem2(showText = text, sendText = text, clickAction = "EXAMPLE"))
                } ?: emptyList()
            }
        // If neither greetingItems nor the GREETING scene text gives a candidate, a blank item is
        // used, so random() never sees an empty list. The last shown text is then filtered out
        // unless that leaves nothing: with pool "Hi","Hey" and lastGreeting "Hi", only "Hey" can
        // be picked, but a pool of just "Hi" repeats it.
        val selected = greetingPool.ifEmpty {
            listOf(PaaItem2(showText = "", sendText = "", clickAction = "EXAMPLE"))
        }.let { pool ->
            pool.filter { it.getItemText() != lastGreeting }.ifEmpty { pool }
        }.random()
        lastGreeting = selected.getItemText()
        greetingCapsule.bindCapsule(
            R.drawable.capsule_greeting,
            selected.getItemText(),
        ) { handleGreetingClick(selected) }

        // 照片胶囊（轮播标题）
        val photoScene = item.getSceneText(QcPaaScene.SEARCH_PHOTOS.stringValue)
        val captureTitles = mutableListOf<String>()
        item.photosItems.forEach { photo ->
            photo.getItemText().takeIf { it.isNotBlank() }?.let { captureTitles.add(it) }
        }
        // With photo texts "A" and "B" and scene text "P", titles becomes P, A, P, B. With no
        // photo texts it is just P, or a blank string when the scene text is null, so first()
        // below always has an element.
        titles = if (captureTitles.isEmpty()) {
            listOf(photoScene ?: "")
        } else {
            // 每个照片项前插一个默认标题
            captureTitles.flatMap { captureTitle -> listOf(photoScene ?: "", captureTitle) }
        }
        titleIndex = 0

        photosCapsule.bindCapsule(
            R.drawable.capsule_photos,
            titles.first(),
        ) { handlePhotosClick(item) }
        // Rotation starts only when there is more than one title and the item enables it;
        // otherwise the first title stays in place.
        if (titles.size > 1 && item.photosRotationEnabled) {
            handler.postDelayed(rotationRunnable, 3000)
        }

        // ---- 第二行 ----
        // 文档胶囊
        val fileScene = item.getSceneText(QcPaaScene.SEARCH_DOCUMENTS.stringValue) ?: ""
        documentsCapsule.bindCapsule(
            R.drawable.capsule_documents,
            fileScene,
        ) { handleDocumentsClick(item) }

        // CLOUDDRIVE 胶囊
        val cloudDriveScene = item.getSceneText(QcPaaScene.ASK_CLOUDDRIVE.stringValue) ?: ""
        cloudDriveCapsule.bindCapsule(
            R.drawable.capsule_clouddrive,
            cloudDriveScene,
        ) { handleCloudDriveClick(item) }

    }

    // ---- 取 PaaItem2 的展示文本 ----

    private fun PaaItem2.getItemText(): String = showText ?: showInfo?.title ?: ""

    private fun handleGreetingClick(item: PaaItem2) {
        onGreetingClick?.invoke(item)
    }

    private fun handlePhotosClick(item: CapsulePaaViewItem) {
        val scene = QcPaaScene.SEARCH_PHOTOS
        // Returns without notifying when the item has no result for this scene, so the listener
        // only ever sees found results.
        val result = item.findSceneByValue(scene.stringValue) ?: return
        onCapsuleClickListener?.onCapsuleClick(scene.stringValue, result)
    }

    private fun handleDocumentsClick(item: CapsulePaaViewItem) {
        val scene = QcPaaScene.SEARCH_DOCUMENTS
        val result = item.findSceneByValue(scene.stringValue) ?: return
        onCapsuleClickListener?.onCapsuleClick(scene.stringValue, result)
    }

    private fun handleCloudDriveClick(item: CapsulePaaViewItem) {
        val scene = QcPaaScene.ASK_CLOUDDRIVE
        val result = item.findSceneByValue(scene.stringValue) ?: return
        onCapsuleClickListener?.onCapsuleClick(scene.stringValue, result)
    }

    // ---- 生命周期 ----

    fun refresh() {
        // Does nothing until bindItem has run once. Otherwise it rebinds, which picks a greeting
        // again and restarts rotation from the first title.
        val item = currentItem ?: return
        bindItem(item)
    }

    fun onPause() {
        cancelRotation()
    }

    fun onRelease() {
        cancelRotation()
    }

    /**
     * Removes the pending callback so rotation does not keep running while the view is off the
     * window.
     */
    override fun onDetachedFromWindow() {
        cancelRotation()
        super.onDetachedFromWindow()
    }

    private fun cancelRotation() {
        handler.removeCallbacks(rotationRunnable)
    }

    /**
     * Only forwards to the four capsules; this view keeps no theme state of its own.
     */
    override fun onThemeChanged() {
        greetingCapsule.onThemeChanged()
        photosCapsule.onThemeChanged()
        documentsCapsule.onThemeChanged()
        cloudDriveCapsule.onThemeChanged()
    }
}
