/*
 * Hosts one swappable EffectView under a camera tab, with a row of selectable topic tabs at the
 * top and, in DEEP_SEEK_MODE, an AI persona banner below them. showTopics rebuilds the tab row,
 * re-attaches effectLayer2 and calls bindPersonaView. setEffect swaps effects through
 * removeEffect, setupEffect and addEffect, which also start or stop the effect and add or remove
 * it as an ObserverHub observer. applyBarMargins stores the incoming bar margins, pads the top and
 * rewrites the map, and restoreBarMargins writes the stored values back. Every method first offers
 * its arguments to the companion's ISurgeon under a fixed key and, when that key is supported,
 * returns without running its own body.
 */
package com.alrivik.feature.study.main.effect.deepseek

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cameratab.CameraTabClickListener
import cameratab.CameraTabInfo
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.study.home.HomeCameraTabLayer
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.effect.AssistantScanEffect
import com.alrivik.feature.study.main.effect.GridEffect_AStyle
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect
import com.alrivik.feature.study.main.tab.EffectView
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import message.MessageBus
import app.util.BarHeightUtils
import base64.trace.CameraTabMapper
import util.DimenUtil
import app.camera.viewmodel.ChatContext2
import app.camera.viewmodel.ObserverHub

@SuppressLint("ViewConstructor")
class StudyDeepSeekEffectContainer(context: Context, cameraViewModel: ChatContext2) :
    AbsFrameTabEffect(context, cameraViewModel) {

    // 顶部动态留白高度
    private var topBarMargin = 0
    /**
     * Bottom margin taken from the map in applyBarMargins and written back in restoreBarMargins;
     * it stays 0 until applyBarMargins runs.
     */
    private var bottomBarMargin2 = 0

    // 顶部留白
    private var topPadding = HomeCameraTabLayer.getDefaultHeight(context) + BarHeightUtils.getStatusBarHeight()

    // 顶部“分类”栏容器
    private var tabContainer: LinearLayout? = null

    // “专属AI”角色提示的容器
    private val effectLayer2 = FrameLayout(context)

    // 当前展示的效果
    private var currentEffect: EffectView? = null

    // ItemSelect listener
    private var tabItemListener: CameraTabClickListener? = null

    init {
        // Clipping is off here and on the persona layers because the 52dp avatar sits in a
        // 32dp-high layer and must draw past its bounds.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * 绑定"专属AI"角色提示View
     */
    @SuppressLint("SetTextI18n")
    fun bindPersonaView(mode: StudyTopicMode) {
        // If the shared ISurgeon exists and supports this key, the call and its arguments go to it
        // and the body below is skipped; the same check opens every method and click handler.
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "11")) {
            surgeon.`surgeon$dispatch`("11", arrayOf<Any?>(this, mode))
            return
        }
        // Other modes return before clearing, so whatever effectLayer2 already holds stays in
        // place.
        if (StudyTopicMode.DEEP_SEEK_MODE != mode) return
        // Cleared first so that repeated calls replace the banner instead of stacking new ones.
        effectLayer2.removeAllViews()
        effectLayer2.clipChildren = false
        effectLayer2.clipToPadding = false
        // 整体容器
        val rootLayer = ConstraintLayout(context)
        // With no persona config the layer stays empty after the clear above, and rootLayer is
        // never attached.
        val config = CameraTabMapper.getAiPersona() ?: return
        rootLayer.setBackgroundResource(R.drawable.bg_camera_ai_persona)
        // A non-empty clickJumpUrl is opened by posting LOAD_URL with WebWindowParams of pageType
        // 1; the click stat is recorded whether or not a URL exists.
        rootLayer.setOnClickListener { view ->
            val clickSurgeon = `$surgeonFlag`
            if (clickSurgeon != null && InstrumentAPI.support(clickSurgeon, "22")) {
                clickSurgeon.`surgeon$dispatch`("22", arrayOf<Any?>(config, view))
                return@setOnClickListener
            }
            if (!config.clickJumpUrl.isNullOrEmpty()) {
                val param = WebWindowParams()
                param.pageType = 1
                param.url = config.clickJumpUrl
                MessageBus.getInstance().dispatchMessage(MessageDef.LOAD_URL, 0, 0, param)
            }
            CameraTabMapper.PersonaStat.onPersonaClick()
        }
        rootLayer.clipChildren = false
        rootLayer.clipToPadding = false

        val sdv = ImageView(context)
        // A generated id lets the text be constrained against the avatar with leftToRight.
        sdv.setId(View.generateViewId())
        // Glide loads the persona avatar and shows the bundled avatar drawable if the load fails.
        Glide.with(context)
            .load(config.avatarCameraImg)
            .error(R.drawable.ic_camera_avatar_deep_seek)
            .into(sdv)
        // Avatar is 44x52dp, pinned to the bottom-left; inside the 32dp layer set in showTopics,
        // its top 20dp reaches above the layer.
        rootLayer.addView(sdv, ConstraintLayout.LayoutParams(
            DimenUtil.dpToPx(44f), DimenUtil.dpToPx(52f)).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })

        val textView = TextView(context)
        // Nickname and tips are joined by one space; a null field appears as the text "null"
        // through Kotlin string templates.
        textView.setText("${config.roleNickname} ${config.cameraTips}")
        textView.setTextColor(0xFFFFFFFF.toInt())
        textView.setTextSize(12f)
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        // Text is centered vertically, sits between the avatar and the right edge, with 5.5dp and
        // 8.5dp gaps.
        rootLayer.addView(textView, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = sdv.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            leftMargin = DimenUtil.dpToPx(5.5f)
            rightMargin = DimenUtil.dpToPx(8.5f)
        })
        // Fills effectLayer2, whose own size (wrap width, 32dp high) is set when showTopics
        // attaches it.
        effectLayer2.addView(rootLayer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * 清除顶层Tab的"专属AI"角色提示View
     */
    fun clearEffectLayer() {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "10")) {
            surgeon.`surgeon$dispatch`("10", arrayOf<Any?>(this))
            return
        }
        // Only the banner content is removed; effectLayer2 itself stays attached to this
        // container.
        effectLayer2.removeAllViews()
    }

    fun setEffect(effect: EffectView?, mode: StudyTopicMode, id: CameraSubTabID) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "8")) {
            surgeon.`surgeon$dispatch`("8", arrayOf<Any?>(this, effect, mode, id))
            return
        }
        // The old effect is stopped, unobserved and detached first. currentEffect must be set
        // before setupEffect, because updateTipText reads currentEffect rather than its argument,
        // and setup runs before addEffect starts the effect.
        removeEffect(currentEffect)
        currentEffect = effect
        setupEffect(effect, mode, id)
        addEffect(currentEffect)
    }

    private fun setupEffect(effect: EffectView?, mode: StudyTopicMode, id: CameraSubTabID) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "13")) {
            surgeon.`surgeon$dispatch`("13", arrayOf<Any?>(this, effect, mode, id))
            return
        }
        // Only GridEffect_AStyle gets the 120dp landscape margin and tip text; any other effect is
        // added unchanged.
        if (effect is GridEffect_AStyle) {
            effect.setLandscapeMargin(DimenUtil.dpToPx(120f))
            updateTipText(mode, id)
        }
    }

    private fun addEffect(effect: EffectView?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "5")) {
            surgeon.`surgeon$dispatch`("5", arrayOf<Any?>(this, effect))
            return
        }
        // A null effect adds nothing, so the container then shows no effect.
        effect?.let {
            // The effect's view fills the container, is started, and then joins the ObserverHub so
            // it receives that hub's updates.
            addView(it.effect, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
            it.startEffect()
            componentHub.getComponent(ObserverHub::class.java).addObserver(it)
        }
    }

    /**
     * 追加tag tab数据
     */
    fun showTopics(mode: StudyTopicMode, list: List<CameraTabInfo>) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "9")) {
            surgeon.`surgeon$dispatch`("9", arrayOf<Any?>(this, mode, list))
            return
        }
        // Any previous tab row is detached so that each call replaces the row rather than adding a
        // second one.
        tabContainer?.let {
            detachFromParent(it)
        }
        tabContainer = LinearLayout(context)
        val padding = DimenUtil.dpToPx(4f)
        tabContainer?.setPadding(padding, padding, padding, padding)
        tabContainer?.let {
            // Row style: 4dp padding, 10dp corners, black at 60% alpha.
            val radius = DimenUtil.dpToPx(10f)
            it.background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius,
                ResourceUtil.getColorWithAlpha(Color.BLACK, 0.6F))
        }
        // Forwards the chosen tab to tabItemListener; without setOnTabItemClickListener a click
        // only changes tab styling.
        val onClick: (CameraTabInfo) -> Unit = onClick@{ info ->
            val clickSurgeon = `$surgeonFlag`
            if (clickSurgeon != null && InstrumentAPI.support(clickSurgeon, "21")) {
                clickSurgeon.`surgeon$dispatch`("21", arrayOf<Any?>(this, info))
                return@onClick
            }
            tabItemListener?.onTabItemClick(info)
        }
        // An itemMargin of 0 leaves the tabs spaced only by their own 6dp padding.
        addTopicViews(list, 0, tabContainer, onClick)
        addView(tabContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            // Centered horizontally 16dp below the top edge, which is itself pushed down by the
            // padding from applyBarMargins.
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            topMargin = DimenUtil.dpToPx(16f)
        })

        // addView throws for a view that already has a parent, so effectLayer2 is detached first;
        // re-adding it after the tab row also makes it draw above the row.
        detachFromParent(effectLayer2)
        addView(effectLayer2, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPx(32f)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = DimenUtil.dpToPx(28f)
        })
        // The banner is rebuilt on every showTopics call.
        bindPersonaView(mode)
    }

    private fun addTopicViews(
        list: List<CameraTabInfo>,
        itemMargin: Int,
        container: LinearLayout?,
        onClick: (CameraTabInfo) -> Unit
    ) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "17")) {
            surgeon.`surgeon$dispatch`("17", arrayOf<Any?>(this, list, itemMargin, container, onClick))
            return
        }
        // A null container adds no tabs.
        if (container == null) return
        val padding = DimenUtil.dpToPx(6f)
        list.forEach { info ->
            val tv = TextView(context)
            tv.setPadding(padding, padding, padding, padding)
            tv.gravity = Gravity.CENTER
            tv.text = info.getTitle()
            tv.setTypeface(Typeface.DEFAULT_BOLD)
            // Initial style follows each item's own selected flag.
            if (info.isSelected()) {
                tv.setTextSize(info.getSelectedTextSize())
                tv.setTextColor(info.getSelectedTextColor())
                tv.background = info.getSelectedBackground()
            } else {
                tv.setTextSize(info.getNormalTextSize())
                tv.setTextColor(info.getNormalTextColor())
                tv.background = info.getNormalBackground()
            }
            tv.setOnClickListener { view ->
                val clickSurgeon = `$surgeonFlag`
                if (clickSurgeon != null && InstrumentAPI.support(clickSurgeon, "23")) {
                    clickSurgeon.`surgeon$dispatch`("23", arrayOf<Any?>(this, list, info, container, tv, onClick, view))
                    return@setOnClickListener
                }
                // resetTopics clears every item's flag, including this one, so it must run before
                // setSelected(true) and the restyle below.
                resetTopics(list, info, container)
                info.setSelected(true)
                tv.background = info.getSelectedBackground()
                tv.setTextSize(info.getSelectedTextSize())
                tv.setTextColor(info.getSelectedTextColor())
                // The listener is notified only after the selection state and styles are updated.
                onClick(info)
            }
            container.addView(tv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = itemMargin
            })
        }
    }

    /**
     * 将所有 tab 恢复为未选中样式
     */
    private fun resetTopics(list: List<CameraTabInfo>, data: CameraTabInfo, group: LinearLayout) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "18")) {
            surgeon.`surgeon$dispatch`("18", arrayOf<Any?>(this, list, data, group))
            return
        }
        // Every item is unselected; the children are then restyled with the normal styles of data,
        // the clicked item, not of each child's own item.
        for (item in list) {
            item.setSelected(false)
        }
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            // Text size and color apply only to TextView children, but every child gets the normal
            // background.
            if (child is TextView) {
                child.setTextSize(data.getNormalTextSize())
                child.setTextColor(data.getNormalTextColor())
            }
            child.background = data.getNormalBackground()
        }
    }

    /**
     * 更新提示文案
     */
    fun updateTipText(mode: StudyTopicMode, id: CameraSubTabID) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "14")) {
            surgeon.`surgeon$dispatch`("14", arrayOf<Any?>(this, mode, id))
            return
        }
        // Only GridEffect_AStyle is updated. STUDY_TOPIC and WRONG_QUESTION both get a 16f tip
        // size, but only STUDY_TOPIC changes the text; WRONG_QUESTION keeps its current text.
        when (currentEffect) {
            is GridEffect_AStyle -> {
                if (CameraSubTabID.STUDY_TOPIC == id || CameraSubTabID.WRONG_QUESTION == id) {
                    (currentEffect as GridEffect_AStyle).setTipTextSize(16f)
                    if (CameraSubTabID.STUDY_TOPIC == id) {
                        if (StudyTopicMode.DEEP_SEEK_MODE == mode) {
                            val aiPersonaConfig = CameraTabMapper.getAiPersona()
                            // Falls back to the string resource when there is no persona config or
                            // its cameraFocusTips is null.
                            val tips = aiPersonaConfig?.cameraFocusTips ?: ResourceUtil.getString(R.string.AI_study_topic_new_hint_text)
                            (currentEffect as GridEffect_AStyle).setTipText(tips)
                        } else {
                            (currentEffect as GridEffect_AStyle).setTipText(
                                CameraTabMapper.getTopicTipText()
                            )
                        }
                    }
                }
            }
        }
    }

    override fun restoreBarMargins(barMargins: MutableMap<Any, Int>) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "20")) {
            surgeon.`surgeon$dispatch`("20", arrayOf<Any?>(this, barMargins))
            return
        }
        // Writes back the values stored by applyBarMargins before the superclass reads the map,
        // then offsets the current effect's help view.
        barMargins.put("TOP_BAR_MARGIN", topBarMargin)
        barMargins.put("BOTTOM_BAR_MARGIN", bottomBarMargin2)
        super.restoreBarMargins(barMargins)
        adjustHelpView(currentEffect)
    }

    private fun adjustHelpView(effect: EffectView?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "15")) {
            surgeon.`surgeon$dispatch`("15", arrayOf<Any?>(this, effect))
            return
        }
        // Only an AssistantScanEffect gets the 80dp help view offset; other effects are left
        // alone.
        if (effect is AssistantScanEffect) {
            effect.offsetHelpView(DimenUtil.dpToPx(80f))
        }
    }

    override fun applyBarMargins(barMargins: MutableMap<Any, Int>) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "19")) {
            surgeon.`surgeon$dispatch`("19", arrayOf<Any?>(this, barMargins))
            return
        }
        // The superclass sees the map unchanged; the values are read afterwards, with a missing
        // key counted as 0.
        super.applyBarMargins(barMargins)
        // 拿到底部默认留白, 拿到顶部留白，之后再更新
        bottomBarMargin2 = barMargins["BOTTOM_BAR_MARGIN"] ?: 0
        topBarMargin = barMargins["TOP_BAR_MARGIN"] ?: 0
        // Example: TOP_BAR_MARGIN 100 and a status bar of 60 give topPadding 160, so the top
        // padding becomes 160, TOP_BAR_MARGIN becomes -60 and BOTTOM_BAR_MARGIN becomes -160.
        topPadding = topBarMargin + BarHeightUtils.getStatusBarHeight()
        setPadding(0, topPadding, 0, 0)
        // The rewritten values reach the caller through the mutable map.
        barMargins["TOP_BAR_MARGIN"] = -BarHeightUtils.getStatusBarHeight()
        barMargins["BOTTOM_BAR_MARGIN"] = -topPadding
    }

    override fun startEffect() {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "2")) {
            surgeon.`surgeon$dispatch`("2", arrayOf<Any?>(this))
            return
        }
        // The container's own effect starts first, then the current child effect.
        super.startEffect()
        currentEffect?.startEffect()
    }

    override fun stopEffect() {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "1")) {
            surgeon.`surgeon$dispatch`("1", arrayOf<Any?>(this))
            return
        }
        super.stopEffect()
        currentEffect?.stopEffect()
    }

    override fun onStop4() {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "3")) {
            surgeon.`surgeon$dispatch`("3", arrayOf<Any?>(this))
            return
        }
        super.onStop4()
        // The effect is stopped and detached, but currentEffect still points to it, so the next
        // setEffect runs removeEffect on it again.
        removeEffect(currentEffect)
    }

    /**
     * 删除FrameLayout中的子View
     */
    private fun removeEffect(absEffect: EffectView?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "4")) {
            surgeon.`surgeon$dispatch`("4", arrayOf<Any?>(this, absEffect))
            return
        }
        // Stops the effect, removes it as an observer and detaches its view; a null effect does
        // nothing.
        absEffect?.let {
            it.stopEffect()
            componentHub.getComponent(ObserverHub::class.java).removeObserver(it)
            detachFromParent(it.effect)
        }
    }

    private fun detachFromParent(view: View) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "16")) {
            surgeon.`surgeon$dispatch`("16", arrayOf<Any?>(this, view))
            return
        }
        val parent = view.parent
        // A view without a ViewGroup parent is left as is.
        if (parent!=null && parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    fun setOnTabItemClickListener(listener: CameraTabClickListener) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "12")) {
            surgeon.`surgeon$dispatch`("12", arrayOf<Any?>(this, listener))
            return
        }
        this.tabItemListener = listener
    }

    /**
     * 显示 tab
     */
    fun showTabs() {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "7")) {
            surgeon.`surgeon$dispatch`("7", arrayOf<Any?>(this))
            return
        }
        // Has no effect before the first showTopics, since tabContainer is null until then.
        tabContainer?.visibility = VISIBLE
    }

    fun hideTabs() {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(surgeon, "6")) {
            surgeon.`surgeon$dispatch`("6", arrayOf<Any?>(this))
            return
        }
        // GONE also frees the row's space in the layout.
        tabContainer?.visibility = GONE
    }

    companion object {
        /**
         * Shared by all instances; while it is null, every method runs its own body.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
