package com.alrivik.chat_native.input

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.graphics.Insets
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem as UploadFile
import com.alrivik.aiuploader.fileupload.factory.ImageSug as UploadResult
import com.alrivik.chat.input.imeani.ImeAnimator
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentView
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.input.handler.ChatVoiceInputHandler
import com.alrivik.chat_native.input.handler.InputBarBackgrounds
import com.alrivik.chat_native.input.handler.InputEventHandler
import com.alrivik.chat_native.input.handler.LayerInitHandler
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.AiToolListener
import com.alrivik.chat_native.input.tools.AbstractAiToolView
import com.alrivik.chat_native.input.tools.aiwrite.ChatAiWritePresenter
import com.alrivik.chat_native.input.tools.aiwrite.ChatAiWriteView
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.window.ChatViewHost
import com.alrivik.filepicker.FilePickerListener
import com.alrivik.filepicker.anim.AlbumTransitionMaskView
import com.alrivik.ui.prodialog.ThemeChangeListener
import dimen.DimenUtil
import app.brarelor.listener.BrareLorContainer
import app.brarelor.listener.AiChatInputBar
import app.qa.SessionResource
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import com.alrivik.chat_native.input.brarelor.component.file.FileUploader
import fileselect.FileSelectHelper
import inputdata.InputAttachment
import inputpanel.InputPanelCallback
import inputpanel.InputPanelComponent
import inputstate.InputStateTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map as mapFlow
import mainfile.MainFileComponent
import perf.PerfTracker
import suggestion.SuggestionListener
import toolbar.ToolBarAnimations
import toolpanel.ToolPanelListener
import uploadstate.UploadStateListener
import aitools.AiToolsProvider
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import functional.Callback2
import chatdata.DocumentItem
import com.bririlin.qc.api.QcInstallState
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem as BindProgressDialog
import com.alrivik.chat.upload.DocumentMeta
import com.alrivik.chat_native.SendOptions
import com.alrivik.chat.upload.serivce.UploadSession
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.BaseToolHandler
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.chat_native.window.SearchScope
import com.alrivik.filepicker.AppRuntime
import com.alrivik.ui.mtransition.MTransition
import com.alrivik.ui.mtransition.ChatTransitionListener
import com.ucweb.common.util.msg.NotificationDef
import editorstatus.AiEditorStatus
import filestat.FileStatReporter
import inputcomponent.InputComponent
import messaging.NotificationCenter
import org.json.JSONObject
import fv2.PreferenceStore
import qc.paa.PaaServiceHolder
import app.chat.model.QcQuestion
import service.ServiceManager
import toolbar.ChatToolbarComponent
import tracking.ChatToolTracker
import transition.ShowTransitionHandler
import uploadconfig.UploadConfigProvider as UploadInputView
import android.view.MotionEvent
import android.widget.Toast
import com.alrivik.chat_native.contentview.chatlist.SessionChangeFlag
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.model.InputMessageParams
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData
import com.alrivik.chat_native.input.tools.inputTypeOf
import com.alrivik.ui.toast.ToastManager
import appsettings.AppSettings
import chip.ChipManager
import expand.ExpandTrigger
import expand.requestExpand
import uploadreport.UploadResultReporter
import android.graphics.Rect
import androidx.lifecycle.LifecycleOwner
import attachment.DocumentFileItem
import com.alrivik.chat_native.window.ChatViewStyle
import app.chat.report.ChatInputReporter
import toast.ToastHelper
import attachment.AttachmentInfo
import chatdata.MessageItem
import chatdata.SearchTypes
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem as FileUploadTask
import com.alrivik.aiuploader.fileupload.factory.ImageSug as UploadSugResult
import com.alrivik.chat.upload.FileItemPayload
import com.alrivik.chat.upload.UploadPayload
import com.alrivik.chat_native.input.imgsug.SugWords
import com.alrivik.chat_native.input.model.DraftHelper
import com.alrivik.chat_native.input.tools.InputTextHelper
import chatlogin.LoginCheck
import logging.Logger2
import attachment.FileComponent
import com.alrivik.chat.input.imeani.ImeAnimController
import com.alrivik.chat_native.input.handler.ChatThemeHelper
import com.alrivik.chat_native.input.handler.ImeInputHandler
import kotlinx.coroutines.Dispatchers
import picker.PickRequest
import com.bririlin.browser.R
import com.alrivik.chat_native.input.brarelor.component.file.FileUploadComponent
import com.alrivik.chat_native.input.tools.toSceneKey
import com.ucweb.common.util.msg.MessageDef
import logging.LogLevel2
import kotlinx.coroutines.delay
import m71.PickerCallback
import clouddrive.flutter.CloudDriveFlutterHelper
import com.bririlin.kmp_ai_studio.privacy.PermissionType
import messaging.MessageCenter
import v61.ToolItemHolder
import com.alrivik.chat_native.AiToolCommand
import com.alrivik.chat_native.input.brarelor.component.file.FileSugModel
import com.alrivik.chat_native.input.model.FirstUseFlag
import com.alrivik.chat_native.input.model.InputModePrefs
import com.alrivik.chat_native.input.tools.AiToolHost
import com.alrivik.chat_native.input.tools.ToolParamsReceiver
import com.alrivik.chat_native.input.tools.translate.AITranslateHandler
import com.alrivik.chat_native.window.ChatWindowModel
import com.alrivik.filepicker.FilePickerCallback
import com.alrivik.ui.prodialog.DialogButtonListener
import chat.bridge.RemoteFile
import com.alrivik.filepicker.PickedFile
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import devconfig.DevSettings
import switches.ChatSwitches
import account.AccountManager
import android.os.Build
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatFileUploader
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatFileUploaderFactory
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploadConfig
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.data_model.ChatQAData
import com.alrivik.feature.study.wximport.WeChatImportService
import com.alrivik.ui.prodialog.ProDialogListener
import com.ucweb.common.util.SystemUtil
import guard.GuardScene
import kotlinx.coroutines.CoroutineScope
import toolbar.ChatToolbarComponent.Panel as PanelController
import servicehub.ServiceHub
import app.common.text.StringUtil
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.AiChatUploadFile
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem as SugItem
import com.alrivik.aiuploader.fileupload.factory.ImageSug as SugResult
import com.alrivik.chat_native.InputCommand
import com.alrivik.chat_native.input.model.DrsClarifyParam
import com.alrivik.chat_native.input.tools.AiToolPanel
import com.alrivik.chat_native.input.tools.SugFileHelper
import logging.ChatLog
import kotlin.math.max
import android.util.Log
import appcontext.AppContextHolder
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.AiChatUploader
import com.alrivik.chat.upload.serivce.UploadServiceResult
import com.alrivik.chat_native.input.tools.AIToolHandlerFactory
import com.alrivik.chat_native.input.tools.drs.AIDrsHandler
import kotlin.math.abs
import kotlin.math.min
import kvstore.KvScope
import storage.KvStore
import logging.LogLevel
import logging.Logger
import uploadlistener.UploadInputListener
import android.graphics.drawable.ColorDrawable
import androidx.lifecycle.lifecycleScope
import com.alrivik.chat_native.input.model.getFloatModeInputHeight
import com.alrivik.chat_native.input.model.getKeyboardModeInputHeight
import com.alrivik.filepicker.FilePickListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.chat_native.SendOptions.Question as MessageSource
import app.bridge.ChatFeatureSwitch
import dimen.DimenUtils
import m71.UploadEventListener
import u61.PaaItemIdMapper
import x61.BottomItemClickListener
import album.AlbumItem
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem as UploadSugItem
import com.alrivik.aiuploader.fileupload.factory.ImageSug as UploadSugState
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.MoreInputParams
import com.alrivik.chat.upload.UploadRequest
import com.alrivik.chat.upload.UploadRequestConverter
import com.alrivik.chat_native.input.tools.FileTypeHelper
import e41.InputFileItem
import search.SearchPhotoItem
import fileutil.FileSizeFormatter
import m71.PanelCallback
import album.AlbumMediaItem
import app.model.PickOriginResult
import y71.MimeTypeUtils
import android.view.Gravity
import chataction.ActionParams
import logging.ChatLogger
import chatupload.ChatUploadFile
import cloudfile.CloudFileItem
import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat.input.imeani.BannerChangeListener
import com.alrivik.filepicker.PickerListener
import com.alrivik.filepicker.floatalbum.FloatAlbumContainer
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import com.ucweb.common.util.stat.NativeT2Trigger
import docpicker.DocPickerService
import editorbar.EditorStatusListener
import messaging.MessageManager
import com.alrivik.startup.trace.LaunchTraceRecorder
import services.ServiceRegistry
import density.DensityUtil
import java.util.Locale

/**
 * A FrameLayout built in code around a ChatContext, so lint's view-constructor check is
 * suppressed. It implements the listener interfaces of its own parts and, during init, registers
 * itself as listener, host and callback on the file component, the input panel and the panel's
 * controller.
 */
