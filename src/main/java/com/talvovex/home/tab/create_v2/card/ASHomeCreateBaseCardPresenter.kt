/*
 * Handles the user actions on one creation card in the home create tab: viewing attachments and
 * results, showing the parameter and delete popups, deleting, publishing and re-editing. Each
 * action first reports a statistic through AiPanelStat using ASHomeUtil.parseOpenParams(card) and
 * card.cardData. It then reads card.spaceItem at call time and branches on its type ("AI_STUDIO"
 * or not) and on the scene that CreateSceneChecker recognizes. Results are handed on through photo
 * viewers, MessageBus posts, jump helpers or publishers. The companion object holds the image
 * loading, stat page and bar helpers that viewer invokers can share.
 */
package com.talvovex.home.tab.create_v2.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import appcontext.AppContextHolder
import app.cards.CardItem
import cardstat.AiPanelStat
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.wellevex2.tab.common.upload.UploadManager
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.detail.ASDetailTemplatePicWindow
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.home.tab.create_v2.ASHomeCreateModel
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateAttachView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateBeautyPopView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateDeletePopView
import com.talvovex.home.tab.create_v2.task.ASHomeCreateTaskManager
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeRefImage
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.deleteStudioAsset
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplateProcessor
import com.bririlin.skbase.constant.ToolMode
import com.alrivik.feature.quamera.bean.MellaZoJumpData
import com.alrivik.feature.quamera.bean.Image
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewerWindow
import com.alrivik.feature.quamera.photoviewer.h5.ImageSource
import com.alrivik.feature.quamera.photoviewer.h5.ItemCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.collectImageCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.getViewCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewJsData
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewerUiHelper
import com.alrivik.feature.quamera.photoviewer.h5.pop.PhotoViewMoreStateHelper
import com.alrivik.feature.quamera.tools.func.UrlUtils
import com.alrivik.feature.mivovia.controller.MivoViaPreviewController
import com.alrivik.feature.videotemplate.controller.MivoViaTemplateController
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import mellazo.jump.MellaZoJumpHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messaging.MessageBus
import app.aistudio.publish.PublishDataConverter
import publish.AiStudioPublisher
import stat.PhotoPreviewStat
import app.util.IntentUtils

/**
 * Keeps no copy of the card's data for its actions; every action reads card.spaceItem and
 * card.cardData again, so a card rebound to another item acts on the new item.
 */
