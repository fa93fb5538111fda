package com.alrivik.chat_native.input

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.alrivik.chat_native.AiToolCommand
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.brarelor.component.file.FileSugModel
import com.alrivik.chat_native.input.handler.ChatVoiceInputHandler
import com.alrivik.chat_native.input.model.FirstUseFlag
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.model.InputModePrefs
import com.alrivik.chat_native.input.tools.AiToolHandler
import com.alrivik.chat_native.input.tools.AiToolsListener
import com.alrivik.chat_native.input.tools.BaseAIToolsView
import com.alrivik.chat_native.input.tools.ToolParamsReceiver
import com.alrivik.chat_native.input.tools.aiwrite.AIWriteInputView
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.input.tools.translate.AITranslateHandler
import com.alrivik.chat_native.window.ChatWindowModel
import com.alrivik.chat_native.window.InputSearchMode
import com.alrivik.filepicker.FilePickerCallback
import com.alrivik.ui.prodialog.DialogButtonListener
import com.alrivik.ui.toast.ToastManager

import aichat.AiChatComponent
import aichat.AiChatInputListener

import chatmodel.FileItem

import chip.ChipManager

import cloudfile.PickedFile

import coroutine.ChatScopes

import editor.EditorComponent

import editorbar.EditorBarListener

import env.AppEnv

import filebar.MainFileComponent

import kotlinx.coroutines.launch

import panel.PanelListener

import resource.ResourceBarListener

import switches.ChatSwitches

