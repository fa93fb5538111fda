/*
 * Turns actions from the question-edit window into side effects, and exposes StateFlows for the
 * group and page being edited, the question count and a loading flag. Actions passed to sendAction
 * go through a channel and are handled one at a time by a collector that init starts on a
 * main-thread scope. bindSession must run first: until a session is attached, actions that need it
 * return early and changeEditingIndex does nothing. The session listener keeps the count current.
 * onDestroy releases the item and page view models, detaches the listener, cancels the scope, and
 * releases the session only when releaseSessionOnExit is set, which back() does.
 */
package unnamed

import android.util.Pair
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkBridge
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowParams
import com.alrivik.feature.study.main.practice.capture.CaptureConfig
import com.alrivik.feature.study.main.practice.model.PracticeSession
import com.alrivik.feature.study.main.practice.model.QuestionGroup
import com.alrivik.feature.study.main.practice.model.QuestionModelListener
import com.alrivik.feature.study.main.practice.model.QuestionPosition
import com.alrivik.feature.study.main.practice.vmodel.AccountSwitchAction
import com.alrivik.feature.study.main.practice.vmodel.CountState
import com.alrivik.feature.study.main.practice.vmodel.EditingItem
import com.alrivik.feature.study.main.practice.vmodel.QuesEditTracker
import com.alrivik.feature.study.main.practice.vmodel.QuesPageVModel
import com.alrivik.feature.study.main.tab.CameraTabConfig
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.prodialog.ProDialog2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import cameraparams.ConfigKeys
import camera.tab.CameraTabRegistry
import appcontext.AppContextHolder
import appstate.EventBusHolder
import editaction.ImageEditAction
import messaging.MessageBus
import practice.state.PaperContinueAddState
import practice.state.ScanPaperState
import scan.ScanFeatureConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import study.practice.holder.PracticeModelHolder

/**
 * 题目编辑窗口的 ViewModel：处理编辑操作，维护当前编辑的题组与题页
 */
