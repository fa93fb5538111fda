/*
 * Shows a full-screen page with the saved bitmap, a top bar with back and home icons, and a bottom
 * group with publish and share buttons. The back icon and the back key both go through
 * closeWindow, which pops the top SaveWindow and reports a null result to the save data. Publish
 * and home build deep links with URL-encoded JSON and hand them to the router. Share creates a
 * unique id, registers this window for share-success events and sends the share message; onEvent
 * credits a success only when the returned id matches, then unregisters. Each member first offers
 * its call to an instrumentation hook keyed by a string id.
 */
package com.brarelor.manager

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cms.CmsConfig
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.talvovex.home.credit.CreditCenter
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import density.DensityUtil
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import app.request.DeeplinkRouter
import dimen.DimenUtil
import editorsave.SaveData
import editorsave.SaveReporter
import app.event.EventBus
import app.event.EventListener
import message.MessageBus
import app.share6.ShareParams
import java.net.URLEncoder
import java.util.UUID

/**
 * saveData may be null; every read below uses safe calls, so a null payload gives an empty image
 * and null fields.
 */
class SaveWindow(
    context: Context,
    private val absWindowManager: WindowManager2,
    private var saveData: SaveData?
) : AbsWindow(context), EventListener {

    /**
     * Set on each share click and matched against the id carried back in the share-success event.
     */
    private var shareUniqueId: String? = null

    init {
        // Reported once per window construction, before any view is built.
        SaveReporter.onOpen()

        // Matches the root background chosen below so the status bar blends with the page.
        statusBarParam.setColor(if (ResourceUtil.isDarkMode()) Color.BLACK else Color.WHITE)
        // Making the window clickable lets it consume touches on empty areas instead of passing
        // them on.
        setClickable(true)

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // 背景色：深色模式为黑色，否则为白色
        root.setBackgroundColor(if (ResourceUtil.isDarkMode()) Color.BLACK else Color.WHITE)
        layerContainer.addView(root)

        // 构建 top bar container
        val topBarContainer = LinearLayout(context)
        topBarContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(60f))
        root.addView(topBarContainer)

        val topBarSurgeon = surgeonFlag
        // When the hook takes over, the top bar container stays empty unless the hook fills it.
        if (InstrumentAPI.support(topBarSurgeon, "3")) {
            topBarSurgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this))
        } else {
            // Top Bar
            val toolBar = LinearLayout(getContext())
            toolBar.orientation = LinearLayout.HORIZONTAL
            toolBar.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(60f))
            toolBar.setGravity(Gravity.CENTER_VERTICAL)

            // 返回按钮
            val iconBack = ImageView(getContext())
            val iconBackParams = LinearLayout.LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f))
            iconBackParams.marginStart = DimenUtil.dp(20f)
            iconBack.layoutParams = iconBackParams
            // The click is forwarded to the companion handler with this window as the target.
            iconBack.setOnClickListener { v -> onBackClick(this, v) }
            iconBack.setImageDrawable(MellaZoIconUtil.getIcon("brarelor_head_back.png", "Text_Black"))
            toolBar.addView(iconBack)

            // 标题 - "已保存至相册"
            val title = TextView(getContext())
            // Zero width with weight 1 gives the title all the space between the two icons.
            val titleParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            title.layoutParams = titleParams
            title.gravity = Gravity.CENTER
            title.setTextColor(ColorResolver.getColor("Text_Black"))
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            title.text = "已保存至相册"
            toolBar.addView(title)

            // 首页按钮
            val iconHome = ImageView(getContext())
            val iconHomeParams = LinearLayout.LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f))
            iconHomeParams.rightMargin = DimenUtil.dp(20f)
            iconHome.layoutParams = iconHomeParams
            iconHome.setOnClickListener { v -> onHomeClick(this, v) }
            iconHome.setImageDrawable(MellaZoIconUtil.getIcon("as_save_home.png", "Text_Black"))
            // Invisible rather than gone keeps its 24dp plus 20dp margin, matching the back icon's
            // 24dp plus 20dp on the left, so the title stays centred.
            iconHome.visibility = View.INVISIBLE
            toolBar.addView(iconHome)

            topBarContainer.addView(toolBar)
        }

        // 图片区域，权重1
        val imageArea = LinearLayout(context)
        // Zero height with weight 1 lets the image fill whatever height is left after the 60dp bar
        // and the wrap-content bottom group.
        imageArea.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        root.addView(imageArea)

        val imageSurgeon = surgeonFlag
        if (InstrumentAPI.support(imageSurgeon, "4")) {
            imageSurgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this))
        } else {
            val imageView = ImageView(getContext())
            imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // A missing save payload or bitmap passes null, leaving the image view blank.
            imageView.setImageBitmap(saveData?.bitmap)
            imageArea.addView(imageView)
        }

        // 底部按钮组
        val bottomGroup = LinearLayout(context)
        bottomGroup.orientation = LinearLayout.VERTICAL
        bottomGroup.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        root.addView(bottomGroup)

        val buttonSurgeon = surgeonFlag
        if (InstrumentAPI.support(buttonSurgeon, "5")) {
            buttonSurgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this))
        } else {
            // 发布按钮
            val btnPublish = TextView(getContext())
            val publishParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp(50)
            )
            publishParams.leftMargin = DensityUtil.dp(20)
            publishParams.rightMargin = DensityUtil.dp(20)
            btnPublish.layoutParams = publishParams
            btnPublish.text = "发布"
            btnPublish.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            btnPublish.setTextColor(ColorResolver.getColor("Icon_White"))
            btnPublish.gravity = Gravity.CENTER
            // 12 is in dp; createRoundedBackground converts it to pixels.
            btnPublish.background = createRoundedBackground(ColorResolver.getColor("Icon_Black"), 12f)
            btnPublish.setOnClickListener { v -> onPublishClick(this, v) }

            val btnShare = TextView(getContext())
            val shareParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp(50)
            )
            shareParams.topMargin = DensityUtil.dp(16)
            shareParams.leftMargin = DensityUtil.dp(20)
            shareParams.rightMargin = DensityUtil.dp(20)
            shareParams.bottomMargin = DensityUtil.dp(16)
            btnShare.layoutParams = shareParams
            btnShare.text = "分享给好友"
            btnShare.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            btnShare.setTextColor(ColorResolver.getColor("Icon_White"))
            btnShare.gravity = Gravity.CENTER
            btnShare.background = createRoundedBackground(ColorResolver.getColor("Icon_Black"), 12f)
            btnShare.setOnClickListener { v -> onShareClick(this, v) }
            bottomGroup.addView(btnPublish)
            bottomGroup.addView(btnShare)

            // 根据 CMS 配置控制发布按钮的显示
            if (CmsConfig.getBoolean("cms_ai_editor_save_publish_enable", true)) {
                btnPublish.visibility = View.VISIBLE
            } else {
                // Invisible keeps the 50dp slot, so the share button below does not move up.
                btnPublish.visibility = View.INVISIBLE
                // 发布按钮隐藏时，重设分享按钮样式
                btnShare.setTextColor(ColorResolver.getColor("Icon_White"))
                btnShare.background = createRoundedBackground(ColorResolver.getColor("Icon_Black"), 12f)
            }
            // 隐藏分享按钮
            btnShare.visibility = View.INVISIBLE
        }
    }

    fun getAbsWindowManager(): WindowManager2 {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as WindowManager2
        } else {
            return this.absWindowManager
        }
    }

    private fun closeWindow() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this))
        } else {
            // Pops only when the top window is a SaveWindow, which need not be this instance.
            if (absWindowManager.getCurrentWindow() is SaveWindow) {
                absWindowManager.popWindow(true)
            }
            // Runs whether or not a pop happened; with null save data no result is reported.
            saveData?.onResult(null)
        }
    }

    private fun createRoundedBackground(color: Int, radiusDp: Float): GradientDrawable {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "6")) {
            return surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, color, radiusDp)) as GradientDrawable
        } else {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            // cornerRadius takes pixels, so the dp radius is converted first.
            drawable.cornerRadius = ResourceUtil.dp(radiusDp).toFloat()
            drawable.setColor(color)
            return drawable
        }
    }

    /**
     * This override has no hook check.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key-up of back is taken; the key-down still reaches super, so one press closes
        // the window once.
        if (event.keyCode == KeyEvent.KEYCODE_BACK &&
            event.action == KeyEvent.ACTION_UP
        ) {
            closeWindow()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onEvent(key: String, data: Any?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, key, data))
            return
        }
        if (key == NotificationDef.N_ON_SHARE_SUCCESS.toString()) {
            // A non-null data value that is not a Map makes this cast throw, and so do wrong types
            // under share_data or share_platform; a non-Boolean share_result becomes null and
            // fails the check below.
            val dataMap = data as Map<*, *>?
            val shareParams = dataMap?.get("share_data") as ShareParams?
            val platform = dataMap?.get("share_platform") as SharePlatform?
            val receiveUniqueId = shareParams?.params?.get("shareUniqueId")
            val success = dataMap?.get("share_result") as? Boolean
            // The id check ties the event to this window's latest share click, since every window
            // registers under the same key.
            if (success == true && shareUniqueId == receiveUniqueId) {
                // 重置 shareUniqueId
                shareUniqueId = null
                // 分享成功后进行积分奖励相关处理
                CreditCenter.reportShareSuccess(CreditCenter.HomeCreditItem("ai_editor", null, saveData?.url, receiveUniqueId), platform)
                // Unregistering after a match stops this registration from receiving further
                // share-success events.
                EventBus.unregister(
                    NotificationDef.N_ON_SHARE_SUCCESS.toString(),
                    this
                )
            }
        }
    }

    companion object {
        fun onPublishClick(window: SaveWindow?, view: View?) {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "13")) {
                surgeon!!.`surgeon$dispatch`("13", arrayOf<Any?>(window, view))
                return
            }
            val innerSurgeon = surgeonFlag
            // A second hook id is checked after the first, so either id can take over the publish
            // flow.
            if (InstrumentAPI.support(innerSurgeon, "9")) {
                innerSurgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(window))
                return
            }

            // 跳转到发布页
            SaveReporter.onPublish()
            // A null window throws here; the view argument is not used.
            val saveData = window!!.saveData
            val imageUrl = saveData?.url
            val format = saveData?.format
            val imageSize = saveData?.size
            val imageWidth: Int? = saveData?.bitmap?.width
            val imageHeight: Int? = saveData?.bitmap?.height
            // Values are inserted as text: a null url or format becomes the string "null" in
            // quotes, while a null size, width or height becomes a JSON null; a 1080 by 1920
            // bitmap gives "width": 1080 and "height": 1920.
            val jsonStr = """
      { "enter_from": "editor_save",
        "data": {
          "images": [
            {
              "url": "${imageUrl}",
              "format": "${format}",
              "size": ${imageSize},
              "width": ${imageWidth},
              "height": ${imageHeight}
            }
          ]
        }
      }
    """.trimIndent()
            // Encoding the JSON lets it travel as a single qk_params query value.
            val encodedJson = URLEncoder.encode(jsonStr, "UTF-8")
            val url = "http://www.router.example?qk_module=publish&qk_biz=ai_studio&qk_params=$encodedJson"
            (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
        }

        fun onBackClick(window: SaveWindow?, view: View?) {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "11")) {
                surgeon!!.`surgeon$dispatch`("11", arrayOf<Any?>(window, view))
                return
            }
            // 点击返回后，关闭当前窗口返回上一页
            SaveReporter.onBack()
            // Reports the back action before closing; a null window throws.
            window!!.closeWindow()
        }

        fun onHomeClick(window: SaveWindow?, view: View?) {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "12")) {
                surgeon!!.`surgeon$dispatch`("12", arrayOf<Any?>(window, view))
                return
            }
            val innerSurgeon = surgeonFlag
            if (InstrumentAPI.support(innerSurgeon, "7")) {
                // Without hook support it routes to the idea module and then dispatches the home
                // event; the window is not closed here.
                innerSurgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(window))
            } else {
                // 跳转到首页
                val jsonStr = "{\"enter_from\": \"editor_save\"}"
                val encodedJson = URLEncoder.encode(jsonStr, "UTF-8")
                val url = "http://www.router.example?qk_module=idea&qk_biz=ai_studio&qk_params=$encodedJson"
                (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
                // 分发点击首页事件
                EventBus.dispatch("as_onEditorClickHome", null)
            }
        }

        fun onShareClick(window: SaveWindow, view: View?) {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "14")) {
                surgeon!!.`surgeon$dispatch`("14", arrayOf<Any?>(window, view))
                return
            }
            // Reported before the second hook check, so the share is logged even when that hook
            // handles it.
            SaveReporter.onShare()
            val innerSurgeon = surgeonFlag
            if (InstrumentAPI.support(innerSurgeon, "8")) {
                innerSurgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(window))
            } else {
                // A fresh id on each click replaces the previous one, so only the latest share's
                // success can match in onEvent.
                window.shareUniqueId = UUID.randomUUID().toString()
                // Registering before the share message is sent puts the listener in place before
                // any success event is dispatched.
                EventBus.register(
                    NotificationDef.N_ON_SHARE_SUCCESS.toString(),
                    window
                )
                val builder = ShareParams.Builder()
                builder.setTitle("千问")
                val saveData = window.saveData
                builder.setImageUrl(saveData?.url)
                builder.setIconUrl(saveData?.url)
                builder.setSourceType(ShareSourceType.IMAGE)
                builder.videoUrls = mutableListOf("UToken")
                // This is the value onEvent reads back from the share params to match the success
                // event.
                builder.addParam("shareUniqueId", window.shareUniqueId)
                val shareParams: ShareParams = builder.build()
                MessageBus.getInstance().send(MessageDef.MSG_SHARE, 0, 0, shareParams)
            }
        }

        /**
         * Shared by every SaveWindow and by the companion click handlers, each passing its own id
         * to InstrumentAPI.support.
         */
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