@SuppressLint("ViewConstructor")
class ChatEditorLayer(context: Context) : FrameLayout(context),
    ChatEditorHost, AiChatInputListener,
    AiToolsListener,
    AIWriteInputView.Callback,
    EditorBarListener,
    BaseAIToolsView.Callback,
    DialogButtonListener,
    ResourceBarListener,
    MainFileComponent.Callback,
    FilePickerCallback,
    PanelListener {
        private var fileBarExpanded = false
        private var inputBarBottomMargin = 0
        internal var imeAnimProgress = 0f
        private var activeTool: AiToolHandler? = null
        private var imeCheckCount = 0
        private var fixedLayout = false
        private var activeTaskCount = 0
        private var ignorePadding = false
        private var isDrsPanelShown = false
        internal var imeShowSuppressed = false
        internal var enabled = false
        internal var canShowAddIcon = false
        internal val chatContext: ChatContext
        private val chatViewModel: ChatWindowModel
        internal val inputBarModel: InputBarVModel
        private var aiWriteInputView: AIWriteInputView
        private var titleBarView: AITitleBarView? = null
        private lateinit var mainFileComponent: MainFileComponent
        private val aiChatComponent: AiChatComponent
        internal val editorComponent: EditorComponent
        internal var inputBarState: InputBarState
        private val voiceInputHandler: ChatVoiceInputHandler
        internal val chipManager: ChipManager
        private val toolViewCache: HashMap<String, AiToolHandler>
        private val hideImeTask: Runnable
        private val showToolBarTask: Runnable
        private val checkOpenImeTask: Runnable

        /**
         * A null scene returns at once. A scene matching none of the branches does nothing.
         */
        private fun handleAiToolScene(command: AiToolCommand, item: AiToolItem?) {
            val scene = command.scene() ?: return
            when (scene) {
                AiToolScene.AI_ANSWER.value -> resetToDefaultInput()
                AiToolScene.AI_CORRECTION.value -> resetToLastInput()
                AiToolScene.AI_RETOUCH.value -> {
                    val prompt = command.query()?.text()
                    val files = command.attachment()?.content()?.items()?.filterIsInstance<FileItem>()
                    openAiCreation("0", prompt, files)
                }
                AiToolScene.AI_PIC.value -> {
                    val prompt = command.query()?.text()
                    val files = command.attachment()?.content()?.items()?.filterIsInstance<FileItem>()
                    openAiCreation("0", prompt, files)
                }
                AiToolScene.AI_VIDEO.value -> {
                    val prompt = command.query()?.text()
                    val files = command.attachment()?.content()?.items()?.filterIsInstance<FileItem>()
                    openAiCreation("3", prompt, files)
                }
                AiToolScene.AI_WRITE.value -> showAIWriteBar()
                AiToolScene.AI_VIDEO_CALL.value -> callAiToolSceneByCommand(item, "\u89c6\u9891\u901a\u8bdd")
                AiToolScene.AI_CALL.value -> callAiToolSceneByCommand(item, "\u6253\u7535\u8bdd")
                AiToolScene.TRANSLATE.value -> {
                    // Without an item, translate only shows a dev-mode toast, and no tool is
                    // opened.
                    if (item == null) {
                        if (AppEnv.getInstance().isDevMode()) {
                            ToastManager.getInstance().showToast("dev: \u672a\u80fd\u627e\u5230\u7ffb\u8bd1\u529f\u80fd", 0)
                        }
                    } else {
                        // The view is switched first so that activeTool is the handler that
                        // receives the params. The params are applied before openAiTool binds the
                        // item.
                        switchToolView(item)
                        (activeTool as? ToolParamsReceiver)?.applyParams(command.params())
                        openAiTool(item)
                    }
                }
                AiToolScene.AI_RECORDING.value -> callAiToolSceneByCommand(item, "\u5b9e\u65f6\u8bb0\u5f55")
                AiToolScene.DOC_READER.value -> addDocumentsFromComponent(command)
            }
        }

        private fun initFirstInputMode(draft: String?, expandIfEmpty: Boolean, suppressExpand: Boolean) {
            var expanded = true
            val firstUseFlag = FirstUseFlag
            val isFirstUse = firstUseFlag.isFirstUse()
            val abEnabled = ChatSwitches.isFirstMultiLineEnabled()
            val chatComponent = aiChatComponent
            // The first-use switch takes precedence over the saved multi-line preference. The
            // multi-line preference, in turn, takes precedence over any draft.
            if (abEnabled && isFirstUse) {
                chatComponent.controller().switchStatus(true, BrareLorStatus.MULTI_LINE, "firstABConfig")
            } else {
                if (InputModePrefs.isMultiLineMode(context)) {
                    chatComponent.controller().switchStatus(true, BrareLorStatus.MULTI_LINE, "auto")
                } else {
                    if (!draft.isNullOrBlank()) {
                        // Nothing is expanded or filled when suppressExpand is true.
                        post {
                            if (!suppressExpand) {
                                editorComponent.switchStatus(BrareLorStatus.MULTI_LINE, true)
                                postDelayed(checkOpenImeTask, 150L)
                                // Both delays count from the same posted moment. The draft is
                                // filled at 50 ms, before the IME check runs at 150 ms.
                                postDelayed({
                                    val editor = editorComponent
                                    if (inputBarState == InputBarState.AI_SESSION_RESOURCE) {
                                        // Keep the leading chip and put the draft right after it
                                        val text = editor.editText().text
                                        // The length check keeps index 1 inside the text, since
                                        // Editable.insert past the end throws. For example, a lone
                                        // chip of length 1 plus the draft "abc" gives length 4,
                                        // and the cursor moves to 4.
                                        if (text != null && text.length >= 1 && !draft.isNullOrEmpty()) {
                                            text.insert(1, draft)
                                            editor.editText().setSelection(text.length)
                                            chatContext.logger().i(
                                                "ChatEditorLayer",
                                                "initFirstInputMode: chip mode, inserted draft after chip"
                                            )
                                        }
                                    } else {
                                        editor.editText().setText(draft)
                                        editor.editText().setSelection(draft?.length ?: 0)
                                    }
                                }, 50L)
                            }
                        }
                    } else if (expandIfEmpty) {
                        post {
                            if (!suppressExpand) {
                                editorComponent.switchStatus(BrareLorStatus.MULTI_LINE, true)
                                postDelayed(checkOpenImeTask, 150L)
                            }
                        }
                    }
                    // This is reported as false for the whole non-multi-line branch, even when the
                    // posted block later expands the editor for a draft or for expandIfEmpty.
                    expanded = false
                }
            }
            // isFirstUse was read before this point, so the stats call below still gets the
            // first-use value. The flag is marked on every path, so the first-use switch can apply
            // on only one call.
            if (isFirstUse) {
                firstUseFlag.markUsed()
            }
            inputBarModel.stats().onFirstInputMode(expanded, isFirstUse)
        }

        /**
         * A null scene returns false. AI_ANSWER, AI_WRITE, TRANSLATE and DOC_READER are not in
         * this list.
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

        private fun openAiCreation(type: String, prompt: String?, files: List<FileItem>?) {
            AiCreationLauncher.open(type, prompt, files)
        }

        private fun openAiTool(item: AiToolItem) {
            switchToolView(item)
            // The translate handler resets the chat controller before the item is bound.
            if (activeTool is AITranslateHandler) {
                aiChatComponent.controller().reset()
            }
            activeTool?.bind(item)
        }

        internal fun clearPendingInput() {
            // The flag and the icon are both cleared, so the icon stays hidden until
            // canShowAddIcon is set again.
            canShowAddIcon = false
            editorComponent.addIcon().setVisible(false, false)
        }

        /**
         * The title bar is hidden only in AI_DOC. Input is focused only when the change came from
         * a chip. The upload limit is reset to getMaxImageCount().
         */
        private fun applyWriteModeState(fromChip: Boolean) {
            if (inputBarState === InputBarState.AI_DOC) {
                titleBarView?.hide()
            }
            val executor = aiChatComponent
            executor.controller().applyConfig(ChatSwitches.toolBarConfig())
            executor.controller().refresh()
            if (fromChip) {
                executor.controller().focusInput()
            }
            // False marks write mode as off. enterAiWriteMode dispatches true.
            val writeModeEvent = InputBarEvent.WriteModeChanged(false)
            inputBarModel.dispatch(writeModeEvent)
            setFileBarMaxUploadCount(getMaxImageCount())
        }

        /**
         * This returns true as soon as any single condition holds, and false only when all of them
         * fail. A null activeTool counts as zero selected. The call needs mainFileComponent to be
         * assigned already, or the lateinit read throws.
         */
        private fun hasActiveContent(): Boolean {
            if (imeShowSuppressed) return true
            if (enabled) return true
            if (imeAnimProgress > 0f) return true
            if (activeTaskCount > 0) return true
            if (fixedLayout) return true
            if (isVerticalScene()) return true
            if (fileBarExpanded) return true
            if (editorComponent.state().status() == BrareLorStatus.MULTI_LINE) return true
            if (editorComponent.state().isExpanded()) return true
            if (aiWriteInputView.getVisibility() == View.VISIBLE) return true
            if (mainFileComponent.getView().getVisibility() == View.VISIBLE) return true
            if ((activeTool?.selectedCount() ?: 0) > 0) return true
            return false
        }

        /**
         * The tool is told the file bar is collapsed exactly when fileBarExpanded is false.
         */
        private fun enterAiWriteMode(draft: String, fromChip: Boolean) {
            if (activeTool != null) {
                activeTool?.setFileBarCollapsed(!fileBarExpanded)
            }
            mainFileComponent.hide()
            aiChatComponent.controller().reset()
            aiWriteInputView.bindDraft(draft, false)
            updateInputBarState(InputBarState.AI_WRITE)
            showOnlyTextInputState()
            // This is true only when the search mode is DS.
            val showSearch = (chatViewModel
                .searchMode() == InputSearchMode.DS)
            val writeModeEvent = InputBarEvent.WriteModeChanged(true)
            val `object` = inputBarModel
            `object`.dispatch(writeModeEvent)
            // The stats receive the state as it stands after updateInputBarState.
            `object`.stats().onAiWriteShown(fromChip, showSearch, inputBarState, true)
        }

        companion object {
            private val baseDimen: Int
            val primaryDimen: Int
            val secondaryDimen: Int
            val tertiaryDimen: Int

            @JvmStatic
            fun launchAiFileContinue(layer: ChatEditorLayer) {
                // This returns at once. continueAiFile runs later on the main scope.
                ChatScopes.mainScope().launch {
                    layer.continueAiFile()
                }
            }

            @JvmStatic
            fun runApplyToolInputMode(layer: ChatEditorLayer) {
                layer.applyToolInputMode()
            }

            @JvmStatic
            fun fileSugModelOf(layer: ChatEditorLayer): FileSugModel {
                return layer.getFileSugModel()
            }

            @JvmStatic
            fun onActionClick(layer: ChatEditorLayer, view: View?) {
                // A null view throws here.
                layer.onActionViewClick(view!!)
            }

            @JvmStatic
            fun onFilesPicked(layer: ChatEditorLayer, list: List<PickedFile>) {
                val entities = layer.convertToUploadEntities(list)
                // The add icon stays visible while the count is below the maximum, for example 3
                // of 9, and hides at 9 of 9. The count is taken before the new entities reach the
                // controller.
                layer.setFileBarCanShowAddIcon(layer.getCurrentFileItemSize() < layer.getMaxImageCount())
                layer.aiChatComponent.controller().setUploadFiles(entities)
                // The layout is refreshed only while the editor is not expanded.
                if (!layer.editorComponent.state().isExpanded()) {
                    layer.refreshInputLayout()
                }
            }

            @JvmStatic
            fun showAccountMismatchToast() {
                ToastManager.getInstance()
                    .showToast("\u8d26\u6237\u4e0d\u4e00\u81f4\uff0c\u8bf7\u68c0\u67e5\u540e\u518d\u8bd5", 0, 4)
            }
        }
    }

fun handleClearContext(layer: ChatEditorLayer) {
    // This clears only the store of this layer's chat context.
    layer.chatContext.contextStore().clear()
}