class QuesEditWindowVModel(
    private val windowManger: WindowManager2,
    private val context: PracticeModelHolder
) :
    AccountSwitchAction(windowManger), QuestionModelListener {

    /**
     * Holds the group being edited; changeEditingIndex replaces it only when the group id changes,
     * and releases the old one first.
     */
    private val editingItemState = MutableStateFlow<EditingItem?>(null)

    val editingItem = editingItemState.asStateFlow()

    /**
     * Holds the page being edited; it is replaced and the old one released whenever the page id
     * changes, even within the same group.
     */
    private val currentPageState = MutableStateFlow<QuesPageVModel?>(null)

    val currentPage = currentPageState.asStateFlow()

    /**
     * A Channel created with no capacity is a rendezvous channel, so each send suspends until the
     * collector takes the action; that is why sendAction launches a coroutine instead of sending
     * directly.
     */
    private val actionChannel = Channel<ImageEditAction>()

    /**
     * Starts at zero and is updated through withCount each time updateSessionState runs with a
     * bound session.
     */
    private val countState = MutableStateFlow(CountState(0))
    val countFlow = countState.asStateFlow()

    /**
     * MainScope runs on the main dispatcher; every coroutine launched here, including the action
     * collector and the page-state collector, is cancelled in onDestroy.
     */
    private val scope = MainScope()

    /**
     * It has no replay or buffer, so a toast emitted while nothing is collecting toastEvents is
     * dropped.
     */
    private val toastFlow = MutableSharedFlow<String>()
    val toastEvents = toastFlow.asSharedFlow()

    /**
     * 当前题片的集合
     */
    private var session: PracticeSession? = null

    /**
     * Decides whether onDestroy releases the session; back() sets it to true right before exiting
     * the window.
     */
    private var releaseSessionOnExit = false

    /**
     * Mirrors the loading flag of the current page's uiState; both loadingView and
     * editViewVisibility read from it.
     */
    private val loadingState = MutableStateFlow(false)
    /**
     * The collector for the current page's uiState; it is cancelled before a new page's collector
     * starts, so only one page writes loadingState.
     */
    private var pageStateJob: Job? = null

    /** The loading toast the window shows while the current page is processing. */
    val loadingView = LoadingToast(loadingState.asStateFlow(), MutableStateFlow("").asStateFlow())

    /** Editing is off while the current page is processing. */
    val editViewVisibility: Flow<EnableState> =
        loadingState.map { loading -> if (loading) EnableState.Disable else EnableState.Enable }

    /**
     * Pairs the visibility flow with a text flow; here the text is a fixed flow holding an empty
     * string.
     */
    class LoadingToast(val toastVisibility: StateFlow<Boolean>, val toastText: StateFlow<String>)

    /**
     * Disable is mapped from loading == true and Enable from false.
     */
    sealed class EnableState {
        object Enable : EnableState()
        object Disable : EnableState()
    }

    /**
     * Starts the single action collector, then records a tracker start each time the lifecycle
     * owner enters STARTED, because repeatOnLifecycle re-runs its block on every such entry.
     */
    init {
        scope.launch {
            actionChannel.receiveAsFlow().collect { action -> handleAction(action) }
        }
        // The lifecycleScope of this owner bounds the tracking coroutine, so it stops when that
        // owner is destroyed.
        val lifeCycleOwner = getPelteZaOwner()
        lifeCycleOwner.lifecycleScope.launch {
            lifeCycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                QuesEditTracker.onStart(context)
            }
        }
    }

    /**
     * The order matters: the session is assigned before changeEditingIndex because that method
     * returns early without one. A context.model that is not a QuestionPosition becomes null,
     * which selects the session's current group and page.
     */
    fun bindSession(model: PracticeSession) {
        scope.launch(Dispatchers.Main) {
            this@QuesEditWindowVModel.session = model
            changeEditingIndex(context.model as? QuestionPosition)
            updateSessionState()
            // The listener is added after the first count update, and every later group change
            // refreshes the count.
            model.addListener(this@QuesEditWindowVModel)
        }
    }

    /**
     * Re-reads context.model and reselects the group and page; a null or non-position model falls
     * back to the session's current group and page.
     */
    fun onContextUpdate() {
        scope.launch {
            changeEditingIndex(context.model as? QuestionPosition)
        }
    }

    /**
     * Each call launches its own coroutine that suspends until the collector takes the action.
     */
    fun sendAction(action: ImageEditAction) {
        scope.launch { actionChannel.send(action) }
    }

    fun setReleaseSessionOnExit(release: Boolean) {
        releaseSessionOnExit = release
    }

    /**
     * Runs inside the action collector. Back is launched separately, so a confirmation dialog
     * waiting in back() does not stop later actions from being handled.
     */
    private fun handleAction(action: ImageEditAction) {
        when (action) {
            is ImageEditAction.Back -> scope.launch { back() }
            is ImageEditAction.Complete -> {
                // With no bound session, Complete is dropped without a toast or a tracker event.
                val session = this@QuesEditWindowVModel.session ?: return
                val paperAnswer = session.json
                // A null answer JSON only shows a toast; no state branch runs and no completion is
                // tracked.
                if (paperAnswer == null) {
                    scope.launch {
                        toastFlow.emit(ResourceUtil.getString(R.string.QuesEditWindowVModel_51beeaa9))
                    }
                } else {
                    // The next step depends on the practice state. States other than the two below
                    // skip straight to the completion tracker.
                    val pModelState = context.state
                    when (pModelState) {
                        is ScanPaperState -> {
                            // The paper JSON is posted under this key; the third argument is 5 *
                            // 60 * 1000 = 300,000.
                            EventBusHolder.getInstance()
                                .post("scan_paper_collect", paperAnswer, 5 * 60 * 1000L)
                            // Appends entry and then sub_tab from the session's statInfo to the
                            // collect URL, giving the collect URL followed by entry=E and
                            // sub_tab=S.
                            val url = URLUtil.appendParam(
                                URLUtil.appendParam(ScanFeatureConfig.getCollectUrl(), "entry", session.statInfo.entry, true),
                                "sub_tab",
                                session.statInfo.subTab,
                                true
                            )
                            val webWindowParams = WebWindowParams()
                            webWindowParams.url = url
                            webWindowParams.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW
                            webWindowParams.entry = "camera"
                            // Opens the URL in a new web window; this branch leaves the edit
                            // window open.
                            MessageBus.getInstance().post(
                                MessageDef.LOAD_URL,
                                0,
                                0,
                                webWindowParams
                            )
                        }

                        is PaperContinueAddState -> {
                            // Writes the key into the object returned by session.json and then
                            // nests that object under data.
                            paperAnswer.put("key", "paperContinueAddCallback")
                            val wrapper = JSONObject()
                            wrapper.put("data", paperAnswer)
                            wrapper.put("evtName", "paperContinueAddCallback")
                            // Sends {data, evtName} to the JS bridge as QKEVT_OnReceiveMessage,
                            // then closes this window with false.
                            JsSdkBridge.getInstance().dispatch("QKEVT_OnReceiveMessage", wrapper)
                            closeWindow(false)
                        }

                        else -> {}
                    }
                    // Recorded for every state once the answer JSON is non-null.
                    QuesEditTracker.onComplete(context)
                }
            }

            is ImageEditAction.ChangeRect -> {
                // With no current page the rect is ignored, but the change is still tracked.
                currentPageState.value?.setCaptureRect(action.rect)
                QuesEditTracker.onChangeRect(context)
            }

            is ImageEditAction.RemoveHandwrite -> {
                val remove = action.remove
                // The choice is stored on modelContext first, so it is kept even when there is no
                // current page.
                context.modelContext.removeHandwrite = remove
                val pageVModel = currentPageState.value
                pageVModel?.setRemoveHandwrite(remove)
                if (remove) {
                    QuesEditTracker.onRemoveHandwrite(context)
                } else {
                    QuesEditTracker.onRestoreHandwrite(context)
                }
            }

            is ImageEditAction.AddMore -> {
                // AddMore does nothing when no session is bound.
                val session = session ?: return
                val context = context
                val modelContext = context.modelContext
                // The limit is inclusive: with maxCount 10, a session holding 10 questions shows
                // the max-count toast with "10" and returns, while one holding 9 opens the camera.
                if (session.questionCount >= modelContext.maxCount) {
                    ToastManager.getInstance().showCommonToast(
                        String.format(
                            ResourceUtil.getString(R.string.text_question_practice_max_count),
                            modelContext.maxCount.toString()
                        ),
                        1
                    )
                    return
                }

                // Saving is off and the callback is QuesEditCallbackCopy; unlike Retake, no subTab
                // or scene is set.
                val captureConfig = CaptureConfig(context)
                captureConfig.isSaveEnabled = false
                captureConfig.callback = QuesEditCallbackCopy(this)
                //构造相机窗口 config
                val cameraConfig = StudyCameraWindowConfig.StudyCameraWindowConfigBuilder()
                    .withValue(ConfigKeys.ENTRY_MODE, "default")
                    .withValue(
                        ConfigKeys.SELECTED_TAB,
                        Pair<String, String>(
                            CameraSubTabID.QUESTION_PRACTICE.tab,
                            CameraSubTabID.QUESTION_PRACTICE.subTab
                        )
                    )
                    .withValue(StudyCameraWindowConfig.qcMode, "add_more")
                    .withValue(ConfigKeys.CAPTURE_CONFIG, captureConfig)
                    .withTabConfig(
                        CameraTabConfig.Builder(
                        ).setTabs(
                            CameraTabRegistry.createSingleTab(
                                CameraSubTabID.QUESTION_PRACTICE.tab,
                                CameraSubTabID.QUESTION_PRACTICE.subTab
                            )
                        ).build()
                    ).build()
                // KEY_FLAG is set to false for the camera window.
                val windowParams =
                    StudyWindowParams.StudyWindowParamsBuilder().withValue(
                        StudyWindowParams.KEY_FLAG,
                        false
                    ).build()
                // Opens the study camera window with one question-practice tab and the add_more
                // mode.
                MessageBus.getInstance()
                    .sendMessage(
                        MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW,
                        0,
                        0,
                        StudyWindowController.OpenRequest(cameraConfig, windowParams)
                    )
                QuesEditTracker.onAddMore(context)
            }

            is ImageEditAction.Retake -> {
                // Retake needs both the group id and the current question id; the elvis returns
                // handle null item or page, and isNullOrBlank handles empty or blank ids.
                val context = context
                val subTag = editingItemState.value?.groupId ?: return
                val scene = currentPageState.value?.questionId ?: return
                if (subTag.isNullOrBlank() || scene.isNullOrBlank()) {
                    return
                }
                val captureConfig = CaptureConfig(context)
                captureConfig.isSaveEnabled = false
                // The group id goes into subTab and the question id into scene, and the callback
                // is QuesEditCallback rather than the AddMore one.
                captureConfig.subTab = subTag
                captureConfig.scene = scene
                captureConfig.callback = QuesEditCallback(this)
                //构造相机窗口 config
                val cameraConfig = StudyCameraWindowConfig.StudyCameraWindowConfigBuilder()
                    .withValue(ConfigKeys.ENTRY_MODE, "default")
                    .withValue(
                        ConfigKeys.SELECTED_TAB,
                        Pair<String, String>(
                            CameraSubTabID.QUESTION_PRACTICE.tab,
                            CameraSubTabID.QUESTION_PRACTICE.subTab
                        )
                    )
                    .withValue(StudyCameraWindowConfig.qcMode, "add_more")
                    .withValue(ConfigKeys.CAPTURE_CONFIG, captureConfig)
                    .withTabConfig(
                        CameraTabConfig.Builder(
                        ).setTabs(
                            CameraTabRegistry.createSingleTab(
                                CameraSubTabID.QUESTION_PRACTICE.tab,
                                CameraSubTabID.QUESTION_PRACTICE.subTab
                            )
                        ).build()
                    ).build()
                val windowParams =
                    StudyWindowParams.StudyWindowParamsBuilder().withValue(
                        StudyWindowParams.KEY_FLAG,
                        false
                    ).build()
                // The camera request is the same as for AddMore except for this capture config.
                MessageBus.getInstance()
                    .sendMessage(
                        MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW,
                        0,
                        0,
                        StudyWindowController.OpenRequest(cameraConfig, windowParams)
                    )
                // Tracked only after the camera window request has been sent.
                QuesEditTracker.onRetake(context)
            }

            is ImageEditAction.RetryRequest -> {
                // Asks the current page to repeat its request; this does nothing when no page is
                // selected.
                currentPageState.value?.retry()
            }
        }

    }

    /**
     * 退出时，如果题数量大于0，则显示弹框
     */
    private suspend fun back() {
        // The back attempt is tracked before any dialog, so cancelled exits are counted too.
        QuesEditTracker.onBack(context)
        var needExit = true
        val session = session
        if (session != null) {
            if (session.questionCount > 0) {
                // Suspends until the dialog is dismissed. The result is true only when the yes
                // button was pressed; any other way of closing it resumes with false.
                needExit = suspendCoroutine<Boolean> { continuation ->
                    ProDialog2(AppContextHolder.getContext(), false, false).apply {
                        setDialogTitle(ResourceUtil.getString(R.string.QuesEditWindowVModel_25b01ce9))
                        setMessage(ResourceUtil.getString(R.string.QuesEditWindowVModel_a31f8e4c))
                        setDialogType(1)
                        setButtons(
                            ResourceUtil.getString(R.string.QuesEditWindowVModel_cb0d9ff8),
                            ResourceUtil.getString(R.string.QuesEditWindowVModel_81b5ce3f)
                        )
                        // A one-element array serves as a mutable holder shared by both listeners:
                        // the click handler writes it before dismissing, and the dismiss listener
                        // reads it.
                        val results = arrayOf(false)
                        setOnClickListener { dialog, button, _ ->
                            results[0] = button == DialogCommandTarget.YES_BUTTON_ID
                            dialog.dismiss()
                            true
                        }
                        setOnDismissListener {
                            // Resuming here rather than in the click handler means every way of
                            // closing the dialog ends the wait.
                            continuation.resume(results[0])
                        }
                        show()
                    }
                }
            }
        }
        // With no session, or a session holding zero questions, needExit stays true and the window
        // exits without asking.
        if (needExit) {
            // Marks the session for release in onDestroy before the window exits.
            setReleaseSessionOnExit(true)
            windowManger.exitWindow(true)
        }
    }

    /**
     * Any change to a question group recomputes the count from the whole session.
     */
    override fun onQuestionModelChanged(questionModel: QuestionGroup) {
        updateSessionState()
    }

    /**
     * Emits a copy of the count state built with withCount; it does nothing when no session is
     * bound.
     */
    private fun updateSessionState() {
        scope.launch {
            session?.let {
                countState.emit(countState.value.withCount(it.questionCount))
            }
        }
    }

    /**
     * The view models are released and the listener removed before the scope is cancelled; the
     * session itself is released only when the window exited through back().
     */
    override fun onDestroy() {
        super.onDestroy()
        editingItem.value?.release()
        currentPageState.value?.release()
        session?.removeListener(this@QuesEditWindowVModel)
        scope.cancel()
        if (releaseSessionOnExit) {
            session?.release()
        }
    }

    /**
     * Only the release of the back key is consumed and starts back(); the press, and every other
     * key, returns false.
     */
    override fun onWindowKeyEvent(abswindow: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_UP) {
                scope.launch {
                    back()
                }
                return true
            }
        }
        return false
    }

    /**
     * Resolves the group and then the page. For example, position (1, 2) picks group 1 and then
     * its page 2, while null picks the session's current group and its current page. If either
     * lookup returns null, the method returns without changing any state or context.model.
     */
    private suspend fun changeEditingIndex(index: QuestionPosition?) {
        val session = session ?: return
        val groupModel = if (index == null) {
            session.currentGroup
        } else {
            session.getGroup(index.groupIndex)
        } ?: return
        val pageModel = if (index == null) {
            groupModel.currentPage
        } else {
            groupModel.getPage(index.pageIndex)
        } ?: return
        // The resolved position, null included, is written back to context.model only after both
        // lookups succeed.
        context.model = index
        var itemVModel = editingItemState.value
        // The existing item is kept when it already shows this group id, so moving between pages
        // of one group keeps the same EditingItem.
        if (itemVModel?.groupId != groupModel.id) {
            itemVModel?.release()
            itemVModel = EditingItem().apply { group = groupModel }
            editingItemState.emit(itemVModel)
        }
        var pageVModel = currentPageState.value
        // A new page view model is bound and published only when the question id differs from the
        // current one.
        if (pageVModel?.questionId != pageModel.id) {
            pageVModel?.release()
            pageVModel = QuesPageVModel()
            pageVModel.bind(pageModel)
            currentPageState.emit(pageVModel)
            // A val copy is captured for the collector because pageVModel is a var.
            val page = pageVModel
            pageStateJob?.cancel()
            // Copies each loading value from the page's uiState into loadingState, which updates
            // loadingView and editViewVisibility.
            pageStateJob = scope.launch { page.uiState.collect { loadingState.value = it.loading } }
        }
    }
}
