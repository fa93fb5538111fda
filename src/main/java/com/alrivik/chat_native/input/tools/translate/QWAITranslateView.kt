/*
 * Builds the translation tool panel shown in the chat input area, from top to bottom: a title bar,
 * two language buttons with a swap arrow, four option tiles, a divider, and the shared upload file
 * bar. The source and target language are read from and written to LanguageRepository for the
 * current user. Every change through the swap arrow or the selection dialog refreshes both buttons
 * and then calls onSelectLanguageChanged. The image and document tiles keep images and documents
 * from being mixed in the file bar, check count limits and language support, and then open the
 * editor's camera or document picker. The implemented interfaces answer theme, height and
 * upload-limit queries, and each click is reported through trackEvent.
 */
package com.alrivik.chat_native.input.tools.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bririlin.browser.R
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.chat_native.input.tools.title.QWAITitleBarView
import com.alrivik.chat_native.input.tools.translate.model.AITranslateCmsConfigData
import com.alrivik.chat_native.input.tools.translate.model.InputFormTranslateItem
import com.alrivik.chat_native.input.tools.translate.model.LanguageRepository
import com.alrivik.chat_native.input.tools.translate.model.TranslateCmsConfigManager
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceHelper

import app.brarelor.listener.BrareLorContainer

import java.util.Objects

import app.bridge2.AiOfficeManagerProvider
import app.bridge2.ControlEventHub

import dialog.ConfirmDialog

import dimen.DpUtil

import app.chat.report.ChatInputReporter

import stat.SpmBuilder
import app.camera.contract.StatEvent

import app.bridge4.ToastProxy

import anim.ResetHeightHost as ToolPanelHost

import uploadconfig.UploadConfigProvider

import uploadfile.DocFile
import uploadfile.ImageFile

/**
 * isDeppSearch only feeds the is_deep_think analytics field. isFromModify is a lambda, so each
 * tile click reads its current value rather than a value captured at construction. fileBar is
 * added as a child of this panel and is switched to the AI_TRANSLATE input state at the end of
 * init.
 */
