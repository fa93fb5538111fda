/*
 * Shows a panel where the user swaps in one reference image for a template and then starts
 * generating from it. bindChannelData loads the card, builds an upload item from the card's first
 * reference image and starts uploading it at once. uploadListener writes each upload callback into
 * that item, and the upload view redraws it. The generate button runs a login check and then
 * startGenerate, which needs reference use enabled, a finished upload and a network connection
 * before it asks the generator to check the credit balance. The picker, upload view and stats all
 * read the shared channelData and referenceItem fields.
 */
package com.talvovex.home.detail.card.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.cards.CardItem
import listener.SafeClickListener
import com.talvovex.wellevex2.AsyncGate
import com.talvovex.wellevex2.tab.common.upload.AITemGenUploadItemView
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem
import com.talvovex.wellevex2.tab.common.upload.UploadManager
import com.talvovex.wellevex2.tab.common.upload.UploadStateListener
import com.talvovex.home.ASHomeModelAdapter
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.credit.ASCreditBottomGenView
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.home.detail.ASDetailGenerator
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.alrivik.feature.imagepicker.AiTemplateSelectParams
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import app.ui.format.DrawableUtil
import message.MessageBus
import picker.ImagePickerOptions
import stats.PanelStats
import util.DimenUtil

class ASDetailTemplatePicView(
    context: Context,
    @JvmField internal val dialogLayer: BaseDialogLayer,
) : RelativeLayout(context) {

    @JvmField internal var channelData: CardItem? = null
    @JvmField internal var generator: ASDetailGenerator? = null

    private var referenceEnabled = false
    private var referenceItem: UploadFileItem? = null

    private var uploadView: AITemGenUploadItemView? = null
    private var creditGenView: ASCreditBottomGenView? = null

    /**
     * Keeps the status and progress of referenceItem up to date and redraws the upload view after
     * each callback. onStart and onFinish both set status 3, so generation is allowed as soon as
     * an upload is reported as started.
     */
    private val uploadListener = object : UploadStateListener {
        override fun onStart(fileItem: UploadFileItem, params: MutableMap<String, String>?) {
            updateItemStatus(fileItem, 3, -1)
        }

        override fun onFinish(fileItem: UploadFileItem) {
            updateItemStatus(fileItem, 3, -1)
        }

        override fun onCancel(deleteFileItem: UploadFileItem) {
            referenceItem = null
            refreshUploadView()
        }

        override fun onFailure(
            fileItem: UploadFileItem,
            code: String,
            msg: String,
            extras: MutableMap<String, String>,
        ) {
            // Any toast still showing is dismissed first, so the failure message is not queued
            // behind it.
            ToastManager.getInstance().dismiss()
            ToastManager.getInstance()
                .showToast("图片上传失败，请重试", Toast.LENGTH_SHORT)
            // Status 2 leaves the item in place, and upload action 1 can upload it again with this
            // same listener.
            updateItemStatus(fileItem, 2, -1)
        }

        override fun onProgress(fileItem: UploadFileItem, progress: Int) {
            // Only progress callbacks pass a non-negative progress, so the other callbacks keep
            // the last stored page count.
            updateItemStatus(fileItem, 1, progress)
        }
    }

    /**
     * Posted with a 1500 ms delay by startGenerate, so the loading toast appears only if this
     * runnable is still queued when the delay ends.
     */
    @JvmField internal val timeoutTask = Runnable { showLoading() }

    private fun showLoading() {
        ToastManager.getInstance().showLoadingToast("加载中", -1)
    }

    /**
     * The status code is kept in the item's page index and the progress in its page count.
     * startGenerate proceeds only when the page index is 3, which onStart and onFinish set.
     */
    private fun updateItemStatus(fileItem: UploadFileItem, status: Int, progress: Int) {
        fileItem.setPageIndex(status)
        if (progress >= 0) {
            fileItem.setPageCount(progress)
        }
        refreshUploadView()
    }

    // Accepts any picked images
    class ImageSelectFilter : SelectionValidator {
        override fun validate(imageDatas: List<ImagePickItem>): Boolean = true
    }

    /**
     * Selects which PanelStats report trackStat sends.
     */
    enum class StatType {
        REFERENCE_AREA_CLICK,
        GENERATE_CLICK,
        REFERENCE_ALBUM_SHOW,
    }

    init {
        val rootParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val container = RelativeLayout(context)
        addView(container, rootParams)

        // 标题
        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleParams.addRule(CENTER_HORIZONTAL, TRUE)
        titleParams.topMargin = DrawableUtil.dpToPx(30f)
        val titleTextView = TextView(context)
        // The hashCode is used as a view id so that the BELOW rule on the upload view can point to
        // the title.
        titleTextView.id = titleTextView.hashCode()
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(20f))
        titleTextView.paint?.isFakeBoldText = true
        container.addView(titleTextView, titleParams)

        titleTextView.text = "替换1张参考图做同款"

        // 上传 view
        val uploadParams = LayoutParams(DimenUtil.dpToPx(96f), DimenUtil.dpToPx(96f))
        uploadParams.addRule(BELOW, titleTextView.id)
        uploadParams.addRule(CENTER_HORIZONTAL, TRUE)
        uploadParams.topMargin = DimenUtil.dpToPx(30f)
        uploadView = AITemGenUploadItemView(context)
        // The upload view also needs an id, because the generate button is placed BELOW it.
        uploadView?.id = uploadView.hashCode()
        container.addView(uploadView, uploadParams)

        // 生成button
        val creditParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f))
        creditParams.topMargin = DimenUtil.dpToPx(40f)
        creditParams.leftMargin = DimenUtil.dpToPx(20f)
        creditParams.rightMargin = DimenUtil.dpToPx(20f)
        creditParams.addRule(BELOW, uploadView!!.id)
        creditGenView = ASCreditBottomGenView(context)
        container.addView(creditGenView, creditParams)

        container.background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtil.dpToPx(24f),
            DimenUtil.dpToPx(24f),
            0,
            0,
            ResourceUtil.getColor("OnPage_Bg_White")
        )

        // 标题颜色
        titleTextView.setTextColor(ResourceUtil.getColor("Text_Black"))

        creditGenView?.applyTheme()
        // Swallow clicks on the panel itself
        container.setOnClickListener { }
        // The click is counted before the login check, so it is reported even when the user does
        // not log in. The callback reads referenceItem when it runs, so an upload that ends during
        // login is still seen.
        creditGenView?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View?) {
                trackStat(StatType.GENERATE_CLICK)
                ASDetailCommonUtils.checkLoginWithCallback {
                    startGenerate(referenceItem)
                }
            }
        })

        uploadView?.setOnActionCallback { action -> onUploadAction(uploadView!!, action) }
    }

    /**
     * Action 0 cancels the upload and clears the reference. Action 1 uploads the current item
     * again. Action 2 opens the picker in replace mode and otherwise previews the image. Action 3
     * always opens the picker.
     */
    private fun onUploadAction(itemView: AITemGenUploadItemView, action: Int) {
        when (action) {
            0 -> {
                UploadManager.getInstance().cancelUpload(itemView.fileItem)
                referenceItem = null
                refreshUploadView()
            }
            1 -> UploadManager.getInstance().upload(itemView.fileItem, false, uploadListener)
            2 -> {
                trackStat(StatType.REFERENCE_AREA_CLICK)
                if (itemView.isReplaceMode) {
                    openReferencePicker()
                } else {
                    ASHomeModelAdapter.previewUploadImage(itemView.fileItem, itemView.uploadImageView)
                }
            }
            3 -> {
                trackStat(StatType.REFERENCE_AREA_CLICK)
                openReferencePicker()
            }
        }
    }

    /**
     * The checks run in a fixed order and each one shows its own toast. Reference use is checked
     * first, then a reference item with status 3, then the network. For example, with
     * showReferImage 0 the user sees the first message even when an uploaded image exists.
     */
    private fun startGenerate(refItem: UploadFileItem?) {
        if (!referenceEnabled) {
            Toast.makeText(context, "作者设置参考图不能使用，请替换参考图", Toast.LENGTH_SHORT).show()
            return
        }

        if (refItem == null || refItem.getPageIndex() != 3) {
            Toast.makeText(context, "上传参考图后才可生成", Toast.LENGTH_SHORT).show()
            return
        }

        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("检测到网络异常，请检查网络", Toast.LENGTH_SHORT)
            return
        }

        // The generator is created on first use and reused on later clicks.
        if (generator == null) {
            generator = ASDetailGenerator()
        }
        // Any loading task still pending from an earlier click is removed first, so repeated
        // clicks keep at most one delayed loading toast.
        ThreadManager.removeRunnable(timeoutTask)
        ThreadManager.postDelayed(2, timeoutTask, 1500L)
        generator?.checkCreditBalance(channelData, GenerateResultCallback(this, refItem))
    }

    private fun openReferencePicker() {
        // The picker params are built from channelData, so nothing opens before bindChannelData
        // has succeeded.
        if (channelData == null) return
        val select = ImageSelectFilter()
        val options = ImagePickerOptions(false, 1, select)
        options.setSelectParams(AiTemplateSelectParams(channelData!!))
        AsyncGate.checkIsFromChatEnter { isFullPage ->
            options.setHalfScreen(!isFullPage)
            options.setFullScreen(isFullPage)
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, 0, 0, options)
            trackStat(StatType.REFERENCE_ALBUM_SHOW)
        }
    }

    private fun refreshUploadView() {
        // Passing null clears the view, as happens after a cancel or on a card without a reference
        // image.
        uploadView?.setFileItem(referenceItem)
    }

    private fun trackStat(type: StatType) {
        // channelData may be null here, for example when the card type did not match; it is still
        // passed to buildParams.
        val params = PanelStats.buildParams(channelData)
        when (type) {
            StatType.REFERENCE_AREA_CLICK -> PanelStats.statReferenceAreaClick(params)
            StatType.GENERATE_CLICK -> PanelStats.statGenerateClick(params)
            StatType.REFERENCE_ALBUM_SHOW -> PanelStats.statReferenceAlbumShow(params)
        }
    }

    /**
     * Returns false and leaves channelData null when the card's data is not ASHomeGalbeTixData.
     */
    fun bindChannelData(channelData: CardItem): Boolean {
        this.channelData = null
        val data = channelData.data as? ASHomeGalbeTixData ?: return false
        ASHomeUtil.prepareChannelData(channelData)
        this.channelData = channelData
        // Only a showReferImage value of exactly 1 enables reference use; any other value, or
        // null, makes startGenerate stop at its first check.
        referenceEnabled = data.showReferImage == 1
        creditGenView?.bindCardData(channelData)
        // Only the first reference image is used. A null list, an empty list or an empty URL gives
        // no item, and then no upload starts.
        val referImage = data.referImages?.firstOrNull()
        referenceItem = if (referImage == null || referImage.url.isNullOrEmpty())
            null
        else
            UploadFileItem(referImage.url).apply {
                setBizId("ai_image")
                setEntry("image_refer")
                setLocalPath("template")
                referImage.width?.let { setPendingWidth(it.toInt()) }
                referImage.height?.let { setPendingHeight(it.toInt()) }
            }

        uploadView?.setFileItem(referenceItem)
        uploadView?.setReplaceMode(true)
        // The template's own image starts uploading as soon as the card is bound, so the user can
        // generate without choosing a new image.
        referenceItem?.let { UploadManager.getInstance().upload(it, false, uploadListener) }
        return true
    }
}
