package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.milevex.MileVexHost
import app.milevex.MileVexHost.MileVexDefaults
import app.carousel.GuideCardAutoScroller
import app.carousel.NuCardPager
import camera.anim.AnimationUtils2
import clouddrive.home.refreshAdapters
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDHomeGridIconCMSModel
import app.telmenia.TelmeNiaCardAdapter
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaCardPresenter
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaUtils
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardData
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.ucweb.common.util.thread.ThreadManager
import events.DownloadEventTypes
import guidecard.GuideCardListener
import logging.Logger2
import nu.valvatec.resource.GuidePackDownloader
import nu.valvatec.resource.TelmeNiaCardResourceManager
import fv2.KeyValueStore
import app.clouddrive.home.GuidanceClickReporter
import java.io.File

class MainHomeTelmeNiaShellCardView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context), MileVexHost {

    companion object {
        @JvmStatic
        val KEY_CLOSE_TAG = "MainHomeTelmeNiaShellCardView_close"

        const val DEFAULT_INDEX = 0
    }

    override fun onCardDetached() {
        MileVexDefaults.markShellInitialized(this)
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var closeButton: ImageView

    private lateinit var ivDialogBg: ImageView
    private lateinit var closeButton2: ImageView
    private lateinit var clCover: View
    private lateinit var removeCardDialog: View
    private var callback: GuideCardListener? = null
    private var cardAdapter: TelmeNiaCardAdapter? = null
    private var cardV2View: NuCardV2ShellCardView? = null

    private val loggedEvents = mutableSetOf<String>()
    private val defaultShellHeightDp = 138f


    private fun refreshItems(items: List<TelmeNiaCardItem>) {
        cardAdapter?.items = items
        cardAdapter?.notifyDataSetChanged()
    }


    fun onCmsData(cmsData: CMSMultiData<TelmeNiaCardData>?) {
        try {
            val firstData = cmsData?.bizDataList?.firstOrNull()
            val newItems = firstData?.content

            if (cmsData == null || newItems == null) {
                showBackupCard()
                return
            }

            val imagePackUrl = cmsData.imgPack
            val imagePackSize = cmsData.imagePackSavePath
            prepareImagePack(imagePackUrl, imagePackSize, newItems)

        } catch (e: Exception) {
            Logger2.error(e.toString())
            showBackupCard()
        }
    }

    private fun prepareImagePack(
        imgPack: String,
        imgPackSize: String,
        newItems: List<TelmeNiaCardItem>
    ) {
        val oldItems = cardAdapter?.items

        if (oldItems != null
            && oldItems.size == newItems.size
            && oldItems.indices.all { oldItems[it] == newItems[it] }
        ) return

        setData(newItems)

        val context: Context = this.context
        val refreshCallback = { items: List<TelmeNiaCardItem> ->
            refreshItems(items)
        }

        if (imgPack.isEmpty() || newItems.isEmpty()) {
            return
        }

        val rootDir = File(imgPackSize)

        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                TelmeNiaGate.logGate("" + imgPackSize)
                return
            }
        }

        val packRoot = File(rootDir, "nu_pack_root")
        if (!packRoot.exists()) {
            packRoot.mkdirs()
        }

