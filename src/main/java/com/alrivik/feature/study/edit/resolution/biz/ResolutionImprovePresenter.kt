/*
 * Drives the resolution-improve edit window. It observes three view model event streams, sends
 * them to the submit, close and confirm handlers, and ends each path by giving a result to the
 * metaCache callback, reporting stats and hiding the window. Purchase and remaining-count checks
 * go through the pay manager built in init. Its callbacks post back onto the view model queues, so
 * a flow can loop: a failed purchase posts "confirm" and a paid save posts null onto
 * abandonedQueue. The entry and exit animations share the "paper_edit" transition: attachWindow
 * prepares it, and prepareTransitionFrames stores the sizes and centres that exitWithTransition
 * reads back.
 */
package com.alrivik.feature.study.edit.resolution.biz

import android.os.Message
import androidx.lifecycle.Observer
import com.bririlin.browser.R
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.study.edit.sign.CyleRioWindow2
import com.alrivik.feature.study.main.CameraEventHub
import com.alrivik.mtransition.MTransition
import com.alrivik.mtransition.MTransitionManager
import com.alrivik.mtransition.TransitionCallback
import com.alrivik.mtransition.TransitionElement
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import com.alrivik.ui.prodialog.ConfirmDialog
import appcontext.AppContextHolder
import login.LoginManager
import cylerio.CompleteTask
import params.OpenParam
import messaging.MessageBus
import kotlin.math.min

/**
 * 画质增强业务控制器，串联视图、ViewModel 以及支付流程。
 */