class ASHomeCreateBaseCardPresenter(
    private val card: ASHomeCreateBaseCard
) {

    /**
     * Touched only by setSpaceItem, where it holds the item last registered with
     * ASHomeCreateTaskManager so that item can be handed back before the next one replaces it; the
     * actions read card.spaceItem, not this field.
     */
    private var spaceItem: SpaceItem? = null

    /**
     * One shared instance, so the same Runnable object that handleDelete posts can later be
     * removed by reference.
     */
    private val pendingTask: Runnable = CardPresenterTaskRunnable()

    /**
     * Only reports the dismissal; the same open params and card data as the other stats are sent,
     * so opening and closing can be matched.
     */
    fun onViewerDismissed(viewer: CommonPhotoViewerWindow) {
        val params = ASHomeUtil.parseOpenParams(card)
        val task = card.cardData
        AiPanelStat.reportViewerDismiss(params, task)
    }

    /**
     * Turns the card's attachments into viewer images and starts a viewer at the first one; an
     * empty or null attachment list returns after the click stat has already been sent.
     */
    fun openAttachmentViewer(attachmentView: ASHomeCreateAttachView) {
        val params = ASHomeUtil.parseOpenParams(card)
        val task = card.cardData
        AiPanelStat.reportAttachClick(params, task)

        val attachments = ASHomeCreateModel.getImageList(card.spaceItem)
        if (attachments.isNullOrEmpty()) {
            return
        }

        val infoList = attachments.map { attachment ->
            val info = Image()
            info.url = attachment.image?.url
            info.width = attachment.image?.width
            info.height = attachment.image?.height
            info.cdnUrl = attachment.image?.cdnUrl
            // The download link prefers the CDN URL and falls back to the plain URL, so it is null
            // only when both are null.
            info.downloadUrl =
                attachment.image?.cdnUrl ?: attachment.image?.url
            info.materialId = attachment.materialId
            return@map info
        }

        // Every image opens from the position of the first thumbnail
        val coordinates = mutableListOf<ItemCoordinates>()
        // Only mImageLayout1 is measured; if it yields no coordinates the list stays empty rather
        // than holding a size mismatch.
        val photoViewCoordinates = attachmentView.mImageLayout1.collectImageCoordinates()
        val coordinate = photoViewCoordinates.firstOrNull()
        if (coordinate != null) {
            repeat(times = infoList.size) { coordinates.add(coordinate) }
        }

        CommonPhotoViewer()
            .setImageSources(infoList.map { ImageSource.NativeImage(it) })
            .setStartIndex(0)
            .setCoordinates(coordinates)
            .putParam("moreViewStateHelper", PhotoViewMoreStateHelper())
            .setFrameInvoker(CardPresenterPhotoViewerInvoker())
            .setImageInvoker(CardPresenterImageBindInvoker())
            .setDismissListener { viewer -> this@ASHomeCreateBaseCardPresenter.onViewerDismissed(viewer) }
    }

    /**
     * Missing extra, params or any single value falls back to 0, so the popup always shows three
     * numbers; for example, only stylize = 250 set gives "250 / 0 / 0" in the three slots.
     */
    fun showBeautyPop(anchorView: View) {
        val spaceItem = card.spaceItem
        val extra = spaceItem?.content?.extra
        val params = extra?.params
        val stylize = params?.stylize ?: 0
        val weird = params?.weird ?: 0
        val chaos = params?.chaos ?: 0
        val text = "风格化 %d / 怪异化 %d / 多样化 %d".format(stylize, weird, chaos)
        ASHomeCreateBeautyPopView.show(anchorView, text, null)
    }

    fun showDeletePop(anchorView: View) {
        // The popup hands back a view when the delete entry is chosen; handleDelete is not run
        // until then.
        ASHomeCreateDeletePopView.showDeleteMenu(anchorView) { handleDelete(it) }
    }

    /**
     * Deletes the card's asset on the server, then removes the card from the shared list,
     * animating the collapse unless it was the last card.
     */
    private fun handleDelete(anchorView: View) {
        val params = ASHomeUtil.parseOpenParams(card)
        val cardData = card.cardData
        AiPanelStat.reportDeleteClick(params, cardData)

        // Scheduled 1500 ms ahead and removed once the delete request returns, so pendingTask only
        // gets to run when the request takes longer than that.
        ThreadManager.postDelayed(2, pendingTask, 1500L)
        val spaceItem = card.spaceItem
        // Looked up before the coroutine starts, while the card is still attached to its list
        // parent; a null result makes every list update below a no-op.
        val recyclerWidget =
            IntentUtils.findParent(
                card,
                ASHomeCreateTabContainer.MyXChannelListWidget::class.java
            )
        val task = card.cardData
        CoroutineScope(Dispatchers.Main).launch {
            val isRemoved: Boolean
            val spaceItem2 = this@ASHomeCreateBaseCardPresenter.card.spaceItem
            // Assets that are not "AI_STUDIO" are deleted by recordId through AIStudioDataAPI,
            // while "AI_STUDIO" assets are deleted by fid; a null response on the first path
            // counts as a failure.
            if (spaceItem2?.type != "AI_STUDIO") {
                val recordId = spaceItem?.content?.recordId
                if (!recordId.isNullOrEmpty()) {
                    val response =
                        AIStudioDataAPI.deleteAssets(listOf(recordId))
                    isRemoved = response?.code == 0
                } else {
                    // With no recordId there is nothing to delete on the server, so the card is
                    // still treated as removed and dropped locally.
                    isRemoved = true
                }
            } else {
                val fid = spaceItem?.content?.fid
                if (!fid.isNullOrEmpty()) {
                    val response = deleteStudioAsset(fid)
                    isRemoved = response.code == 0
                } else {
                    isRemoved = true
                }
            }
            ThreadManager.removeRunnable(pendingTask)
            // Clears whatever toast was shown while waiting, for both the success and the failure
            // path.
            ToastManager.getInstance().dismiss()
            if (isRemoved) {
                // A single remaining entry means the list becomes empty, so placeholder
                // recommendation cards are added to banners and position 0 is redrawn as changed
                // instead of removed.
                if (ASHomeCreateModel.getListResponse().size == 1) {
                    ASHomeCreateModel.getListResponse().remove(task)
                    val banners = ASHomeCreateModel.getListResponse().banners
                    banners.addAll(ASHomeUtil.createPlaceholderCreateV2RecoCardList())
                    ASHomeCreateModel.getListResponse().refreshData()
                    recyclerWidget?.listWidget?.notifyItemRangeChanged2(0, 1)
                    recyclerWidget?.updateRefreshMode()
                } else {
                    // Collapses the card from its current height to 0 in 300 ms by rewriting
                    // layoutParams.height each frame; the data is removed only when the animation
                    // ends.
                    val animator = ValueAnimator.ofInt(card.height, 0)
                    animator.duration = 300L
                    animator.addUpdateListener { valueAnimator ->
                        val value = valueAnimator.animatedValue as Int
                        val layoutParams = card.layoutParams
                        layoutParams.height = value
                        card.requestLayout()
                    }
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The index is taken before remove; if the task is already gone it is
                            // -1 and the removal notification is skipped.
                            val index =
                                ASHomeCreateModel.getListResponse().indexOf(task)
                            ASHomeCreateModel.getListResponse().remove(task)
                            if (index >= 0) {
                                recyclerWidget?.listWidget?.notifyItemRangeRemoved2(index, 1)
                            }
                            recyclerWidget?.updateRefreshMode()
                            val layoutParams = card.layoutParams
                            // The card view may be reused for another item, so its height goes
                            // back to WRAP_CONTENT after the collapse set it to 0.
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            card.requestLayout()
                            recyclerWidget?.listWidget?.let { list ->
                                list.notifyItemRangeChanged2(0, list.itemCount)
                            }
                        }
                    })
                    animator.start()
                }
            } else {
                ToastManager.getInstance().showToast("删除失败", 0)
            }
        }
    }

    /**
     * Opens the generated result behind a history thumbnail; nothing opens unless content status
     * is 1, though the click stat is sent first.
     */
    fun onHistoryClick(target: ViewGroup, childIndex: Int) {
        val params = ASHomeUtil.parseOpenParams(card)
        val task = card.cardData
        AiPanelStat.reportHistoryClick(params, task)

        val spaceItem = card.spaceItem ?: return
        val data = spaceItem.content ?: return
        if (data.status != 1) {
            return
        }

        // Stat params from the card data plus enter_from = "history", copied into the viewer data
        // of both image branches.
        val statParams = mutableMapOf<String, String>().apply {
            val cardData = card.cardData
            putAll(AiPanelStat.buildStatParams(null, cardData))
            put("enter_from", "history")
        }

        // "AI_STUDIO" items open a single editor image from the tapped target's coordinates;
        // without an editor image nothing opens.
        if (card.spaceItem?.type == "AI_STUDIO") {
            val model = ASHomeCreateModel.getEditorImage(card.spaceItem)
            if (model != null) {
                val photoViewData =
                    ASHomeCreateModel.buildPhotoViewData(card.spaceItem, childIndex)
                photoViewData.fpFrom = "history"
                photoViewData.statInfo.putAll(statParams)
                CommonPhotoViewer()
                    .setSingleImage(
                        ImageSource.AsImage(model),
                        target.getViewCoordinates()
                    )
                    .putParam(
                        "originData",
                        photoViewData
                    )
                    .setFrameInvoker(CardPresenterFrameLoadInvoker())
                    .setImageInvoker(CardPresenterImageLoadInvoker())
                    .setDismissListener { viewer -> setStatPageOnViewer(photoViewData, viewer) }
            }
        } else {
            val scene = data.extra?.scene
            // The image scene shows only results that have a CDN URL, and a tapped result without
            // one returns early.
            if (CreateSceneChecker.isAiImageScene(scene)) {
                val resultImage =
                    ASHomeCreateModel.getResultImage(card.spaceItem, childIndex)
                val resultUrl = resultImage?.cdnUrl
                if (resultUrl.isNullOrEmpty()) {
                    return
                }

                val validImages =
                    data.extra?.resultImages?.filter {
                        !it.cdnUrl.isNullOrEmpty()
                    }

                // Keep only the positions of images that have a result url
                val photoViewCoordinates =
                    target.collectImageCoordinates()
                val validCoordinates = mutableListOf<ItemCoordinates>()
                // Uses the same non-empty cdnUrl rule as validImages, index by index, so the
                // coordinates line up with the filtered images.
                photoViewCoordinates.forEachIndexed { index, childData ->
                    val resultImage = data.extra?.resultImages?.getOrNull(index)
                    if (!resultImage?.cdnUrl.isNullOrEmpty()) {
                        validCoordinates.add(childData)
                    }
                }

                // The start index is the tapped result's position in the filtered list; for
                // results [a, b without URL, c] and childIndex 2, resultImage is c, validImages is
                // [a, c] and the index is 1. Without a result list childIndex is used as it is.
                val selectedIndex =
                    if (validImages != null) validImages.indexOf(resultImage)
                    else childIndex

                val photoViewData =
                    ASHomeCreateModel.buildPhotoViewData(card.spaceItem, selectedIndex)
                        .also {
                            it.fpFrom = "history"
                            it.statInfo.putAll(statParams)
                        }
                CommonPhotoViewer()
                    .setImageSources(
                        ASHomeCreateModel.toImageList(validImages)
                            .map { ImageSource.NativeImage(it) }
                    )
                    .setStartIndex(selectedIndex)
                    .setCoordinates(validCoordinates)
                    .putParam("moreViewStateHelper", PhotoViewMoreStateHelper())
                    .putParam(
                        "originData",
                        photoViewData
                    )
                    .setFrameInvoker(CardPresenterFrameBindInvoker())
                    .setImageInvoker(CardPresenterImageResetInvoker())
                    .setDismissListener { viewer -> setStatPageOnWindow(photoViewData, viewer) }
            } else if (CreateSceneChecker.isMivoViaScene(scene)) {
                // Video scenes open a preview with source "history"; effect scenes open the
                // template by recordId; any other scene does nothing.
                MivoViaPreviewController.openPreviewVideo(card.spaceItem, "history", false)
            } else if (CreateSceneChecker.isAiEffectScene(scene)) {
                MivoViaTemplateController
                    .openTemplate(
                        card.spaceItem?.content?.recordId,
                        card.spaceItem,
                        "history",
                        false
                    )
            }
        }
    }

    /**
     * Sends a finished work to the matching publish flow; the stat is reported even when
     * publishing is refused.
     */
    fun publishWork() {
        val params = ASHomeUtil.parseOpenParams(card)
        val task = card.cardData
        AiPanelStat.reportPublishClick(params, task)

        val spaceItem = card.spaceItem ?: return
        val data = spaceItem.content ?: return
        // Publishing needs both a recordId and status 1; otherwise a toast asks the user to wait,
        // and nothing is published.
        if (data.recordId.isNullOrEmpty() || data.status != 1) {
            ToastManager.getInstance().showToast("生成中，请稍后再发布", 0)
            return
        }

        // "AI_STUDIO" items and image scenes share the publish window message; checked is set only
        // for "AI_STUDIO", and both use the same recordId value.
        if (card.spaceItem?.type == "AI_STUDIO" ||
            CreateSceneChecker.isAiImageScene(data.extra?.scene)
        ) {
            val dataConverter = PublishDataConverter()
            if (card.spaceItem?.type == "AI_STUDIO") {
                dataConverter.checked = true
            }
            dataConverter.recordId = "ai_pic_result"
            dataConverter.publishData = ASHomeCreateModel.getPublishData(card.spaceItem)
            MessageBus.getDefault().post(
                MessageDef.MSG_OPEN_AI_STUDIO_UGC_PUBLISH_WINDOW,
                0,
                0,
                dataConverter
            )
        } else {
            // Video scenes publish the record and effect scenes publish a template built from the
            // item with recordId as template id; other scenes publish nothing.
            val publisher = AiStudioPublisher
            if (CreateSceneChecker.isMivoViaScene(data.extra?.scene)) {
                publisher.publishRecord(card.spaceItem, "ai_pic_result")
            } else if (CreateSceneChecker.isAiEffectScene(data.extra?.scene)) {
                val processor =
                    MivoViaTemplateProcessor.create(card.spaceItem)
                val templateId = card.spaceItem?.content?.recordId
                publisher.publishTemplate(processor, templateId, "ai_pic_result")
            }
        }
    }

    /**
     * Reopens the tool that can regenerate or edit this work, chosen by item type, template scene
     * and scene.
     */
    fun reEdit() {
        val params = ASHomeUtil.parseOpenParams(card)
        val task = card.cardData
        AiPanelStat.reportReEditClick(params, task)

        val spaceItem = card.spaceItem ?: return
        val data = spaceItem.content ?: return
        if (card.spaceItem?.type == "AI_STUDIO") {
            // "AI_STUDIO" items created from the "create" template scene reuse the generation
            // panel with the item's own file as material; other "AI_STUDIO" items jump into
            // PART_REDRAW mode.
            if (card.spaceItem?.type == "AI_STUDIO" &&
                card.spaceItem?.content?.getClientExt()?.templateScene == "create"
            ) {
                openReEditPanel(card.spaceItem, true)
            } else {
                // With a fid the jump carries fid, detail URL and the "create_re_edit" source;
                // without one only the detail URL and flags are passed.
                if (!TextUtils.isEmpty(data.fid)) {
                    MellaZoJumpHelper.jumpWithSource(
                        data.fid,
                        data.detailUrl,
                        ToolMode.PART_REDRAW,
                        true,
                        false,
                        "create_re_edit"
                    )
                } else {
                    MellaZoJumpHelper.jumpWithFlags(
                        data.detailUrl,
                        ToolMode.PART_REDRAW,
                        false,
                        true
                    )
                }
            }
        } else {
            val scene = data.extra?.scene
            if (CreateSceneChecker.isAiImageScene(scene) ||
                CreateSceneChecker.isMivoViaScene(scene)
            ) {
                openReEditPanel(card.spaceItem, false)
            } else if (CreateSceneChecker.isAiEffectScene(scene)) {
                // An effect scene without a templateId returns here, after the stat has been sent.
                val templateId = data.extra?.params?.templateId ?: return
                // When reference images are emphasized, a template detail popup is built locally
                // from the item instead of opening the detail page by id.
                if (ASDetailUtil.isReferenceImageEmphasized()) {
                    val template =
                        MivoViaTemplateProcessor.create(card.spaceItem)
                    val bean = ASHomeGalbeTixData()
                    bean.id = templateId
                    bean.name = template?.templateName ?: ""
                    bean.title = template?.templateName ?: ""
                    bean.type = "PLAYFUL_VIDEO"
                    bean.showReferImage = 1
                    // Reference images take their CDN URL, or "" when it is null, with width and
                    // height left at 0; a null template leaves referImages null.
                    val referImages = template?.images?.map { image ->
                        ASHomeRefImage().apply {
                            url = image.cdnUrl ?: ""
                            width = 0
                            height = 0
                        }
                    }?.toMutableList()
                    bean.referImages = referImages
                    bean.video = template
                    // The template goes both into the bean and into the card item's
                    // "video_template" extra before the window applies the item.
                    val cardItem = CardItem(templateId, bean)
                    cardItem.extras["video_template"] = template
                    val window = ASDetailTemplatePicWindow(AppContextHolder.getContext())
                    window.applyTemplate(cardItem)
                    MessageBus.getDefault().post(
                        MessageDef.MSG_SHOW_DIALOG_WINDOW,
                        0,
                        0,
                        window
                    )
                } else {
                    ASDetailUtil.openDetail(templateId, "")
                }
            }
        }
    }

    /**
     * Builds MellaZoJumpData from the item's stored generation params and opens the generation
     * panel in half mode; isCreate takes material from the item itself, otherwise from its first
     * two attachments.
     */
    private fun openReEditPanel(spaceItem: SpaceItem?, isCreate: Boolean) {
        spaceItem ?: return
        val data = spaceItem.content ?: return
        val jumpData = MellaZoJumpData()
        val extra = data.extra
        val params = extra?.params
        // The original query wins over extra.query, and two nulls give an empty string, so q is
        // never null.
        jumpData.q = ((params?.oriQuery ?: extra?.query) ?: "").trim()
        if (extra != null && params != null) {
            val isAutoPolish = ASHomeCreateModel.isAutoPolish(card.spaceItem)
            val userPolish = params.userEnablePolish
            // Polish fields stay unset when the user choice is null and auto-polish is off;
            // userEnablePolish "false" with auto-polish off gives "disableAutoPolish" and
            // autoPrompt "0", and auto-polish on always enables.
            if (userPolish != null || isAutoPolish) {
                val isEnable = userPolish == "true" || isAutoPolish
                jumpData.polish =
                    if (isEnable) "autoPolish" else "disableAutoPolish"
                jumpData.autoPrompt = if (isEnable) "1" else "0"
            }
            jumpData.size = params.size
            jumpData.features = params.features?.firstOrNull()
            jumpData.templateId = params.templateId
            jumpData.templateName = params.templateName
            // Only the string "true" enables background music; null or any other value disables
            // it.
            jumpData.bgm = if (params.needBgm == "true") "autoBgm" else "disableAutoBgm"
            jumpData.setRootModel(extra.rootModel)
            jumpData.model_name = extra.modelName
            jumpData.stylize = params.stylize
            jumpData.chaos = params.chaos
            jumpData.weird = params.weird
            jumpData.turbo = params.turbo
            jumpData.resolution = params.resolution
            jumpData.duration = params.duration
            jumpData.audio = params.audio
        }

        val attachments = params?.attachments
        val size = attachments?.size ?: 0
        val rootModel = extra?.rootModel
        // Missing or old root models are replaced by a current video model
        if (rootModel.isNullOrEmpty() || rootModel == "wan21") {
            if (size < 2) {
                jumpData.setRootModel("wan25")
                jumpData.model_name = "万相 2.5"
            } else {
                jumpData.setRootModel("wan22_flash")
                jumpData.model_name = "万相 2.2"
            }
        }
        // Video scenes get genType "3"; every other scene, including a null one, gets "0".
        jumpData.genType =
            if (CreateSceneChecker.isMivoViaScene(extra?.scene)) "3" else "0"
        if (isCreate) {
            // Head frame and file URL both come from detailUrl; the cloud drive fid is set only
            // for the "quark_pan" source.
            jumpData.material_id = data.fid
            jumpData.material_url = data.detailUrl
            jumpData.file_url = data.detailUrl
            jumpData.headFrame = data.detailUrl
            if (data.source == "quark_pan") {
                jumpData.clouddrive_fid = data.getClientExt()?.fid
            }
        } else {
            // The first attachment fills the head frame fields and the second the tail frame
            // fields; a third or later one is only in the attachment list.
            jumpData.setAttachmentList(attachments)
            val attachment1 = attachments?.firstOrNull()
            if (attachment1 != null) {
                jumpData.material_id = attachment1.materialId
                jumpData.material_url = attachment1.image?.cdnUrl
                jumpData.file_url = attachment1.image?.cdnUrl
                jumpData.headFrame = attachment1.image?.cdnUrl
                if (attachment1.source == "quark_pan") {
                    jumpData.clouddrive_fid = attachment1.fid
                }
            }
            val attachment2 = attachments?.getOrNull(1)
            if (attachment2 != null) {
                jumpData.material_id2 = attachment2.materialId
                jumpData.material_url2 = attachment2.image?.cdnUrl
                jumpData.tailFrame = attachment2.image?.cdnUrl
                if (attachment2.source == "quark_pan") {
                    jumpData.clouddrive_fid2 = attachment2.fid
                }
            }
        }
        // The entry and the enter_from stat share the "create_re_edit" value.
        jumpData.entry = "create_re_edit"
        jumpData.stat_info["enter_from"] = "create_re_edit"
        MessageBus.getDefault().post(
            MessageDef.MSG_AI_STUDIO_AI_GEN_PANEL_OPEN, 0, 0,
            mapOf(
                "mode" to MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE,
                "data" to jumpData
            )
        )
    }

    fun onResume() {
    }

    /**
     * The old item is handed to forwardUpdate before the field is replaced, then the new one to
     * forwardEvent; binding null releases the old item and registers nothing.
     */
    fun setSpaceItem(spaceItem: SpaceItem?) {
        this.spaceItem?.let { oldItem ->
            ASHomeCreateTaskManager.forwardUpdate(oldItem, card)
        }
        this@ASHomeCreateBaseCardPresenter.spaceItem = spaceItem
        spaceItem?.let {
            ASHomeCreateTaskManager.forwardEvent(it, card)
        }
    }

    fun onDestroy() {
    }

    companion object {

        /**
         * Only NativeImage sources load; each URL prefers its non-empty specific field and falls
         * back to cdnUrl before being turned into preview or thumbnail form by UrlUtils.
         */
        @JvmStatic
        fun loadPreviewImage(imageView: ImageView, imageSource: ImageSource) {
            if (imageSource is ImageSource.NativeImage) {
                val thumbUrl = imageSource.image?.thumbnail_url?.takeIf { it.isNotEmpty() }
                    ?: imageSource.image?.cdnUrl
                val fullUrl = imageSource.image?.preview_url?.takeIf { it.isNotEmpty() }
                    ?: imageSource.image?.cdnUrl
                WelleVexHelper.loadImageInto(
                    imageView,
                    Int.MIN_VALUE,
                    Int.MIN_VALUE,
                    null,
                    fullUrl?.let { UrlUtils.toPreviewUrl(it) },
                    thumbUrl?.let { UrlUtils.toThumbUrl(it) }
                )
            }
        }

        @JvmStatic
        fun loadTemplateImage(imageView: ImageView, imageSource: ImageSource) {
            // Only AsImage sources load, and their preview and thumbnail URLs are passed as they
            // are, without UrlUtils conversion.
            if (imageSource is ImageSource.AsImage) {
                val asImage = imageSource.images
                WelleVexHelper.loadImageInto(
                    imageView,
                    Int.MIN_VALUE,
                    Int.MIN_VALUE,
                    null,
                    asImage?.previewUrl,
                    asImage?.thumbnailUrl
                )
            }
        }

        /**
         * Same URL choice as loadPreviewImage, plus the URL UploadManager holds for the material
         * id as the fourth argument.
         */
        @JvmStatic
        fun loadCardImage(imageView: ImageView, imageSource: ImageSource) {
            if (imageSource is ImageSource.NativeImage) {
                val imageUrl =
                    UploadManager.getInstance()
                        .getUrl(imageSource.image?.materialId)
                val thumbUrl = imageSource.image?.thumbnail_url?.takeIf { it.isNotEmpty() }
                    ?: imageSource.image?.cdnUrl
                val fullUrl = imageSource.image?.preview_url?.takeIf { it.isNotEmpty() }
                    ?: imageSource.image?.cdnUrl
                WelleVexHelper.loadImageInto(
                    imageView,
                    Int.MIN_VALUE,
                    Int.MIN_VALUE,
                    imageUrl,
                    fullUrl?.let { UrlUtils.toPreviewUrl(it) },
                    thumbUrl?.let { UrlUtils.toThumbUrl(it) }
                )
            }
        }

        /**
         * Starts a page exposure from the viewer data's statInfo and keeps the handle on the
         * window as utStatPage.
         */
        @JvmStatic
        fun setStatPageOnWindow(
            data: PhotoViewJsData,
            window: CommonPhotoViewerWindow
        ) {
            window.utStatPage = PhotoPreviewStat.startPageExpose(data.statInfo)
        }

        /**
         * Does the same as setStatPageOnWindow; the history branch for "AI_STUDIO" items uses this
         * one.
         */
        @JvmStatic
        fun setStatPageOnViewer(
            data: PhotoViewJsData,
            window: CommonPhotoViewerWindow
        ) {
            window.utStatPage = PhotoPreviewStat.startPageExpose(data.statInfo)
        }

        /**
         * Shows a loading toast with -1 as its second argument; handleDelete dismisses the current
         * toast once the request returns.
         */
        @JvmStatic
        fun showDeletingToast() {
            ToastManager.getInstance()
                .showLoadingToast("删除中", -1)
        }

        @JvmStatic
        fun showPhotoViewerFlagged(layout: FrameLayout, window: CommonPhotoViewer) {
            with(PhotoViewerUiHelper) { layout.showBottomBar(window, true) }
        }

        @JvmStatic
        fun showPhotoViewer(layout: FrameLayout, window: CommonPhotoViewer) {
            with(PhotoViewerUiHelper) { layout.showBottomBar(window) }
        }

        /**
         * Adds the top bar to the layout through PhotoViewerUiHelper.
         */
        @JvmStatic
        fun hidePhotoViewer(layout: FrameLayout, window: CommonPhotoViewer) {
            with(PhotoViewerUiHelper) { layout.addTopBar(window) }
        }
    }
}
