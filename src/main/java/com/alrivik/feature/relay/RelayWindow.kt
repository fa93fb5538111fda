/*
 * Shows a relay panel that lists target devices for sending a piece of text, a URL or files,
 * either full-screen or as a fixed-height bottom sheet that slides up under a tappable mask. The
 * init block inflates the layout, wires the close, refresh and tip click handlers, styles every
 * view through onThemeChanged, fills the content card from relayData, and then calls loadDevices,
 * which swaps the loading, empty and grid views around the network fetch. A device tap in the grid
 * reaches MultiDeviceRelayTask through the adapter's action listener. Closing goes through
 * confirmClose, which asks first only while that task reports an upload in progress; forceClose
 * cancels and pops without asking.
 */
package com.alrivik.feature.relay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.alrivik.base.system.ScreenHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.downloadpage.normaldownload.model.FileType
import com.alrivik.feature.relay.req.Device
import com.alrivik.feature.relay.req.RelayNetworkManager
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.prodialog.CommonTipsDialog
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager

import decoration.GridSpacingItemDecoration

import dimen.DimenUtils

import filetype.FileTypeHelper

import java.util.HashMap

import message.MessageCenter

import stat.PageHost
import spm.ParamBuilder
import stat.StatEvent

import typeface.TypefaceHelper
import tipactions.EmptyClickListener

/**
 * A null relayData, or one with fullWindow set, selects full-screen mode; each mode check in this
 * class uses that test or its exact negation.
 */