        Thread(
            GuidePackDownloader(
                imgPack,
                rootDir,
                context,
                packRoot,
                newItems,
                refreshCallback
            )
        ).start()
    }

    private fun applyTheme() {
        val isLogin = UserInfoProxy.getInstance().isLogin()
        closeButton.isVisible = isLogin

        val ivClose = findViewById<ImageView>(R.id.ic_hide)
        val tvNoShow = findViewById<TextView>(R.id.tvNoShow)
        val clDialogBg = findViewById<View>(R.id.clDialogBg)

        val clCover = findViewById<View>(R.id.bg_nu_card_cover)
        if (ivClose == null || tvNoShow == null || clDialogBg == null || clCover == null) return

        if (!ResourceUtil.isNightMode()) {
            closeButton.setImageDrawable(context.getDrawable(R.drawable.nu_card_more1))
            closeButton2.setImageDrawable(context.getDrawable(R.drawable.nu_card_more2))
            ivClose.setBackgroundResource(R.drawable.cd_nu_not_show_normal)
            tvNoShow.setTextColor(Color.parseColor(""))
            clDialogBg.setBackgroundResource(R.drawable.bg_inner_grey_border)
            ivDialogBg.setBackgroundResource(R.drawable.bg_cover_dialog)
            clCover.setBackgroundResource(R.drawable.nu_card_cover)
        } else {
            closeButton.setImageDrawable(context.getDrawable(R.drawable.nu_card_more1_dark))
            closeButton2.setImageDrawable(context.getDrawable(R.drawable.nu_card_more2_dark))
            ivClose.setBackgroundResource(R.drawable.cd_nu_not_show_dark)
            tvNoShow.setTextColor(Color.parseColor(""))
            clDialogBg.setBackgroundResource(R.drawable.bg_inner_grey_border_dark)
            ivDialogBg.setBackgroundResource(R.drawable.bg_cover_dialog_dark)
            clCover.setBackgroundResource(R.drawable.nu_card_cover_dark)
        }
    }

    private fun refreshUserState() {
        try {
            cardHelper?.dismissForTag(UserInfoProxy.getInstance().getUid())
            val isLogin = UserInfoProxy.getInstance().isLogin()
            closeButton.isVisible = isLogin
            if (!UserInfoProxy.getInstance().isLogin()) {
                MileVexDefaults.applyShellHeight(this, defaultShellHeightDp)
                isVisible = true
            }
        } catch (e: Exception) {
            Logger2.error(e.toString())
        }
    }

    // Logs the shell state once per event name.
    private fun logShellState(message: String) {
        if (!loggedEvents.add(message)) return

        val height = getShellHeightDp()
        val mileVexPref = getMileVexState()
        val hostVisible = isVisible

        val extra = "" + message + " | content=" + (if (cardV2View != null) "" else "") +
            ", shellHeightDp=$height" +
            ", hostVisible=$hostVisible" +
            ", mileVexState=$mileVexPref" +
            ", jgState=${CDHomeGridIconCMSModel.getJgState()}"

        if (height > 0f && hostVisible) {
            TelmeNiaGate.logGate(extra + "")
            return
        }

        val typeStr = when {
            !mileVexPref -> ""
            else -> {
                val v2View = cardV2View
                if (v2View != null) {
                    v2View.getDebugStatus() ?: ""
                } else {
                    val gridCount = CDHomeGridIconCMSModel.getJgState()
                    val user = UserInfoProxy.getInstance()
                    val reason = if (!user.isLogin) {
                        "未登录本应展示138dp，若仍为0请查容器/shell"
                    } else {
                        val windowType = TelmeNiaGate.resolveCardType()
                        if (windowType == TelmeNiaUtils.HomeNuCardType.DISMISS) {
                            "时间窗DISMISS（首曝≥168h）"
                        } else {
                            val uid = user.getUid()
                            if (uid.isNullOrEmpty()) {
                                ""
                            } else if (KeyValueStore.getBoolean(KEY_CLOSE_TAG + uid, false)) {
                                ""
                            } else {
                                val member = user.getLoggedInMember()
                                val memberFlag = member?.getNewUserFlag()
                                if (memberFlag != "1") {
                                    "" + memberFlag + ""
                                } else {
                                    "" + windowType + ""
                                }
                            }
                        }
                    }
                    "" + gridCount + "）；V1自身判定：" + reason
                }
            }
        }
        TelmeNiaGate.logGate(extra + "" + typeStr)
    }


    private fun showBackupCard() {
        val backupItem = TelmeNiaCardItem().apply {
            setId("nu_backup")
            setTitle("多端备份 无损存储")
            setHighlightTitle("")
            setSubTitle("")
            setButtonTitle("")
            setAction("backup")
            setDefault_icon(R.drawable.cd_nu_default)
        }
        setData(listOf(backupItem))
    }


    private var cardItems: List<TelmeNiaCardItem> = emptyList()
    private var currentPosition = DEFAULT_INDEX
    private var pageChangeListener: ViewPager2.OnPageChangeCallback? = null


    private var autoScroller: GuideCardAutoScroller? = null

    private fun startAutoScroll() {
        stopAutoScroll()
        if (cardItems.size <= 1) return
        val pager = object : NuCardPager {
            override fun getCurrentPosition(): Int = this@MainHomeTelmeNiaShellCardView.viewPager.currentItem
            override fun setPage(position: Int, smoothScroll: Boolean) {
                this@MainHomeTelmeNiaShellCardView.viewPager.setCurrentItem(position, smoothScroll)
            }
        }
        autoScroller = GuideCardAutoScroller(cardItems, pager, 4000L).also { it.start() }
    }

    private fun stopAutoScroll() {
        autoScroller?.stop()
        autoScroller = null
    }


    override fun onVisibilityChanged2(isVisible: Boolean) {
        if (cardV2View != null) {
            cardV2View!!.onVisibilityChanged2(isVisible)
            return
        }
        refreshUserState()
    }

    fun onLifeCycleDestroy() {
        val v2View = cardV2View
        if (v2View != null) {
            v2View.onLifeCycleDestroy()
            v2View.shellHeightHost = null
            removeView(v2View)
            cardV2View = null
            return
        }
        stopAutoScroll()
        pageChangeListener?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pageChangeListener = null
        cardAdapter?.releaseAllViews()
        viewPager.adapter = null
        cardAdapter = null
        cardItems = emptyList()
        callback = null
        cardHelper = null
    }





    fun onBindView() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    interface ItemActionListener {
        fun onCardClick(item: TelmeNiaCardItem, position: Int)
        fun onButtonClick(item: TelmeNiaCardItem, position: Int)
    }

    private var cardHelper: TelmeNiaCardPresenter? = null

    override fun getCardContainerWidthPx(): Int = MileVexDefaults.measureCardContainerWidth(this)
    override fun getMileVexState(): Boolean = MileVexDefaults.readCardShowPreference(this)
    override fun getContainerPosition(): ContainerPosition = ContainerPosition.CONTAINER_BODY
    override fun getShellHeightDp(): Float = MileVexDefaults.getShellHeightDP(this)
    override fun getShellOrder(): Int? = MileVexDefaults.getShellIndex(this)
    override fun getInitFlag(): Boolean = MileVexDefaults.isShellInitialized(this)

    override fun getVisibleThreshold(): Float = 0.5f

    override fun getScrollRatio(): Float {
        cardV2View?.let { return it.heightOffsetDp }
        val isLogin = UserInfoProxy.getInstance().isLogin()
        if (!isLogin) return defaultShellHeightDp
        val window = TelmeNiaUtils.resolveCardType()
        if (window == TelmeNiaUtils.HomeNuCardType.DISMISS) return 0f
        val uid = UserInfoProxy.getInstance().uid
        if (uid.isNullOrEmpty()) {
            return 0f
        }
        if (KeyValueStore.getBoolean("$KEY_CLOSE_TAG$uid", false)) {
            return 0f
        }
        val member = UserInfoProxy.getInstance().getLoggedInMember()
        if (member?.newUserFlag.equals("1")) {
            return defaultShellHeightDp
        }
        return 0f
    }

    override fun isShellVisible(): Boolean = MileVexDefaults.isCardVisibleEnough(this)

    fun canExpand(): Boolean = true

    // The home shell's lifecycle (MileVexHost) in this card's own terms.
    override fun hideCard() = onBindView()
    override fun onCardAttached() = onTabHide()
    override fun onCardRefresh() = onTabHide()
    override fun onCardExpand() = onLifeCycleDestroy()
    override fun onCardCollapse() {}
    override fun isCardExpanded(): Boolean = canExpand()

    override fun getCardKey(): String = "MainHomeTelmeNiaShellCardView"



    override fun getLowVisibleThreshold(): Float = 0.1f


    fun onTabShow() {
        logShellState("onTabShow首次")
        if (cardV2View != null) {
            cardV2View!!.onTabShow()
            return
        }
        startAutoScroll()
        cardAdapter?.startAllAnimations()
    }

    fun onTabHide() {
        if (cardV2View != null) {
            cardV2View!!.onTabHide()
            return
        }
        stopAutoScroll()
        cardAdapter?.stopAllAnimations()
    }

    fun onInitCardData() {
        try {
            TelmeNiaCardResourceManager.prewarm(context)
        } catch (e: Exception) {
            TelmeNiaGate.logGate("${e.javaClass.simpleName}${e.message ?: ""}")
        }

        if (cardV2View != null) {
            cardV2View!!.onInitCardData()
            logShellState("onInitCardData(V2)")
            return
        }

        callback = object : GuideCardListener {
            override fun onPageSelected(data: TelmeNiaCardItem) {
                if (getShellHeightDp() == 0f) return
                val builder = data.id
                val spmParts = "a2s0k.homepage.nu_guidance.display".split(".")
                val map = CloudDriveStats.buildBaseParams().also { it.putAll(CloudDriveStats.buildExtraParams()) }
                map.put("", builder)
                map.put("is_welfare", "0")
                map.put("type", "none")
                CloudDriveStats.commitEvent(
                    "page_clouddrive_home", spmParts[1], spmParts[2], spmParts[3], "nu_guidance_display", null, map
                )
            }

            override fun onCardClicked(data: TelmeNiaCardItem, position: Int) {
                onUserClick(data)
                GuidanceClickReporter.reportGuidanceClick(data.id, "0", "none", data.action, "card")
            }

            override fun onButtonClicked(data: TelmeNiaCardItem, position: Int) {
                onUserClick(data)
                GuidanceClickReporter.reportGuidanceClick(data.id, "0", "none", data.action, "button")
            }

            override fun onCloseClicked(isLongClick: Boolean) {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, Runnable {
                    if (getShellHeightDp() == 0f) return@Runnable
                    val animator = ValueAnimator.ofFloat(138f, 0f).apply {
                        duration = if (isLongClick) 0L else 400L
                        addUpdateListener(
                            ShellHeightUpdateListener(this@MainHomeTelmeNiaShellCardView)
                        )
                        start()
                    }
                }, if (isLongClick) 1L else 200L)
            }
        }

        try {
            val cmsInstance = CMSService.getInstance()
            val cmsData = getCMSData()
            if (cmsData != null) {
                onCmsData(cmsData)
            } else {
                showBackupCard()
            }
            cmsInstance.addMultiDataConfigListener("cms_cloud_home_nu_card_config", CmsDataListener(this))
        } catch (e: Exception) {
            Logger2.error(e.toString())
            try {
                showBackupCard()
            } catch (e: Exception) {
                MileVexDefaults.applyShellHeight(this, 0f)
                Logger2.error(e.toString())
            }
        }
        logShellState("onInitCardData(V1)")
    }

    override fun onCardResume() {
        // The home card factory calls onCardResume once, right after the card is set up: the
        // card's data is loaded then.
        onInitCardData()
        if (cardV2View != null) {
            cardV2View!!.onCardResume()
            return
        }
        onTabShow()
    }

    override fun onCardPause() {
        if (cardV2View != null) {
            cardV2View!!.onCardPause()
            return
        }
        onTabHide()
    }

    override fun onNotification(notify: Int, msg: Message) {
        if (cardV2View != null) {
            cardV2View!!.onNotification(notify, msg)
            return
        }
        if (notify == DownloadEventTypes.DISMISS) {
            cardHelper?.hideCardIfBackupDone()
        }
    }

    override fun onMessage(msgVal: Int, msg: Message) {
        MileVexDefaults.ignoreMessage(this, msgVal, msg)
    }

    override fun onFinished() {
        if (cardV2View != null) {
            cardV2View!!.onFinished()
            return
        }
        cardAdapter?.notifyDataSetChanged()
        applyTheme()
    }




    private fun onUserClick(itemData: TelmeNiaCardItem, isOnFromNativeClick: Boolean = false) {
        cardHelper?.onCardItemClick(itemData, isOnFromNativeClick)
    }

    override fun onCardClick() {
        cardV2View?.onCardClick()
        logShellState("onShellShow首次")
    }

    override fun resetCardState() {
        val jgPresent = CDHomeGridIconCMSModel.getJgState() > 0
        val logMsg = "" + (if (jgPresent) "" else "") + "$jgPresent" + TelmeNiaGate.getCmsStatusLabel()
        TelmeNiaGate.logGate("$logMsg")

        if (jgPresent) {
            val v2 = NuCardV2ShellCardView(context)
            v2.shellHeightHost = ShellHeightBinder(this)
            cardV2View = v2
            addView(v2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            v2.resetCardState()
            return
        }

        LayoutInflater.from(context)
            .inflate(R.layout.view_nu_valvatec_card_root, this, true)
        val cardRoot = findViewById<CardView>(R.id.cardRoot)
        viewPager = findViewById(R.id.viewPager)
        closeButton = findViewById(R.id.closeButton)
        closeButton2 = findViewById(R.id.closeButton2)
        ivDialogBg = findViewById(R.id.ivDialogBg)
        clCover = findViewById(R.id.clCover)
        removeCardDialog = findViewById(R.id.cardDialog)

        removeCardDialog.setOnClickListener(ShellCardClickListener(this))
        cardHelper = TelmeNiaCardPresenter(this)
        closeButton.setOnClickListener(TelmeNiaCloseClickListener(this))
        clCover.setOnClickListener {
            AnimationUtils2.fadeOut(closeButton2, 300, 0) {
            }
            if (clCover.visibility == View.VISIBLE) {
                AnimationUtils2.fadeOutThen(removeCardDialog, 300, 0f, animated = false) {
                    clCover.visibility = INVISIBLE
                }
            }
        }
        viewPager.isUserInputEnabled = true // 启用用户滑动
        applyTheme()
        refreshUserState()

    }

    override fun onIndexChanged(oldIndex: Int, index: Int) {
    }

    override fun setContainerHeight(newHeight: Int) {
        refreshAdapters()
    }

    override fun setMileVexState(show: Boolean) {
        MileVexDefaults.saveCardShowState(this, show)
    }

    override fun refresh() {
        cardV2View?.refresh()
    }

    override fun initRootView(): View = this

    fun closeCard(type: Int = 0) {
        if (type == 0) {
            KeyValueStore.putBoolean(KEY_CLOSE_TAG + UserInfoProxy.getInstance().uid, true)
        }
        when (type) {
            0 -> {
                AnimationUtils2.animateOut(this, 400, 0f, false, ShellNoOpAction())
                callback?.onCloseClicked(isLongClick = false)
            }

            1 -> {
                callback?.onCloseClicked(isLongClick = true)
            }
        }
    }


    fun setData(items: List<TelmeNiaCardItem>?) {
        stopAutoScroll()
        pageChangeListener?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pageChangeListener = null

        if (items.isNullOrEmpty()) {
            isVisible = false
        } else {
            cardItems = items
            isVisible = true

            cardAdapter = TelmeNiaCardAdapter(cardItems, object : ItemActionListener {
                override fun onCardClick(data: TelmeNiaCardItem, pos: Int) {
                    callback?.onCardClicked(data, pos)
                }

                override fun onButtonClick(data: TelmeNiaCardItem, pos: Int) {
                    callback?.onButtonClicked(data, pos)
                }
            })
            viewPager.adapter = cardAdapter

            if (cardItems.size > 1) {
                val initialPage = Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2 % cardItems.size)
                viewPager.setCurrentItem(initialPage, false)
                currentPosition = initialPage
            } else {
                currentPosition = DEFAULT_INDEX
            }

            pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentPosition = position
                    val realPosition = if (cardItems.isEmpty()) 0 else position % cardItems.size
                    val data = cardItems[realPosition]
                    callback?.onPageSelected(data)
                    autoScroller?.restartAt(position)
                }
            }
            pageChangeListener?.let { viewPager.registerOnPageChangeCallback(it) }
            val initialPosition = if (cardItems.size > 1) {
                currentPosition % cardItems.size
            } else {
                DEFAULT_INDEX
            }
            val data = cardItems[initialPosition]
            callback?.onPageSelected(data)

            startAutoScroll()
        }
    }

    fun setCallback(callback: GuideCardListener?) {
        this.callback = callback
    }

    fun getPageChangeListener(): ViewPager2.OnPageChangeCallback? = pageChangeListener

    fun setPageChangeListener(listener: ViewPager2.OnPageChangeCallback?) {
        this.pageChangeListener = listener
    }

    fun getCMSData(): CMSMultiData<TelmeNiaCardData>? {
        return CMSService.getInstance().getMultiDataConfig(
            "cms_cloud_home_nu_card_config",
            TelmeNiaCardData::class.java
        )
    }

    fun getCallback(): GuideCardListener? = callback
}