@SuppressLint("ViewConstructor")
class ChatEditorLayer(
    val chatContext: ChatContext,
    private val chatViewModel: ChatViewHost,
    private val imeControl: ImeControl,
    private val contentView: ChatContentView,
    internal val inputBarModel: InputBarVModel,
    private val mainLayer: FrameLayout,
    private val fakeStatusView: AlbumTransitionMaskView,
    private val chatWindowViewModel: ChatViewHost,
    internal val inputBarVModel: InputBarVModel,
) : FrameLayout(chatContext.getAndroidContext()), ChatEditorContract, InputPanelCallback, AiToolListener,
    ToolPanelListener, ThemeChangeListener, SuggestionListener, MainFileComponent.Listener,
    FilePickerListener, UploadStateListener, BottomItemClickListener, AppRuntime, SessionChangeListener,
    FileComponent.Listener, PickerCallback, DialogButtonListener, FilePickerCallback, ProDialogListener,
    UploadInputListener, FilePickListener, UploadEventListener, PanelCallback, EditorStatusListener, PickerListener,
    chattool.ChatToolAbility {

    companion object {
        /**
         * Pixel sizes are converted from dp once, when the companion loads. setBottomMargin in
         * init picks DEFAULT_BAR_HEIGHT in compact mode and DOC_COUNT_LIMIT otherwise. BAR_MARGIN
         * is the side and bottom margin of the bar's background views.
         */
        val DEFAULT_BAR_HEIGHT: Int = DimenUtil.dpToPx(10.0f)
        val DOC_COUNT_LIMIT: Int = DimenUtil.dpToPx(24.0f)
        /**
         * 128dp, used in three places: the bottom content inset set in init, the default bottom
         * offset in changeInputBarMargin, and the height updateChatListPaddingBottom subtracts as
         * stayOffset.
         */
        private val DEFAULT_INPUT_BAT_HEIGHT: Int = DimenUtil.dpToPx(128.0f)
        /**
         * The 60dp top content inset given to the insets controller in init.
         */
        private val DEFAULT_TOP_HEIGHT: Int = DimenUtil.dpToPx(60.0f)
        /**
         * 12dp, used as the wrapper's top margin and as the extra height added under tool panels.
         * It is also taken off the chat list padding while the file bar is visible.
         */
        private val BOTTOM_PADDING: Int = DimenUtil.dpToPx(12.0f)
        val BAR_MARGIN: Int = DimenUtil.dpToPx(12.0f)
        /**
         * Subtracted from the visible content height in updateChatListPaddingBottom, but only
         * while QuickLoginView is showing.
         */
        private val LIST_BOTTOM_OFFSET: Int = DimenUtil.dpToPx(44.0f)

        // Window-mode heights of the bar: the expanded bar matches the 128dp content inset, the
        // collapsed one the 56dp single-line bar background.
        val expandedInputHeight: Int = DEFAULT_INPUT_BAT_HEIGHT
        val collapsedInputHeight: Int = DimenUtil.dpToPx(56.0f)

        // 解析回调中的 param 参数，userId 一致时填充所选文件，否则延迟执行
        private fun handleUploadCallback(layer: ChatEditorLayer, style: String?, result: String) {
            // Example: a result whose param query holds {"userId":…,"file_list":[…]} yields a
            // JSONObject in which file_list is put back as its JSON text, because onPickFileResult
            // reads file_list with optString and parses it again. A missing param, bad JSON or no
            // file_list array throws inside the try, which leaves obj null, and then nothing
            // happens.
            var obj: JSONObject? = null

            try {
                val parse = Uri.parse(result)
                val param = parse.getQueryParameter("param")
                if (param != null) {
                    val json = JSONObject(param)
                    val fileList = json.getJSONArray("file_list")
                    json.put("file_list", fileList.toString())
                    obj = json
                }
            } catch (e: Exception) {
                // ignore
            }

            if (obj != null) {
                // style carries the user id importWeChatFiles read before starting the import, so
                // the comparison is against the account that asked for the files.
                if (TextUtils.equals(obj.optString("userId"), style)) {
                    layer.onPickFileResult(obj)
                } else {
                    // On a userId mismatch, no files are filled; an EditorCleanupRunnable is posted to
                    // run after 200 ms instead.
                    layer.postDelayed(EditorCleanupRunnable(), 200L)
                }
            }
        }

        /**
         * Runs the tool's scene only when the confirmation flag is set; false drops the request
         * with no other effect.
         */
        private fun onAiToolConfirmed(layer: ChatEditorLayer, item: SendOptions, tool: AiToolItem, flag: Boolean) {
            if (flag) {
                layer.dispatchToolScene(item, tool)
            }
        }

        /**
         * Called with the expand result from onClickBottomItem and with true from the panel's
         * document picker; only true acts. The reported pick quota is the document limit minus the
         * files already in the bar (limit 10 with 3 files reports 7) and is sent with the document
         * formats. After that, PickFile goes to the model and the file bar model is shown.
         */
        internal fun onFileBarStateChanged(
            layer: ChatEditorLayer,
            flag: Boolean
        ) {
            if (flag) {
                ServiceManager.getService(FileStatReporter::class.java)
                    ?.reportPickLimit("file",
                        layer.getMaxDocCount() - layer.getCurrentFileItemSize(),
                        layer.getSupportedDocFormats(true),
                        "chat"
                    )
                layer.inputBarModel.sendEvent(InputEvent.PickFile)
                layer.inputBarModel.getFileBarModel().show()
            }
        }

        /**
         * Closes the toolbar panel without animation. onTitleBarCloseClick posts this 100 ms later
         * for the write and document states.
         */
        private fun dismissChatPanel(layer: ChatEditorLayer) {
            layer.aiChatComponent.getPanel().dismiss(false)
        }


        /**
         * Extra height, equal to BOTTOM_PADDING, added under the tool panel when
         * onAiToolsAnimHeightChange sizes the bottom fill.
         */
        private val TOOLS_EXTRA_HEIGHT: Int = BOTTOM_PADDING

        /**
         * Read-only aliases of the pixel constants above. ChatEditorLayerDimens exposes the same
         * three values as functions.
         */
        val firstValue: Int
            get() = DEFAULT_BAR_HEIGHT
        val docCountLimit: Int
            get() = DOC_COUNT_LIMIT
        val maxHeight: Int
            get() = BAR_MARGIN


            /**
             * continueFileClick runs in a coroutine launched on the app's main scope, so the
             * caller returns before it finishes.
             */
            @JvmStatic
            fun launchAiFileContinue(layer: ChatEditorLayer) {
                AppCoroutineScope.mainScope().launch {
                    layer.continueFileClick()
                }
            }

            @JvmStatic
            fun runApplyToolInputMode(layer: ChatEditorLayer) {
                layer.applyToolInputMode()
            }

            /**
             * The fileSugModel getter builds a new FileSugModel on every access. Each one writes
             * its callback back into this layer's sugCallback.
             */
            @JvmStatic
            fun fileSugModelOf(layer: ChatEditorLayer): FileSugModel {
                return layer.fileSugModel
            }

            /**
             * The view must be non-null, since the !! throws on null. The view itself is not read
             * any further: the editor's current text and upload session are what get confirmed.
             */
            @JvmStatic
            fun onActionClick(layer: ChatEditorLayer, view: View?) {
                layer.onActionViewClick(view!!)
            }

            /**
             * Turns picked album items into SearchFileItems: paths already in the bar are dropped,
             * and unsupported or invalid ones are marked. It then updates the add icon against the
             * image limit (limit 9 with 9 items already in the bar hides it) and hands the
             * entities to the toolbar controller. The layout is measured again only while the
             * editor is not expanded.
             */
            @JvmStatic
            fun onFilesPicked(layer: ChatEditorLayer, list: List<AlbumItem>) {
                val entities = layer.convertToUploadEntities(list)
                layer.setFileBarCanShowAddIcon(layer.getCurrentFileItemSize() < layer.getMaxImageCount())
                layer.aiChatComponent.controller().setUploadFiles(entities)
                if (!layer.editorComponent.state().isExpanded()) {
                    layer.resetLayout()
                }
            }

            /**
             * Shows a fixed message through ToastManager, with the same extra arguments (0 and 4)
             * as showMaxFileToast.
             */
            @JvmStatic
            fun showAccountMismatchToast() {
                ToastManager.getInstance()
                    .showToast("\u8d26\u6237\u4e0d\u4e00\u81f4\uff0c\u8bf7\u68c0\u67e5\u540e\u518d\u8bd5", 0, 4)
            }


        /**
         * forceCloseAlbum carries the camera permission result from onSourceSelected, so a denied
         * permission does nothing.
         */
        @JvmStatic
        fun handleAiCameraClick(
            layer: ChatEditorLayer,
            fromAiCamera: Boolean,
            scene: String,
            forceCloseAlbum: Boolean
        ) {
            if (forceCloseAlbum) {
                layer.onAiCameraClickInternal(fromAiCamera, scene)
            }
        }

        /**
         * Builds the chat uploader, tagged with the session id and then "chat" and carrying the
         * context's base parameters. The lazy chatUploader calls this once, on first use, so the
         * session id is the one current at that moment.
         */
        @JvmStatic
        fun createChatUploader(layer: ChatEditorLayer): ChatFileUploader<*, *> {
            return ChatFileUploaderFactory().create(
                ChatUploadConfig()
                    .tag(layer.chatContext.getSessionId())
                    .tag("chat")
                    .params(layer.chatContext.buildBaseParams())
            )
        }

        /**
         * Runs only after the entry guard approves (showFiles); a refusal does nothing. The query
         * string is built from the account's user id and the allowed document extensions: uid u1
         * with pdf and docx gives "?uid=u1&extensions=pdf,docx", and the extensions part is left
         * out when the list is empty. Because getSupportedDocFormats(false) starts from an empty
         * list, extensions come only from an active tool's upload view in an internal-upload
         * state. The import's result string is then checked by handleUploadCallback against the
         * same uid.
         */
        @JvmStatic
        fun importWeChatFiles(layer: ChatEditorLayer, showFiles: Boolean) {
            if (showFiles) {
                val uid = AccountManager.getInstance().getUserId()
                val extensions = layer.getSupportedDocFormats(false).joinToString(",")
                val params =
                    buildString {
                        append("?uid=")
                        append(uid)
                        if (extensions.isNotEmpty()) {
                            append("&extensions=")
                            append(extensions)
                        }
                    }

                ServiceHub.get(WeChatImportService::class.java).importFiles(
                    params
                ) {
                    handleUploadCallback(layer, uid, it)
                }
            }
        }

        /**
         * Returns the lazily created uploader. The input panel's uploader provider calls this, so
         * the uploader is built the first time the panel asks for it.
         */
        @JvmStatic
        fun obtainUploader(layer: ChatEditorLayer): ChatFileUploader<*, *> {
            return layer.chatUploader
        }

        /**
         * The clicked view is ignored; every call flips the tool panel between shown and hidden.
         */
        @JvmStatic
        fun onClearClick(layer: ChatEditorLayer, view: View) {
            layer.inputBarModel.toolPanel().toggle()
        }


        /**
         * Names the limit in its message. limitFileItems posts this one second after new files
         * were cut to fit the quota.
         */
        private fun showMaxFileToast(limit: Int) {
            ToastManager.getInstance().showToast("最多支持上传${limit}个文件", 0, 4)
        }

        /**
         * Routes the picker's cloud drive and format clicks to the cloud disk button handler.
         */
        private fun handleViewClick2(chatEditorLayer: ChatEditorLayer, view: View) {
            chatEditorLayer.onCloudDiskBtnClick(view)
        }

        private fun returnUnit() {
        }


        /**
         * Posted 100 ms after resetInputState when a toggle reset runs with the file bar expanded.
         * It consumes the current session's notice, stores false under paa_session_with_resource,
         * then lets the content view refresh its welcome state.
         */
        @JvmStatic
        fun clearSessionResource(t: ChatEditorLayer) {
            t.inputBarModel.chatVM.contentViewVModel.getSessionViewModel().getSessionFlow().value?.consumeNotice()
            Logger.log(LogLevel.INFO, "PaaSessionStore", "saveSessionWithResource: false")
            KvStore.putBoolean(KvScope.DEFAULT, "paa_session_with_resource", false)
            t.inputBarModel.chatVM.contentViewVModel.getContentView()?.refreshWelcomeState()
        }

        /**
         * Pushes the editor's current text and the model's saved state into editorState.
         * editorState is lateinit, so this throws if it runs before that field is assigned.
         */
        @JvmStatic
        fun notifyFileSelectionChanged(t: ChatEditorLayer) {
            t.editorState.update(
                t.aiChatComponent.getInputView().getInputText(),
                t.inputBarModel.isSavedStated(),
            )
        }

        /** The setup that waits until the editor has settled: the tool bar shows. */
        @JvmStatic
        fun runDelayedInit(t: ChatEditorLayer) {
            t.showToolBarTask.run()
        }

        /** A change of the input state redraws the bar for it. */
        @JvmStatic
        fun handleInputStateChange(t: ChatEditorLayer) {
            t.refreshBarState()
        }

        /**
         * Posted 100 ms after the keyboard hides while the file bar is visible. The state goes
         * back to DEFAULT only if, by then, the file bar has closed and no keyboard height change
         * has fixed the layout.
         */
        @JvmStatic
        fun resetInputStateIfIdle(t: ChatEditorLayer) {
            if (!t.isFileBarVisible && !t.fixedLayout) {
                t.updateInputBarState(InputBarState.DEFAULT)
            }
        }

        /**
         * Applies the tool's scene only when materials are accepted.
         */
        @JvmStatic
        fun dispatchToolItem(t: ChatEditorLayer, item: AiToolItem, acceptMaterials: Boolean) {
            if (acceptMaterials) {
                t.switchToolSceneAction(item)
            }
        }

        /**
         * Intentionally does nothing.
         */
        @JvmStatic
        fun swallowClick(t: View) {
        }

        fun getDefaultBarHeight(): Int = DEFAULT_BAR_HEIGHT
        fun getBarMargin(): Int = BAR_MARGIN

        val bottomPadding = 44

        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * 56dp. onAiToolsAnimHeightChange declares a local of the same name, which shadows this
         * value inside that method.
         */
        private val fileBarHeight: Int = DimenUtil.dpToPx(56.0f)
    }

    private lateinit var uploadResultCallback: Callback2<in UploadResult, Unit>
    private var selectedFileItem: SearchFileItem? = null
    /**
     * imePending and layoutPending are cleared together by clearPendingState once the keyboard has
     * come.
     */
    private var imePending: Boolean = false
    private var layoutPending: Boolean = false
    private var pendingAttachments: List<InputAttachment>? = null
    private var contentHeight: Int = 0
    private var pendingUploadFiles: List<UploadFile>? = null
    private var imeHeight: Int = 0
    /**
     * The panel's drag distance, written by setDragOffset and read through dragOffset.
     */
    private var panelOffset: Float = 0.0f
    private var pendingFileItems: List<SearchFileItem>? = null
    private var currentToolView: AbstractAiToolView? = null
    private lateinit var imeAnimator: ImeAnimator
    private var toolViewHeight: Int = 0
    /**
     * imeVisible and imeHeight hold the last keyboard state measured by onDecorLayoutChanged. A
     * change is reported only when visibility flips or a visible keyboard's height moves.
     */
    private var imeVisible: Boolean = false
    private var lastContentHeight: Int = 0
    /**
     * Set through setHasFocus while the keyboard animation runs.
     */
    private var isAnimating: Boolean = false
    private var isDocViewOpening: Boolean = false
    private var isFirstLayout: Boolean = false
    private var isPanelExpanded: Boolean = false
    private var isMainComponentShown: Boolean = false
    private var isToolMode: Boolean = false
    private var keyboardVisibilityCallback: Callback2<in Boolean, Unit>? = null
    private var panelVisibilityCallback: Callback2<in Boolean, Unit>? = null
    private var isReleased: Boolean = false
    private var hasPendingReset: Boolean = false
    private var inputJob: Job? = null
    private var fileJob: Job? = null
    private var toolJob: Job? = null
    private var layoutJob: Job? = null
    /**
     * Set by setBottomMargin in init and, in window mode only, by saveWindowHeight.
     * updateTextBarTranslationY adds it to the translation while the bar is editable or being
     * dragged.
     */
    private var inputBarBottomMargin = 0

    /**
     * The bottom content inset given to the insets controller in init; always
     * DEFAULT_INPUT_BAT_HEIGHT.
     */
    private val normalInputBarHeight: Int
    private var aiWriteInputView: ChatAiWriteView
    private val aiWritePresenter: ChatAiWritePresenter
    private var titleBarView: AITitleBarView? = null
    private lateinit var mainFileComponent: MainFileComponent
    private var fileBarView: AiFileBarComponent? = null
    private val inputPanel: InputPanelComponent
    private val editorController: BrareLorContainer
    private var inputContainer: LinearLayout
    private var rootContainer: FrameLayout
    private var inputBarState: InputBarState
    private val heightListeners: MutableList<EditorLayoutListener>
    private var isFirstShow: Boolean
    private var fileSelectHelper: FileSelectHelper
    private val bottomFillView: View
    private val inputBackgroundView: View
    private val overlayBackgroundView: View
    private val inputEventHandler: InputEventHandler
    private val voiceInputHandler: ChatVoiceInputHandler
    private val inputStateTracker: InputStateTracker
    /**
     * Tool views keyed by tool key, so switchToolView creates each tool's view once and reuses it
     * on later switches.
     */
    private val toolViewMap: HashMap<String, AbstractAiToolView>
    /**
     * The delayed tasks are held as fields so the same instance can be taken off the handler with
     * removeCallbacks, both before it is posted again and on detach.
     */
    private val hideImeTask: Runnable
    private val showToolBarTask: Runnable
    private val checkOpenImeTask: Runnable
    private val openDocViewDelayTask: Runnable
    /**
     * The files waiting for openDocViewDelayTask. scheduleOpenDocView replaces them each time it
     * runs.
     */
    private var fileItems: List<SearchFileItem>
    private val showMainComponentTask: Runnable
    private val resetDefaultStateTask: Runnable
    internal val bottomMoreViewLayer: BottomMoreViewLayer
    /**
     * 200dp. It is the starting value of panelHeight and the minimum keyboard height enforced by
     * onSoftInputStateChange.
     */
    private val defaultPanelHeight: Int
    private var panelHeight: Int
    /**
     * Added to the decor's observer in init and removed in release.
     */
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * The observer the listener was added to. release removes the listener from this one while it
     * is still alive.
     */
    private var layoutObserver: ViewTreeObserver? = null
    /**
     * Created on first access through createChatUploader.
     */
    private val chatUploader by lazy { createChatUploader(this) }

    private lateinit var aiChatComponent: ChatToolbarComponent
    lateinit var editorComponent: InputComponent

    init {
        normalInputBarHeight = DEFAULT_INPUT_BAT_HEIGHT
        // The write panel's category popups go on the page's main layer.
        aiWriteInputView = ChatAiWriteView(context, mainLayer, null)
        // The presenter reports through the model's input tracker, the same reporter
        // getChatInputReport returns.
        aiWritePresenter = ChatAiWritePresenter(aiWriteInputView, inputBarModel.inputTracker)

        // The editor's parts come from the input layer factory (a cached set when one was
        // prepared); a set is then prepared for the next editor.
        val preloadedViews = ChatInputLayerFactory.get(context)
        ChatInputLayerFactory.prepare(context)
        // A close on the title bar goes through onTitleBarCloseClick, the same path
        // onAiToolsDismissed takes.
        titleBarView = preloadedViews.getTitleBar()
        titleBarView?.closeListener = ToolCallback { onTitleBarCloseClick() }
        mainFileComponent = preloadedViews.getMainFileComponent()
        // The file component calls back into this layer as both listener and host, and reports
        // through the model's input tracker.
        mainFileComponent.setListener(this)
        mainFileComponent.setHost(this)
        mainFileComponent.setInputReport(getChatInputReport())
        fileBarView = preloadedViews.getFileBar()
        val panel = preloadedViews.getInputPanel()
        // The preloaded panel may still be attached to a previous parent
        val parent = panel.getView().parent
        if (parent != null) {
            (parent as ViewGroup).removeView(panel.getView())
        }
        panel.getController().setActionListener(InputPanelActionListener(this, panel))
        // The chat uploader takes the bar's attachments (UploadItem).
        @Suppress("UNCHECKED_CAST")
        panel.getController().setUploaderProvider { obtainUploader(this) as ChatUploader<UploadItem, *> }
        // The bar's sug source (FileUploader) is this layer's FileSugModel; the bar's files are
        // taken as SearchFileItems, as addAttachments does.
        panel.getController().setFileEditorProvider {
            FileUploader { files, callback ->
                val items = files.map { it as? SearchFileItem ?: SearchFileItem(it.path, false, it.getFileSize(), it.getExtension(), it.name) }
                // The Callback2 adapter passes the sug result through unchanged. loadSug keeps it
                // as sugCallback and loads sugs for the first item whose file type is 0; when no
                // item has that type it only logs and never calls back.
                fileSugModelOf(this).loadSug(items, object : Callback2<UploadResult, Unit> {
                    override fun invoke(p: UploadResult) = callback.invoke(p)
                })
            }
        }
        panel.getController().setCallback(this)
        panel.getListHolder().prepare()
        panel.getController().setInputReport(getChatInputReport())
        panel.getController().setSuggestionListener(this)
        // A tool panel's document pick opens the layer's document pick.
        panel.getController().setDocumentPicker { onFileBarStateChanged(this, true) }
        inputPanel = panel

        editorController = inputPanel.getEditorController()
        // The panel's editor and the panel itself are the editor and input layer this layer drives.
        editorComponent = editorController
        aiChatComponent = panel
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        inputContainer = layout
        rootContainer = FrameLayout(context)
        inputBarState = InputBarState.DEFAULT
        heightListeners = ArrayList()
        isFirstShow = true
        // The helper works on the preloaded file bar, which may be null.
        fileSelectHelper = FileSelectHelper(fileBarView)
        bottomFillView = View(context)
        inputBackgroundView = View(context)
        overlayBackgroundView = View(context)
        inputEventHandler = InputEventHandler(inputBarModel, inputPanel, chatContext, this, imeControl)
        voiceInputHandler = ChatVoiceInputHandler(inputBarModel, editorController, chatContext, this)
        val layerInitHandler = LayerInitHandler(chatContext, this)
        // Each change the tracker sees redraws the bar through refreshBarState.
        inputStateTracker = InputStateTracker(this) { handleInputStateChange(this) }
        toolViewMap = HashMap()
        // OnContentTouch posts this 100 ms after a touch on the content while the keyboard shows.
        // The edit text is read when the task runs, not when it is posted.
        hideImeTask = object : Runnable {
            override fun run() {
                imeControl.hideIme(editorController.getInputEditText())
            }
        }
        // Posted 100 ms after each showToolBarDelayed call and once, one second after init. onHide
        // and detach remove it so a pending show cannot reopen a dismissed toolbar.
        showToolBarTask = object : Runnable {
            override fun run() {
                ToolBarAnimations.show(getLayer().getListHolder().getToolBar())
            }
        }
        // First posted 150 ms after initFirstInputMode expands the editor. checkNextImeShow then
        // reposts it every 100 ms until two attempts have been made.
        checkOpenImeTask = object : Runnable {
            override fun run() {
                checkNextImeShow()
            }
        }
        // Posted by scheduleOpenDocView. When it runs, it reads the state at that moment and opens
        // the stored fileItems in either the tool's upload component or the file bar.
        openDocViewDelayTask = object : Runnable {
            override fun run() {
                handleOpenDocViewDelayTask()
            }
        }
        fileItems = ArrayList()
        // Posted by showFileBarDelayed when the file bar is not yet showing.
        showMainComponentTask = object : Runnable {
            override fun run() {
                showMainComponent()
            }
        }
        // Posted 350 ms after each resetInputState, which first removes any earlier copy, so only
        // the last reset's task runs. If the bar has entered the session resource state in the
        // meantime, it keeps that state. Otherwise the state returns to DEFAULT and every height
        // listener gets offset 0.
        resetDefaultStateTask = object : Runnable {
            override fun run() {
                if (inputBarState == InputBarState.AI_SESSION_RESOURCE) {
                    return
                }
                updateInputBarState(InputBarState.DEFAULT)
                for (listener in heightListeners) {
                    listener.onOffsetChanged(0.0f, isVerticalScene)
                }
            }
        }
        bottomMoreViewLayer = BottomMoreViewLayer(context, chatContext)
        defaultPanelHeight = DimenUtil.dpToPx(200.0f)
        panelHeight = defaultPanelHeight
        // Runs on every global layout of the observed tree. Keyboard detection comes first, so a
        // keyboard change can set fixedLayout; the content height check runs second and returns
        // early while fixedLayout is set.
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                onDecorLayoutChanged()
                checkContentHeightChange()
            }
        }

        // Records when the editor layer was created
        PerfTracker.getInstance().put("t_editor_layer_init", System.currentTimeMillis())

        // All layered views live in rootContainer, which wraps its content. A view added later at
        // index 0 sits behind the others.
        addView(rootContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        // Content is inset 60dp from the top and 128dp from the bottom, so the chat list clears
        // the input bar.
        chatContext.getInsetsController().setContentInsets(Insets.of(0, DEFAULT_TOP_HEIGHT, 0, normalInputBarHeight))
        setupBottomArea()
        // The bottom fill, 128dp at first. As firstView and inputBarSpaceView, its height is later
        // set only by setInputBarHeight.
        val fillParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(128.0f))
        fillParams.gravity = Gravity.BOTTOM
        rootContainer.addView(bottomFillView, fillParams)
        // The bar's rounded background: 56dp tall, with 12dp side and bottom margins. As
        // boxOutlineView, its height follows checkContentHeightChange.
        inputBackgroundView.background = InputBarBackgrounds.getBarBackground()
        val backgroundParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(56.0f))
        backgroundParams.gravity = Gravity.BOTTOM
        backgroundParams.leftMargin = BAR_MARGIN
        backgroundParams.rightMargin = BAR_MARGIN
        backgroundParams.bottomMargin = BAR_MARGIN
        rootContainer.addView(inputBackgroundView, backgroundParams)

        // The wrapper sits at the bottom with a 12dp top margin and holds inputContainer. Its
        // children, top to bottom, are the write panel, the file container and the input panel.
        val wrapper = LinearLayout(context)
        wrapper.orientation = LinearLayout.VERTICAL
        wrapper.addView(inputContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        val wrapperParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        wrapperParams.topMargin = BOTTOM_PADDING
        wrapperParams.gravity = Gravity.BOTTOM
        rootContainer.addView(wrapper, wrapperParams)

        inputContainer.setBackgroundColor(0)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = BAR_MARGIN
        params.rightMargin = BAR_MARGIN
        // addToolBarView later inserts views before the last child, which places them above the
        // input panel.
        inputContainer.addView(aiWriteInputView, params)
        val fileContainer = FrameLayout(context)
        fileContainer.addView(mainFileComponent.view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        inputContainer.addView(fileContainer, params)
        inputContainer.addView(inputPanel.getView(), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        titleBarView?.hide()
        aiWriteInputView.hide()
        // Scrolls of the tool list are reported through ChatEditorScrollListener.
        inputPanel.getListHolder().getRecyclerView().addOnScrollListener(ChatEditorScrollListener(this))
        // The tool bar's show animation is posted one second after construction.
        postDelayed({ runDelayedInit(this) }, 1000L)

        // The overlay behind the tool panel, starting at height 0. As bottomPanelView, its height
        // is set by setBottomPanelHeight.
        val overlayParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0)
        overlayParams.leftMargin = BAR_MARGIN
        overlayParams.rightMargin = BAR_MARGIN
        overlayParams.bottomMargin = BAR_MARGIN
        overlayParams.gravity = Gravity.BOTTOM
        rootContainer.addView(overlayBackgroundView, overlayParams)
        overlayBackgroundView.background = InputBarBackgrounds.getOverlayBackground()

        inputEventHandler.register()
        voiceInputHandler.onAttach()
        layerInitHandler.bind()

        setOnClickListener(EditorViewClickListener())
        // Only distinct bar states reach updateInputBarState, so emitting the same state twice
        // does not redo its work.
        inputBarModel.scope.launch {
            inputBarModel.inputStateFlow.mapFlow { it.inputBarState }.distinctUntilChanged()
                .collect { state -> updateInputBarState(state) }
        }
        inputBarModel.bindChatInputBar(this)
        // The listener goes on the top activity's decor observer, falling back to this view's own
        // observer.
        layoutObserver = getDecorViewTreeObserver()
        layoutObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        // Each distinct change of the typed text re-measures the bar through
        // checkContentHeightChange.
        inputBarModel.scope.launch {
            inputBarModel.inputStateFlow.mapFlow { it.userInputText?.toString() }.distinctUntilChanged()
                .collect { checkContentHeightChange() }
        }

        // A launch query opens a new session and is sent 50 ms later by handleInitialQuery, which
        // reads the query again at that point. Without a query, the bar starts in DEFAULT and
        // picks its first input mode.
        val query = chatContext.getLaunchParams()?.getQuery()?.query
        if (!query.isNullOrEmpty()) {
            chatViewModel.getContentViewModel().createNewSession(true, false)
            postDelayed({ handleInitialQuery(this) }, 50L)
        } else {
            initDefaultState()
        }
        // Compact mode uses the smaller bottom margin.
        setBottomMargin(if (inputBarModel.isCompactMode()) DEFAULT_BAR_HEIGHT else DOC_COUNT_LIMIT)
        isWindowMode()
        layerInitHandler.handleInitialInput()

        // The panel's image and file limits are read for the current state. In DEFAULT, these are
        // the agent config's upload counts.
        inputPanel.getController().setImageLimit(getMaxImageCount())
        inputPanel.getController().getFileView()?.setFileLimit(getMaxDocCount())
    }

    private var activeTool: AbstractAiToolView? = null
    private var aiToolsProvider: AiToolsProvider? = null
    private var baseBarHeight = 0
    private var currentSessionJob: Job? = null
    /**
     * lateinit: reading it before assignment throws.
     */
    lateinit var editorState: AiEditorStatus
    private var isAttached = false
    private var mineCloudDriveSelectChangeListener: Callback2<in Boolean, Unit>? = null

    /**
     * The chat history sent with confirmed and suggestion queries; resetInputState clears it.
     */
    private var chatHistory: List<QcQuestion>? = null

    /**
     * The document sug items set by handleSelectedFiles and sent as uploadFiles; resetInputState
     * clears them.
     */
    var attachedFiles: List<BindProgressDialog>? = null

    /**
     * Set on detach so checkNextImeShow stops asking for the keyboard.
     */
    private var imeShowPending = false

    /**
     * Makes activeTool the view for the item's key. The same key is a no-op. Otherwise the old
     * tool is deactivated first, then a cached view is reused or the factory's handler is created
     * and cached. When the factory result is not an AbstractAiToolView, the method returns with
     * the old, deactivated tool still in activeTool.
     */
    private fun switchToolView(item: AiToolItem) {
        if (activeTool?.getToolKey() == item.key) {
            return
        }

        activeTool?.setActive(false)
        val key = item.key
        if (toolViewMap.containsKey(key)) {
            activeTool = toolViewMap[item.key]
        } else {
            val toolView = AIToolHandlerFactory.createHandler(item, this) as? AbstractAiToolView ?: return
            activeTool = toolView
            toolViewMap[item.key] = toolView
        }
    }

    // 当前工具上传视图声明了可用的文档扩展名时，以其为准
    private fun getSupportedDocFormats(useDocument: Boolean): List<String> {
        // Example: useDocument true starts from the agent config's document formats. In an
        // internal-upload state, a tool upload view with a non-empty list (say pdf only) replaces
        // them, while an empty or missing list keeps the defaults. useDocument false starts empty,
        // so only the tool's list can fill it.
        var formats = if (useDocument) {
            chatContext.agentConfig.uploadConfig.document.supportFormat
        } else {
            emptyList()
        }
        if (inputBarState.isSupportInternalUpload()) {
            val uploadInputView = (activeTool as? BaseToolHandler)?.getContentView() as? UploadInputView
            uploadInputView?.getAllowedDocExtensions()?.takeIf { it.isNotEmpty() }?.let {
                formats = it
            }
        }
        return formats
    }

    /**
     * 文件上传区状态发生变化
     */
    private fun fileBarRefresh() {
        // The add icon shows while the bar holds fewer files than the document limit (limit 5 with
        // 5 files hides it). The remaining quota reported below is the same difference.
        setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxDocCount())
        setFileBarMaxUploadCount(getMaxDocCount())
        ServiceManager.getService(FileStatReporter::class.java)
            ?.reportPickLimit(
                "file",
                getMaxDocCount() - getCurrentFileItemSize(),
                getSupportedDocFormats(true),
                "chat"
            )
        editorComponent.fileBar.refresh()
    }

    /**
     * Maps a clicked tool's scene to its action; scenes without their own branch open the tool's
     * view. Afterwards the camera icon is hidden in a vertical scene whose state has no camera or
     * whose bar has reached the image limit, and shown in every other case, including every
     * non-vertical scene.
     */
    private fun switchToolSceneAction(
        aiToolItem: AiToolItem
    ) {
        when (aiToolItem.aiToolScene) {
            AiToolScene.AI_ANSWER.value -> {
                resetToDefaultInput()
            }

            AiToolScene.AI_CORRECTION.value -> {
                resetToLastInput()
            }

            AiToolScene.DOC_READER.value -> {
                addDocumentsFromComponent(null)
            }

            AiToolScene.AI_WRITE.value -> {
                showAIWriteBar()
            }

            AiToolScene.AI_OLD_DS.value, AiToolScene.AI_DS.value -> {
                // The deep search choice is tracked, stored under key_deep_search_selected so
                // onSessionChanged can restore it, and applied as the DS search mode.
                ChatToolTracker.trackDeepSearchSelect(chatContext, isCurrentSessionNew, aiToolItem.isSelected)
                PreferenceStore.putBoolean("key_deep_search_selected", aiToolItem.isSelected)
                if (aiToolItem.isSelected) {
                    chatViewModel.setSearchMode(InputSearchMode.DS)
                } else {
                    chatViewModel.setSearchMode(InputSearchMode.NONE)
                }
            }

            AiToolScene.AI_MINE_CLOUD_DRIVE.value -> {
                // The cloud drive choice is tracked and stored. It is pushed as the cloud drive
                // search scope only when the host is a ChatViewVModel, and passed to the select
                // listener only if one is set.
                ChatToolTracker.trackCloudDriveSelect(chatContext, aiToolItem.isSelected)
                PreferenceStore.putBoolean("key_cloud_alvania_selected", aiToolItem.isSelected)
                (chatViewModel as? ChatViewVModel)?.updateSearchScope(SearchScope.CLOUD_DRIVE.scope, aiToolItem.isSelected)
                mineCloudDriveSelectChangeListener?.invoke(aiToolItem.isSelected)
            }

            else -> {
                applyTranslateItem(aiToolItem)
            }
        }
        if (isVerticalScene && (!inputBarState.isSupportShowCameraIcon() || getCurrentFileItemSize() >= getMaxImageCount())) {
            NotificationCenter.getInstance().sendMessage(NotificationDef.N_CHAT_HIDE_CAMERA_ICON, null)
        } else {
            NotificationCenter.getInstance().sendMessage(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)
        }
    }

    /**
     * Turns the document items of a command's message into SearchFileItems and opens them within
     * the file limit. Example: a local item (empty file id) named report of type pdf becomes
     * report.pdf, titled with the meta's path. A cloud item keeps its name, takes the item's own
     * file path as title and copies the file id. Items at or above the document size limit get
     * status 1. A null component, no document items, or none with DocumentMeta only refresh the
     * file bar.
     */
    private fun addDocumentsFromComponent(component: SendOptions?) {
        val documentItems = component?.getRequest()?.getMessage()?.getItems()?.filterIsInstance<DocumentItem>()
        if (!documentItems.isNullOrEmpty()) {
            if (documentItems.any { it.getMeta() is DocumentMeta }) {
                val fileList = mutableListOf<SearchFileItem>()
                documentItems.forEach {
                    val fileItem: SearchFileItem
                    val isLocalFile = TextUtils.isEmpty(it.getFileId())
                    val docMeta = it.getMeta() as DocumentMeta
                    val fileSize = docMeta.getFileSize() ?: 0L
                    val fileType = docMeta.getFileType()
                    var fileName = docMeta.getFileName()
                    var fileTitle = docMeta.getFilePath()
                    if (isLocalFile) {
                        fileName = "$fileName.$fileType"
                    } else {
                        fileTitle = it.getFilePath()
                    }
                    fileItem = SearchFileItem(
                        fileTitle ?: "", // filePath
                        false,          // shared
                        fileSize,       // fileSize
                        fileType ?: "", // fileType
                        fileName ?: ""  // fileName
                    ).apply {
                        if (!isLocalFile) {
                            fileId = it.getFileId()
                        }
                        if (fileSize >= getMaxDocSupportSize()) {
                            status = 1
                        }
                    }

                    fileList.add(fileItem)
                }
                // Items beyond the remaining quota are dropped; if none remain, nothing is opened
                // and the file bar is not refreshed either.
                val limitFileList = limitFileItems(fileList)
                if (limitFileList.isNotEmpty()) {
                    scheduleOpenDocView(limitFileList)
                }
                return
            }
        }
        fileBarRefresh()
    }

    /** What the editor does as the shown session's resource changes. */
    internal val editorActions = EditorActions()

    internal inner class EditorActions {
        /** A session resource puts the bar into resource mode; without one the bar leaves it. */
        fun onResourceChanged(resource: SessionResource?) {
            if (resource != null) {
                updateInputBarState(InputBarState.AI_SESSION_RESOURCE)
            } else if (inputBarState == InputBarState.AI_SESSION_RESOURCE) {
                updateInputBarState(InputBarState.DEFAULT)
            }
        }
    }

    /** Reports the tool list as its scrolls come to rest. */
    internal val chatStateHelper = ToolListScrollReporter(this)

    /** The tools the tool list shows, in its order. */
    internal fun toolItems(): List<AiToolItem> = aiToolsProvider?.toolItems.orEmpty()

    /** The active tool shows unless the panel is being dragged. */
    private fun updateAiViewState() {
        activeTool?.updateVisible(!controlsAnimatingDrag)
    }

    /** The send button takes taps unless interaction is locked. */
    private fun updateSendButton() {
        editorComponent.actionButton?.setCantInteract(AppSettings.isInteractionLocked())
    }

    /** The options are sent with the text the editor holds. */
    private fun bindSession(sendOptions: SendOptions, text: String?) {
        sendOptions.setQuery(text)
    }

    /** An action view of the input panel was clicked: the bar's text is sent. */
    private fun onActionViewClick(view: View) {
        onConfirm(editorComponent.editText.text.toString(), getUploadResult())
    }

    /** A click on the bar goes to the model as a click on the input bar. */
    private fun dispatchViewClick(view: View) {
        inputBarModel.registerEffectHandler(ChatInputAction.ClickInputBar)
    }

    /** The editor takes the tool input mode the layer is in. */
    private fun applyToolInputMode() {
        editorComponent.setToolMode(isToolMode)
    }

    /** The area under the bar takes the page background. */
    private fun setupBottomArea() {
        bottomFillView.background = ColorDrawable(ResourceUtil.getColor("default_background_white"))
    }

    /**
     * Applies the send state's options to the editor. In tool mode, a translate scene shows no
     * preset text, and other tools show the tool info's text when tool info exists; the editor
     * update waits for a running show transition to end. Outside tool mode, the first input mode
     * is chosen with the typed text as draft. The saved window height is 128dp when the editor is
     * expanded and 56dp otherwise. The input mode is then reported, with flags passed as "1" or
     * "0" strings.
     */
    private fun onAiToolSelectedInternal() {
        val chatContext = chatContext
        val sendOptions = chatContext.sendState.sendOptions
        var text = inputBarModel.inputStateFlow.value.userInputText?.toString()
        bindSession(sendOptions, text)
        if (sendOptions.isToolMode()) {
            val isTranslate = isTextInputScene(sendOptions)
            if (sendOptions.getToolInfo() != null) {
                text = if (!isTranslate) sendOptions.getToolInfo()?.getText() else null
            }
            if (ShowTransitionHandler.isInTransition()) {
                ShowTransitionHandler.register(object : ChatTransitionListener {
                    override fun onTransitionEnd(transition: MTransition, goingToChat: Boolean) {
                        refreshEditorStatus(text, true, isTranslate)
                    }
                })
            } else {
                refreshEditorStatus(text, true, isTranslate)
            }
        } else {
            initFirstInputMode(text, false, false)
        }
        saveWindowHeight(if (editorComponent.state().isExpanded()) expandedInputHeight else collapsedInputHeight)
        chatContext.getReporter().reportInputMode(
            sendOptions.getSearchFrom(),
            if (sendOptions.isToolMode()) "tool" else "send",
            if (sendOptions.getToolInfo()?.getText() == null) "1" else "0",
            if (PaaServiceHolder.getPaaService().getInstallState() == QcInstallState.NEW_INSTALL) "1" else "0",
            "1"
        )
    }

    /**
     * Routes files into a tool's own upload component. Each file is tagged with source chat. The
     * component gets the document limit when every file is a document and the image limit
     * otherwise, and shows its add icon while that limit exceeds the current count (image limit 9
     * with 4 files shows it). The edit area then takes focus, and the keyboard opens unless the
     * toolbar is showing.
     */
    private fun onUploadResultsChanged(fileList: List<SearchFileItem>) {
        val uploadInputView = (activeTool as? BaseToolHandler)?.getContentView() as? UploadInputView
        val uploadComponent = uploadInputView?.getUploadComponent()
        fileList.forEach { it.source = "chat" }

        val allDocument = InputTextHelper.isAllDocuments(fileList)
        val currentFileItemSize = getCurrentFileItemSize()
        if (allDocument) {
            val maxDocCount = getMaxDocCount()
            val remaining = maxDocCount - currentFileItemSize
            uploadComponent?.setFileLimit(maxDocCount)
            uploadComponent?.setCanShowAddIcon(remaining > 0)
        } else {
            val maxImageCount = getMaxImageCount()
            val remaining = maxImageCount - currentFileItemSize
            uploadComponent?.setFileLimit(maxImageCount)
            uploadComponent?.setCanShowAddIcon(remaining > 0)
        }
        uploadComponent?.onItemsAdded(fileList)

        editorComponent.getEditArea().requestInputFocus()
        if (!aiChatComponent.getToolbarState().isShowing()) {
            editorComponent.getImeHelper().showIme()
        }
    }


    /**
     * The files chosen for the message. sendMessage builds the prompt from them and, in resource
     * mode, drops a typed query when they are set.
     */
    private var selectedFileEntities: List<SearchFileItem>? = null

    /**
     * Whether the typed draft may still be restored; the login listeners of the tool checks
     * (FocusResetListener / FocusResetCallback) clear it once a login succeeds.
     */
    @JvmField
    internal var draftRestorable = false
    /**
     * Whether the file bar is expanded. It feeds refreshBarState, the minimum height in
     * setInputBarHeight, title bar closing and the edit-question check; resetFileInputState clears
     * it.
     */
    private var fileBarExpanded = false

    /**
     * onKeyboardHeightChanged stores the reported height here when the keyboard is hidden and 0
     * when it shows; onKeyboardVisibility zeroes it 500 ms later. While it is above 0,
     * updateChatListPaddingBottom sets the list padding to 0 and stops.
     */
    private var activeTaskCount = 0

    /**
     * Set through setEditable while the keyboard shows. An editable bar adds inputBarBottomMargin
     * to a non-zero translation.
     */
    internal var enabled = false

    /**
     * Keyboard requests made by checkNextImeShow; it stops once this reaches two.
     */
    private var imeCheckCount = 0

    /**
     * Set when the decor reports a keyboard change and cleared by onKeyboardVisibility. While set,
     * content height checks and list padding updates are skipped, and the scene counts as
     * vertical.
     */
    private var fixedLayout = false

    internal var isFileBarVisible: Boolean = false

    /**
     * While set, the next onSessionChanged only clears it and returns.
     */
    private var ignoreLayoutChange = false
    /**
     * Read by isShowingIme, showSoftInput and checkNextImeShow. Several reset paths hide the
     * keyboard only when it is set.
     */
    internal var imeShowSuppressed = false
    private var isDrsPanelShown = false
    private var layoutLocked = false
    internal var canShowAddIcon = false
    private var expandStateCallback: Callback2<in Boolean, Unit>? = null

    /**
     * Chips live in the editor's text. The lambda reads the edit text each time instead of holding
     * it.
     */
    internal val chipManager: ChipManager = ChipManager { editorComponent.editText }

    /**
     * Aliases of the two containers built in init. These initializers run after the init block, by
     * which point both containers exist.
     */
    private var contentLayout: LinearLayout = inputContainer
    private var innerLayout: FrameLayout = rootContainer

    /**
     * Sends the bar's current flags to the bar controller: file bar expanded, DS search mode, the
     * state, and whether that state is not DEFAULT. In session resource mode nothing is refreshed.
     */
    fun refreshBarState() {

        if (aiChatComponent.session.isResourceMode()) {
            return
        }

        inputBarModel.barController.refresh(
            this.fileBarExpanded,
            (this.chatViewModel.getSearchMode() === InputSearchMode.DS),
            this.inputBarState,
            this.inputBarState !== InputBarState.DEFAULT
        )
    }

    override fun onReferenceTextReceived(text: String) {
        editorComponent.inputBox.insertText(text)
    }

    /**
     * Asks the file bar to expand from a bottom item; the expand result is then handled like a
     * document pick request.
     */
    override fun onClickBottomItem(view: View) {
        inputBarModel.fileBar.expandState.requestExpand(ExpandTrigger.BottomItem) { expanded ->
            onFileBarStateChanged(this, expanded)
        }
    }

    /**
     * A long press opens the editor multi-line with animation, passes false to the voice handler's
     * toggle, and lets the bar controller react for the current state.
     */
    override fun onCloudDriveLongPress() {
        aiChatComponent.toolbar.changeStatus(true, BrareLorStatus.MULTI_LINE, "longPress")
        voiceInputHandler.onToggle(false)
        inputBarModel.barController.onLongPress(inputBarState)
    }

    override fun onSecondaryClick(view: View) {
        inputBarModel.barController.onSecondaryClick()
    }

    override fun onTrailingClick(view: View) {
        inputBarModel.barController.onTrailingClick()
    }

    /**
     * onInterceptTouchEvent and onTouchEvent make the same request, so a gesture that reaches this
     * layer at any stage is not taken by the parent.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // 阻止父容器拦截本层的触摸事件
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Puts the bar back to its resting form after a send, session change, reset or toggle. The
     * from argument changes the outcome only for "resetInputBar" and "onChangeSession". Each call
     * hides exactly one of the write panel, the file component or the title bar, checked in that
     * order.
     */
    override fun resetInputState(
        fromSend: Boolean,
        keepFileExpanded: Boolean,
        clearAll: Boolean,
        isToggle: Boolean,
        from: String
    ) {
        // The camera icon comes back first; a later tool selection may hide it again.
        NotificationCenter.getInstance().post(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)

        // 从 resetInputBar 进入、处于资料模式且输入框无内容时，恢复多行编辑状态
        val keepEditor =
            (from == "resetInputBar" && inputBarState == InputBarState.AI_SESSION_RESOURCE && !editorComponent.inputBox.hasContent())

        chatContext.logger.info("ChatEditorLayer", "resetInputState $fromSend | $keepFileExpanded | $clearAll | $isToggle | $from")
        isDrsPanelShown = false

        // 优先级：AI写作页面 > 资料页面 > 默认状态
        aiWriteInputView.let { view ->
            if (view.visibility == View.VISIBLE) {
                // An animated hide; clearAll brings the toolbar back 100 ms later through
                // showToolBarDelayed.
                view.hide(true)
                if (clearAll) {
                    showToolBarDelayed()
                }
                applyWriteModeState(false)
                // 优先级第二：资料页
            } else {
                mainFileComponent.let { component ->
                    if (component.view.visibility == View.VISIBLE) {
                        mainFileComponent.hide(true)
                        if (clearAll) {
                            showToolBarDelayed()
                        }
                        applyWriteModeState(false)
                    } else {
                        // With neither panel open, clearAll shows the toolbar when the keyboard
                        // flag is set and collapses it otherwise.
                        if (clearAll) {
                            if (imeShowSuppressed) {
                                showToolBarDelayed()
                            } else {
                                aiChatComponent.toolbar.collapse()
                            }
                        }
                        titleBarView?.hide()
                        applyWriteModeState(false)
                    }
                }
            }
        }
        imeControl.hideIme(editorComponent.editText)
        activeTool?.reset(true)
        // A session change always resets the toolbar; other callers reset it only when it is not
        // in its default form.
        if (!aiChatComponent.toolbar.isDefault() || from == "onChangeSession") {
            aiChatComponent.toolbar.reset()
        }
        // In resource mode with an empty editor, the chip is restored; otherwise voice mode goes
        // back to the app default.
        if (keepEditor) {
            chipManager.restore()
            chatContext.logger.info("ChatEditorLayer", "resetInputState: restored chip after send")
        } else {
            aiChatComponent.toolbar.setVoiceMode(AppSettings.defaultVoiceMode())
        }
        editorComponent.setToolMode(false)
        aiChatComponent.toolbar.clear()
        // keepEditor keeps the editor multi-line. Otherwise only a send that left the editor empty
        // collapses it to single line, and other calls leave the status as it is.
        if (keepEditor) {
            editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, keepFileExpanded, false)
        } else {
            if (fromSend && !editorComponent.inputBox.hasContent()) {
                editorComponent.changeStatus(BrareLorStatus.SINGLE_LINE, keepFileExpanded)
            }
        }

        chatHistory = null
        attachedFiles = null
        // A toggle while the file bar is expanded also leaves question editing, clears the
        // toolbar, and drops the session resource 100 ms later.
        if (isToggle && fileBarExpanded) {
            modifyQuestion = false
            aiChatComponent.toolbar.setActive(false)
            aiChatComponent.toolbar.reset()
            aiChatComponent.toolbar.clear()
            postDelayed({ clearSessionResource(this) }, 100L)
        }

        // Restarting the 350 ms task means back-to-back resets run the DEFAULT restore once, after
        // the last one.
        removeCallbacks(resetDefaultStateTask)
        postDelayed(resetDefaultStateTask, 350L)
        setFileBarCanShowAddIcon(canShowAddIcon)
    }

    override fun onConfirm(text: String, uploadResult: Any?) {
        // A blocked send has already shown its toast inside isFileInvalid.
        if (isFileInvalid()) {
            return
        }
        chatContext.logger.info("ChatEditorLayer", "onConfirm() called with: text = $text, uploadResult = $uploadResult")
        sendMessage(
            text,
            chatContext.sendState.sendOptions,
            uploadResult,
            InputQuery(InputQuerySource.INPUT),
            chatHistory,
            null
        )
    }

    /**
     * The pending show is removed first so a queued show cannot undo the dismiss.
     */
    override fun onHide() {
        removeCallbacks(showToolBarTask)
        aiChatComponent.toolbar.dismiss()
    }

    /**
     * Ends the fixed layout that a keyboard height change started, and zeroes activeTaskCount 500
     * ms later. On hide, an open file bar gets a 100 ms grace before the state check; otherwise
     * the state returns to DEFAULT at once.
     */
    override fun onKeyboardVisibility(isKeyboardVisible: Boolean) {
        fixedLayout = false
        if (isKeyboardVisible) {
            aiChatComponent.getView().measuredHeight
        }
        postDelayed({ activeTaskCount = 0 }, 500L)
        if (!isKeyboardVisible) {
            if (isFileBarVisible) {
                postDelayed({ resetInputStateIfIdle(this) }, 100L)
            } else {
                updateInputBarState(InputBarState.DEFAULT)
            }
        }
    }

    override fun onTextInput(text: String) {
        val event = InputEvent.FillText(text)
        inputBarModel.sendEvent(event)
    }

    /**
     * A set ignoreLayoutChange flag swallows exactly one session change. Otherwise the search mode
     * is restored from the stored deep search choice, except on a login sync, which keeps the
     * current mode. The input then resets with the source that forces a toolbar reset, the
     * editor's scene goes back to chat, and the toolbar redraws its tab and scrolls to the first
     * tool.
     */
    override fun onSessionChanged(flag: SessionChangeFlag) {
        if (ignoreLayoutChange) {
            ignoreLayoutChange = false
            return
        }

        val isDeepSearch = PreferenceStore.getBoolean("key_deep_search_selected", false)
        if (flag != SessionChangeFlag.USER_LOGIN_SYNC) {
            // 重置搜索状态
            chatViewModel.setSearchMode(if (isDeepSearch) InputSearchMode.DS else InputSearchMode.NONE)
        }

        resetInputState(false, false, false, false, "onChangeSession")
        editorComponent.inputBox.setScene("chat")

        aiChatComponent.run {
            toolbar.update(toolbar.currentTab, isDeepSearch)
            toolbar.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Only window mode keeps the height as the bottom margin; other styles ignore it.
     */
    fun saveWindowHeight(height: Int) {
        if (isWindowMode()) {
            inputBarBottomMargin = height
        }
    }

    override fun onPanelToggle(isOpen: Boolean) {
    }

    /**
     * Sends text through the model. If the active tool returns true from sendQuery, it takes over
     * and nothing else runs. Otherwise, in order: write params are prepared in AI_WRITE,
     * PrepareSend goes out, an upload result is reported with the host URL, and the prompt is
     * built from the text, selected files and write params. The prompt is then trimmed and checked
     * for blankness, and the SendText action carries the search mode, source, uploads and history.
     */
    fun sendMessage(
        text: String,
        payload: SendOptions?,
        response: Any?,
        querySourceInfo: InputQuery,
        droidContent: List<QcQuestion>?,
        translateTargetLang: String?
    ) {
        activeTool?.let {
            if (it.sendQuery(text, response, querySourceInfo.querySource, droidContent)) {
                return
            }
        }
        var tableInfoJSON: AiWriteSelectData? = null
        if (inputBarState == InputBarState.AI_WRITE) {
            tableInfoJSON = aiWritePresenter.prepareWriteParams()
        }

        inputBarModel.sendEvent(InputEvent.PrepareSend(fileBarExpanded))

        // Only an upload service UploadResult is reported and sent; any other response type is
        // sent as a null upload.
        val upload = response as? com.alrivik.chat.upload.serivce.UploadResult
        upload?.let {
            val qkHostUrl = aiChatComponent.session.hostUrl
            UploadResultReporter.report(it, qkHostUrl)
        }

        var query = text
        val useSourceCard =
            aiChatComponent.session.isResourceMode() && inputBarState != InputBarState.AI_WRITE
        // Example: in resource mode outside AI_WRITE, typing "summary" with files selected and
        // source INPUT sends an empty query, so buildPromptText uses only the files. A query from
        // another source keeps its text.
        if (useSourceCard) {
            // 选择了资料时，输入框的内容置为空
            if (!selectedFileEntities.isNullOrEmpty() && querySourceInfo.querySource == InputQuerySource.INPUT) {
                query = ""
            }
        }

        val formatedQuery = InputTextHelper.buildPromptText(query, selectedFileEntities, tableInfoJSON)
        // An empty typed text counts as a recommended question, as does a PAA click.
        val isGeneratedAnswer = TextUtils.isEmpty(text)
        if (!TextUtils.isEmpty(text)) {
            if (inputBarState == InputBarState.AI_WRITE) {
                inputBarModel.registerEffectHandler(ChatInputAction.OnUpdateAiWriteData(aiWritePresenter.prepareWriteParams()))
            }
        }
        val finalQuery = formatedQuery.trim()
        if (rejectBlankText(finalQuery)) return

        // The option's search config mode, drs or ds, takes precedence over the view model's
        // current mode.
        val searchModel = when {
            payload?.searchConfig?.mode == "drs" -> InputSearchMode.DRS
            payload?.searchConfig?.mode == "ds" -> InputSearchMode.DS
            else -> chatViewModel.getSearchMode()
        }
        val messageParams = InputMessageParams(
            text = finalQuery,
            searchMode = searchModel,
            querySource = querySourceInfo.querySource,
            isRecommendQuestion = isGeneratedAnswer || querySourceInfo.querySource == InputQuerySource.PAA_CLICK,
            uploadResult = upload,
            extraParams = null,
            warehouseId = payload?.searchConfig?.warehouseId,
            searchEntrance = payload?.searchEntrance,
            title = payload?.title,
            uSupplement = getSupplement(),
            promptParamForMT = translateTargetLang,
            uploadFiles = attachedFiles,
            chatHistory = droidContent,
            inputType = payload?.inputType ?: inputTypeOf(inputBarState),
            sendOrigin = querySourceInfo.sendOrigin
        )

        inputBarModel.registerEffectHandler(ChatInputAction.SendText(messageParams))
    }

    /**
     * Whitespace-only text such as "  \n" counts as blank: the input box is told of the empty
     * send, a toast is shown, and true stops the caller.
     */
    override fun rejectBlankText(finalText: String): Boolean {
        return if (finalText.isBlank()) {
            editorComponent.inputBox.onEmptySend()
            ToastManager.getInstance().showToast("消息内容不能为空", Toast.LENGTH_SHORT)
            true
        } else false
    }

    val focusManager: SelectIdxComparator = SelectIdxComparator()
    /**
     * Called with each keyboard visibility change from onImeVisibilityChanged.
     */
    var albumVisibleListener: ((Boolean) -> Unit)? = null
    /**
     * Get the bar's translation, less stayOffset, after each list padding update that gets that
     * far.
     */
    private val imeListeners = mutableListOf<InputBarOverlayListener>()

    /**
     * Read by isModifyQuery, updateAiViewState and the file bar show. While true, the active tool
     * is hidden.
     */
    private var controlsAnimatingDrag = false

    /**
     * lastChatQAJob and lastChatQAStateJob are cancelled when a model is bound; only this class
     * can set them.
     */
    var lastChatQAJob: Job? = null
        private set
    var lastChatQAStateJob: Job? = null
        private set

    override fun onHeightChanged(
        show: Boolean,
        progress: Float,
    ) {
        fakeStatusView.onScrollProgress(
            show,
            progress
        )
    }

    override fun getLiftScope(): LifecycleOwner {
        return inputBarModel.lifecycle
    }

    override fun getView(): View {
        return this
    }

    /**
     * GONE counts as 0, while an INVISIBLE toolbar still reports its measured height.
     */
    override fun getToolbarHeight(): Int {
        val toolbar = aiChatComponent.toolbar.view

        return if (toolbar.visibility == View.GONE) 0
        else toolbar.measuredHeight
    }

    override fun getEditorBarHeight(): Int {
        return editorComponent.getBarHeight()
    }

    override fun onBarClick(view: View) {
        dispatchViewClick(view)
    }

    fun getInnerLayout(): FrameLayout {
        return innerLayout
    }

    fun getBottomMoreViewLayer(): BottomMoreViewLayer {
        return bottomMoreViewLayer
    }

    override fun stopVoiceInput() {
        voiceInputHandler.stop()
    }

    override fun onEditTextReady() {
        val inputView = editorComponent.tryConsume()
        focusManager.focusEditText(inputView)
    }

    override fun onEditTextClick() {
        voiceInputHandler.setVoiceInputPaused(true)
    }

    fun addInputListener(listener: InputBarOverlayListener) {
        imeListeners.add(listener)
    }

    override fun isShowingIme(): Boolean {
        return imeShowSuppressed
    }

    override fun getBizContext(): ChatContext {
        return chatContext
    }

    override fun getFileBarController(): AiChatInputBar = inputPanel.getController()

    /** The keyboard animation holds the focus while it runs. */
    fun setHasFocus(hasFocus: Boolean) {
        isAnimating = hasFocus
    }

    /** The bar is editable while the keyboard shows; its translation then keeps the bottom margin. */
    fun setEditable(editable: Boolean) {
        enabled = editable
    }

    /** How far the user dragged the panel. */
    internal val dragOffset: Float get() = panelOffset

    fun setDragOffset(offset: Float) {
        panelOffset = offset
    }

    /** The keyboard has come: nothing waits for it any longer. */
    fun clearPendingState() {
        imePending = false
        layoutPending = false
    }

    /** The popup of the active tool goes away. */
    fun dismissPopup() {
        activeTool?.dismiss()
    }

    fun isShowingPopupWindow(): Boolean {
        return activeTool?.isShowing() == true
    }

    override fun getUploadResult(): UploadSession? {
        return aiChatComponent.uploadService().uploadResult
    }

    override fun getChatInputReport(): ChatInputReporter {
        return inputBarModel.inputTracker
    }

    override fun getInputBarState(): InputBarState {
        return inputBarState
    }

    fun getLayer(): ChatToolbarComponent {
        return aiChatComponent
    }

    override fun getInputLayer(): ChatToolbarComponent {
        return aiChatComponent
    }

    /**
     * Write mode sends the presenter's request JSON as the supplement; other states send none.
     */
    override fun getSupplement(): String? {
        return if (inputBarState == InputBarState.AI_WRITE) aiWritePresenter.buildRequestJson() else null
    }

    /**
     * Checks the editor's files in order and stops at the first failure, using file wording when
     * any item is a DocumentFileItem and image wording otherwise. The checks: no item has
     * validationCode 0; any item has validationCode 2; any item has uploadStatus 0; any item's
     * uploadStatus is not 8. An empty list passes. Example: two items with validationCode 0 and
     * statuses 8 and 0 fail at the third check.
     */
    override fun isFileInvalid(): Boolean {
        val component = editorComponent
        if (component.fileFlow().value.isEmpty()) {
            return false
        }
        // 根据是否包含文件选择提示文案
        val hasFile = component.fileFlow().value.any { it is DocumentFileItem }
        val uploadFailedHint = "存在上传失败的图片，请删除后再发送"
        val toastHelper = ToastHelper
        if (component.fileFlow().value.none { it.validationCode() == 0 }) {
            toastHelper.showToastText(if (hasFile) "存在上传失败的文件，请删除后再发送" else uploadFailedHint, 0)
            return true
        }
        if (component.fileFlow().value.any { it.validationCode() == 2 }) {
            toastHelper.showToastText(
                if (hasFile) "存在不支持的文件类型，请删除后再发送" else "存在不支持的图片类型，请删除后再发送",
                0
            )
            return true
        }
        if (component.fileFlow().value.any { it.uploadStatus() == 0 }) {
            toastHelper.showToastText(if (hasFile) "文件正在上传，请稍侯" else "图片正在上传，请稍侯", 0)
            return true
        }
        if (component.fileFlow().value.any { it.uploadStatus() != 8 }) {
            toastHelper.showToastText(if (hasFile) "存在上传失败的文件，请删除后再发送" else uploadFailedHint, 0)
            return true
        }
        return false
    }

    override fun isModifyQuery(): Boolean {
        return controlsAnimatingDrag
    }

    override fun sendChatInput(chatInputSendData: InputMessageParams) {
        inputBarModel.send(chatInputSendData)
    }

    fun isWindowMode(): Boolean {
        return ChatViewStyle.SINGLE_WINDOW == chatViewModel.getViewStyle()
    }

    override fun getChatViewModel(): ChatViewHost {
        return chatViewModel
    }

    /**
     * Exposes the three companion sizes as instance functions.
     */
    class ChatEditorLayerDimens {
        fun getDefaultBarHeight(): Int = DEFAULT_BAR_HEIGHT
        fun getDocCountLimit(): Int = DOC_COUNT_LIMIT
        fun getMaxHeight(): Int = BAR_MARGIN
    }

    private var dirtyChatHistory = false

    /**
     * Set by fileSugModel's loadSug. onAiFileItemDeleted and loadSugData call it, so a sug load
     * must have set it first.
     */
    lateinit var sugCallback: (UploadSugResult) -> Unit
    /**
     * The file whose sugs are shown; deleting it resets the sugs to the default image words.
     */
    var currentUploadEntity: AiChatUploadFile? = null

    private var attachments: List<AttachmentInfo>? = null

    /**
     * Handles a file removed from the bar. In an internal-upload state, only the tool component's
     * add icon changes: the document limit applies if any document remains, the image limit
     * otherwise (image limit 9 with 8 files shows it). In other states, the camera flag and the
     * data store removal happen right away, and the list update runs later in a main-scope
     * coroutine.
     */
    override fun onAiFileItemDeleted(item: SearchFileItem, curItems: List<SearchFileItem>) {
        if (inputBarState.isSupportInternalUpload()) {
            // Internal upload: only refresh the hint of the upload component
            val toolHandler = activeTool as? BaseToolHandler
            val uploadToolView = toolHandler?.toolView as? UploadInputView
            val uploadComponent = uploadToolView?.getUploadComponent()
            val maxSize =
                if (FileTypeHelper.containsDoc(curItems)) getMaxDocCount() else getMaxImageCount()
            uploadComponent?.setCanShowAddIcon(maxSize > getCurrentFileItemSize())
            return
        }
        AppCoroutineScope.mainScope().launch {
            this@ChatEditorLayer.selectedFileEntities = curItems
            val empty = curItems.isEmpty()
            // When the last file is gone, the bar leaves tool and write modes, the doc manager is
            // emptied and the file state cleared. The editor collapses to single line only when
            // the content model is not empty yet isNoInput holds, and it regains focus if the
            // keyboard flag is set.
            if (empty) {
                NotificationCenter.getInstance()
                    .post(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)

                updateInputBarState(InputBarState.DEFAULT)
                activeTool?.setToolsHidden(true)

                titleBarView?.hide()
                aiWriteInputView.hide()
                getLayer().getDocManager().setFiles(emptyList())

                resetFileInputState()
                if (!editorComponent.getContentModel().isInputEmpty()) {
                    if (isNoInput) {
                        editorComponent.changeStatus(BrareLorStatus.SINGLE_LINE)
                        if (imeShowSuppressed) {
                            focusManager.requestFocus(editorComponent.editText)
                        }
                    }
                }
            } else if (currentUploadEntity != null && TextUtils.equals(
                    item.fileId,
                    currentUploadEntity!!.fileId
                )
            ) {
                sugCallback.invoke(SugWords.getImageSugWords())
            }
        }
        if (curItems.isEmpty()) {
            inputBarModel.sendEvent(InputEvent.SetCameraVisible(visible = false))
        }
        inputBarModel.getDataStore().removeFile(item.fileId, inputBarState)
    }

    /**
     * Documents go through handleSelectedDocs. Other files first replace the doc manager's list,
     * then handleSelectedFiles shows them.
     */
    override fun onFileListUpdated(list: List<SearchFileItem>, isDoc: Boolean) {
        if (isDoc) {
            handleSelectedDocs(list)
        } else {
            this.aiChatComponent.getDocManager().setFiles(list)
            this.handleSelectedFiles(list)
        }
    }

    /**
     * Runs an external send or open command. With a search option and no open-input flag, it sends
     * at once: DS or DRS search types first set the matching mode unless the search is skipped,
     * then one of three sends is chosen by what the command's question carries. With the
     * open-input flag, it only sets the mode. Afterwards, unless the keyboard flag is set, an
     * open-input command fills the editor, its files and its tool, and the camera icon is updated.
     */
    fun handleInputCommand(inputCommand: SendOptions, displayText: String?) {
        val searchOption = inputCommand.getSearchOption()
        val toolbar = this.aiChatComponent
        val currentToolType = toolbar.getDocManager().getToolType()

        val vm = this.inputBarModel
        val ctx = this.chatContext

        if (searchOption != null) {
            if (!inputCommand.isOpenInput()) {
                // direct send
                if (!inputCommand.isSkipSearch()) {
                    if (searchOption.getSearchType() == SearchTypes.dsType()) {
                        toolbar.getDocManager().updateSearchMode(currentToolType, true)
                        chatViewModel.setSearchMode(InputSearchMode.DS)
                        aiToolsProvider?.selectToolType(currentToolType)
                    } else if (searchOption.getSearchType() == SearchTypes.drsType()) {
                        toolbar.getDocManager().updateSearchMode(currentToolType, false)
                        chatViewModel.setSearchMode(InputSearchMode.DRS)
                    }
                }

                val chatRequestState = inputCommand.getChatRequestState()
                val docDraft = inputCommand.getDraft()
                val query = inputCommand.getQuery()
                var inputSource = inputCommand.getQuerySource()
                // A non-empty uploading id picks the uploading send, with the search text as query
                // id and this id as task id.
                val text = chatRequestState?.getQuestion()?.getUploadingId()
                val uploadFiles = chatRequestState?.getQuestion()?.getFiles()?.filterIsInstance<MessageItem>()

                // A missing source counts as typed input.
                inputSource = inputSource ?: InputQuerySource.INPUT

                if (!TextUtils.isEmpty(text)) {
                    // Case 1
                    val queryCard = searchOption.getText()
                    val chatQuestion = chatRequestState?.getQuestion()
                    val queryInfo = InputQuery(inputSource!!, query)
                    this.sendUploadingMsg(queryCard, text!!, chatQuestion, queryInfo, option = inputCommand)
                } else {
                    // With files but no uploading id: if any file has a FileItemPayload, a server
                    // file message goes out with the search text as query id; otherwise an image
                    // message carries the command.
                    if (uploadFiles != null && uploadFiles.isNotEmpty()) {
                        // Case 2
                        if (uploadFiles.any { it.getPayload() is FileItemPayload }) {
                            val text1 = searchOption.getText()
                            sendServerFileMsg(
                                text1,
                                chatRequestState!!.getQuestion(),
                                InputQuerySource.INPUT
                            )
                        } else {
                            val chatQuestion = chatRequestState!!.getQuestion()
                            val queryInfo = InputQuery(
                                inputSource!!,
                                query
                            )
                            sendServerImgMsg(
                                searchOption.getText(),
                                chatQuestion,
                                queryInfo,
                                option = inputCommand
                            )
                        }
                    } else {
                        // Case 3
                        if (!TextUtils.isEmpty(searchOption.getText())) {
                            // Case 3 sends only when the search text is non-empty. Without a
                            // draft, it sends a plain text message. With a draft, a
                            // SendTextMessage event goes out first, then the draft's patch query
                            // is built and either filled into its query template as a doc_generate
                            // message or sent as the text's extra.
                            if (docDraft == null) {
                                // Case 3-1
                                sendTextMsg(
                                    searchOption.getText(),
                                    inputCommand,
                                    null,
                                    InputQuery(inputSource!!, query),
                                    chatId = ctx.getSessionId()
                                )
                            } else {
                                // Case 3-2
                                vm.sendEvent(
                                    InputEvent.SendTextMessage(
                                        searchOption.getText(),
                                        needThinking = false
                                    )
                                )

                                val draftHelper = DraftHelper
                                val patchQuery = draftHelper.buildPatchQuery(docDraft.getPatchInfo())
                                val queryTemplate = docDraft.getQueryTemplate()
                                if (queryTemplate != null) {
                                    // A null result from buildQuery falls back to the search text.
                                    val queryText = draftHelper.buildQuery(queryTemplate, searchOption.getText(), patchQuery)
                                    val params = InputMessageParams(
                                        text = queryText ?: searchOption.getText(),
                                        needThinking = false,
                                        extra = null,

                                        queryExtra = patchQuery,
                                        chatScene = "doc_generate",
                                        attachmentFiles = attachments,
                                        uploadFiles = attachedFiles,

                                        conversationId = ctx.getSessionId()
                                    )
                                    vm.registerEffectHandler(ChatInputAction.SendText(params))
                                } else {
                                    val queryInfo = InputQuery(
                                        inputSource!!,
                                        query
                                    )
                                    sendTextMsg(
                                        searchOption.getText(),
                                        null,
                                        patchQuery,
                                        queryInfo,
                                        chatId = ctx.getSessionId()
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // Open-input commands only set the search mode here; the editor is filled further
                // down.
                if (searchOption.getSearchType() == SearchTypes.dsType()) {
                    toolbar.getDocManager().updateSearchMode(currentToolType, true)
                    chatViewModel.setSearchMode(InputSearchMode.DS)
                    aiToolsProvider?.selectToolType(currentToolType)
                } else if (searchOption.getSearchType() == SearchTypes.drsType()) {
                    toolbar.getDocManager().updateSearchMode(currentToolType, false)
                    chatViewModel.setSearchMode(InputSearchMode.DRS)
                }
            }
        } else {
            // Without a search option, the editor's scene goes back to chat.
            editorComponent.getContentModel().setScene("chat")
        }

        if (!imeShowSuppressed) {
            ctx.getLogger().i(
                "ChatEditorLayer",
                "aiToolScene = " + inputCommand.getAiToolScene() + " isOpenInput = " + inputCommand.isOpenInput() + " inputFile " + !(inputCommand.getChatRequestState()?.getQuestion()?.getFiles().isNullOrEmpty()) + " paaPass " + (inputCommand.getPaaResult() != null)
            )

            // The command's tool type is selected and isAttached is set before the editor is
            // filled.
            if (inputCommand.isOpenInput()) {
                aiToolsProvider?.selectToolType(toolbar.getDocManager().getToolType())
                isAttached = true
                // 只有上面打开text输入面板时，才考虑下面
                if (!isTextInputScene(inputCommand)) {
                    // Preset text goes into the editor only for non-translate scenes when no
                    // display text was given. The editor opens multi-line and the cursor moves to
                    // the end.
                    if (displayText.isNullOrEmpty()) {
                        val searchOption1 = inputCommand.getSearchOption()
                        if (!searchOption1?.getText().isNullOrEmpty()) {
                            editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, false, false)

                            editorComponent.editText.setText(inputCommand.getSearchOption()?.getText()) // 直接写文字

                            val length = editorComponent.editText.text?.length ?: 0
                            editorComponent.editText.setSelection(length)
                        }
                    }
                }

                if (!isTextInputScene(inputCommand)) {
                    // 填充更多文件到输入区里
                    val chatRequestState = inputCommand.getChatRequestState()
                    val uploadItems =
                        chatRequestState?.getQuestion()?.getFiles()?.filterIsInstance<MessageItem>()

                    // Upload-payload files become SearchFileItems with the file URL as path, size
                    // 0 and no type, and the file id is copied over.
                    if (uploadItems != null && uploadItems.isNotEmpty()) {
                        if (uploadItems.any { it.getPayload() is UploadPayload }) {
                            val items = uploadItems.map {
                                val item = SearchFileItem(
                                    it.getFileUrl().orEmpty(),
                                    false,
                                    0L,
                                    null,
                                    it.getFileName()
                                )
                                item.fileId = it.getFileId()
                                item
                            }

                            editorComponent.getContentModel().setFileItems(items)
                        }
                    }
                }

                // The tool is found by scene or key. Skip-login commands run it at once; others
                // need a login unless the found item says it does not. A missing item counts as
                // needing login, and after that login a null item reaches dispatchToolScene.
                val toolType = inputCommand.getAiToolScene()
                if (toolType != null) {
                    val aiToolItem =
                        aiToolsProvider?.toolItems?.firstOrNull { it.aiToolScene == toolType || it.key == toolType }

                    if (inputCommand.isSkipLogin()) {
                        dispatchToolScene(inputCommand, aiToolItem)
                    } else {
                        if (aiToolItem?.isForceLogin ?: true) {
                            chatViewModel.getInputState().checkLogin(
                                LoginCheck.AiTool,
                                FocusResetCallback(this)
                            ) { isLogin ->
                                if (isLogin) {
                                    dispatchToolScene(inputCommand, aiToolItem)
                                }
                            }
                        } else {
                            dispatchToolScene(inputCommand, aiToolItem)
                        }
                    }
                }

                // Same camera icon rule as switchToolSceneAction.
                if (isVerticalScene && (!inputBarState.isSupportShowCameraIcon() || getCurrentFileItemSize() >= getMaxImageCount())) {
                    NotificationCenter.getInstance()
                        .post(NotificationDef.N_CHAT_HIDE_CAMERA_ICON, null)
                } else {
                    NotificationCenter.getInstance()
                        .post(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)
                }
            }
        }
    }

    private lateinit var animationControl: ImeAnimController
    private var sessionResourceJob: Job? = null
    private val firstView: View = bottomFillView
    /**
     * Property initializers below the init block run after it, so this background goes in at index
     * 0, behind every layer init added. It is resized together with the overlay's initial height
     * and themed in onThemeChanged.
     */
    private val bottomBackgroundView: View = View(context).also {
        rootContainer.addView(it, 0, FrameLayout.LayoutParams(-1, 0, Gravity.BOTTOM))
    }
    private val bottomPanelView: View = overlayBackgroundView
    /**
     * The supplier reads the edit text at each use; detach releases the handler.
     */
    private val imeHandler: ImeInputHandler = ImeInputHandler(imeControl) { editorController.getInputEditText() }
    /**
     * Opens the attachment picker without reporting an add click (isRegen is false).
     */
    override fun onEditorHidden(isAttachToolActive: Boolean) {
        inputBarModel.inputTracker.reportEditorHide()
        openAttachmentPicker(false)
    }

    /**
     * Panel display is reported only in DEFAULT while the input panel is collapsed, with
     * multi-line as its last flag. A switch to single line is also reported, together with the
     * state.
     */
    override fun onEditorStatusChanged3(status: BrareLorStatus) {
        if (inputBarState == InputBarState.DEFAULT && !aiChatComponent.getInputPanel().isExpanded()) {
            inputBarModel.inputTracker.reportInputPanelDisplay(
                fileBarExpanded,
                chatViewModel.getSearchMode() === InputSearchMode.DS,
                inputBarState,
                status == BrareLorStatus.MULTI_LINE
            )
        }
        if (status == BrareLorStatus.SINGLE_LINE) {
            inputBarModel.inputTracker.reportEditorStatus(inputBarState, "single")
        }
    }

    /**
     * Sizes the overlay and the fill while the tool panel animates. Example: a 40 px file bar and
     * progress 120.7 give tools 120 and a total of 160. When the panel is hiding and 160 exceeds
     * the overlay's current height, nothing changes, so a hide never grows the overlay. Otherwise
     * the overlay and its background take 160, and the fill is set to 120 plus the toolbar's
     * measured height plus 12dp: always while showing, and while hiding only if that value is
     * below the fill's current height.
     */
    override fun onAiToolsAnimHeightChange(
        toolPanelVisibility: Boolean,
        toolAnimProgress: Float,
        toolsPanelVisibility: Boolean,
        toolsAnimProgress: Float
    ) {
        val fileBarHeight: Int = editorComponent.getFileBarHeight()
        val toolsHeight = toolsAnimProgress.toInt()
        val totalHeight = fileBarHeight + toolsHeight
        if (!toolPanelVisibility && totalHeight > this.bottomPanelView.getHeight()) {
            return
        }
        setBottomPanelHeight(totalHeight, "onAiToolsView Anim HeightChange", true)
        val inputHeight: Int = aiChatComponent.getView().getMeasuredHeight()
        val layoutHeight = toolsHeight + inputHeight + TOOLS_EXTRA_HEIGHT
        if (!toolPanelVisibility) {
            if (layoutHeight < firstView.getMeasuredHeight()) {
                setInputBarHeight(layoutHeight, "onAiToolsView Anim HeightChange1")
            }
        } else {
            setInputBarHeight(layoutHeight, "onAiToolsView Anim HeightChange2")
        }
    }

    /**
     * Stops keyboard retries, releases the IME and voice handlers, and removes five of the delayed
     * tasks before the view detaches; the toolbar component is destroyed last.
     */
    override fun  /* protected */  /* protected */ onDetachedFromWindow() {
        imeShowPending = true
        imeHandler.release()
        voiceInputHandler.onDetach()
        removeCallbacks(showToolBarTask)
        removeCallbacks(hideImeTask)
        removeCallbacks(checkOpenImeTask)
        removeCallbacks(openDocViewDelayTask)
        removeCallbacks(showMainComponentTask)

        super.onDetachedFromWindow()
        aiChatComponent.destroy()
    }

    /**
     * Reapplies theme colours to the fill, the bottom background and the overlay, then lets each
     * part with its own theme refresh.
     */
    override fun onThemeChanged() {
        setDefaultBackground()
        bottomBackgroundView.setBackgroundDrawable(ChatThemeHelper.getBottomBackground())
        bottomPanelView.setBackground(ChatThemeHelper.getPanelBackground())
        titleBarView?.onThemeChanged()
        aiWriteInputView.onThemeChanged()
        aiChatComponent.onThemeChanged()
        activeTool?.onThemeChanged()
        chipManager.refreshTheme()
    }

    fun hideKeyboardIfFocused() {
        if (editorComponent.editText.isFocused()) {
            imeControl.hideIme(editorComponent.editText)
        }
    }

    override fun onAiToolsDismissed() {
        onTitleBarCloseClick()
    }

    /**
     * Only tool data "chat" is handled. DS scenes store and apply the deep search choice, and the
     * cloud drive scene only stores its choice; other data does nothing.
     */
    override fun onToolSelected(
        toolData: String,
        scene: String,
        selected: Boolean
    ) {
        when (toolData) {
            "chat" -> if (AiToolScene.AI_DS.value == scene || AiToolScene.AI_OLD_DS.value == scene) {
                PreferenceStore.putBoolean("key_deep_search_selected", selected)
                chatViewModel.setSearchMode(if (selected) InputSearchMode.DS else InputSearchMode.NONE)
            } else if (AiToolScene.AI_MINE_CLOUD_DRIVE.value == scene) {
                PreferenceStore.putBoolean("key_cloud_alvania_selected", selected)
            }
        }
    }

    /**
     * Album results join the file bar; the keyboard opens only while the bar still has room.
     */
    override fun onUploadResultChanged(uploadedFiles: List<AlbumItem>) {
        val items = convertToUploadEntities(uploadedFiles)
        aiChatComponent.fileBar.addFiles(items)
        if (!aiChatComponent.fileBar.isFull()) {
            imeControl.showIme(editorComponent.editText, null)
        }
    }

    /**
     * A suggestion is sent like typed text, after the same file check, but with source SUGGESTION
     * and its query params as the response.
     */
    override fun onFileSuggestionClick(text: String, queryParams: Any?) {
        if (isFileInvalid()) return
        chatContext.getLogger().i("ChatEditorLayer", "onAiFileSugClick() called with: text = $text ")
        submitQuery(text, null, queryParams, InputQuery(InputQuerySource.SUGGESTION))
    }

    /**
     * Files are cut to the remaining quota first. They then go to a tool's upload component in
     * internal-upload states, or to the file bar and file component otherwise.
     */
    override fun onUploadFilesChanged(files: List<SearchFileItem>) {
        val limited = limitFileItems(files)
        if (inputBarState.isSupportInternalUpload()) {
            onUploadResultsChanged(limited)
        } else {
            handleSelectedFiles(limited)
            mainFileComponent.updateFiles(limited)
        }
    }


    /**
     * A full bar refreshes the input state instead of opening the keyboard; the add is reported
     * either way.
     */
    override fun onFileAdded(file: AlbumItem) {
        val items = convertToUploadEntities(listOf(file))
        aiChatComponent.fileBar.addFiles(items)
        if (aiChatComponent.fileBar.isFull()) {
            refreshInputState()
        } else {
            imeControl.showIme(editorComponent.editText, null)
        }
        inputBarModel.inputTracker.reportFileAdded()
    }

    override fun onAlbumMaskChanged(visibility: Boolean) {
        fakeStatusView.setVisible(visibility)
        inputBarModel.sendEvent(InputEvent.AlbumMask(visibility))
    }

    override fun onVoiceInputCanceled() {
        voiceInputHandler.onToggle(true)
    }

    /**
     * Binds the model to the bar and restarts its collectors. The previous session, resource and
     * input jobs are cancelled before new ones start, so repeated binds do not collect twice.
     * Dispatchers.Main.immediate starts each collector without an extra dispatch when already on
     * the main thread.
     */
    fun bindModel(model: InputBarVModel) {
        model.bindChatInputBar(this)
        animationControl = model.getAnimationControl()
        animationControl.getHandler().addListener(ChatEditorInsetsCallback(this))

        // Restart the observers on the model's scope, dropping any previous ones
        lastChatQAStateJob?.cancel()
        lastChatQAJob?.cancel()
        currentSessionJob?.cancel()
        currentSessionJob = inputBarModel.scope.launch(Dispatchers.Main.immediate) {
            collectLastChatQSState()
        }

        sessionResourceJob?.cancel()
        sessionResourceJob = inputBarModel.scope.launch(Dispatchers.Main.immediate) {
            initSessionResourceListenerBlock()
        }

        // The model's events reach the bar only through this collector.
        inputJob?.cancel()
        inputJob = inputBarModel.scope.launch(Dispatchers.Main.immediate) {
            observeInputStateBlock()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val parent = getParent()
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val parent = getParent()
        parent?.requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onFeatureUnavailable(view: View) {
        ToastHelper.showToastText("功能开发中", Toast.LENGTH_SHORT)
    }

    private var currentHeightPx = 0
    /**
     * Cleared when the keyboard shows. While false, vertical scenes keep the list padding at 0 and
     * skip padding updates while the bar is moved up.
     */
    private var ignorePadding = false
    /**
     * Set to currentHeightPx when the keyboard becomes visible and 0 when it hides. Any value
     * above 0 counts as active content.
     */
    var imeAnimProgress = 0f
    override fun setVoiceInputActive(active: Boolean) {
        voiceInputHandler.setVoiceInputActive(active)
    }

    override fun setVoiceInputPaused(paused: Boolean) {
        voiceInputHandler.setVoiceInputPaused(paused)
    }

    override fun setVoiceInputRecording(recording: Boolean) {
        voiceInputHandler.setVoiceInputRecording(recording)
    }

    override fun onVoiceInputFrom(active: Boolean, from: String) {
        voiceInputHandler.onVoiceInputFrom(active, from)
    }

    /**
     * Reports the cancel with the selected message's request id (null when there is none), then
     * cancels the session's sending task and takes the send button out of its sending state.
     */
    override fun onRightButtonCancel(tag: Any?) {
        val chatViewModel = inputBarModel.chatVM.contentViewVModel.getSessionViewModel()
        val session = chatViewModel.sessionFlow.value
        val qcTracker = inputBarModel.inputTracker
        qcTracker.reportCancel(session?.run {
            selectedMessageFlow?.value?.qaUiState?.requestId
        })
        LogLevel2.log("QcSession", "user click right button to cancel tag:$tag task")
        chatViewModel.cancelLastChatQASendingTask()
        editorComponent.setSending(false)
    }

    /**
     * Opens a picker for the kind of files already in the bar. A bar holding only documents is
     * checked against the document limit and refreshes the document bar. An empty bar, or one
     * holding images, opens the image picker. Example: image limit 9 with 3 files asks for at most
     * 6. Local PDFs are offered only while the bar is empty, and the file bar refreshes 200 ms
     * after the picker message.
     */
    override fun openAttachmentPicker(isRegen: Boolean) {
        if (isRegen) {
            inputBarModel.inputTracker.reportAddClick()
        }
        val editorComponent = editorComponent
        val isElvoLia = editorComponent.fileBar.getFiles().isEmpty()
        if (!isElvoLia && InputTextHelper.isAllDocuments(editorComponent.fileBar.getFiles())) {
            if (getCurrentFileItemSize() >= getMaxDocCount()) {
                ToastHelper.showToastRes(R.string.ai_chat_intpuBar_upload_file_toast_reach_max_count, 0)
                return
            }
            setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxDocCount())
            setFileBarMaxUploadCount(getMaxDocCount())
            val checkSelector = AlwaysTrueCheck(this)
            fileBarRefresh()
            checkSelector.invoke()
        } else {
            if (getCurrentFileItemSize() >= getMaxImageCount()) {
                ToastHelper.showToastRes(R.string.ai_chat_intpuBar_upload_image_toast_reach_max_count, 0)
                return
            }
            setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxImageCount())
            setFileBarMaxUploadCount(getMaxImageCount())

            val config = PickRequest().apply {
                setMaxCount(getMaxImageCount() - getCurrentFileItemSize())
                setCallback { list ->
                    onFilesPicked(this@ChatEditorLayer, list)
                }
                setMultiPick(true)
                getFileOptions().setEnableLocalPdf(editorComponent.fileBar.getFiles().isEmpty())
                setCloudDriverClickListener { view ->
                    handleViewClick2(this@ChatEditorLayer, view)
                }
                setOnFormat { view ->
                    handleViewClick2(this@ChatEditorLayer, view)
                }
                setEntry(chatContext.getSource())
            }
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_COMMON_IMAGE_PICKER, 0, 0, config)
            AppCoroutineScope.mainScope().launch {
                delay(200)
                editorComponent.fileBar
                    .refresh()
            }
        }
    }

    override fun setAlbumMaskVisible(visible: Boolean, animated: Boolean) {
        fakeStatusView.setVisible(visible)
    }

    /**
     * The camera permission result decides whether the AI camera click runs.
     */
    override fun onSourceSelected(showSoftKeyboard: Boolean, source: String) {
        inputBarModel.getHost().getPermissionHelper().request(PermissionType.Camera) { granted: Boolean ->
            handleAiCameraClick(this, showSoftKeyboard, source, granted)
        }
    }

    /**
     * Destroys the toolbar and removes the global layout listener: from the stored observer while
     * it is alive, from this view's own observer otherwise.
     */
    fun release() {
        aiChatComponent.destroy()
        // The listener is removed from the observer it was added to, or from this view's own
        // observer once that one is no longer alive.
        val observer = layoutObserver
        if (observer != null && observer.isAlive) {
            observer.removeOnGlobalLayoutListener(globalLayoutListener)
        } else {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    /**
     * The add icon follows keyboard visibility. The keyboard progress takes currentHeightPx or 0,
     * and both the album listener and the model hear of the change.
     */
    override fun onImeVisibilityChanged(visible: Boolean) {
        canShowAddIcon = visible
        imeAnimProgress = if (visible) currentHeightPx.toFloat() else 0f
        albumVisibleListener?.invoke(visible)
        inputBarModel.registerEffectHandler(ChatInputAction.OnSoftInputStateChange(visible))
    }

    override fun showSoftInput() {
        if (!imeShowSuppressed) {
            val editText = editorComponent.editText
            imeControl.showIme(editText, "showSoftInput")
        }
    }

    /**
     * Sets the state and everything that mirrors it: saved state 1 for session resource and 0
     * otherwise, the file component, the tool card's display mode (5 outside DEFAULT, 8 in it),
     * the model, the file pick icon and the input bar. In DEFAULT, the input bar also gets the
     * file component's files and the image and document limits. A broadcast and a log follow every
     * call.
     */
    override fun updateInputBarState(inputState: InputBarState) {
        this.inputBarState = inputState
        inputBarModel.setSavedState(if (inputState == InputBarState.AI_SESSION_RESOURCE) 1 else 0)
        mainFileComponent.onInputBarStateChanged(inputState)
        val aiInputCardView = editorComponent.getToolCard() as? ToolItemHolder
        aiInputCardView?.let {
            if (inputState != InputBarState.DEFAULT) {
                aiInputCardView.setDisplayMode(5)
            } else {
                aiInputCardView.setDisplayMode(8)
            }
        }
        inputBarModel.registerEffectHandler(ChatInputAction.OnInputBarStateChange(inputState))
        aiChatComponent.getFilePickButton().setShowFilePickIcon(inputState.isSupportShowFilePickIcon())
        aiChatComponent.getInputBar().setInputBarState(inputState)
        if (this.inputBarState == InputBarState.DEFAULT) {
            aiChatComponent.getInputBar().setFiles(mainFileComponent.getFiles())
            aiChatComponent.getInputBar().setMaxImageCount(getMaxImageCount())
            aiChatComponent.getInputBar().setMaxDocCount(getMaxDocCount())
        }

        NotificationCenter.getInstance()
            .post(NotificationDef.N_CHAT_INPUT_BAR_STATE_CHANGE, null)
        chatContext.getLogger().i("ChatEditorLayer", "updateInputBarState $inputState")
    }

    fun cancelPendingTask() {
        activeTool?.cancel()
    }

    /**
     * onDecorLayoutChanged passes 0 for a hidden keyboard, so from that caller activeTaskCount
     * ends up 0 in both branches; a shown keyboard also clears ignorePadding. fixedLayout stays
     * set until onKeyboardVisibility clears it.
     */
    override fun onKeyboardHeightChanged(visible: Boolean, heightPx: Int) {
        fixedLayout = true
        if (!visible) {
            aiChatComponent.getView().measuredHeight
            activeTaskCount = heightPx
        } else {
            activeTaskCount = 0
            ignorePadding = false
        }
    }

    /**
     * Opens the cloud send page for the shown session's id, or for the context's id when no
     * session is shown; a blank id is only logged.
     */
    override fun onCloudDiskBtnClick(view: View) {
        val session = inputBarModel.chatVM.contentViewVModel.getSessionViewModel().sessionFlow.value
        val sessionId = session?.sessionId ?: chatContext.getSessionId()
        if (!sessionId.isNullOrBlank()) {
            CloudDriveFlutterHelper.openSendFilePage(sessionId)
        } else {
            LogLevel2.log("ChatEditorLayer", "onCloudDiskBtnClick skipped: sessionId is blank")
        }
    }

    fun switchToMultiLine() {
        editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, true)
    }

    /** Applies the tool a command names: tool commands run their scene, others open the item. */
    private fun dispatchToolScene(command: SendOptions, item: AiToolItem?) {
        if (command is AiToolCommand) {
            handleAiToolScene(command, item)
        } else if (item != null) {
            openAiTool(item)
        }
    }

    /** Translate scenes take typed text, so no preset text is put into the editor for them. */
    private fun isTextInputScene(options: SendOptions): Boolean {
        val scene = (options as? AiToolCommand)?.scene()
        return scene == AiToolScene.TRANSLATE.value || scene == AiToolScene.CHAT_TRANSLATE.value
    }

    /**
     * Puts the editor in the given tool mode and shows the text unless it is a translate scene or
     * the text is empty. The editor always opens multi-line.
     */
    private fun refreshEditorStatus(text: String?, toolMode: Boolean, isTranslate: Boolean) {
        editorComponent.setToolMode(toolMode)
        if (!isTranslate && !text.isNullOrEmpty()) {
            showText(text)
        }
        editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, true)
    }

    private fun showAIWriteBar() {
        enterAiWriteMode(null, false)
    }

    /** Editing a "doc_generate" question reopens the write panel with its saved selection. */
    private fun showDocGenerate(supplement: String?, fromEdit: Boolean) {
        chatContext.logger.info("ChatEditorLayer", "showDocGenerate fromEdit=$fromEdit")
        enterAiWriteMode(supplement, false)
    }

    /** Opens the tool of an item no scene branch handles itself. */
    private fun applyTranslateItem(aiToolItem: AiToolItem) {
        openAiTool(aiToolItem)
    }

    private fun selectAiTool(item: AiToolItem) {
        switchToolView(item)
        activeTool?.setCurrentItem(item)
    }

    /**
     * Collapses the toolbar editor to single line; from is logged and passed on.
     */
    private fun resetEditor(animate: Boolean, from: String) {
        chatContext.logger.info("ChatEditorLayer", "resetEditor from $from")
        aiChatComponent.toolbar.changeStatus(animate, BrareLorStatus.SINGLE_LINE, from)
    }

    /**
     * A null text clears the editor and puts the cursor at 0.
     */
    private fun showText(text: String?) {
        editorComponent.editText.setText(text)
        editorComponent.editText.setSelection(text?.length ?: 0)
    }

    /**
     * Reads the launch query again when it runs; an empty one sends nothing.
     */
    private fun handleInitialQuery(layer: ChatEditorLayer) {
        val query = layer.chatContext.getLaunchParams()?.getQuery()?.query
        if (!query.isNullOrEmpty()) {
            layer.send(query, null, null, InputQuery(InputQuerySource.INPUT, query))
        }
    }

    private fun initDefaultState() {
        updateInputBarState(InputBarState.DEFAULT)
        initFirstInputMode(null, false, false)
    }

    private fun setBottomMargin(margin: Int) {
        inputBarBottomMargin = margin
    }

    /** Reads the keyboard height from the window's visible frame and reports changes. */
    private fun onDecorLayoutChanged() {
        val decor = rootView ?: return
        val rect = Rect()
        decor.getWindowVisibleDisplayFrame(rect)
        // Example: a 2400 px decor with the visible frame ending at 1500 gives 900, above a
        // quarter (600), so it is read as a 900 px keyboard. A frame ending at 2280 gives 120,
        // read as no keyboard.
        val height = max(0, decor.height - rect.bottom)
        // Below a quarter of the window the gap is a navigation bar, not a keyboard.
        val visible = height > decor.height / 4
        // Reported only when visibility flips or a visible keyboard changes height.
        if (visible != imeVisible || (visible && height != imeHeight)) {
            imeVisible = visible
            imeHeight = if (visible) height else 0
            onKeyboardHeightChanged(visible, imeHeight)
        }
    }

    /**
     * Sets the bar background's height and logs the reason.
     */
    private fun updateBoxOutlineHeight(height: Int, reason: String) {
        chatContext.logger.info("ChatEditorLayer", "updateBoxOutlineHeight $height $reason")
        boxOutlineView.layoutParams.height = height
        boxOutlineView.requestLayout()
    }

    private fun restoreDefaultState() {
        resetInputState(false, false, false, false, "restoreDefaultState")
    }

    /** The last file left the bar: it no longer counts as open or holding a selection. */
    private fun resetFileInputState() {
        fileBarExpanded = false
        isFileBarVisible = false
        selectedFileEntities = null
        refreshBarState()
    }

    /**
     * A null payload falls back to the send state's options.
     */
    private fun submitQuery(text: String, payload: SendOptions?, queryParams: Any?, query: InputQuery) {
        sendMessage(text, payload ?: chatContext.sendState.sendOptions, queryParams, query, chatHistory, null)
    }

    /** The DRS clarify text goes to the DRS tool while shown; hiding clears it. */
    private fun showDrsClarify(text: String?, show: Boolean) {
        applyDrsText(if (show) text.orEmpty() else "")
    }

    /** Shows the picked files in the file component; documents open it expanded. */
    private fun showFileView(isDocument: Boolean, items: List<SearchFileItem>) {
        mainFileComponent.updateFiles(items)
        mainFileComponent.show(true, true, isDocument)
    }

    /**
     * Entering AI_DOC switches the limits, hints and upload route to their document forms.
     */
    private fun showDocView() {
        updateInputBarState(InputBarState.AI_DOC)
    }

    /** Leaves question editing (the reverse of InputBarEvent.EditQuestion). */
    private fun exitEditMode(resetInput: Boolean, source: String) {
        // Clearing modifyQuestion also recomputes the bar margin through its setter, and the
        // editor may expand again.
        chatContext.logger.info("ChatEditorLayer", "exitEditMode from $source")
        modifyQuestion = false
        aiChatComponent.toolbar.setEditMode(false)
        editorComponent.setExpandable(true)
        if (resetInput) {
            resetInputState(false, false, true, false, source)
        }
    }

    /** Text handed to the input from outside goes into the editor, opened multi-line. */
    private fun applyInputContent(content: String, extra: String?) {
        chatContext.logger.info("ChatEditorLayer", "applyInputContent extra=$extra")
        showText(content)
        if (content.isNotEmpty()) {
            editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, true)
        }
    }

    /** Applies an input command: its text goes into the editor, a voice command starts voice input. */
    private fun applyCommandParams(command: InputCommand, from: String?) {
        // Voice input starts after any text has been shown.
        chatContext.logger.info("ChatEditorLayer", "applyCommandParams from=$from")
        command.inputText?.let { showText(it) }
        if (command.voiceEnabled) {
            voiceInputHandler.enterVoiceInputState()
        }
    }

    /** The keyboard opens for a visible, non-voice command. */
    private fun shouldOpenIme(command: InputCommand): Boolean {
        return !command.hidden && !command.voiceEnabled
    }

    /**
     * Sends [text] as a text message from [query]'s source, in the search mode the option's search
     * config names; the chat id goes as the conversation, the draft's patch query as the extra.
     */
    private fun sendTextMsg(
        text: String,
        option: SendOptions?,
        patchQuery: String?,
        query: InputQuery,
        chatId: String?
    ) {
        val searchMode = when (option?.searchConfig?.mode) {
            "drs" -> InputSearchMode.DRS
            "ds" -> InputSearchMode.DS
            else -> chatViewModel.getSearchMode()
        }
        val params = InputMessageParams(
            text = text,
            searchMode = searchMode,
            querySource = query.querySource,
            conversationId = chatId,
            queryExtra = patchQuery
        )
        inputBarModel.registerEffectHandler(ChatInputAction.SendText(params))
    }

    /** The text bar goes back to its single-line default (its offset is reset by the caller). */
    private fun resetTextBar() {
        resetEditor(false, "resetTextBar")
    }

    /**
     * Follows the current session's selected (last) QA and its state; each change tells the editor
     * whether an answer is being generated (handleLastChatQAStatusChange).
     */
    private suspend fun collectLastChatQSState() {
        // flatMapLatest switches to the newest session's selected message and that message's
        // state, dropping the old flows. A null at any step emits null, which reads as not
        // generating.
        inputBarModel.chatVM.contentViewVModel.getSessionViewModel().getSessionFlow()
            .flatMapLatest { it?.selectedMessageFlow ?: flowOf(null) }
            .flatMapLatest { it?.state ?: flowOf(null) }
            .collect { handleLastChatQAStatusChange(it) }
    }

    /**
     * Closes the bottom tool panel and the active tool. [fromClickClose] and [fromClickToolIcon]
     * tell what closed it (logged); [closeCommentQuery] also leaves question editing;
     * [checkQueryClosed] resets the editor when nothing is typed.
     */
    private fun hideBottomPanel(
        fromClickClose: Boolean,
        fromClickToolIcon: Boolean = false,
        closeCommentQuery: Boolean = false,
        checkQueryClosed: Boolean = false,
        reason: String
    ) {
        chatContext.logger.info(
            "ChatEditorLayer",
            "hideBottomPanel $fromClickClose | $fromClickToolIcon | $closeCommentQuery | $checkQueryClosed | $reason"
        )
        // The tool panel is dismissed only if showing; the active tool is marked animating and
        // inactive before the state returns to DEFAULT.
        if (aiToolPanel?.isShowing() == true) {
            aiToolPanel?.dismiss()
        }
        activeTool?.let {
            it.setAnimating(true)
            it.setActive(false)
        }
        if (closeCommentQuery) {
            modifyQuestion = false
        }
        updateInputBarState(InputBarState.DEFAULT)
        // With checkQueryClosed, an empty multi-line editor collapses through checkResetInput.
        if (checkQueryClosed) {
            checkResetInput(false)
        }
        refreshBarState()
    }

    override fun expandEditor() {
        switchToMultiLine()
    }

    /**
     * Refreshes the bar flags, then re-measures the content.
     */
    override fun refreshInputBar() {
        refreshBarState()
        checkContentHeightChange()
    }

    override fun restoreInputBar() {
        updateInputBarState(InputBarState.DEFAULT)
        refreshInputBar()
    }

    override fun resetInputBar() {
        // resetInputState reads this source to keep the multi-line editor in resource mode.
        resetInputState(false, false, false, false, "resetInputBar")
    }

    override fun hideToolPanel() {
        onHide()
    }

    override fun closeAiTool(
        fromClickClose: Boolean,
        fromClickToolIcon: Boolean,
        closeCommentQuery: Boolean,
        checkQueryClosed: Boolean,
        closeType: String
    ) {
        hideBottomPanel(fromClickClose, fromClickToolIcon, closeCommentQuery, checkQueryClosed, closeType)
    }

    /** A query is taken over (not sent) while the attached files block a send. */
    override fun interceptQuery(query: String): Boolean {
        return isFileInvalid()
    }

    /**
     * An upload session, when given, is sent instead of extra.
     */
    override fun send(text: String, extra: Any?, uploadResult: UploadSession?, query: InputQuery) {
        sendMessage(text, chatContext.sendState.sendOptions, uploadResult ?: extra, query, chatHistory, null)
    }

    override fun exitVoiceInput() {
        // Leaves voice mode after a voice send: single-line editor, voice page hidden.
        voiceInputHandler.onEnabled(true)
    }

    override fun restoreInput() {
        resetToLastInput()
    }

    /** Attachments from outside the bar: documents go the document way when [bindDoc] is set. */
    override fun addAttachments(uploadItems: List<UploadItem>, bindDoc: Boolean) {
        // Upload items that are not already SearchFileItems are copied with their path, not
        // shared, their size, extension and name.
        val files = uploadItems.map {
            it as? SearchFileItem ?: SearchFileItem(it.path, false, it.getFileSize(), it.getExtension(), it.name)
        }
        onFileListUpdated(files, bindDoc)
    }

        /**
         * Runs a tool command's scene; a command without a scene, or with a scene not listed
         * below, does nothing. The creation scenes pass the query text and the attachment's remote
         * files with a type string as written. The call and recording scenes go through
         * callAiToolSceneByCommand with a tips label for its dev toast.
         */
        private fun handleAiToolScene(command: AiToolCommand, item: AiToolItem?) {
            val scene = command.scene() ?: return
            when (scene) {
                AiToolScene.AI_ANSWER.value -> resetToDefaultInput()
                AiToolScene.AI_CORRECTION.value -> resetToLastInput()
                AiToolScene.AI_RETOUCH.value -> {
                    val prompt = command.query()?.text()
                    val files = command.attachment()?.content()?.items()?.filterIsInstance<RemoteFile>()
                    openAiCreation("0", prompt, files)
                }
                AiToolScene.AI_PIC.value -> {
                    val prompt = command.query()?.text()
                    val files = command.attachment()?.content()?.items()?.filterIsInstance<RemoteFile>()
                    openAiCreation("0", prompt, files)
                }
                AiToolScene.AI_VIDEO.value -> {
                    val prompt = command.query()?.text()
                    val files = command.attachment()?.content()?.items()?.filterIsInstance<RemoteFile>()
                    openAiCreation("3", prompt, files)
                }
                AiToolScene.AI_WRITE.value -> showAIWriteBar()
                AiToolScene.AI_VIDEO_CALL.value -> callAiToolSceneByCommand(item, "\u89c6\u9891\u901a\u8bdd")
                AiToolScene.AI_CALL.value -> callAiToolSceneByCommand(item, "\u6253\u7535\u8bdd")
                // A translate command hands its params to the tool view before it opens; a missing
                // tool only shows a toast in dev mode.
                AiToolScene.TRANSLATE.value -> {
                    if (item == null) {
                        if (DevSettings.getInstance().isDevMode()) {
                            ToastManager.getInstance().showToast("dev: \u672a\u80fd\u627e\u5230\u7ffb\u8bd1\u529f\u80fd", 0)
                        }
                    } else {
                        switchToolView(item)
                        (activeTool as? ToolParamsReceiver)?.applyParams(command.params())
                        openAiTool(item)
                    }
                }
                AiToolScene.AI_RECORDING.value -> callAiToolSceneByCommand(item, "\u5b9e\u65f6\u8bb0\u5f55")
                AiToolScene.DOC_READER.value -> addDocumentsFromComponent(command)
            }
        }

        /**
         * Picks the editor's first form. On first use with the A/B switch on, it opens multi-line;
         * failing that, a saved multi-line preference does. Otherwise the editor stays collapsed
         * unless a draft is given or expandIfEmpty is set. In that case, on the next frame and
         * unless suppressExpand, it expands, starts the keyboard retries after 150 ms, and fills
         * any draft 50 ms later. expanded is false only in this last branch. First use is marked,
         * then the choice is reported.
         */
        private fun initFirstInputMode(draft: String?, expandIfEmpty: Boolean, suppressExpand: Boolean) {
            var expanded = true
            val firstUseFlag = FirstUseFlag
            val isFirstUse = firstUseFlag.isFirstUse()
            val abEnabled = ChatSwitches.isFirstMultiLineEnabled()
            val chatComponent = aiChatComponent
            if (abEnabled && isFirstUse) {
                chatComponent.controller().switchStatus(true, BrareLorStatus.MULTI_LINE, "firstABConfig")
            } else {
                if (InputModePrefs.isMultiLineMode(context)) {
                    chatComponent.controller().switchStatus(true, BrareLorStatus.MULTI_LINE, "auto")
                } else {
                    if (!draft.isNullOrBlank()) {
                        post {
                            if (!suppressExpand) {
                                editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, true)
                                postDelayed(checkOpenImeTask, 150L)
                                postDelayed({
                                    val editor = editorComponent
                                    // Example: in resource mode the editor holds the chip as its
                                    // first character, so a draft "hi" is inserted at index 1,
                                    // after the chip, and the cursor moves to the end.
                                    if (inputBarState == InputBarState.AI_SESSION_RESOURCE) {
                                        // Keep the leading chip and put the draft right after it
                                        val text = editor.editText.text
                                        if (text != null && text.length >= 1 && !draft.isNullOrEmpty()) {
                                            text.insert(1, draft)
                                            editor.editText.setSelection(text.length)
                                            chatContext.getLogger().i(
                                                "ChatEditorLayer",
                                                "initFirstInputMode: chip mode, inserted draft after chip"
                                            )
                                        }
                                    } else {
                                        editor.editText.setText(draft)
                                        editor.editText.setSelection(draft?.length ?: 0)
                                    }
                                }, 50L)
                            }
                        }
                    } else if (expandIfEmpty) {
                        post {
                            if (!suppressExpand) {
                                editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, true)
                                postDelayed(checkOpenImeTask, 150L)
                            }
                        }
                    }
                    expanded = false
                }
            }
            if (isFirstUse) {
                firstUseFlag.markUsed()
            }
            inputBarModel.stats().onFirstInputMode(expanded, isFirstUse)
        }

        /**
         * True only for the seven scenes listed.
         */
        private fun isStandaloneToolScene(command: AiToolCommand): Boolean {
            val scene = command.scene()
            return scene == AiToolScene.AI_CORRECTION.value
                    || scene == AiToolScene.AI_PIC.value
                    || scene == AiToolScene.AI_RETOUCH.value
                    || scene == AiToolScene.AI_VIDEO_CALL.value
                    || scene == AiToolScene.AI_VIDEO.value
                    || scene == AiToolScene.AI_RECORDING.value
                    || scene == AiToolScene.AI_CALL.value
        }

        private fun openAiCreation(type: String, prompt: String?, files: List<RemoteFile>?) {
            GenLinkLauncher.openGenLink(type, prompt, files)
        }

        /**
         * A translate tool also resets the toolbar controller before the item's availability is
         * checked.
         */
        private fun openAiTool(item: AiToolItem) {
            switchToolView(item)
            if (activeTool is AITranslateHandler) {
                aiChatComponent.controller().reset()
            }
            activeTool?.isToolAvailable(item)
        }

        /**
         * Hides the add icon without animation and clears canShowAddIcon.
         */
        internal fun clearPendingInput() {
            canShowAddIcon = false
            editorComponent.addIcon().setVisible(false, false)
        }

        /**
         * Leaves write mode: AI_DOC also hides the title bar, the controller refreshes, input
         * focus returns when the chip asked for it, and the image limit applies again.
         */
        private fun applyWriteModeState(fromChip: Boolean) {
            if (inputBarState === InputBarState.AI_DOC) {
                titleBarView?.hide()
            }
            val executor = aiChatComponent
            executor.controller().refresh()
            if (fromChip) {
                executor.controller().focusInput()
            }
            val writeModeEvent = InputBarEvent.WriteModeChanged(false)
            inputBarModel.sendEvent(writeModeEvent)
            setFileBarMaxUploadCount(getMaxImageCount())
        }

        /**
         * True when any of twelve conditions holds. setInputBarHeight then keeps a minimum height,
         * and getInputBarBottomHeight uses the container height instead of the panels.
         */
        private fun hasActiveContent(): Boolean {
            if (imeShowSuppressed) return true
            if (enabled) return true
            if (imeAnimProgress > 0f) return true
            if (activeTaskCount > 0) return true
            if (fixedLayout) return true
            if (isVerticalScene) return true
            if (fileBarExpanded) return true
            if (editorComponent.state().status() == BrareLorStatus.MULTI_LINE) return true
            if (editorComponent.state().isExpanded()) return true
            if (aiWriteInputView.getVisibility() == View.VISIBLE) return true
            if (mainFileComponent.view.getVisibility() == View.VISIBLE) return true
            if ((activeTool?.selectedCount() ?: 0) > 0) return true
            return false
        }

        /**
         * Enters write mode. The tool's file bar is collapsed unless expanded, the file component
         * hides, and the write presenter shows the draft. The state then becomes AI_WRITE and the
         * editor opens for text before the model and tracker are told.
         */
        private fun enterAiWriteMode(draft: String?, fromChip: Boolean) {
            if (activeTool != null) {
                activeTool?.setFileBarCollapsed(!fileBarExpanded)
            }
            mainFileComponent.hide()
            aiChatComponent.controller().reset()
            aiWritePresenter.showWithSupplement(draft, false)
            updateInputBarState(InputBarState.AI_WRITE)
            showOnlyTextInputState()
            val showSearch = (chatViewModel
                .getSearchMode() == InputSearchMode.DS)
            val writeModeEvent = InputBarEvent.WriteModeChanged(true)
            val `object` = inputBarModel
            `object`.sendEvent(writeModeEvent)
            `object`.inputTracker.reportInputPanelDisplay(fromChip, showSearch, inputBarState, true)
        }


    private var resetJob: kotlinx.coroutines.Job? = null

    /**
     * 持有 [InputBarVModel] 实例
     */
    private val inputBarSpaceView: View = bottomFillView
    /**
     * boxOutlineView is the bar background, resized by updateBoxOutlineHeight.
     */
    private val boxOutlineView: View = inputBackgroundView
    /**
     * Read on each access from the lateinit toolbar component.
     */
    internal val panelController: PanelController get() = aiChatComponent.getPanel()
    /**
     * Opens documents in the file bar. Files already uploaded (by isSameFile) are dropped, with
     * one toast. A null list, as from the doc_read action, adds nothing and shows no toast,
     * because both sizes are null. The state becomes AI_DOC before the limits are read, so the
     * document limit applies.
     */
    private fun handleSelectedDocs(filteredList: List<SearchFileItem>?) {
        activeTool?.updateVisible(!controlsAnimatingDrag)
        aiWriteInputView.hide()
        aiChatComponent.getDocManager().updateSearchMode(
            AiToolScene.DOC_READER.value,
            chatViewModel.getSearchMode() == InputSearchMode.DS
        )
        updateInputBarState(InputBarState.AI_DOC)
        // Skip files that are already in the file bar
        val filterList =
            filteredList?.filter { doc -> mainFileComponent.uploadedItems().none { doc.isSameFile(it) } }
        if (filterList?.size != filteredList?.size) {
            ToastManager.getInstance().showToast("请勿重复上传相同文件", 0)
        }
        if (filterList != null) {
            setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxDocCount())
            setFileBarMaxUploadCount(getMaxDocCount())
            filterList.forEach {
                it.source = "chat"
            }
            if (filterList.isNotEmpty()) {
                editorComponent.fileBar.addFiles(filterList)
            }
        }
        showOnlyTextInputState()
        showFileBarDelayed(true, filterList)
        inputBarModel.sendEvent(
            InputEvent.FileBarShown(true)
        )
        inputBarModel.toolPanel()
            .refresh(
                false,
                chatViewModel.getSearchMode() == InputSearchMode.DS,
                inputBarState,
                true
            )
    }

    /**
     * A file bar that is already showing is updated at once. Otherwise the main component shows
     * after 0 ms for a null list and 300 ms for a given one.
     */
    private fun showFileBarDelayed(
        show: Boolean,
        shouldShow: List<SearchFileItem>?
    ) {
        if (editorComponent.fileBar.isShowing()) {
            mainFileComponent.showFileBar(
                show,
                false,
                controlsAnimatingDrag
            )
        } else {
            isAttached = show
            val delayTime = if (shouldShow == null) 0L else 300L
            postDelayed(showMainComponentTask, delayTime)
        }
    }

    /**
     * Hides a shown file bar, opens the editor multi-line and sets the text. With selectionEnd,
     * the cursor goes to the end, clamped to the agent's text limit: 5000 characters with a limit
     * of 2000 puts it at 2000.
     */
    private fun setInputText(text: String?, selectionEnd: Boolean) {
        val isSearchSelected = editorComponent.fileBar.isShowing()
        if (isSearchSelected) {
            editorComponent.fileBar.hide(false)
        }
        editorComponent.changeStatus(
            BrareLorStatus.MULTI_LINE,
            false
        )
        editorComponent.editText.setText(text)
        if (!text.isNullOrEmpty() && selectionEnd) {
            val maxCount =
                chatContext.agentConfig.inputLimit.maxTextCount
            val endIndex = Math.min(text.length, maxCount)
            editorComponent.editText.setSelection(endIndex)
        }
    }

    /**
     * The keyboard is hidden only when the flag is set; the model then resets the input.
     */
    private fun resetToDefaultInput() {
        if (imeShowSuppressed) {
            imeControl.hideIme(editorComponent.editText)
        }
        inputBarModel.resetInput()
    }

    private fun resetToLastInput() {
        if (imeShowSuppressed) {
            imeControl.hideIme(editorComponent.editText)
        }
        // The last input is the draft the model keeps.
        inputBarModel.getChatInputDraft()?.let { showText(it) }
    }

    /**
     * Hides the tool panel and updates the add icon for images. For the AI camera, it also empties
     * the file bar before the camera step runs in a main-thread coroutine.
     */
    private fun onAiCameraClickInternal(fromAiCamera: Boolean, scene: String) {
        inputBarModel.toolPanel().hide()
        setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxImageCount())
        if (fromAiCamera) {
            editorComponent.fileBar.clearFiles()
        }
        CoroutineScope(Dispatchers.Main).launch {
            onAiCameraClickInternal(scene, fromAiCamera)
        }
    }

    /**
     * Keeps the bar background and the fill sized to the content, and does nothing while the
     * layout is fixed. The outline height is the editor plus the first visible of: the write
     * panel, the file component, a tool with content. Example: editor 150 plus file component 90
     * gives 240. The fill then takes getInputBarBottomHeight; each height is set only when it
     * differs.
     */
    private fun checkContentHeightChange() {
        if (fixedLayout) {
            return
        }
        var measuredHeight = editorComponent.getView().measuredHeight
        val view: View = aiWriteInputView
        if (view.visibility == View.VISIBLE) {
            measuredHeight += view.measuredHeight
            view.measuredHeight
        } else if (mainFileComponent.view.visibility == View.VISIBLE) {
            measuredHeight += mainFileComponent.view.measuredHeight
            mainFileComponent.view.measuredHeight
        } else if ((activeTool?.contentHeight() ?: 0) > 0) {
            measuredHeight += activeTool!!.contentHeight()
            activeTool?.contentHeight()
        }
        if (boxOutlineView.layoutParams.height != measuredHeight) {
            updateBoxOutlineHeight(measuredHeight, "height change")
        }
        val inputBarHeight = getInputBarBottomHeight()
        if (inputBarSpaceView.layoutParams.height != inputBarHeight) {
            setInputBarHeight(inputBarHeight, "height change")
        }
    }

    /**
     * Asks for the keyboard at most twice, 100 ms apart, and never after detach or while the
     * keyboard flag is set.
     */
    private fun checkNextImeShow() {
        if (!imeShowPending && !imeShowSuppressed) {
            val count = imeCheckCount
            // Retry showing the IME at most twice
            if (count < 2) {
                imeCheckCount = count + 1
                imeControl.showIme(editorComponent.editText, "checkNextImeShow")
                postDelayed(checkOpenImeTask, 100L)
                chatContext.getLogger().i("ChatEditorLayer", "checkNextImeShow: $imeCheckCount")
            }
        }
    }

    /**
     * A reset is needed only for a settled multi-line editor with no text or files, in DEFAULT,
     * with no toolbar panel showing, and with keepInput false.
     */
    private fun needResetInput(keepInput: Boolean): Boolean {
        if (keepInput || editorComponent.state().status() != BrareLorStatus.MULTI_LINE
            || editorComponent.state().isAnimating() || !isNoInput
            || inputBarState != InputBarState.DEFAULT || panelController.isShowing()
        ) {
            return false
        }
        return true
    }

    /**
     * On devices matching the brand check with the switch on, the editor collapses only while the
     * keyboard flag is set. Elsewhere, or if the check throws, it collapses at once.
     */
    internal fun checkResetInput(keepInput: Boolean) {
        if (needResetInput(keepInput)) {
            try {
                val sdkInt = SystemUtil.sdkInt
                if (StringUtil.isEquals("honor", Build.BRAND) && ChatSwitches.honorImeFixEnabled()) {
                    if (imeShowSuppressed) {
                        resetEditor(true, from = "checkResetInput")
                    }
                } else {
                    resetEditor(true, from = "checkResetInput")
                }
            } catch (e: Exception) {
                resetEditor(true, from = "checkResetInput")
            }
        }
    }

    private fun handleLastChatQAStatusChange(data: ChatQAData?) {
        val mainState = data?.getMainState()
        // Null data or state means not generating.
        val generating = mainState != null &&
            mainState.isAtMost(QcQAUIState.MainState.RECEIVING)
        editorComponent.setGenerating(generating)
    }

    /**
     * Reads the state when the task runs, so a state change during the delay decides the route.
     */
    private fun handleOpenDocViewDelayTask() {
        if (inputBarState.isSupportInternalUpload()) {
            onUploadResultsChanged(fileItems)
        } else {
            handleSelectedDocs(fileItems)
        }
    }

    /**
     * The guard's result is passed on as showFiles to importWeChatFiles.
     */
    private fun launchWeChatFileUpload() {
        inputBarModel.deps().entryGuard().check(
            GuardScene.WeChatFile,
            callback = { importWeChatFiles(this, it) }
        )
    }


    private var docReaderItems: List<app.chat.model.QcQuestion>? = null
    internal var sugItems: List<SugItem?>? = null
    private var aiToolPanel: AiToolPanel? = null
    internal var isEditing: Boolean = false
    private var contentChanged: Boolean = false
    private var drsClarifyShowing: Boolean = false
    internal var isImeShown: Boolean = false
    private var mainComponentVisible: Boolean = false
    internal var restoreCursorOnIme: Boolean = false
    private var imeRequestedManually: Boolean = false
    private var pendingJob: Job? = null
    private var aiTitleBarView: AITitleBarView? = null
    private val softInputListeners: MutableList<SoftInputListener> = ArrayList()
    /**
     * The floor for keyboardHeight in onSoftInputStateChange: 200dp.
     */
    private val minKeyboardHeight: Int = defaultPanelHeight
    private var keyboardHeight: Int = 0
    /**
     * Local sugs are set at once and passed to sugCallback. Otherwise they load in the model's
     * scope, timed from startTime.
     */
    private fun loadSugData(file: AiChatUploadFile) {
        if (SugFileHelper.useLocalSug(file)) {
            val result = SugWords.getImageSugWords()
            sugItems = result.items
            sugCallback(result)
        } else {
            val startTime = System.currentTimeMillis()
            inputBarModel.scope.launch {
                loadSugDataBlock(file, startTime)
            }
        }
    }

    /**
     * Handles the model's bar events; events without a branch do nothing.
     */
    internal fun observeInputBarEvent(event: InputEvent) {
        when (event) {
            is InputEvent.ShowSoftInput -> imeControl.showIme(editorComponent.editText, "observeInputBarEvent")
            is InputEvent.ResetInputBar -> {
                // A tool panel may intercept the reset. Otherwise the panel closes and the input
                // resets as from resetInputBar.
                if (aiToolPanel?.interceptReset() != true) {
                    hideBottomPanel(true, reason = "resetInputBar")
                    resetInputState(true, false, false, false, "resetInputBar")
                }
            }
            is InputBarEvent.SelectTool -> {
                // The last tool whose scene matches is selected in the layer and in the panel.
                val scene = event.tool.scene()
                if (!scene.isNullOrEmpty()) {
                    val item: AiToolItem? =
                        aiToolsProvider?.toolItems?.lastOrNull { it.aiToolScene == event.tool.scene() }
                    if (item != null) {
                        selectAiTool(item)
                        aiToolPanel?.selectTool(item)
                    }
                }
            }
            is InputEvent.OnDRSClarifyEvent -> {
                ChatLog.info("InputBarEvent", "onDRSClarifyEvent: $event")
                // The clarify text goes to the DRS tool for every command. click also selects DRS,
                // show marks it showing, hide clears it, and continue sends it.
                val text = event.extra
                showDrsClarify(text, true)
                if (event.cmd == "click") {
                    val item: AiToolItem? =
                        aiToolsProvider?.toolItems?.lastOrNull { it.aiToolScene == AiToolScene.DRS.value }
                    if (item != null) {
                        selectAiTool(item)
                        aiToolPanel?.activateTool(item)
                    }
                    editorComponent.updateDrsState()
                }
                if (event.cmd == "show") {
                    drsClarifyShowing = true
                    editorComponent.updateDrsState()
                }
                if (event.cmd == "hide") {
                    drsClarifyShowing = false
                    showDrsClarify(text, false)
                }
                if (event.cmd == "continue") {
                    // The clarify answer goes out at once as the deep-research query.
                    inputBarModel.registerEffectHandler(
                        ChatInputAction.SendText(
                            InputMessageParams(
                                text = text,
                                searchMode = InputSearchMode.DRS,
                                querySource = InputQuerySource.SUGGESTION,
                                aiToolScene = AiToolScene.DRS.value,
                            )
                        )
                    )
                    drsClarifyShowing = false
                    showDrsClarify("", false)
                }
            }
            is InputEvent.HideSoftInput -> {
                // Hides the keyboard only when it is known to be shown.
                if (isImeShown) {
                    imeControl.hideIme(editorComponent.editText)
                }
            }
            is InputBarEvent.InputContent -> applyInputContent(event.content, event.extra)
            is InputEvent.TextClearFocus -> editorComponent.editText.clearFocus()
            is InputEvent.OnContentTouch -> {
                // A content touch first closes an open tool panel. Otherwise, if the keyboard
                // shows and the content allows hiding it, the hide is debounced to 100 ms and
                // focus leaves the editor.
                if (aiToolPanel?.isShowing() == true) {
                    aiToolPanel?.dismiss()
                } else if (isImeShown && contentView.isCanHideKeyBoard()) {
                    removeCallbacks(hideImeTask)
                    postDelayed(hideImeTask, 100L)
                    if (editorComponent.editText.isFocused) {
                        editorComponent.editText.clearFocus()
                    }
                }
            }
            is InputEvent.ShowInputBar -> {
                // A visibility change also updates the margin: show forces it, and hide passes
                // withAnim as the immediate flag.
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                    changeInputBarMargin(true)
                }
            }
            is InputEvent.HideInputBar -> {
                val animate = event.withAnim
                if (visibility != View.GONE) {
                    visibility = View.GONE
                    changeInputBarMargin(false, animate)
                }
            }
            is InputEvent.HideBottomPanel -> hideBottomPanel(true, false, true, true, "HideBottomPanel")
            is InputBarEvent.ContentUpdate -> {
                // Only updated content re-checks the scroll and the active tool's visibility.
                if (event.isUpdated) {
                    contentChanged = true
                    setVerticalAiViewScroll(contentView.isContentInBottom())
                    updateAiViewState()
                }
            }
            is InputBarEvent.None -> Unit
            is InputBarEvent.ResetTextBar -> {
                // The text bar collapses, and both the bar's translation and the drag layer's
                // offset return to 0.
                resetTextBar()
                updateTextBarTranslationY(0.0f, false)
                bottomMoreViewLayer.applyDragOffset(0.0f)
            }
            is InputBarEvent.Restore -> restoreDefaultState()
            is InputBarEvent.EditQuestion -> {
                // Edit mode is entered unless the event's scene is the current one while the file
                // bar is expanded.
                if (event.scene != inputBarState.toSceneKey() || !fileBarExpanded) {
                    removeCallbacks(hideImeTask)
                    // switch the input bar into edit status
                    if (inputBarState.isSupportShowCameraIcon() && getCurrentFileItemSize() < getMaxImageCount()) {
                        NotificationCenter.getInstance().send(NotificationDef.N_CHAT_SHOW_CAMERA_ICON, null)
                    } else {
                        NotificationCenter.getInstance().send(NotificationDef.N_CHAT_HIDE_CAMERA_ICON, null)
                    }
                    chatContext.logger.i("ChatEditorLayer", "showEditStatus")
                    modifyQuestion = true
                    aiChatComponent.toolbar.setEditMode(true)
                    aiChatComponent.toolbar.hideTools()
                    editorComponent.setExpandable(false)
                    aiChatComponent.toolbar.hideSugList()
                    aiChatComponent.toolbar.resetState()
                    updateSendButton()

                    showText(event.text)
                    val scene = event.scene
                    // doc_generate reopens the write panel with the saved params. doc_reader keeps
                    // the files and takes the document path. Any other named scene opens that tool
                    // with the params, and no scene resets the tools and opens the editor
                    // multi-line.
                    if (scene == "doc_generate") {
                        showDocGenerate(event.params, true)
                    } else if (scene == "doc_reader") {
                        docReaderItems = event.files
                        addDocumentsFromComponent(null)
                    } else {
                        aiWriteInputView.hide()
                        mainFileComponent.hide()
                        val toolScene = event.scene
                        if (!toolScene.isNullOrEmpty()) {
                            val item: AiToolItem? =
                                aiToolsProvider?.toolItems?.lastOrNull { it.aiToolScene == event.scene }
                            if (item != null) {
                                selectAiTool(item)
                                aiToolPanel?.openTool(item, event.params)
                            }
                        } else {
                            aiToolPanel?.resetTools(true)
                            val status = editorComponent.state().status()
                            if (status != BrareLorStatus.MULTI_LINE) {
                                editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, true)
                            }
                            aiChatComponent.toolbar.resetState()
                        }
                    }
                }
            }
            is InputEvent.OnInputCommand -> {
                // A command that is neither hidden nor voice cancels pending keyboard retries and
                // opens the keyboard.
                val command: InputCommand = event.command
                applyCommandParams(command, null)
                if (shouldOpenIme(command)) {
                    handler.removeCallbacks(checkOpenImeTask)
                    editorComponent.brareLor.openIme()
                }
            }
            else -> Unit
        }
    }

    /**
     * Tracks keyboard state for the editor and its listeners. Example: a 150 px height is below
     * the 200dp floor, so keyboardHeight takes the floor. The manual-request flag goes to the
     * shown listeners and is then reset.
     */
    internal fun onSoftInputStateChange(isShown: Boolean, height: Int) {
        isImeShown = isShown
        inputBarModel.registerEffectHandler(ChatInputAction.OnSoftInputStateChange(isShown))
        if (!isShown) {
            editorComponent.editText.clearFocus()
        }
        if (isShown) {
            for (listener in softInputListeners) {
                listener.onShown(imeRequestedManually)
            }
            keyboardHeight = max(minKeyboardHeight, height)
            if (restoreCursorOnIme) {
                editorComponent.brareLor.updateFocusState(false, true)
            }
            imeRequestedManually = false
        } else {
            for (listener in softInputListeners) {
                listener.onHidden()
            }
        }
        // The callee takes a "hidden" flag, so the shown state is inverted.
        aiToolPanel?.onImeStateChanged(!isShown)
    }

    /**
     * Shows the file component with the stored visibility and the expanded flag.
     */
    private fun showMainComponent() {
        mainFileComponent.show(mainComponentVisible, true, fileBarExpanded)
    }

    /**
     * Sets the fill's height. While content is active, a height below baseBarHeight is raised to
     * it unless the file bar is expanded or the switch is off: 100 with a base of 180 becomes 180.
     * An unchanged height skips the layout request.
     */
    internal fun setInputBarHeight(height: Int, reason: String? = null) {
        var newHeight = height
        if (hasActiveContent()) {
            val minHeight = baseBarHeight
            if (newHeight < minHeight && !fileBarExpanded && AppSettings.isInputBarMinHeightEnabled()) {
                newHeight = minHeight
            }
        }
        val layoutParams = firstView.layoutParams
        if (newHeight == layoutParams.height) {
            return
        }
        layoutParams.height = newHeight
        firstView.requestLayout()
    }

    /**
     * Compares against the measured height, not the layout params. isInitial also resizes the
     * bottom background.
     */
    private fun setBottomPanelHeight(height: Int, reason: String? = null, isInitial: Boolean = false) {
        if (height == bottomPanelView.measuredHeight) {
            return
        }
        bottomPanelView.layoutParams.height = height
        bottomPanelView.requestLayout()
        if (isInitial) {
            bottomBackgroundView.layoutParams.height = height
            bottomBackgroundView.requestLayout()
        }
    }


    private var selectChangeListener: Callback2<in Boolean, Unit>? = null



    /**
     * Handlers created outside switchToolView, keyed by tool key; applyDrsText fills it for DRS.
     */
    private val toolHandlerCache: HashMap<String, AiToolHost?> = HashMap()

    /**
     * Sends text to the DRS tool: the active tool when it is DRS, else a cached handler, else a
     * newly created one that is then cached. Without a DRS item nothing happens, and only an
     * AIDrsHandler gets setExpanded with autoStart.
     */
    private fun applyDrsText(
        text: String,
        autoStart: Boolean = false,
    ) {
        val drsItem = aiToolsProvider?.toolItems?.lastOrNull {
            it.aiToolScene == AiToolScene.DRS.value
        }
        val drsKey = drsItem?.key ?: return

        val targetTool = when {
            activeTool?.getToolKey() == drsKey -> activeTool?.apply {
                handleResult(text)
            }

            toolHandlerCache.containsKey(drsKey) -> {
                toolHandlerCache[drsKey]?.apply {
                    handleResult(text)
                }
                toolHandlerCache[drsKey]
            }

            else -> AIToolHandlerFactory.createHandler(drsItem, this).also {
                it?.handleResult(text)
                toolHandlerCache[drsKey] = it
            }
        } as? AIDrsHandler
        targetTool?.setExpanded(autoStart)
    }

    /**
     * Moves the bar vertically. Dragging clamps to min(0, margin + t): margin 30 with t -100 gives
     * -70, t 10 gives 0, and the drag layer moves by -t. An editable bar with a non-zero t uses
     * margin + t; otherwise t is used as is. A larger offset on a non-editable, undragged bar is
     * ignored, as is a smaller one while canShowAddIcon is set. At 0 in AI_TRANSLATE, a showing
     * tool popup closes.
     */
    internal fun updateTextBarTranslationY(inputTranslationY: Float, ignoreOnUserDragging: Boolean = false) {
        val translation = if (ignoreOnUserDragging) {
            min(
                0f,
                inputBarBottomMargin + inputTranslationY,
            )
        } else if (enabled && inputTranslationY != 0f) {
            inputBarBottomMargin + inputTranslationY
        } else {
            inputTranslationY
        }

        if (ignoreOnUserDragging) {
            bottomMoreViewLayer.applyDragOffset(-inputTranslationY)
        }

        if (!enabled && !ignoreOnUserDragging && abs(inputTranslationY) > abs(translationY)) {
            chatContext.getLogger().i(
                "ChatEditorLayer",
                "updateTextBarTranslationY1---translationY=$translationY , inputTranslationY=$inputTranslationY , return ,in offset ",
            )
            return
        }

        if (canShowAddIcon && abs(translation) < abs(translationY)) {
            return
        }

        this.setTranslationY(translation)
        updateChatListPaddingBottom()

        inputBarState.toString()
        if (translation == 0f && inputBarState == InputBarState.AI_TRANSLATE && activeTool?.isShowing() == true) {
            activeTool?.dismiss()
        }
    }

    /**
     * Counts the editor's file model items, whatever the state.
     */
    internal fun getCurrentFileItemSize(): Int {
        return editorComponent.getFileModel().getItems().size
    }

    /**
     * The hint depends on the state. DEFAULT uses the image hint when all files are images,
     * session resource has none, and tool states ask the tool, falling back to the default hint.
     */
    private fun getCurrentHint(): String {
        return when (inputBarState) {
            InputBarState.DEFAULT -> {
                if (mainFileComponent.getFileItems().isNotEmpty()
                    && InputTextHelper.isAllImages(mainFileComponent.getFileItems())
                ) {
                    AppSettings.getImageFileHint()
                } else {
                    AppSettings.getDefaultHint()
                }
            }

            InputBarState.AI_SESSION_RESOURCE -> ""
            InputBarState.AI_DOC -> AppSettings.getDocHint()
            InputBarState.AI_DRS -> AppSettings.getDrsHint()
            InputBarState.AI_WRITE -> aiWriteInputView.getCurrentHint()
            else -> (if (activeTool is BaseToolHandler) {
                (activeTool as BaseToolHandler).getHint()
            } else {
                null
            }).takeIf { !it.isNullOrEmpty() } ?: AppSettings.getDefaultHint()
        }
    }

    /**
     * Prefers the top activity's decor observer; a missing window or any exception falls back to
     * this view's observer.
     */
    private fun getDecorViewTreeObserver(): ViewTreeObserver {
        return try {
            AppContextHolder.getTopActivity()?.window?.decorView?.viewTreeObserver ?: run {
                viewTreeObserver
            }
        } catch (e: Exception) {
            viewTreeObserver
        }
    }

    /**
     * loadSug keeps the callback, then loads sugs for the first item whose file type is 0. Without
     * such an item it only logs, and the callback is never called.
     */
    private val fileSugModel: FileSugModel
        get() {
            return object : FileSugModel {
                override fun loadSug(
                    fileItems: List<SearchFileItem>,
                    callback: Callback2<in UploadResult, Unit>,
                ) {
                    this@ChatEditorLayer.sugCallback = callback
                    val fileItem = fileItems.firstOrNull { it.getFileType() == 0 }
                    if (fileItem == null) {
                        Log.e("ChatEditorLayer", "ChatImgSug getSug fileItems is empty")
                        return
                    }
                    loadSugData(fileItem)
                }
            }
        }

    /**
     * In internal-upload states, a tool upload view may override the agent config's limit; the
     * size and image limits below follow the same rule.
     */
    private fun getMaxDocCount(): Int {
        var maxDocCount = chatContext.agentConfig.uploadConfig.document.maxCount
        if (inputBarState.isSupportInternalUpload()) {
            val barView = activeTool as? BaseToolHandler
            (barView?.getToolView() as? UploadInputView)?.getMaxDocCount()?.let {
                maxDocCount = it
            }
        }
        return maxDocCount
    }

    private fun getMaxDocSupportSize(): Long {
        var maxDocSize = chatContext.agentConfig.uploadConfig.document.maxFileSize.toLong()
        if (inputBarState.isSupportInternalUpload()) {
            val barView = activeTool as? BaseToolHandler
            (barView?.getToolView() as? UploadInputView)?.getMaxDocSize()?.let {
                maxDocSize = it.toLong()
            }
        }
        return maxDocSize
    }

    internal fun getMaxImageCount(): Int {
        var maxImageCount = chatContext.agentConfig.uploadConfig.image.maxCount
        if (inputBarState.isSupportInternalUpload()) {
            val barView = activeTool as? BaseToolHandler
            (barView?.getToolView() as? UploadInputView)?.getMaxImageCount()?.let {
                maxImageCount = it
            }
        }
        return maxImageCount
    }

    /**
     * Refreshes the file bar before running onOpen.
     */
    private fun gotoDocPickerWindow(
        onOpen: () -> Unit = {},
    ) {
        fileBarRefresh()
        onOpen()
    }

    /**
     * Every assignment recomputes the bar margin, even when the value is unchanged.
     */
    private var modifyQuestion: Boolean = false
        set(value) {
            field = value
            changeInputBarMargin()
        }

    private var contentHeightPx = 0

    /**
     * A fixed layout counts as vertical; otherwise any state other than DEFAULT and session
     * resource does.
     */
    private val isVerticalScene: Boolean
        get() {
            if (fixedLayout) return true
            return inputBarState != InputBarState.DEFAULT && inputBarState != InputBarState.AI_SESSION_RESOURCE
        }

    /**
     * Only a ChatViewVModel host can answer; any other host reads as not new.
     */
    private val isCurrentSessionNew: Boolean
        get() = (chatViewModel as? ChatViewVModel)?.contentViewVModel?.getSessionViewModel()?.getSessionFlow()?.value
            ?.uiStateFlow?.value?.isNewSession == true

    /**
     * True when the input model has neither files nor text.
     */
    private val isNoInput: Boolean
        get() = editorComponent.inputModel.fileItems.isEmpty() && editorComponent.inputModel.inputText.isEmpty()

    private fun setDefaultBackground() {
        val backColor = ResourceUtil.getColor("default_background_white")
        val colorDrawable = ColorDrawable(backColor)
        firstView.background = colorDrawable
    }

    /**
     * With active content: the container height plus 12dp. Otherwise: the largest of the overlay's
     * and the bottom background's set and measured heights, floored at 56dp, plus 12dp. With all
     * of them 0, this gives 68dp.
     */
    internal fun getInputBarBottomHeight(): Int {
        if (hasActiveContent()) {
            return inputContainer.height + BOTTOM_PADDING
        } else {
            return max(
                max(max(bottomPanelView.layoutParams?.height ?: 0, bottomPanelView.measuredHeight), max(bottomBackgroundView.layoutParams?.height ?: 0, bottomBackgroundView.measuredHeight)),
                DimenUtils.dpToPx(56f)
            ) + BAR_MARGIN
        }
    }

    /**
     * A locked tool list ignores the command, and a missing item shows a toast in dev mode only;
     * otherwise the item's tool opens.
     */
    private fun callAiToolSceneByCommand(aiToolItem: AiToolItem?, tips: String) {
        if (inputBarModel.toolLockedFlow.value) {
            return
        }
        if (aiToolItem == null) {
            if (ChatFeatureSwitch.getInstance().isDevMode) {
                ToastManager.getInstance().showToast("dev: 未能找到${tips}功能", Toast.LENGTH_SHORT)
            }
            return
        }
        getLiftScope().lifecycleScope.launch {
        }
        applyTranslateItem(aiToolItem)
    }

    /**
     * Computes the bottom offset for LayoutChangeEvent: 0 in float mode, the edit panel's height
     * while editing a question, otherwise 128dp. In session resource mode, the measured height is
     * used when it is above 0; otherwise 128dp plus the 90dp-minus-56dp difference, which is
     * 162dp.
     */
    private fun changeInputBarMargin(force: Boolean = false, immediately: Boolean = false) {
        var bottomOffset = 0
        if (!chatContext.inputMode.isFloatMode) {
            if (modifyQuestion) {
                bottomOffset = editorComponent.modifyQuestionPanel.panelView.measuredHeight
            } else {
                bottomOffset = DEFAULT_INPUT_BAT_HEIGHT
                if (inputBarState == InputBarState.AI_SESSION_RESOURCE) {
                    val extraHeight = DimenUtils.dpToPxInt(90) - DimenUtils.dpToPxInt(56)
                    bottomOffset = if (measuredHeight > 0) measuredHeight else bottomOffset + extraHeight
                }
            }
        }

        val changeEvent = InputEvent.LayoutChangeEvent(force, immediately, bottomOffset)
        inputBarModel.sendEvent(changeEvent)
        updateChatListPaddingBottom()
    }

    /**
     * Cuts new files to the remaining quota: the document limit when the bar holds documents, the
     * image limit otherwise. Limit 9 with 7 present and 4 new keeps the first 2 and shows a toast
     * one second later. With 10 present, none are kept, since the count is clamped at 0.
     */
    private fun limitFileItems(fileItemList: List<SearchFileItem>): List<SearchFileItem> {
        val limitFileCount =
            if (FileTypeHelper.containsDoc(editorComponent.inputModel.fileItems)) getMaxDocCount() else getMaxImageCount()
        val showToast = limitFileCount - getCurrentFileItemSize() < fileItemList.size

        val uploadItemCount =
            (limitFileCount - getCurrentFileItemSize()).coerceAtMost(fileItemList.size)
                .coerceAtLeast(0)
        val uploadLimitList = fileItemList.subList(0, uploadItemCount)

        if (showToast) {
            postDelayed({
                showMaxFileToast(limitFileCount)
            }, 1000)
        }
        return uploadLimitList
    }

    /**
     * Sets the chat list's bottom padding. It is set to 0 and skipped while activeTaskCount is
     * above 0. It is also skipped while the layout is fixed, and in a vertical scene with the bar
     * moved up unless padding is allowed. need is the keyboard-mode input height less the existing
     * padding, the float-mode height, or the bar's own height. Example: shown height 2000, need
     * 300 and content 1800 give visible 1700 and min(0, -100) = -100. With translationY -200 the
     * total is -300, so the padding is 300, less 12dp when the list is over its height limit or
     * the file component shows while the file bar is visible.
     */
    private fun updateChatListPaddingBottom() {
        if (activeTaskCount > 0) {
            contentView.setChatRecycleListViewPaddingBottom(0, "InputBar height Change")
            return
        }
        if (fixedLayout) return
        val vertical = isVerticalScene
        if (vertical && translationY < 0) {
            if (!ignorePadding) {
                return
            }
        }
        val bottomMargin = if (QuickLoginView.isShowing()) LIST_BOTTOM_OFFSET else 0
        contentHeightPx = measuredHeight
        val need = chatContext.run {
            when {
                inputMode.isKeyboardMode -> {
                    max(0, getKeyboardModeInputHeight(this) - contentView.paddingBottom)
                }

                inputMode.isFloatMode -> {
                    getFloatModeInputHeight(this)
                }

                else -> {
                    contentHeightPx
                }
            }
        }
        val visibleHeight = contentView.getRealShowContentHeight() - need - bottomMargin

        val contentH = contentView.getContentViewHeight()
        val overHeight = contentView.isContentOverMaxHeight() && !contentView.isContentInBottom()
        val hasPaddingBottom = if (!vertical) {
            mainFileComponent.view.visibility == View.VISIBLE
        } else {
            true
        }
        var paddingBottom = if (chatContext.inputMode.isFloatMode) {
            0
        } else {
            val offset = min(0, visibleHeight - contentH)
                .let { it - abs(translationY) }
                .let { min(it, 0f) }
                .let { abs(it) }
                .toInt()
            if (overHeight || hasPaddingBottom) {
                if (editorComponent.inputModel.isFileBarVisible)
                    offset - BOTTOM_PADDING
                else
                    offset
            } else {
                offset
            }
        }

        paddingBottom = paddingBottom.let {
            max(0, it - activeTaskCount)
        }

        // Vertical scenes keep the padding at 0 unless padding is allowed; while the welcome
        // screen shows, the list padding is left unchanged.
        if (vertical && !ignorePadding) {
            paddingBottom = 0
        }
        if (!contentView.isShowingWelcome()) {
            contentView.setChatRecycleListViewPaddingBottom(paddingBottom, "InputBar height Change")
        }
        // Listeners get the translation less the bar's growth over 128dp. Example: a 400 px bar,
        // with 128dp being 336 px, subtracts 64.
        val stayOffset = (contentHeightPx - DEFAULT_INPUT_BAT_HEIGHT).let { max(0, it) }
        val translation = translationY - stayOffset
        imeListeners.forEach {
            it.onTranslationChanged(translation, vertical || isModifyQuery())
        }
    }

    //对话框输入信源为文档服务
    private fun sendServerFileMsg(
        queryId: String,
        messageSource: MessageSource?,
        source: InputQuerySource,
        uploadResults: List<SearchFileItem>? = null
    ) {
        // A blank query id is replaced with a generated one. isAutoSearch reads the original id,
        // so "" counts as auto but "  " does not.
        var finalQueryId = queryId
        if (queryId.isEmpty() || queryId.isBlank()) {
            finalQueryId = PaaItemIdMapper.generateQueryId()
        }
        val queryParams = InputMessageParams(
            searchMode = chatViewModel.getSearchMode(),
            queryId = finalQueryId,
            querySource = source,
            isAutoSearch = TextUtils.isEmpty(queryId),
            searchFrom = "doc_reader",
            uploadResults = uploadResults,
            messageSource = messageSource,
        )
        inputBarModel.registerEffectHandler(ChatInputAction.SendText(queryParams))
    }

    //对话框输入信源为图片服务
    private fun sendServerImgMsg(
        queryId: String,
        messageSource: MessageSource?,
        cardParams: InputQuery,
        uploadResults: List<SearchFileItem>? = null,
        option: SendOptions?
    ){
        var finalQueryId = queryId
        if (queryId.isEmpty() || queryId.isBlank()) {
            finalQueryId = PaaItemIdMapper.generateQueryId()
        }
        // searchFrom comes from the option, or from the state's scene key when there is none. The
        // option's mode maps drs and ds; anything else, including no option, maps to NONE.
        val queryParams = InputMessageParams(
            querySource = cardParams.querySource,
            queryId = finalQueryId,
            searchFrom = if (option != null) option.searchFrom else inputBarState.toSceneKey(),
            isAutoSearch = TextUtils.isEmpty(queryId),
            writingQuery = option?.writingQuery,
            cardStyleName = cardParams.cardStyle,
            searchMode = option?.searchOption?.mode.let {
                when (it) {
                    "drs" -> InputSearchMode.DRS
                    "ds" -> InputSearchMode.DS
                    else -> InputSearchMode.NONE
                }
            },
            uploadResults = uploadResults,
            messageSource = messageSource,
        )
        inputBarModel.registerEffectHandler(ChatInputAction.SendText(queryParams))
    }

    /**
     * Same as the image send, plus the uploading task id.
     */
    private fun sendUploadingMsg(
        queryId: String,
        taskId: String,
        messageSource: MessageSource?,
        cardParams: InputQuery,
        uploadResults: List<SearchFileItem>? = null,
        option: SendOptions?
    ){
        var finalQueryId = queryId
        if (queryId.isEmpty() || queryId.isBlank()) {
            finalQueryId = PaaItemIdMapper.generateQueryId()
        }
        val queryParams = InputMessageParams(
            querySource = cardParams.querySource,
            queryId = finalQueryId,
            searchFrom = if (option != null) option.searchFrom else inputBarState.toSceneKey(),
            isAutoSearch = TextUtils.isEmpty(queryId),
            writingQuery = option?.writingQuery,
            taskId = taskId,
            cardStyleName = cardParams.cardStyle,
            searchMode = option?.searchOption?.mode.let {
                when (it) {
                    "drs" -> InputSearchMode.DRS
                    "ds" -> InputSearchMode.DS
                    else -> InputSearchMode.NONE
                }
            },
            uploadResults = uploadResults,
            messageSource = messageSource,
        )
        inputBarModel.registerEffectHandler(ChatInputAction.SendText(queryParams))
    }

    /**
     * In internal-upload states this changes the tool's upload component; in others, the editor's
     * input model.
     */
    internal fun setFileBarCanShowAddIcon(isExpand: Boolean) {
        if (inputBarState.isSupportInternalUpload()) {
            (activeTool as? BaseToolHandler)?.toolView?.let { toolView ->
                (toolView as? UploadInputView)?.getUploadComponent()
                    ?.setCanShowAddIcon(isExpand)
            }
        } else {
            editorComponent.inputModel.updateAddIconVisible(isExpand)
        }
    }

    private fun setFileBarMaxUploadCount(count: Int) {
        if (inputBarState.isSupportInternalUpload()) {
            (activeTool as? BaseToolHandler)?.toolView?.let { toolView ->
                (toolView as? UploadInputView)?.getUploadComponent()
                    ?.setFileLimit(count)
            }
        } else {
            editorComponent.inputModel.updateMaxUploadCount(count)
        }
    }

    internal var isFullCoverAlbum: Boolean = false

    internal var pendingFileItem: SearchFileItem? = null
    /**
     * Only a show request does anything; in a horizontal scene, the file component must also be
     * visible.
     */
    private fun setVerticalAiViewScroll(isShow: Boolean) {
        if (!isShow) return

        var shouldShowLayer = isVerticalScene
        // 水平场景下，需要单独判断
        if (!shouldShowLayer) {
            shouldShowLayer = mainFileComponent.view.visibility == VISIBLE
        }
        if (!shouldShowLayer) return

        contentView.setVerticalAiViewScroll(contentView.isContentInBottom())
    }

    /**
     * Turns album items into photo items. A path already in the bar is skipped, and one toast
     * covers all such duplicates. A null type is filled in on the source from the path's MIME
     * type. Status 2 marks an unsupported format and 3 an invalid file; when both apply, 3 stays.
     * Each kept item is reported.
     */
    private fun convertToUploadEntities(uploadItems: List<AlbumItem?>?): List<SearchFileItem> {
        val result = mutableListOf<SearchFileItem>()
        if (uploadItems.isNullOrEmpty()) return result

        val existingUrls = editorComponent.fileBar.getFileItems().map { it.url }.toSet()
        var hasDuplicate = false
        uploadItems.filterNotNull().forEach { source ->
            if (source.path in existingUrls) {
                hasDuplicate = true
                return@forEach
            }
            val entity = SearchPhotoItem(source.path, true, source.size, source.type, source.path)
            entity.source = "chat"
            if (source.type == null) {
                source.type = MimeTypeUtils.getMimeType(source.path)
            }

            if (!chatContext.agentConfig.uploadConfig.image.supportFormat.contains(source.type)) {
                entity.status = 2
            }
            if (!FileSizeFormatter.isValidFile(source.path)) {
                entity.status = 3
            }
            result.add(entity)
            inputBarModel.inputTracker.reportImageAdd(
                FileTypeHelper.isDocument(entity),
                source.source == "shoot",
                inputBarState
            )
        }
        if (hasDuplicate) {
            ToastManager.getInstance().showToast("请勿上传相同的图片", Toast.LENGTH_SHORT)
        }

        return result
    }

    /**
     * Replaces any pending open. Documents wait 450 ms; images open at once.
     */
    private fun scheduleOpenDocView(items: List<SearchFileItem>) {
        removeCallbacks(openDocViewDelayTask)
        fileItems = items
        val delay = if (FileTypeHelper.containsDoc(items)) 450L else 0L
        postDelayed(openDocViewDelayTask, delay)
    }

    /**
     * Items without a path are dropped, and nothing is sent when the converted request has no
     * items. Otherwise the capture is sent directly, with its count, tags and the upload session
     * id (or an empty one).
     */
    internal fun sendCapturedImages(
        list: List<AlbumMediaItem>,
        type: String?,
        wordTag: String?,
        sendMode: String?,
        result: PickOriginResult
    ) {
        val enrichedList = list
            .filter { !it.localPathOrUrl.isNullOrEmpty() }
            .map {
                InputFileItem(
                    url = it.localPathOrUrl,
                    origin = it.sourcePath,
                    source = FileSourceType.CAMERA,
                    extInfo = it.mExtInfo?.let { info -> JSONObject(info).toString() },
                )
            }
        val moreReq = when {
            enrichedList.isEmpty() -> UploadRequest()
            else -> UploadRequest(1, enrichedList)
        }
        val uploadItem = UploadRequestConverter.convert(moreReq)
        if (uploadItem.getItems().isNotEmpty()) {
            val size = uploadItem.getItems().size
            val moreResult = MoreInputParams(size).apply {
                setWordTag(wordTag)
                setSendMode(sendMode)
                setSourceInfo(result.presetScene)
            }
            inputBarModel.sendMoreInput(
                moreResult,
                MoreInputType.CAPTURE,
                uploadItem.getItems(),
                type,
                "direct_send", result.uploadSessionId ?: ""
            )
        }
    }

    /**
     * Closes the toolbar, keeps the files and sets the tool title per file. The last file decides
     * the kind: images followed by a document selects documents, while a document followed by an
     * image selects images. Documents also attach doc sugs as attachedFiles and enter AI_DOC.
     */
    private fun handleSelectedFiles(items: List<SearchFileItem>) {
        onHide()
        selectedFileEntities = items
        var isDocumentSelected = false
        for (item in items) {
            if (FileTypeHelper.isImage(item)) {
                aiChatComponent.inputBox.setToolTitle(AppSettings.getImageTitle())
                isDocumentSelected = false
            } else if (FileTypeHelper.isDocument(item)) {
                aiChatComponent.inputBox.setToolTitle(AppSettings.getDocTitle())
                val imageUpSugState = SugWords.getDocSugWords()
                attachedFiles = imageUpSugState.items?.filterNotNull()
                aiChatComponent.inputBox.bindImageSug(imageUpSugState)

                inputBarModel.inputTracker.reportSugShow(
                    imageUpSugState.items?.map { it?.url },
                    true,
                    inputBarState, 0L
                )
                isDocumentSelected = true
            }
        }
        if (isDocumentSelected) {
            setFileBarMaxUploadCount(getMaxDocCount())
            setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxDocCount())
            showDocView()
        } else {
            setFileBarMaxUploadCount(getMaxImageCount())
            setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxImageCount())
        }
        showFileView(isDocumentSelected, items)
        inputBarModel.sendEvent(
            InputEvent.FileBarShown(true)
        )
    }

    /**
     * Reports the click. Tools that force login run only after a successful login.
     */
    override fun onToolItemClick(item: AiToolItem, tipsClick: Int) {
        Logger2.log(LogLevel2.INFO, "ChatEditorLayer", "Tech button click ${item.key}")
        inputBarModel.inputTracker.reportToolClick(item.title, chatViewModel.getSearchMode() == InputSearchMode.DS, tipsClick)
        if (item.isForceLogin) {
            chatViewModel.getInputState().checkLogin(LoginCheck.ChatTool, FocusResetListener(this)) { isLogin ->
                if (isLogin) {
                    switchToolSceneAction(item)
                }
            }
        } else {
            switchToolSceneAction(item)
        }
    }

    override fun onInputBarMarginReset() {
        this.changeInputBarMargin()
    }

    /** Measures the input again after a tool panel or the file bar changed, and moves the bar to fit. */
    override fun resetLayout() {
        checkContentHeightChange()
        changeInputBarMargin(force = true)
    }

    /**
     * Only reports the cancel with the selected message's request id; nothing is actually
     * cancelled here.
     */
    override fun cancelCurrentRequest() {
        val chatSession = inputBarModel.chatVM.contentViewVModel.getSessionViewModel()
        val requestId = chatSession.getSessionFlow().value?.selectedMessageFlow?.value?.qaUiState?.requestId
        inputBarModel.inputTracker.reportCancel(requestId)
    }

    override fun setAlbumMaskVisible(isVisible: Boolean) {
        fakeStatusView.setVisible(isVisible)
    }

    /**
     * In multi-line mode the cursor shows, and an empty hint is filled with the state's hint.
     */
    override fun onEditorStatusChanged(status: BrareLorStatus) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon!!.`surgeon$dispatch`(
                "28",
                arrayOf<Any?>(this, status)
            )
            return
        }
        super<EditorStatusListener>.onEditorStatusChanged(status)
        editorComponent.actionButton?.setCantInteract(AppSettings.isInteractionLocked())
        editorComponent.let {
            if (status == BrareLorStatus.MULTI_LINE) {
                it.editText
                    .setCursorVisible(true)
                if (TextUtils.isEmpty(editorComponent.editText.getHint())) {
                    editorComponent.editText.setHint(getCurrentHint())
                }
            }
        }
    }

    /**
     * Resets the tools and opens the keyboard when a reset is asked, no file bar is visible and
     * the keyboard flag is clear. The editor then opens multi-line and the toolbar hides.
     */
    private fun showOnlyTextInputState(isReset: Boolean = true) {
        chatContext.getLogger().i("ChatEditorLayer", "showOnlyTextInputState $isReset")
        aiChatComponent.inputBox.resetTools()
        if (isReset && !editorComponent.fileBar.isVisible() && !imeShowSuppressed) {
            imeControl.showIme(editorComponent.editText, "showOnlyTextInputState")
        }
        editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, true)
        onHide()
    }

    private var currentOffset: Int = 0
    private var selectedDocs: List<SearchFileItem>? = null
    private lateinit var bannerChangeListener: BannerChangeListener
    /**
     * Runs a named action. Non-empty input text first opens the editor multi-line with that text.
     * Tool actions click every tool whose scene matches; recording matches the literal
     * ai_recording. deep_think_switch selects DS only when it is not already selected, and redraws
     * that row. query sends a doc_generate message tied to the session id. Other actions do
     * nothing beyond the text.
     */
    fun handleAction(params: ActionParams) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "103")) {
            surgeon!!.`surgeon$dispatch`(
                "103",
                arrayOf<Any?>(this, params)
            )
            return
        }
        val inputText = params.extras["actionInputText"] as String?
        val chatToolbar = this.aiChatComponent
        if (!inputText.isNullOrEmpty()) {
            chatToolbar.fileBar.dismiss(false)
            editorComponent.changeStatus(
                BrareLorStatus.MULTI_LINE,
                false,
                true
            )
            editorComponent.editText.setText(inputText)
        }

        val actionType = params.action
        val actionTracker = LaunchTraceRecorder().getTracer(actionType)

        when (actionType) {
            "ai_ppt" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == AiToolScene.AI_PPT.value) {
                        onToolItemClick(item, index)
                    }
                }
            }

            "smart_writing" -> {
                actionTracker.addFlags(listOf(NativeT2Trigger.FIRST_FRAME))
                actionTracker.attachView(aiWriteInputView)
                enterAiWriteMode(null, false)
            }

            "deep_research_switch" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == AiToolScene.DRS.value) {
                        onToolItemClick(item, index)
                    }
                }
            }

            "deep_think_switch" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    val aiItem = item as AiToolItem
                    if (aiItem.aiToolScene == AiToolScene.AI_DS.value
                        && !aiItem.isSelected
                    ) {
                        aiItem.isSelected = true
                        chatToolbar.toolbar.toolAdapter.notifyItemChanged(index)
                        chatViewModel.setSearchMode(InputSearchMode.DS)
                    }
                }
            }

            "doc_read" -> {
                actionTracker.addFlags(listOf(NativeT2Trigger.FIRST_FRAME))
                mainFileComponent.view.apply {
                    actionTracker.attachView(this)
                }
                handleSelectedDocs(null)
            }

            "recording" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == "ai_recording") {
                        onToolItemClick(item, index)
                    }
                }
            }

            "translate" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == AiToolScene.TRANSLATE.value) {
                        onToolItemClick(item, index)
                    }
                }
            }

            "mainChatCamera",
            "photo_question" -> {
                aiToolsProvider?.toolItems?.forEachIndexed { index, item ->
                    if (item.aiToolScene == AiToolScene.AI_CORRECTION.value) {
                        onToolItemClick(item, index)
                    }
                }
            }

            "query" -> {
                actionTracker.addFlags(listOf(NativeT2Trigger.REQUEST_INTERNET_END))
                val query = params.queryInfo?.text.orEmpty()
                val event = ChatInputAction.SendText(
                    chatInputSendData = InputMessageParams(
                        text = query,
                        isResend = false,
                        quoteText = null,
                        chatShortcutName = "doc_generate",
                        extraParams = null,
                        hitSearch = chatContext.sessionId,
                        chatHistory = chatHistory,
                        uploadFiles = attachedFiles,
                        docMessage = true
                    )
                )
                inputBarModel.registerEffectHandler(event)
            }
        }
    }

    /**
     * Adds the album over the main layer, full size, with a 12dp top margin.
     */
    override fun addFloatAlbum(floatAlbum: FloatAlbumContainer) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "156")) {
            surgeon!!.`surgeon$dispatch`(
                "156",
                arrayOf<Any?>(this, floatAlbum)
            )
            return
        }
        mainLayer.addView(
            floatAlbum, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                val resourceDefault = ResourceUtil.defaultValue
                topMargin = DensityUtil.dpToPx(12.0f)
                gravity = Gravity.BOTTOM
            }
        )
    }

    override fun showUnderDevelopmentToast(view: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "167")) {
            surgeon!!.`surgeon$dispatch`(
                "167",
                arrayOf<Any?>(this, view)
            )
            return
        }
        ToastHelper.showToastText("功能开发中", 0)
    }

    override fun onItemsLoaded(items: List<CloudFileItem>) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "158")) {
            surgeon!!.`surgeon$dispatch`(
                "158",
                arrayOf<Any?>(this, items)
            )
            return
        }
        val selectedList = convertToUploadEntities(items)
        aiChatComponent.fileBar.apply {
            updateFiles(selectedList)
            if (hasFiles()) {
                refreshInputState()
            }
        }
    }

    /**
     * Inserts the view before the last child, which places it above the input panel.
     */
    override fun addToolBarView(view: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "85")) {
            surgeon!!.`surgeon$dispatch`(
                "85",
                arrayOf<Any?>(this, view)
            )
            return
        }
        contentLayout.addView(
            view,
            contentLayout.getChildCount() - 1
        )
    }

    override fun onPickerDismiss() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "238")) {
            surgeon!!.`surgeon$dispatch`(
                "238",
                arrayOf<Any?>(this)
            )
            return
        }
        super<PickerListener>.onPickerDismiss()
    }

    fun refreshInputState() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "56")) {
            surgeon!!.`surgeon$dispatch`(
                "56",
                arrayOf<Any?>(this)
            )
        }
    }

    /**
     * Debounced: a new call replaces the pending show.
     */
    override fun showToolBarDelayed() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "205")) {
            surgeon!!.`surgeon$dispatch`(
                "205",
                arrayOf<Any?>(this)
            )
            return
        }
        removeCallbacks(showToolBarTask)
        postDelayed(showToolBarTask, 100L)
    }

    override fun onAiToolResult(
        data: List<AlbumMediaItem>,
        sendText: String,
        aiToolScene: String,
        result: PickOriginResult
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "170")) {
            surgeon!!.`surgeon$dispatch`(
                "170",
                arrayOf<Any?>(
                    this,
                    data,
                    sendText,
                    aiToolScene,
                    result
                )
            )
            return
        }
        sendCapturedImages(
            data,
            sendText,
            aiToolScene,
            result.presetScene,
            result
        )
    }

    override fun stopGenerating() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon!!.`surgeon$dispatch`(
                "36",
                arrayOf<Any?>(this)
            )
            return
        }
        // The answer being generated is interrupted through the input bar's model, whichever tool
        // the bar shows.
        inputBarModel.registerEffectHandler(ChatInputAction.Interrupt)
    }

    override fun onSampleSelected(sample: ImageSearchSampleConfig.SampleItem) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "241")) {
            surgeon!!.`surgeon$dispatch`(
                "241",
                arrayOf<Any?>(this, sample)
            )
            return
        }
        super<PickerListener>.onSampleSelected(sample)
    }

    override fun onFileSelected(event: PickedFile) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "236")) {
            surgeon!!.`surgeon$dispatch`(
                "236",
                arrayOf<Any?>(this, event)
            )
            return
        }
        super<PickerListener>.onFileSelected(event)
    }

    /**
     * With the file bar expanded, the write and document states close the panel 100 ms later, and
     * other states dismiss the input. Question editing ends with a reset in every case.
     */
    override fun onTitleBarCloseClick() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon!!.`surgeon$dispatch`(
                "53",
                arrayOf<Any?>(this)
            )
            return
        }
        if (fileBarExpanded) {
            val currentBarState = inputBarState
            if (currentBarState == InputBarState.AI_WRITE || currentBarState == InputBarState.AI_DOC) {
                postDelayed({
                    dismissChatPanel(this)
                }, 100L)
            } else {
                chatViewModel.getContentViewModel().dismissInput()
            }
        }
        exitEditMode(true, source = "onTitleBarCloseClick")
    }

    /**
     * Opens the document picker with the document limit and formats, provided the service exists.
     */
    override fun reportDocEntryShown() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "140")) {
            surgeon!!.`surgeon$dispatch`(
                "140",
                arrayOf<Any?>(this)
            )
            return
        }
        ServiceRegistry.getService(
            DocPickerService::class.java
        )?.let {
            val maxDocCount = getMaxDocCount()
            val currentSupportFormat = getSupportedDocFormats(true)
            it.openPicker(
                "file",
                maxDocCount,
                currentSupportFormat,
                "chat"
            )
        }
    }

    fun onImagePicked(imagePath: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon!!.`surgeon$dispatch`(
                "57",
                arrayOf<Any?>(this, imagePath)
            )
            return
        }
        inputBarModel.preUploadImage(imagePath)
    }

    override fun onEditorStatusProgress(status: BrareLorStatus, progress: Float) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "233")) {
            surgeon!!.`surgeon$dispatch`(
                "233",
                arrayOf<Any?>(this, status, progress)
            )
            return
        }
        super<EditorStatusListener>.onEditorStatusProgress(status, progress)
    }

    /**
     * Closes the picker and reads file_list as a JSON array. Cloud items are kept only with a
     * resKey. Local titles get the lowercased format appended: Report with PDF gives Report.pdf.
     * Items at or above the size limit get error 1. If nothing is left after the quota, the method
     * returns before the tool panel update.
     */
    fun onPickFileResult(data: JSONObject) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon!!.`surgeon$dispatch`(
                "64",
                arrayOf<Any?>(this, data)
            )
            return
        }
        MessageManager.getInstance().sendMessage(MessageDef.MSG_CLOSE_IMAGE_PICKER_WINDOW)
        ChatLogger.info(
            "ChatEditorLayer", "receivePickFileResult $data"
        )
        data.optString("entry", "chat")
        val fileListStr = data.optString("file_list")
        val fileList = JSON.parseArray(fileListStr)
        val items = ArrayList<SearchFileItem>()
        fileList?.let {
            for (index in 0 until it.size) {
                val jsonObject = it.getJSONObject(index)
                val itemSize = jsonObject.getLong("filesize")
                // A missing isLocal counts as local.
                val isLocalItem = jsonObject.getBoolean("isLocal") ?: true
                val resKey = jsonObject.getString("resKey")
                // Cloud files are only accepted when they carry a resource key
                if (isLocalItem || !resKey.isNullOrEmpty()) {
                    var itemTitle = jsonObject.getString("title")
                    val itemType = jsonObject.getString("format").lowercase(Locale.ROOT)
                    if (isLocalItem) {
                        itemTitle = "$itemTitle.$itemType"
                    }
                    val item: SearchFileItem =
                        ChatUploadFile(
                            jsonObject.getString("filepath"),
                            isLocalItem,
                            itemType,
                            itemTitle,
                            itemSize
                        ).apply {
                            if (!isLocalItem) {
                                setResKey(jsonObject.getString("resKey"))
                            }
                            if (itemSize >= getMaxDocSupportSize()) {
                                setErrorCode(1)
                            }
                        }
                    items.add(item)
                }
            }
            val limitItems = limitFileItems(items)
            if (!limitItems.isEmpty()) {
                scheduleOpenDocView(limitItems)
            } else {
                return
            }
        }
        inputBarModel.toolPanelModel.let {
            it.updateVisibility(true, false, inputBarState)
            it.refresh()
        }
    }

    /**
     * Passes the state to the tool panel model. While the DRS panel flag is set, it also selects
     * the last DRS tool again.
     */
    override fun onAiToolsAnimHeightChange() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon!!.`surgeon$dispatch`(
                "31",
                arrayOf<Any?>(this)
            )
            return
        }
        inputBarModel.toolPanelModel.onBarStateChanged(inputBarState)
        if (isDrsPanelShown) {
            val targetTool =
                aiToolsProvider?.toolItems
                    ?.findLast { it.aiToolScene == AiToolScene.DRS.value }
            targetTool?.let {
                switchToolView(it)
                activeTool?.setCurrentItem(it)
            }
        }
    }

}

/**
 * Top-level function: clears the context store of the layer's chat context.
 */
@SuppressLint("ViewConstructor")

fun handleClearContext(layer: ChatEditorLayer) {
    layer.chatContext.contextStore().clear()
}