class QWAITranslateView(
    context: Context,
    val isDeppSearch: Boolean = false,
    val inputReport: ChatInputReporter,
    val titleBarCloseListener: ToolCallback,
    val editor: BrareLorContainer,
    val fileBar: UploadFileList,
    val onSelectLanguageChanged: () -> Unit,
    private val isFromModify: () -> Boolean
) : LinearLayout(context), ToolPanelHost.ResetHeightCallback, ThemeAware, UploadConfigProvider {

    /**
     * Holds the document upload rules that getAllowedDocExtensions and getMaxDocSize report. The
     * first init block always fills it with either a CMS entry or the fallback, so after
     * construction it is never null.
     */
    private var translateConfig: AITranslateCmsConfigData? = null

    init {
        if (translateConfig == null) {
            val repository = TranslateCmsConfigManager
            // The config is loaded only when the manager has no entries yet. The list is then read
            // again immediately, so if it is still empty at that moment, the fallback below is
            // used.
            if (repository.getInstance().getConfigList().isNullOrEmpty()) {
                repository.getInstance().loadConfig()
            }
            // Only the first config entry is used. The fallback allows pdf, doc and docx files up
            // to 100 * 1024 * 1024 = 104,857,600 bytes.
            translateConfig = repository.getInstance().getConfigList()?.firstOrNull()
                ?: AITranslateCmsConfigData(
                    allowedDocExtensions = listOf("pdf", "doc", "docx"),
                    maxDocSize = 100 * 1024 * 1024
                )
            Objects.toString(translateConfig)
        }
    }

    /**
     * Assigned in the second init block. onThemeChanged calls into it, so it must be set before
     * that call at the end of init.
     */
    private lateinit var titleBarView: AITitleBarView

    /**
     * A rounded language button: a label followed by a down-arrow icon. initText is only the first
     * label; later labels come through setText.
     */
    class TranslateButton constructor(context: Context, val initText: String) : LinearLayout(context) {
        private lateinit var textTv: TextView

        private lateinit var iconIv: ImageView

        fun setText(text: String) {
            this.textTv.text = text
        }

        /**
         * Text colour follows the View's selected state. A selected button uses the blue colour,
         * at alpha 0.05 in dark theme and fully opaque otherwise. In dark theme the icon is tinted
         * with -1, which as an ARGB int is opaque white. In light theme the tint is removed.
         */
        fun updateTheme() {
            val isDark: Boolean = ResourceHelper.isDarkTheme()
            if (isSelected) {
                this.textTv.setTextColor(ResourceHelper.getColorWithAlpha("Button_Blue", if (isDark) 0.05f else 1.0f))
            } else {
                this.textTv.setTextColor(ResourceHelper.getColorWithAlpha("Text_Black", 1.0f))
            }
            if (isDark) {
                this.iconIv.setColorFilter(-1)
            } else {
                this.iconIv.clearColorFilter()
            }
            setBg(ResourceHelper.getColor("Panel_Bg_White"))
        }

        /**
         * Children are added text first and icon second, so the arrow sits to the right of the
         * label. Both are centred by the horizontal gravity.
         */
        init {
            orientation = HORIZONTAL
            setGravity(Gravity.CENTER)

            val startTV = TextView(getContext())
            startTV.setText(initText)
            startTV.setGravity(Gravity.CENTER)
            startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            startTV.setTypeface(startTV.getTypeface(), Typeface.BOLD)
            // setFontVariationSettings exists only from API 26. On older devices the label keeps
            // just the bold typeface set above.
            if (Build.VERSION.SDK_INT >= 26) {
                startTV.setFontVariationSettings("'wght' 500")
            }
            this.textTv = startTV
            addView(
                startTV,
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
                )
            )

            val downArrowImg = ImageView(getContext())
            downArrowImg.setImageDrawable(
                ResourceHelper.getDrawableByName(
                    "ai_chat_arrow_down_icon.png"
                )
            )
            this.iconIv = downArrowImg
            addView(
                downArrowImg,
                LayoutParams(
                    DpUtil.dpToPx(16f),
                    DpUtil.dpToPx(16f)
                )
            )

            setBg(ResourceHelper.getColor("Panel_Bg_White"))
        }

        /**
         * Fills the button with bgColor and draws 8dp corners and a 1dp Default_Grey5 stroke.
         * updateTheme calls it again so the fill follows the current theme.
         */
        private fun setBg(bgColor: Int) {
            background =
                ResourceHelper.createRoundRectDrawable(
                    DpUtil.dpToPx(8),
                    bgColor,
                    ResourceHelper.getColor("Default_Grey5"),
                    DpUtil.dpToPx(1)
                )
        }
    }

    /**
     * These three lateinit views are assigned in the second init block and are used by the click
     * handlers and onThemeChanged, so nothing may touch them before that block runs.
     */
    private lateinit var startBtn: TranslateButton
    private lateinit var arrowBtn: ImageView
    private lateinit var targetBtn: TranslateButton
    /**
     * Kotlin runs property initializers and init blocks in textual order. These null assignments
     * therefore run before the second init block stores the tiles. If they were moved below that
     * block, they would reset the tiles to null after creation.
     */
    private var imageTranslateLayout: LinearLayout? = null
    private var docTranslateLayout: LinearLayout? = null
    private var syncTranslateLayout: LinearLayout? = null
    private var faceToFaceLayout: LinearLayout? = null
    private var dividerView: View? = null

    init {
        // Converted once to pixels and used as the left and right margin of each row, so all rows
        // line up with the title bar.
        val sidePadding = DpUtil.dpToPx(16f)
        setOrientation(LinearLayout.VERTICAL)

        run {
            titleBarView = QWAITitleBarView(context, TranslateTitleBarListener(this))
            val titleLp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(sidePadding, 0, sidePadding, 0)
            }
            addView(titleBarView, titleLp)
            // The title bar shows the fixed translate label and icon; this panel never changes
            // them afterwards.
            titleBarView.show("翻译", ResourceHelper.getDrawableByName("ai_chat_translate_icon_v2.png"))
        }

        run {
            val firstRowBtn = LinearLayout(context)
            firstRowBtn.setOrientation(LinearLayout.HORIZONTAL)
            val firstRowLp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(sidePadding, 0, sidePadding, 0)
            }
            addView(firstRowBtn, firstRowLp)

            // Gives the language row 20dp above and 16dp below, separating it from the title and
            // the tiles.
            firstRowBtn.setPadding(0, DpUtil.dpToPx(20f), 0, DpUtil.dpToPx(16f))

            // The initial label comes from the repository through getInnerStartLanguage. Width 0
            // with weight 1 on both language buttons splits the row space left after the arrow's
            // 14dp width and two 16dp margins equally between them.
            startBtn = TranslateButton(context, getInnerStartLanguage())
            val startLP = LayoutParams(
                0, DpUtil.dpToPx(36f)
            )
            startLP.weight = 1f
            firstRowBtn.addView(startBtn, startLP)

            // The swap arrow is narrow and centred. Its tint is set in onThemeChanged, not here.
            arrowBtn = ImageView(context)
            arrowBtn.setImageDrawable(ResourceHelper.getDrawable(R.drawable.ic_rotation))
            arrowBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            val arrowLP = LayoutParams(
                DpUtil.dpToPx(14f), DpUtil.dpToPx(36f)
            )
            arrowLP.gravity = Gravity.CENTER
            arrowLP.leftMargin = DpUtil.dpToPx(16f)
            arrowLP.rightMargin = DpUtil.dpToPx(16f)
            firstRowBtn.addView(arrowBtn, arrowLP)

            targetBtn = TranslateButton(context, getInnerTargetLanguage())
            val endLP = LayoutParams(
                0, DpUtil.dpToPx(36f)
            )
            endLP.weight = 1f
            firstRowBtn.addView(targetBtn, endLP)
        }

        run {
            val secondRow = LinearLayout(context)
            secondRow.setOrientation(LinearLayout.HORIZONTAL)
            val secondRowLp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            secondRowLp.setMargins(sidePadding, 0, sidePadding, 0)
            addView(secondRow, secondRowLp)

            secondRow.setPadding(0, 0, 0, DpUtil.dpToPx(16f))

            // Click order: the click is tracked first, then the interceptor can consume it, then
            // modify mode blocks uploads. After that, an existing document triggers an overwrite
            // prompt, and otherwise the image count limit is checked.
            val imageLayout = TranslateUiUtils.createOptionPanel(context, R.drawable.icon_camera_translate, "图片翻译")
            imageLayout.setOnClickListener {
                trackFyFuncClick("图片翻译")
                if (!AiOfficeManagerProvider.get().interceptToolClick("图片翻译")) {
                    if (isFromModify()) {
                        ToastProxy.showToast("修改历史提问不支持图片上传")
                        return@setOnClickListener
                    }
                    // Images and documents are not mixed. When any DocFile is present, the user
                    // must confirm before the camera flow starts, and no count check happens on
                    // that path.
                    val hasDoc = fileBar.fileItems.any { it is DocFile }
                    if (hasDoc) {
                        showOverwriteDialog(
                            title = "已存在文档，\n" + "上传图片后文档将会被覆盖",
                            context = imageLayout.context
                        ) {
                            pickImageFile(context)
                        }
                    } else {
                        // Every item in the file bar counts against the editor's image limit. For
                        // example, with a limit of 3 and 3 items already attached, the toast is
                        // shown and the picker does not open.
                        if (fileBar.fileItems.size >= editor.getEditorContext().getImageLimit()) {
                            ToastProxy.showToast("图片数量已达上限")
                        } else {
                            pickImageFile(context)
                        }
                    }
                }
            }
            imageTranslateLayout = imageLayout

            // Mirrors the image tile with the roles reversed. An existing ImageFile triggers the
            // overwrite prompt, and otherwise the count is compared with fileBar.getFileLimit().
            val docLayout = TranslateUiUtils.createOptionPanel(context, R.drawable.icon_doc_translate, "文档翻译")
            docLayout.setOnClickListener {
                trackFyFuncClick("文档翻译")
                if (!AiOfficeManagerProvider.get().interceptToolClick("文档翻译")) {
                    if (isFromModify()) {
                        ToastProxy.showToast("修改历史提问不支持文档上传")
                        return@setOnClickListener
                    }
                    val hasImage = fileBar.fileItems.any { it is ImageFile }
                    if (hasImage) {
                        showOverwriteDialog(
                            title = "已存在图片，\n" + "上传文档后图片将会被覆盖",
                            context = docLayout.context
                        ) {
                            openDocPicker(docLayout.context)
                        }
                    } else {
                        val maxDocCount = fileBar.getFileLimit()
                        if (fileBar.fileItems.size >= maxDocCount) {
                            ToastProxy.showToast("文件数量已达上限")
                        } else {
                            openDocPicker(docLayout.context)
                        }
                    }
                }
            }
            docTranslateLayout = docLayout

            // The simultaneous-translation tile does not check files or modify mode. Unless the
            // interceptor consumes the click, it only opens an in-app page.
            val syncLayout = TranslateUiUtils.createOptionPanel(context, R.drawable.icon_sync_translate, "同传翻译")
            syncLayout.setOnClickListener {
                trackFyFuncClick("同传翻译")
                if (!AiOfficeManagerProvider.get().interceptToolClick("同传翻译")) {
                    AiOfficeManagerProvider.get().openUrl("tongyi://page/instantTranslate")
                }
            }
            syncTranslateLayout = syncLayout

            val faceLayout = TranslateUiUtils.createOptionPanel(context, R.drawable.icon_face_to_face_translate, "面对面互译")
            faceLayout.setOnClickListener {
                trackFyFuncClick("面对面互译")
                if (!AiOfficeManagerProvider.get().interceptToolClick("面对面互译")) {
                    AiOfficeManagerProvider.get().openUrl("tongyi://page/faceToFaceTranslate")
                }
            }
            faceToFaceLayout = faceLayout

            // Each tile is 84dp tall with width 0 and weight 1. Each tile after the first gets an
            // 8dp left margin, so the four tiles share the width equally with three equal gaps.
            var RowBtnLP = LayoutParams(0, DpUtil.dpToPx(84f))
            RowBtnLP.weight = 1f
            secondRow.addView(imageLayout, RowBtnLP)

            RowBtnLP = LayoutParams(0, DpUtil.dpToPx(84f))
            RowBtnLP.weight = 1f
            RowBtnLP.setMargins(DpUtil.dpToPx(8f), 0, 0, 0)
            secondRow.addView(docLayout, RowBtnLP)

            RowBtnLP = LayoutParams(0, DpUtil.dpToPx(84f))
            RowBtnLP.weight = 1f
            RowBtnLP.setMargins(DpUtil.dpToPx(8f), 0, 0, 0)
            secondRow.addView(syncLayout, RowBtnLP)

            RowBtnLP = LayoutParams(0, DpUtil.dpToPx(84f))
            RowBtnLP.weight = 1f
            RowBtnLP.setMargins(DpUtil.dpToPx(8f), 0, 0, 0)
            secondRow.addView(faceLayout, RowBtnLP)
        }

        // A thin line between the tiles and the file bar. Its colour is applied again in
        // onThemeChanged.
        val divider = View(context)
        divider.setBackgroundColor(ResourceHelper.getColor("Line"))
        dividerView = divider
        val dividerLp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DpUtil.dpToPx(0.5f)
        )
        addView(divider, dividerLp)

        run {
            // The file bar starts hidden, and its list padding is removed. The margins are
            // sidePadding minus 4dp on each side; with a 16dp side padding this leaves a
            // 12dp-equivalent inset, measured in pixels.
            fileBar.view.visibility = View.GONE
            fileBar.fileBarLayout.rvFileList.setPadding(0, 0, 0, 0)
            val FileBarContainerLP = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            val VerticalPadding = 4f
            FileBarContainerLP.setMargins(
                sidePadding - DpUtil.dpToPx(VerticalPadding),
                0,
                sidePadding - DpUtil.dpToPx(VerticalPadding),
                0
            )
            addView(fileBar.view, FileBarContainerLP)
        }


        // The switch click is tracked before any check. ChangeAvailable can be set inside the
        // callbacks because both check methods call onSuccess synchronously before returning. If
        // the check fails, it shows a toast and the languages stay as they were.
        arrowBtn.setOnClickListener {
            eventSwitch(true)
            var LanguageStart = LanguageRepository.getStartLanguage(
                context,
                AiOfficeManagerProvider.get().userId
            )
            val LanguageTarget = LanguageRepository.getTargetLanguage(
                context,
                AiOfficeManagerProvider.get().userId
            )
            var ChangeAvailable = false
            // after swapping, the current target becomes the source; the attached file must support it
            if (fileBar.fileItems.firstOrNull() is ImageFile) {
                checkIfFitPhotoLanguage(
                    fromLanguageCode = LanguageTarget.code ?: "", toLanguageCode = LanguageStart.code ?: "",
                    onSuccess = {
                        ChangeAvailable = true
                    }
                )
            } else if (fileBar.fileItems.firstOrNull() is DocFile) {
                checkIfFitFileLanguage(
                    fromLanguageCode = LanguageTarget.code ?: "", toLanguageCode = LanguageStart.code ?: "",
                    onSuccess = {
                        ChangeAvailable = true
                    }
                )
            } else {
                ChangeAvailable = true
            }
            // Example: start "auto" with target "zh" becomes start zh with target
            // defaultTargetWhenChinese(). Start "auto" with target "en" becomes start en with
            // target defaultTarget(). Otherwise the two languages are simply exchanged. The
            // buttons are updated first, then the repository, then the callback.
            if (ChangeAvailable) {
                try {
                    // an auto-detected source cannot become the target, so a default target is used instead
                    if (LanguageStart.code == "auto") {
                        LanguageStart = if (LanguageTarget.code == "zh") {
                            LanguageRepository.defaultTargetWhenChinese()
                        } else {
                            LanguageRepository.defaultTarget()
                        }
                    }
                    startBtn.setText(LanguageTarget.showName ?: "自动识别")
                    targetBtn.setText(LanguageStart.showName ?: "中文")
                    LanguageRepository.setStartLanguage(LanguageTarget)
                    LanguageRepository.setTargetLanguage(LanguageStart)
                    onSelectLanguageChanged()
                } catch (e: Exception) {
                }
            }
        }

        // The current source is read once for the analytics event and again for the dialog.
        // Position 0 tells the dialog to edit the source language.
        startBtn.setOnClickListener {
            eventSource(
                true,
                LanguageRepository.getStartLanguage(
                    context,
                    AiOfficeManagerProvider.get().userId
                ).showName ?: "未知语言"
            )
            var StartLanguage = LanguageRepository.getStartLanguage(
                context,
                AiOfficeManagerProvider.get().userId
            )
            var TargetLanguage = LanguageRepository.getTargetLanguage(
                context,
                AiOfficeManagerProvider.get().userId
            )
            showLanguageSelectDialog(
                0, StartLanguage,
                TargetLanguage
            )

        }
        // Same flow as the source button, but it tracks the target name and opens the dialog at
        // position 1, which edits the target language.
        targetBtn.setOnClickListener {
            eventTarget(
                true,
                LanguageRepository.getTargetLanguage(
                    context,
                    AiOfficeManagerProvider.get().userId
                ).showName ?: "未知语言"
            )
            var StartLanguage = LanguageRepository.getStartLanguage(
                context,
                AiOfficeManagerProvider.get().userId
            )
            var TargetLanguage = LanguageRepository.getTargetLanguage(
                context,
                AiOfficeManagerProvider.get().userId
            )
            showLanguageSelectDialog(1, StartLanguage,
                TargetLanguage)
        }

        // Called last because it touches startBtn, targetBtn, arrowBtn, titleBarView and all four
        // tiles, and every one of them is created above.
        onThemeChanged()

        // The reporter and state are handed to the shared file bar, which this panel has just
        // added as its child view.
        fileBar.setInputReport(inputReport)
        fileBar.setInputBarState(InputBarState.AI_TRANSLATE)
    }

    /**
     * The default arguments read the user's current languages at call time; the swap handler
     * passes them explicitly in reversed order. With no unsupported codes, onSuccess runs at once.
     * Otherwise onSuccess is skipped and a toast lists the unsupported language names joined with
     * "、". A code with no known language adds an empty name.
     */
    private fun checkIfFitFileLanguage(
        fromLanguageCode: String = LanguageRepository.getStartLanguage(context, AiOfficeManagerProvider.get().userId).code ?: "",
        toLanguageCode: String = LanguageRepository.getTargetLanguage(context, AiOfficeManagerProvider.get().userId).code ?: "",
        onSuccess: () -> Unit
    ) {
        val unSupportLang = LanguageRepository.getUnsupportedLanguages(context, fromLanguageCode, toLanguageCode)
        if (unSupportLang.isEmpty()) {
            onSuccess()
            return
        }
        val unSupportLangName = unSupportLang.map {
            LanguageRepository.findLanguageByCode(
                context,
                it
            )?.showName ?: ""
        }.let {
            it.joinToString("、")
        }
        ToastProxy.showToast("文档翻译不支持${unSupportLangName}")
    }

    /**
     * Uses the same repository query and the same control flow as checkIfFitFileLanguage. Only the
     * toast prefix differs, naming image translation.
     */
    private fun checkIfFitPhotoLanguage(
        fromLanguageCode: String = LanguageRepository.getStartLanguage(context, AiOfficeManagerProvider.get().userId).code ?: "",
        toLanguageCode: String = LanguageRepository.getTargetLanguage(context, AiOfficeManagerProvider.get().userId).code ?: "",
        onSuccess: () -> Unit
    ) {
        val unSupportLang = LanguageRepository.getUnsupportedLanguages(context, fromLanguageCode, toLanguageCode)
        if (unSupportLang.isEmpty()) {
            onSuccess()
            return
        }
        val unSupportLangName = unSupportLang.map {
            LanguageRepository.findLanguageByCode(
                context,
                it
            )?.showName ?: ""
        }.let {
            it.joinToString("、")
        }
        ToastProxy.showToast("图片翻译不支持${unSupportLangName}")
    }

    /**
     * Only the first attached file decides fileType. For example, an ImageFile in first place
     * gives 1 even when later items differ.
     */
    private fun showLanguageSelectDialog(
        position: Int,
        inStartLanguage: InputFormTranslateItem,
        inTargetLanguage: InputFormTranslateItem,
    ) {
        // 0: no file attached, 1: an image is attached, 2: another file is attached
        val firstFile = fileBar.fileItems.firstOrNull()
        val fileType = if (firstFile == null) 0 else if (firstFile is ImageFile) 1 else 2
        val dialog = LanguageSelectDialog.create(
            position,
            inStartLanguage,
            inTargetLanguage,
            fileType,
            object : OnLanguageSelectListener {
                // selectPosition decides which side the chosen bean is saved to and which
                // analytics field it is logged under. Both buttons are then re-read from the
                // repository, so a change on either side refreshes both labels.
                override fun onLanguageSelected(
                    bean: InputFormTranslateItem,
                    index: Int,
                    selectPosition: Int
                ) {
                    if (selectPosition == 0) {
                        LanguageRepository.setStartLanguage(bean)
                        trackLangSelect(true, bean.showName ?: "未知语言")
                    } else {
                        LanguageRepository.setTargetLanguage(bean)
                        trackLangSelect(false, bean.showName ?: "未知语言")
                    }

                    startBtn.setText(
                        LanguageRepository.getStartLanguage(
                            context,
                            AiOfficeManagerProvider.get().userId
                        ).showName ?: "自动识别"
                    )
                    targetBtn.setText(
                        LanguageRepository.getTargetLanguage(
                            context,
                            AiOfficeManagerProvider.get().userId
                        ).showName ?: "中文"
                    )
                    onSelectLanguageChanged()
                }
            }
        )
        (context as? FragmentActivity)?.supportFragmentManager?.let {
            dialog.show(it, "languageSelectDialog")
        }
    }

    /**
     * Reads the in-memory repository value without reloading. A null display name falls back to
     * the auto-detect label, and a null target name falls back to the Chinese label.
     */
    fun getInnerStartLanguage(): String = LanguageRepository.getStartLanguage(
        context,
        AiOfficeManagerProvider.get().userId
    ).showName ?: "自动识别"

    fun getInnerTargetLanguage(): String = LanguageRepository.getTargetLanguage(
        context,
        AiOfficeManagerProvider.get().userId
    ).showName ?: "中文"

    /**
     * Reloads the saved languages for the current user before reading, unlike
     * getInnerStartLanguage. Use this when stored values may have changed outside this panel.
     */
    fun getStartLanguage(): String {
        LanguageRepository.loadSavedLanguages(context, AiOfficeManagerProvider.get().userId)
        return getInnerStartLanguage()
    }

    fun getTargetLanguage(): String {
        LanguageRepository.loadSavedLanguages(context, AiOfficeManagerProvider.get().userId)
        return getInnerTargetLanguage()
    }

    /**
     * Compares the display name, not the language code. It is true when the name is null, because
     * of the fallback, or when the name equals the auto-detect label.
     */
    fun isStartLanguageAuto() = getInnerStartLanguage() == "自动识别"

    /**
     * Lets outside code refresh a button label after the repository is changed without going
     * through this panel.
     */
    fun updateStartText() {
        startBtn.setText(getInnerStartLanguage())
    }

    fun updateTargetText() {
        targetBtn.setText(getInnerTargetLanguage())
    }

    /**
     * Reapplies theme colours to every styled child. The swap arrow is tinted black in light theme
     * and white otherwise.
     */
    override fun onThemeChanged() {
        startBtn.updateTheme()
        targetBtn.updateTheme()

        titleBarView.onThemeChanged()
        applyLayoutTheme(imageTranslateLayout)
        applyLayoutTheme(docTranslateLayout)
        applyLayoutTheme(syncTranslateLayout)
        applyLayoutTheme(faceToFaceLayout)

        dividerView?.setBackgroundColor(ResourceHelper.getColor("Line"))
        arrowBtn.setColorFilter(if (ResourceHelper.isLightTheme()) Color.BLACK else Color.WHITE)
    }

    /**
     * Depends on the tile built by TranslateUiUtils.createOptionPanel having children tagged
     * "panel" and "text". A missing tag or a null layout leaves that part unchanged.
     */
    fun applyLayoutTheme(layout: LinearLayout?) {
        layout?.apply {
            findViewWithTag<LinearLayout>("panel")?.background =
                ResourceHelper.createStrokeDrawable(
                    ResourceHelper.getColor("Default_Grey5"),
                    DpUtil.dpToPx(1),
                    ResourceHelper.getColor("Panel_Bg_White"),
                    DpUtil.dpToPx(8)
                )
            findViewWithTag<TextView>("text")?.apply {
                // The label background and text colour are rebuilt from the current theme, so a
                // theme switch takes effect without recreating the tile.
                background = TranslateUiUtils.createSelectorDrawable(
                    0,
                    ResourceHelper.getColor("Default_Black5"),
                    ResourceHelper.getColor("Default_Black5"),
                    0f,
                    0f,
                    DpUtil.dpToPx(8f).toFloat(),
                    DpUtil.dpToPx(8f).toFloat()
                )
                setTextColor(ResourceHelper.getColor("Default_Black100"))
            }
        }
    }

    /**
     * The panel itself is the view the height-reset host controls.
     */
    override fun getControlView(): View {
        return this
    }

    /**
     * A fixed default height of 213dp in pixels; on a density-3 screen this is 639 px.
     */
    override fun getDefaultViewHeight(): Int {
        return DpUtil.dpToPx(213f)
    }

    /**
     * Every analytics event goes through this method. It adds the fixed page name, an SPM string
     * built from four parts with the given C and D segments, and the fixed event code 19999, then
     * forwards the extra map to the hub listener.
     */
    fun trackEvent(eventName: String, spmC: String, spmD: String, map: Map<String, String>?) {
        ControlEventHub.listener.onClick(
            19999,
            StatEvent.of("page_main_chat", eventName, SpmBuilder.build("5176", "chat", spmC, spmD), "qwen_chat"),
            map
        )
    }

    /**
     * button_text carries the tile label. is_deep_think is "1" only when the panel was built with
     * isDeppSearch true.
     */
    fun trackFyFuncClick(text: String) {
        trackEvent(
            "input_fy_func_click", "input_panel", "fy_func",
            mutableMapOf(
                "button_text" to text,
                "is_deep_think" to if (isDeppSearch) "1" else "0"
            )
        )
    }

    /**
     * lang_type is "from" for a source selection and "to" for a target selection.
     */
    fun trackLangSelect(isStart: Boolean, language: String) {
        trackEvent(
            "fy_lang_select", "fy_lang_panel", "select",
            mutableMapOf("lang_type" to if (isStart) "from" else "to", "lang_name" to language)
        )
    }

    /**
     * clk_source tells the language panel apart from the input area. Every call in this class
     * passes true, so here it is always "lang_panel".
     */
    fun eventSource(isLangPanel: Boolean = true, sourceLang: String) {
        trackEvent(
            "input_fy_from_click", "input_panel", "fy_from",
            mutableMapOf("clk_source" to if (isLangPanel) "lang_panel" else "input_area", "fy_from" to sourceLang)
        )
    }

    fun eventSwitch(isLangPanel: Boolean = true) {
        trackEvent(
            "input_fy_switch_click", "input_panel", "fy_switch",
            mutableMapOf("clk_source" to if (isLangPanel) "lang_panel" else "input_area")
        )
    }

    fun eventTarget(isLangPanel: Boolean = true, targetLang: String) {
        trackEvent(
            "input_fy_to_click", "input_panel", "fy_to",
            mutableMapOf("clk_source" to if (isLangPanel) "lang_panel" else "input_area", "fy_to" to targetLang)
        )
    }

    /**
     * An auto-detected source is left out of the hint. Example: source showName "英语", target "中文",
     * isForDoc true gives "将文档从英语翻译成中文". With an "auto" source it gives "将文档翻译成中文". The languages
     * are read through the context passed in.
     */
    fun getTranslateHint(context: Context, isForDoc: Boolean): String {
        val startLang = LanguageRepository.getStartLanguage(context, AiOfficeManagerProvider.get().userId)
        val targetLang = LanguageRepository.getTargetLanguage(context, AiOfficeManagerProvider.get().userId)
        return when {
            startLang.code == "auto" -> if (isForDoc) "将文档翻译成${targetLang.showName}" else "将图片中的文字翻译成${targetLang.showName}"
            else -> if (isForDoc) "将文档从${startLang.showName}翻译成${targetLang.showName}" else "将图片中的${startLang.showName}翻译成${targetLang.showName}"
        }
    }

    /**
     * Checks language support first and opens the editor's document picker only if onSuccess runs.
     */
    private fun openDocPicker(context: Context) {
        checkIfFitFileLanguage(onSuccess = {
            editor.getEditorContext().openDocumentPicker()
        })
    }

    /**
     * Runs the image language check first. Only on success is the camera opened with the
     * translate-specific source name.
     */
    private fun pickImageFile(context: Context) {
        // The camera opens through the bar's host, as the bar's own camera icon does.
        checkIfFitPhotoLanguage(onSuccess = {
            editor.getEditorContext().getHost().dispatchCameraClick(
                false,
                "chat_inputbox_translate_camera"
            )
        })
    }

    /**
     * The file bar already attached to this panel is the upload component.
     */
    override fun getUploadComponent(): AiFileBarComponent? {
        return fileBar
    }

    /**
     * Both getters read from translateConfig. Whether it came from CMS or the fallback, they
     * return the list and size limit it holds.
     */
    override fun getAllowedDocExtensions(): List<String>? {
        return translateConfig?.allowedDocExtensions
    }

    override fun getMaxDocSize(): Int? {
        return translateConfig?.maxDocSize
    }

    /**
     * The overwrite is only confirmed here. Confirming runs onConfirm, and this method removes no
     * files itself. The dialog appears only when the given context is a FragmentActivity;
     * otherwise onConfirm never runs.
     */
    fun showOverwriteDialog(title: String, context: Context, onConfirm: () -> Unit) {
        val dialog = ConfirmDialog(
            title,
            "确定覆盖",
            "取消",
            { onConfirm() }
        )
        (context as? FragmentActivity)?.supportFragmentManager?.let {
            dialog.show(it, "CustomDia")
        }
    }

    fun isShowingPopupWindow(): Boolean = false
    fun clearAll() {}
}