class ResolutionImprovePresenter(
    openParam: OpenParam,
    private val windowManager: WindowManager2,
    private val viewModel: ResolutionImproveViewModel
) : CyleRioWindow2(windowManager) {

    /**
     * Set only by attachWindow. While it is null, exitWithTransition finds it unequal to the
     * current window and hides without animating.
     */
    private var window: ResolutionImproveWindow? = null
    /**
     * Built once in init from the owner lifecycle and the view model. All purchase callbacks and
     * forwarded messages go through this object.
     */
    private val lifecycleBinder: ResolutionImprovePayManager

    init {
        // 监听三条事件流。
        viewModel.abandonedQueue.observe(pelteZaOwner, Observer { this.onSubmitAction(it) })
        // onWindowExitEvent posts null here, so a window exit takes the same confirm-or-exit path
        // as the close button.
        viewModel.processingQueue.observe(pelteZaOwner, Observer { this.onCloseRequested(it) })
        // Carries action events. The string "confirm" attaches the save callback to the purchase
        // jump, and any other action jumps without one.
        viewModel.finishedQueue.observe(pelteZaOwner, Observer { this.onActionEvent(it) })
        // Runs after the observers are registered. checkAndShowRemainCount then runs once each
        // time a presenter is constructed.
        lifecycleBinder = viewModel.let { ResolutionImprovePayManager(pelteZaOwner.lifecycle, it) }
        lifecycleBinder.checkAndShowRemainCount()
        // reportResult reports under the same session id, so the start and the result share one
        // key.
        ResolutionImproveReporter.start(viewModel.sessionId)
    }

    /**
     * 点击关闭按钮后的逻辑处理。
     */
    private fun onCloseRequested(event: CameraEventHub.MainEvent?) {
        // While the error flag is true, close requests are dropped. A null or false value lets
        // them through.
        if (viewModel.errorLiveData.value == true) return
        // Either a changed resolution or pending requests counts as unsaved work and needs
        // confirmation.
        if (viewModel.isResolutionChanged || viewModel.hasPendingRequests) {
            // 存在改动时弹出放弃确认框。
            val popup = ConfirmDialog(AppContextHolder.getContext())
            popup.setTitle(ResourceUtil.getString(R.string.resolution_improve_dialog_tip_title))
            popup.setContent(ResourceUtil.getString(R.string.resolution_improve_dialog_tip_content))
            popup.setDialogType(1)
            popup.setButtons(
                ResourceUtil.getString(R.string.resolution_improve_dialog_confirm),
                ResourceUtil.getString(R.string.resolution_improve_dialog_cancel)
            )
            // Only the positive button has an effect, in onDialogButtonClick.
            popup.setOnClickListener { dialog, which, data -> onDialogButtonClick(dialog, which, data) }
            popup.show()
        } else {
            // With no changes the caller receives null. Discarding through the dialog sends
            // CompleteTask(false) instead.
            exitWithTransition()
            reportResult(1)
            viewModel.metaCache?.callback?.onReceiveValue(null)
        }
    }

    /**
     * 处理弹窗按钮点击，始终返回 false。
     */
    private fun onDialogButtonClick(dialog: DialogCommandTarget, which: Int, data: Any?): Boolean {
        val handled = false
        // 点击确认后放弃当前改动。
        if (which == ProDialog3.BUTTON_POSITIVE) {
            // The caller gets the discard result before the exit animation starts. The cancel stat
            // uses the filter code of the current type.
            viewModel.metaCache?.callback?.onReceiveValue(CompleteTask(false))
            ResolutionVisualStats.getInstance()
                .reportClarityCancelClick(ResolutionImproveCodes.toFilterCode(viewModel.resolveCurrentType()))
            exitWithTransition()
            reportResult(1)
        }
        return handled
    }

    /**
     * 根据事件动作决定是否为支付面板设置回调。
     */
    private fun onActionEvent(event: CameraEventHub.MainEvent?) {
        // An exact match on "confirm" is required. A null event or any other action calls
        // jumpSVIPPurchase(null).
        if (event?.action == "confirm") {
            lifecycleBinder.jumpSVIPPurchase { isPaying: Boolean -> this.onSaveResult(isPaying) }
        } else {
            lifecycleBinder.jumpSVIPPurchase(null)
        }
    }

    /**
     * 订阅支付面板关闭回调，统一处理确认或取消支付的后续动作。
     */
    fun observeDismissState() {
        // Called directly from onSubmitAction when logged in, otherwise through the lambda handed
        // to LoginCallbackListener.
        lifecycleBinder.setPurchaseCallback { success: Boolean -> this.onConfirmResult(success) }
    }

    /**
     * 支付面板关闭后的逻辑入口，根据支付结果执行后续操作。
     */
    private fun onConfirmResult(success: Boolean) {
        // On success the result is saved and the window closed with ret 0. On failure, posting
        // "confirm" makes onActionEvent open the purchase jump with onSaveResult as its callback.
        if (success) {
            closeWindowWithResult()
            ResolutionVisualStats.getInstance()
                .reportClarityFinishClick(ResolutionImproveCodes.toFilterCode(viewModel.resolveCurrentType()), 1)
        } else { // 未成功时重新发出确认事件。
            viewModel.finishedQueue.post(CameraEventHub.StudyMainEvent("confirm"))
        }
    }

    /**
     * 支付面板关闭后重新回到编辑页，根据是否已支付决定二次执行的操作。
     */
    private fun onSaveResult(isPaying: Boolean) {
        // Posting null re-runs onSubmitAction, which checks login again and re-registers the
        // purchase callback, so the save is retried after payment.
        if (isPaying) { // 重新触发 abandonedQueue。
            viewModel.abandonedQueue.post(null)
        } else { // 未支付时仅上报。
            ResolutionVisualStats.getInstance()
                .reportClarityFinishClick(ResolutionImproveCodes.toFilterCode(viewModel.resolveCurrentType()), 0)
        }
    }

    /**
     * 处理完成按钮后的逻辑入口，包含支付前校验与窗口退出。
     */
    private fun onSubmitAction(event: CameraEventHub.MainEvent?) {
        // Three branches: a changed resolution needs login and a purchase check, pending requests
        // alone save directly, and no change exits with a null result.
        if (viewModel.isResolutionChanged) {
            // This local lambda only calls observeDismissState. It is not the pay manager method
            // of the same name.
            val checkAndShowRemainCount: () -> Unit = { observeDismissState() }
            if (CameraAccountManager.getInstance().loginState == CameraAccountManager.LoginState.UNLOGGED) {
                // 未登录时先拉起登录窗口，登录回调后再继续。
                val list: MutableList<Any> = ArrayList()
                // The payload is positional: Boolean false, the AccountDefine settings, then the
                // string "2", all sent as the message object.
                list.add(false)
                list.add(
                    AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                        AccountDefine.Style.DEFAULT,
                        AccountDefine.CallMethod.MSG,
                        AccountDefine.LoginSource.OTHERS,
                        AccountDefine.BindSource.OTHERS
                    )
                )
                list.add("2")
                MessageBus.getInstance()
                    .dispatchMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, list) // 显示登录窗口
                // The listener gets the lambda and this presenter, so the purchase check can run
                // after login. The login window is requested first.
                LoginManager.getInstance().addLoginListener(LoginCallbackListener(checkAndShowRemainCount, this))
            } else {
                checkAndShowRemainCount.invoke()
            }
        } else if (viewModel.hasPendingRequests) {
            // Pending requests without a resolution change are saved with no login or purchase
            // check.
            closeWindowWithResult()
            ResolutionVisualStats.getInstance()
                .reportClarityFinishClick(ResolutionImproveCodes.toFilterCode(viewModel.resolveCurrentType()), 1)
        } else {
            // 未做任何改动，直接关闭并回传空结果。
            exitWithTransition()
            reportResult(1)
            viewModel.metaCache?.callback?.onReceiveValue(null)
            ResolutionVisualStats.getInstance()
                .reportClarityFinishClick(ResolutionImproveCodes.toFilterCode(viewModel.resolveCurrentType()), 1)
        }
    }

    /**
     * 关闭编辑页并通知外部最终结果。
     */
    private fun closeWindowWithResult() {
        // Ret 0 is reported before the caller receives the result.
        reportResult(0)
        viewModel.metaCache?.callback?.onReceiveValue(
            CompleteTask(true).apply {
                // The result is marked dirty and carries the current page. If metaCache is null,
                // no callback fires, but the window is still hidden.
                isDirty = true
                page = viewModel.metaCache?.page
            }
        )
        // This path hides the window without the exit animation.
        windowManager.setVisible(false)
    }

    /**
     * 播放退出动画并在动画完成后兜底关闭窗口。
     */
    private fun exitWithTransition() {
        // 当前窗口不是本窗口时直接关闭，不播放动画。
        if (windowManager.getCurrentWindow() != window) {
            // This covers another window on top or no attached window: the window is hidden at
            // once.
            windowManager.setVisible(false)
            return
        }
        val listener: TransitionCallback = object : TransitionCallback {
            override fun onTransitionProgress(transition: MTransition?, reverse: Boolean, progress: Float) {
            }

            override fun onTransitionStart(transition: MTransition?, reverse: Boolean) {
            }

            // This is the single exit point. It hides the window and drops the shared "paper_edit"
            // transition. It is also called directly when the transition is missing or setup
            // throws.
            override fun onTransitionEnd(transition: MTransition?, reverse: Boolean) {
                windowManager.setVisible(false)
                MTransitionManager.getInstance().remove("paper_edit")
            }
        }
        val mTransition =
            MTransitionManager.getInstance().getTransition("paper_edit")
        if (mTransition == null || window == null) {
            listener.onTransitionEnd(mTransition, false)
            return
        }
        try { // 恢复矩阵缩放。
            // The layer's zoom matrix is reset first, if the layer is a
            // ResolutionImproveOperateView, so the animation starts from the unzoomed image.
            val renderView: ResolutionImproveOperateView? = window?.layer as? ResolutionImproveOperateView
            renderView?.resetMatrix()
            // Reads the params written by prepareTransitionFrames. Missing params fall back to the
            // binder's width and height and to centres of 0. A missing element throws through !!,
            // and the catch block ends the transition.
            val actualBound = mTransition.root.getElement("image")!!
            val cropBoundBinder = mTransition.binder.getElement("image")
            val actualWidth = actualBound.params
                .getInt("realwidth", cropBoundBinder!!.width)
            val actualHeight = actualBound.params
                .getInt("realheight", cropBoundBinder.height)
            val actualCenterX = actualBound.params.getInt("centerX", 0)
            val actualCenterY = actualBound.params.getInt("centerY", 0)
            val cropBoundWidth = cropBoundBinder.params
                .getInt("realwidth", cropBoundBinder.width)
            val cropBoundHeight = cropBoundBinder.params
                .getInt("realheight", cropBoundBinder.height)
            val cropBoundCenterX = cropBoundBinder.params.getInt("centerX", 0)
            val cropBoundCenterY = cropBoundBinder.params.getInt("centerY", 0)

            // 重置缩放
            actualBound.setScale(0f, 0f)
            cropBoundBinder.setScale(1f, 1f)
            // Moves the binder by the centre difference. For example, actual centreX 540 minus
            // crop centreX 500 gives a translation of 40.
            cropBoundBinder.setTranslation(actualCenterX - cropBoundCenterX, 0)
            cropBoundBinder.setOffset(actualCenterY - cropBoundCenterY, 0)
            // Example: actual width 1000 over crop width 800 gives scaleX 1.25. Float division by
            // zero gives infinity rather than throwing.
            val scaleX = (actualWidth.toFloat()) / cropBoundWidth.toFloat()
            val scaleY = (actualHeight.toFloat()) / cropBoundHeight.toFloat()
            // 设置基础缩放值与目标缩放值
            cropBoundBinder.setBaseScale(scaleX, 1f)
            cropBoundBinder.setTargetScale(scaleY, 1f)
            cropBoundBinder.attachTo(actualBound)
            mTransition.addCallback(listener)
            // 300 ms, the same duration as the entry animation.
            mTransition.setDuration(300)
            mTransition.play()
        } catch (e: Exception) {
            // Any failure while setting up hides the window immediately.
            listener.onTransitionEnd(mTransition, false)
        }
    }


    /**
     * 将窗口绑定到转场动画。
     */
    fun attachWindow(window: ResolutionImproveWindow) {
        // Stored before the transition checks, so exitWithTransition can compare it even when no
        // transition exists.
        this.window = window
        val mTransition = MTransitionManager.getInstance().getTransition(
            "paper_edit"
        )
        if (mTransition != null && this.window != null) {
            val cropBoundBinder = mTransition.binder
            // bindWindow gets a lambda that builds the entry keyframes from the container element.
            // prepare() is called after the duration is set.
            cropBoundBinder
                .bindWindow(
                    this.window!!
                ) { container: TransitionElement -> this.prepareTransitionFrames(mTransition, container) }
            mTransition.setDuration(300)
            mTransition.prepare()
        }
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        // Routes the exit through onCloseRequested, so unsaved changes still get the confirmation
        // dialog.
        viewModel.processingQueue.post(null)
    }

    /**
     * 准备入场动画的关键帧，控制各区域出场顺序与尺寸。
     */
    private fun prepareTransitionFrames(mTransition: MTransition, container: TransitionElement) {
        // The whole body sits in a try with an empty catch. A missing element or a null window
        // through !! leaves the remaining frames unset.
        try {
            val topBarFrame: TransitionElement? = mTransition.root.getElement("topBar")
            if (topBarFrame != null) {
                // The top bar starts half the container height above. The action, filter, level-2
                // and bottom bars start half the height below, anchored to the level-3 panel.
                topBarFrame.offsetY = -container.height / 2
                topBarFrame.attachTo(container)
            }

            //调整布局
            val level3Binder: TransitionElement = mTransition.binder.bindElement(
                "level3Panel",
                window!!.bottomLayout
            )
            // The level-3 panel pivots at half the container height with zero offset. The lower
            // bars anchor to it.
            level3Binder.pivotY = container.height / 2
            level3Binder.offsetY = 0

            val actionFrame: TransitionElement? = mTransition.root.getElement("actionBar")
            if (actionFrame != null) {
                actionFrame.offsetY = container.height / 2
                actionFrame.attachTo(container)
                actionFrame.setAnchor(level3Binder)
            }

            //banner
            val bannerFrame: TransitionElement? = mTransition.root.getElement("banner")
            if (bannerFrame != null) {
                // The banner starts with zero vertical scale.
                bannerFrame.setScale(1f, 0f)
            }

            val filterPanelFrame: TransitionElement? = mTransition.root.getElement("filterPanel")
            if (filterPanelFrame != null) {
                filterPanelFrame.offsetY = container.height / 2
                filterPanelFrame.attachTo(container)
                filterPanelFrame.setAnchor(level3Binder)
            }

            val level2PanelFrame: TransitionElement? = mTransition.root.getElement("level2Panel")
            if (level2PanelFrame != null) {
                level2PanelFrame.offsetY = container.height / 2
                level2PanelFrame.attachTo(container)
                level2PanelFrame.setAnchor(level3Binder)
            }

            val bottomBarFrame: TransitionElement? = mTransition.root.getElement("bottomBar")
            if (bottomBarFrame != null) {
                bottomBarFrame.offsetY = container.height / 2
                bottomBarFrame.attachTo(container)
                bottomBarFrame.setAnchor(level3Binder)
            }
            val actualBound: TransitionElement = mTransition.root.getElement("image")
            val cropBoundBinder: TransitionElement = mTransition.binder.bindElement("image", window!!.layer)

            // 获取实时输入的参数
            val actualParams = actualBound.params
            // Negative matrix translations are clamped to 0. The real size then subtracts the
            // translation on both sides, so width 1080 with translateX 40 gives 1000.
            val translateX = actualParams.getFloat("matrixTranslateX").coerceAtLeast(0f)
            val translateY = actualParams.getFloat("matrixTranslateY").coerceAtLeast(0f)
            val realWidth = actualBound.width - translateX * 2
            val realHeight = actualBound.height - translateY * 2
            val location = actualBound.location
            // The centres come from the element's location plus half its size.
            val centerX = location[0] + actualBound.width / 2.0f
            val centerY = location[1] + actualBound.height / 2.0f
            // Stored as ints for exitWithTransition to read back later.
            actualParams.putInt("realwidth", realWidth.toInt())
            actualParams.putInt("realheight", realHeight.toInt())
            actualParams.putInt("centerX", centerX.toInt())
            actualParams.putInt("centerY", centerY.toInt())

            // 获取原图图片的参数
            val actualWidth: Int = actualParams.getInt("width", 0)
            val actualHeight: Int = actualParams.getInt("height", 0)

            // 获取基础参数
            val cropBoundWidth = cropBoundBinder.width
            val cropBoundHeight = cropBoundBinder.height


            // 获取计算缩放值
            var scaleX = cropBoundWidth / actualWidth.toFloat()
            var scaleY = cropBoundHeight / actualHeight.toFloat()
            // 取较小值
            var targetScale = 1f
            try {
                targetScale = min(scaleY, scaleX)
            } catch (e: Exception) {
                // ignore
            }

            //设置实际宽高
            val targetWidth = actualWidth * targetScale
            val targetHeight = actualHeight * targetScale


            // 获取目标区域的参数
            val cropBoundLocation = cropBoundBinder.location
            val cropBoundCenterX = cropBoundLocation[0] + cropBoundBinder.width / 2.0f
            val cropBoundCenterY = cropBoundLocation[1] + cropBoundBinder.height / 2.0f
            // 设置参数
            val cropBoundParams = cropBoundBinder.params
            // The fitted size and the crop centre are saved as the reverse animation's starting
            // frame.
            cropBoundParams.putInt("realwidth", targetWidth.toInt())
            cropBoundParams.putInt("realheight", targetHeight.toInt())
            cropBoundParams.putInt("centerX", cropBoundCenterX.toInt())
            cropBoundParams.putInt("centerY", cropBoundCenterY.toInt())


            // 重置目标元素缩放
            cropBoundBinder.setScale(0f, 0f)

            // 平移到目标中心
            actualBound.setToTranslationX((cropBoundCenterX - centerX).toInt())
            // Shifts the image so its centre lands on the crop area's centre.
            actualBound.setOffsetY((cropBoundCenterY - centerY).toInt())
            // 缩放比例
            scaleX = targetWidth / realWidth
            scaleY = targetHeight / realHeight
            // 缩放
            actualBound.setScaleX(scaleX)
            actualBound.setScaleY(scaleY)
            // Attaching the image to the crop binder is the last step of the entry keyframes.
            actualBound.attachTo(cropBoundBinder)
        } catch (e: Exception) {
        }
    }

    fun getWindowManager(): WindowManager2 {
        return windowManager
    }

    fun getViewModel(): ResolutionImproveViewModel {
        return viewModel
    }

    fun dispatchMessage(msgId: Int, msg: Message?) {
        // Every forwarded message goes to the pay manager unchanged.
        lifecycleBinder.onNotificationEvent(msgId, msg)
    }

    /**
     * 汇总统计参数并上报结果码。
     */
    private fun reportResult(ret: Int) {
        // LinkedHashMap keeps insertion order: the view model stats first, then the extra fields,
        // then ret.
        val params: MutableMap<String, String> = LinkedHashMap()
        // A copy, so adding extra keys leaves the map returned by the view model untouched.
        val extraStat = LinkedHashMap(viewModel.buildStatParams())
        val recommendTypeString = viewModel.metaCache?.page?.pageModel?.paperModel?.request?.improveType
        if (recommendTypeString != null) {
            // result_filter is added only when the request has an improveType. The enum name is
            // used.
            extraStat["result_filter"] = recommendTypeString.name
        }
        extraStat["initial_filter"] = viewModel.initialResolutionType.name
        val pageModel = viewModel.metaCache?.page?.pageModel
        if (pageModel != null) {
            val enhancedImage = pageModel.enhancedImage
            if (enhancedImage != null) {
                // A null URL is recorded as an empty string. A missing image leaves its key out.
                extraStat["result_image_url"] = enhancedImage.url ?: ""
            }
            val originalImage = pageModel.originalImage
            if (originalImage != null) {
                extraStat["origin_image_url"] = originalImage.url ?: ""
            }
            val cropResult = pageModel.cropResult
            if (cropResult != null) {
                extraStat["remote_image"] = cropResult.url ?: ""
            }
        }
        params.putAll(extraStat)
        // Written last, so it overrides any "ret" key taken from the view model params.
        params["ret"] = ret.toString()
        ResolutionImproveReporter.report(
            viewModel.sessionId,
            ret,
            params
        )
    }
}