class RelayWindow(context: Context?, val windowManager: WindowManager2, private val relayData: RelayData?) :
    AbsWindow(context), PageHost {

    /**
     * Sends to the chosen device, and is asked by the refresh, close and forceClose paths whether
     * an upload is still running.
     */
    private val relayController: MultiDeviceRelayTask
    /**
     * Root of the Lottie assets; onThemeChanged builds the day and night paths of the tip and
     * loading animations under it.
     */
    private val lottieBasePath = "lottie/relay"
    private val contentView: View
    private val closeImageView: ImageView
    private val titleTextView: TextView
    private val contentLayout: ConstraintLayout

    private val typeImageView: ImageView
    private val contentTitleTextView: TextView
    private val contentSubtitleTextView: TextView
    private val platformTitleTextView: TextView
    internal val refreshImageView: ImageView
    private val recyclerView: RecyclerView
    private val tipLayout: ConstraintLayout
    private val tipTitleTextView: TextView
    private val tipAnimationView: LottieAnimationViewEx
    private val emptyLayout: LinearLayout
    private val emptyTitleTextView: TextView
    private val emptySubtitleTextView: TextView
    private val loadingLayout: LinearLayout
    private val loadingAnimationView: LottieAnimationViewEx
    private val loadingTextView: TextView
    private val deviceAdapter: DeviceListAdapter
    /**
     * Rotation of the refresh icon for the latest refresh tap; a running one is cancelled before a
     * new one replaces it.
     */
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Last fetched device list, null until the first fetch returns; stat reports copy it at tap
     * time and each send receives it.
     */
    private var devices: List<Device>? = null
    /**
     * Created only in bottom-sheet mode.
     */
    private var maskView: View? = null

    /**
     * Sheet height in pixels, also the starting translationY that puts the sheet fully below its
     * slot before the slide-up.
     */
    private val windowHeight = DimenUtils.dpToPx(656.0f)



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Full-screen mode plays the tip animation at once; sheet mode first slides contentView
        // from windowHeight to 0 over 350 ms and starts the tip when that slide ends.
        if (relayData == null || relayData.fullWindow) {
            tipAnimationView.requestPlay()
        } else {
            // 带上拉动画
            val animator = ObjectAnimator.ofFloat(contentView, "translationY", windowHeight.toFloat(), 0f)
            animator.duration = 350
            animator.interpolator = FastOutSlowInInterpolator()
            animator.start()
            // The listener is added right after start(); the end callback comes 350 ms later, so
            // it is still delivered.
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator)  {
                    super.onAnimationEnd(animation)
                    tipAnimationView.requestPlay()
                }
            })
        }
    }

    /**
     * Reapplies every theme-dependent color, drawable and animation asset; runs once from init and
     * again on each theme change, and rebinds the adapter so device cells redraw in the new
     * colors.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        deviceAdapter.notifyDataSetChanged()
        closeImageView.apply {
            // Full-screen uses a back icon with an opaque window and status bar color; the sheet
            // uses a close icon, tints the layer container and rounds only the sheet's top two
            // corners by 24 dp.
            if (relayData == null || relayData.fullWindow) {
                setImageDrawable(ResourceUtil.getSvgDrawable("back.svg"))
                this@RelayWindow.setBackgroundColor(ResourceUtil.getColor("toolbox_background_color"))
                mStatusBarParam.setBgColor(ResourceUtil.getColor("toolbox_background_color"))
            } else {
                setImageDrawable(ResourceUtil.getDrawable("relay_close.png"))
                layerContainer?.setBackgroundColor(ResourceUtil.getColor("Black_Constant50"))
                contentView?.background = ResourceUtil.getRoundCornerDrawable(DimenUtils.dpToPx(24.0f), DimenUtils.dpToPx(24.0f), 0, 0, ResourceUtil.getColor("toolbox_background_color"))
            }
            setColorFilter(ResourceUtil.getColor("Default_Black100"))
        }
        val url = relayData?.url
        // A non-empty URL wins; otherwise files pick the icon, one file by the type derived from
        // its name and any other count, including an empty list, a folder; with no files the text
        // icon is used.
        typeImageView.apply {
            if (!url.isNullOrEmpty()) {
                setImageDrawable(ResourceUtil.getDrawable("relay_icon_web.png"))
            } else {
                if (relayData?.sendFileToPCModels != null) {
                    if (relayData.sendFileToPCModels!!.size == 1) {
                        val fileName = relayData.sendFileToPCModels!![0].fileName
                        // A single file with a null name leaves the icon drawable null.
                        setImageDrawable(fileName?.let { FileType.getDrawable(FileTypeHelper.getFileType(it)) })
                    } else {
                        setImageDrawable(FileType.getDrawable(FileType.FOLDER.type))
                    }
                } else {
                    setImageDrawable(ResourceUtil.getDrawable("relay_icon_text.png"))
                }
            }
        }
        titleTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        contentLayout.background = ResourceUtil.getRoundCornerDrawable(
            DimenUtils.dpToPx(12.0f),
            DimenUtils.dpToPx(12.0f),
            DimenUtils.dpToPx(12.0f),
            DimenUtils.dpToPx(12.0f),
            ResourceUtil.getColor("toolbox_icon_bg_color")
        )
        contentTitleTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        contentSubtitleTextView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        platformTitleTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        refreshImageView.apply {
            setImageDrawable(ResourceUtil.getDrawable("common_refresh.png"))
            setColorFilter(ResourceUtil.getColor("Default_Grey20"))
        }
        tipLayout.background = ResourceUtil.getRoundCornerDrawable(
            DimenUtils.dpToPx(12.0f),
            DimenUtils.dpToPx(12.0f),
            DimenUtils.dpToPx(12.0f),
            DimenUtils.dpToPx(12.0f),
            ResourceUtil.getColor("toolbox_icon_bg_color")
        )
        tipTitleTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        val lottiePath: String
        val imageAssetsFolder: String
        // Night mode selects the night variant; data.json and its images folder are always taken
        // from the same variant.
        if (ResourceUtil.isNightMode()) {
            lottiePath = "$lottieBasePath/tip/night/data.json"
            imageAssetsFolder = "$lottieBasePath/tip/night/images"
        } else {
            lottiePath = "$lottieBasePath/tip/day/data.json"
            imageAssetsFolder = "$lottieBasePath/tip/day/images"
        }
        tipAnimationView.apply {
            setImageAssetsFolder(imageAssetsFolder)
            setAnimation(lottiePath)
        }
        emptyTitleTextView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        emptySubtitleTextView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        loadingTextView.setTextColor(ResourceUtil.getColor("Default_Grey20"))
        val loadingLottiePath: String
        val loadingImageAssetsFolder: String
        if (ResourceUtil.isNightMode()) {
            loadingLottiePath = "$lottieBasePath/loading/night/data.json"
            loadingImageAssetsFolder = "$lottieBasePath/loading/night/images"
        } else {
            loadingLottiePath = "$lottieBasePath/loading/day/data.json"
            loadingImageAssetsFolder = "$lottieBasePath/loading/day/images"
        }
        loadingAnimationView.apply {
            setImageAssetsFolder(loadingImageAssetsFolder)
            setAnimation(loadingLottiePath)
            // Loops until loadDevices cancels it when the device list arrives.
            repeatCount = LottieDrawable.INFINITE
        }
    }

    /**
     * Order matters here: contentView and relayController exist before the listeners that use
     * them, and onThemeChanged runs only after every view it touches has been found.
     */
    init {
        setWindowNickName("RelayWindow")
        contentView = LayoutInflater.from(context).inflate(R.layout.relay_window_layout, null)
        relayController = MultiDeviceRelayTask(relayData)

        closeImageView = contentView.findViewById(R.id.close_imageView)
        // Besides closing, reports a "close" stat on a background thread.
        closeImageView.setOnClickListener {
            confirmClose()
            // Copies devices to a local so the background report sees the list as it was at the
            // tap.
            val list = devices
            if (relayData != null) {
                ThreadManager.execute { RelayStatReporter.reportSend(relayData, list, null, "close") }
            }
        }

        titleTextView = contentView.findViewById(R.id.title_textView)
        titleTextView.paint.isFakeBoldText = true

        contentLayout = contentView.findViewById(R.id.content_layout)
        typeImageView = contentView.findViewById(R.id.type_imageView)
        contentTitleTextView = contentView.findViewById(R.id.content_title_textView)
        contentSubtitleTextView = contentView.findViewById(R.id.content_subtitle_textView)

        platformTitleTextView = contentView.findViewById(R.id.platform_title_textView)
        TypefaceHelper.applyTitleTypeface(platformTitleTextView)

        deviceAdapter = DeviceListAdapter(relayController)
        // Device taps do nothing when relayData is null, since there is nothing to send.
        deviceAdapter.setActionListener(object : RelayActionListener {
            override fun startUpload(device: Device, selected: Boolean, observer: RelayObserver) {
                if (relayData == null) return
                relayController.send(relayData, device, devices, selected, observer)
            }
        })
        refreshImageView = contentView.findViewById(R.id.refresh_imageView)
        // The "refresh" stat is reported even when the refresh is then refused.
        refreshImageView.setOnClickListener {
            val list = devices
            if (relayData != null) {
                ThreadManager.execute { RelayStatReporter.reportSend(relayData, list, null, "refresh") }
            }

            // While an upload runs, a toast is shown and the list is not reloaded.
            if (relayController.isUploading()) {
                val toastManager = ToastManager.getInstance()
                toastManager.showToast("请等待发送完成后刷新", 1)
                return@setOnClickListener
            }

            if (rotateAnimator != null) {
                rotateAnimator?.cancel()
            }

            // One full turn from 0 to 360 degrees; repeatCount 0 plays it once.
            rotateAnimator = ObjectAnimator.ofFloat(refreshImageView, "rotation", 0f, 360f)
            rotateAnimator?.repeatCount = 0
            rotateAnimator?.addListener(RelayRotationResetListener(this))
            rotateAnimator?.start()

            // Passes no callback, so a refresh reports no show stat, unlike the first load.
            loadDevices(null)

        }

        recyclerView = contentView.findViewById(R.id.recyclerView)
        recyclerView.adapter = deviceAdapter
        // Four-column grid; the decoration is given the same span count of 4 and 2 dp spacing.
        recyclerView.layoutManager = object : GridLayoutManager(context, 4) {}
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, DimenUtils.dpToPx(2.0f)))

        tipLayout = contentView.findViewById(R.id.tip_Layout)

        tipTitleTextView = contentView.findViewById(R.id.tip_title_textView)
        tipAnimationView = contentView.findViewById(R.id.tip_imageView)
        // Plays its first run plus two repeats, three runs in all.
        tipAnimationView.repeatCount = 2

        emptyLayout = contentView.findViewById(R.id.emptyLayout)
        emptyTitleTextView = contentView.findViewById(R.id.empty_titleTextView)
        TypefaceHelper.applyTitleTypeface(emptyTitleTextView)
        emptySubtitleTextView = contentView.findViewById(R.id.empty_subtitleTextView)

        loadingLayout = contentView.findViewById(R.id.loadingLayout)
        loadingTextView = contentView.findViewById(R.id.loading_textView)
        TypefaceHelper.applyTitleTypeface(loadingTextView)
        loadingAnimationView = contentView.findViewById(R.id.loading_lottieView)

        // Sheet mode: transparent window, no status bar, blur or swipe gesture, and bottom slide
        // animations for push and pop.
        if (relayData != null && !relayData.fullWindow) {
            setTransparent(true)
            setBackgroundColor(Color.TRANSPARENT)
            setSingleTop(false)
            setEnableBlurBackground(false)
            setStatusBarShow(false)
            setEnableSwipeGesture(false)

            setPushAnimation(R.anim.dialog_in_bottom)
            setPopAnimation(R.anim.dialog_out_bottom)
        }

        layerContainer.setOnClickListener(EmptyClickListener())
        val content = LinearLayout(this.context)
        content.orientation = LinearLayout.VERTICAL
        layerContainer.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // Full-screen fills the column with contentView; the sheet mode stacks a weight-1 mask
        // above a sheet of height windowHeight, so the mask takes what is left, e.g. at density 3
        // the sheet is 1968 px and a 2300 px column leaves 332 px of mask.
        if (relayData == null || relayData.fullWindow) {
            content.addView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } else {
            // 上半窗口背景，用于点击关闭
            maskView = View(this.context)
            content.addView(
                maskView,
                LinearLayout.LayoutParams(
                    -1,
                    0,
                    1.0f
                )
            )
            // Tapping the mask behaves like the close icon, including the "close" stat.
            maskView!!.setOnClickListener() {
                confirmClose()
                val list = devices
                if (relayData != null) {
                    ThreadManager.execute { RelayStatReporter.reportSend(relayData, list, null, "close") }
                }
            }
            // Starts hidden below so it matches the start value of the slide in
            // onAttachedToWindow.
            contentView.translationY = windowHeight.toFloat()
            content.addView(
                contentView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    windowHeight
                )
            )
        }

        // Opens the CMS-configured tip URL in a new window only when it is non-empty; the
        // "introduce" stat is reported either way.
        tipLayout.setOnClickListener {
            val tipUrl = CMSServiceUtil.getParam("cms_relay_dialog_tip_url_config", "")
            if (tipUrl.isNotEmpty()) {
                val params = WebWindowParams()
                params.url = tipUrl
                params.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW
                MessageCenter.getInstance().sendMessageWithArgs(MessageDef.LOAD_URL, 0, 0, params)
            }
            val list = devices
            if (relayData != null) {
                ThreadManager.execute { RelayStatReporter.reportSend(relayData, list, null, "introduce") }
            }
        }
        onThemeChanged()

        // Content priority is text, then URL, then files; text hides the subtitle and pins the
        // title to the card's top and bottom so it sits centered vertically.
        if (!relayData?.text.isNullOrEmpty()) {
            contentSubtitleTextView.visibility = View.GONE
            contentTitleTextView.ellipsize = TextUtils.TruncateAt.END
            contentTitleTextView.text = relayData?.text
            val params = contentTitleTextView.layoutParams as ConstraintLayout.LayoutParams
            params.topToTop = ConstraintSet.PARENT_ID
            params.bottomToBottom = ConstraintSet.PARENT_ID
            contentTitleTextView.layoutParams = params
        } else if (!relayData?.url.isNullOrEmpty()) {
            contentTitleTextView.ellipsize = TextUtils.TruncateAt.END
            // The title is filled by DealWithContentCallback from the current window's reply while
            // the subtitle shows the URL.
            MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, DealWithContentCallback(this))
            contentSubtitleTextView.text = relayData?.url
        } else if (!relayData?.sendFileToPCModels.isNullOrEmpty()) {
            contentTitleTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            // Sums the file sizes, stores the total back on relayData and shows it as the
            // subtitle; e.g. files of 1,000 and 2,500 bytes give 3,500, fileNum 2, and the second
            // file names the title.
            relayData?.sendFileToPCModels?.let {
                val fileNum = it.size
                val lastFile = it[fileNum - 1]
                var totalSize = 0L
                it.forEach { item ->
                    totalSize += item.fileSize
                }
                relayData.totalFileSize = totalSize
                // The title is built in a posted runnable, so it runs later on the UI thread,
                // after this constructor returns.
                contentTitleTextView.post {
                    contentTitleTextView.text = SendToPcHelper.getEllipsizedFileTitle(contentTitleTextView, lastFile.fileName, fileNum)
                }
                contentSubtitleTextView.text = ScreenHelper.INSTANCE.formatSize(totalSize)
            }
        }

        // The first load reports the show stat once the fetched list has been stored in devices.
        loadDevices { _ ->
            val list = devices
            if (relayData != null) {
                ThreadManager.execute { RelayStatReporter.reportSendShow(relayData, list) }
            }
        }
    }

    /**
     * Hides the grid and empty view and shows the looping loading animation until the fetch
     * returns; then stores the list in devices, shows the empty view for a null or empty list or
     * the grid otherwise, and calls callback with true in every case.
     */
    private fun loadDevices(callback: ValueCallback<Boolean>?) {
        recyclerView.visibility = View.GONE
        emptyLayout.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
        loadingAnimationView.requestPlay()
        RelayNetworkManager.fetchDeviceList(DeviceListCallback(ValueCallback<List<Device>>() { list ->

            devices = list
            loadingAnimationView.cancelAnimation()
            loadingLayout.visibility = View.GONE
            when {
                list.isNullOrEmpty() -> {
                    emptyLayout.visibility = View.VISIBLE
                }
                else -> {
                    recyclerView.visibility = View.VISIBLE
                    deviceAdapter.setDevices(list)
                }
            }
            callback?.onReceiveValue(true)
        }))
    }

    /**
     * Expects the current window's reply as a Guava Function; null data is ignored, and a
     * non-String result leaves the title unchanged.
     */
    private class DealWithContentCallback(val relayWindow: RelayWindow) : ValueCallback<Any> {
        override fun onReceiveValue(data: Any?) {
            data?.let {
                @Suppress("UNCHECKED_CAST")
                val title = (data as com.google.common.base.Function<String, *>).apply("")
                if (title is String) {
                    var urlTitle = title as String?
                    if (urlTitle.isNullOrEmpty()) {
                        urlTitle = relayWindow.relayData?.url
                    }
                    relayWindow.contentTitleTextView.text = urlTitle
                }

            }
        }
    }

    companion object {
        const val INITIAL_STATE: Int = 0
    }

    /**
     * While uploading, shows a confirmation dialog and reports its exposure; otherwise pops the
     * window and broadcasts the close-complete message without cancelling anything.
     */
    fun confirmClose() {
        // 是否有后续任务
        if (relayController.isUploading()) {
            // 弹窗提醒
            val dialog = CommonTipsDialog(context, false, false)
            dialog.setTitleText(ResourceUtil.getString(R.string.relay_close_dialog_title))
            dialog.setTipsText(ResourceUtil.getString(R.string.relay_close_dialog_subtitle))
            dialog.setButtonTexts(
                ResourceUtil.getString(R.string.relay_guide_dialog_send),
                ResourceUtil.getString(R.string.close)
            )
            dialog.setOnClickListener { _, id, _ ->
                if (id == DialogCommandTarget.NO_BUTTON_ID) {
                    // Clears the layer tint before popping, as the direct-close path and
                    // forceClose also do.
                    layerContainer.setBackgroundColor(Color.TRANSPARENT)
                    try {
                        windowManager.popWindow(true)
                        relayController.cancelTask()
                        MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_RELAY_WINDOW_COMPLETE)

                        // 埋点统计
                        val statEvent = StatEvent.of(pageName, "confirm_popup_click", ParamBuilder.create("new_cross_device", "new_cross_device","confirm_popup"), spm)
                        val map = HashMap< String, String>()
                        map["position"] = "close"
                        StatAgent.onClick(statEvent, map)
                    } catch (e: Exception) {
                    }
                } else if (id == DialogCommandTarget.YES_BUTTON_ID) {
                    // 埋点统计
                    val statEvent = StatEvent.of(pageName, "confirm_popup_click", ParamBuilder.create("new_cross_device", "new_cross_device","confirm_popup"), spm)
                    val map = HashMap< String, String>()
                    map["position"] = "continue"
                    StatAgent.onClick(statEvent, map)

                }
                false
            }
            dialog.setOnCancelListener(ExportQueryCallback())
            dialog.show()

            // 埋点统计
            val statEvent = StatEvent.of(pageName, "confirm_popup_show", ParamBuilder.create("new_cross_device", "new_cross_device", "confirm_popup"), spm)
            StatAgent.onExposure(statEvent, HashMap< String, String>())
        } else {
            // 直接关闭
            layerContainer.setBackgroundColor(Color.TRANSPARENT)
            windowManager.popWindow(true)
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_RELAY_WINDOW_COMPLETE)
        }
    }

    /**
     * Unlike confirmClose, asks nothing, broadcasts no close-complete message and reports no stat.
     */
    fun forceClose() {
        if (relayController.isUploading()) {
            relayController.cancelTask()
        }
        layerContainer.setBackgroundColor(Color.TRANSPARENT)
        windowManager.popWindow(true)
    }

    /**
     * Page name and spm below feed the StatEvent built in confirmClose.
     */
    override fun getPageName(): String {
        return "page_new_cross_device"
    }

    override fun getSpm(): String {
        return "new_cross_device"
    }
}
