/*
 * Supplies the fixed channel names that editor parts pass to an EditorContextStore when they send
 * or observe payloads. Nothing here holds state or registers anything; each member only yields a
 * literal string, so two names meet only when their strings match exactly, case included. Keys
 * come in two forms: a compile-time constant, which can be used in a when branch or an annotation,
 * and a function, which must be called. Several keys exist in both forms with the same text. The
 * nested page object adds a "page." prefix, which keeps its keys apart from top-level keys with
 * the same base name.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

/**
 * The names of the editor's event channels. Every key is a plain string: an [EditorContextStore]
 * routes a payload sent under a key to the listeners observing that same string, and a listener
 * gets the key back as its first argument, so it may compare it with these constants.
 *
 * A key read as a property and the same key called as a function name one channel.
 */
object ContextKeys {

    /** Keys of the page layer (text stickers and generated images); `page` itself is a channel too. */
    object page {
        /**
         * The "page." prefix makes this a different channel from the top-level
         * generatedImageKey(), which returns "generatedImageKey". A sender that uses one and an
         * observer that uses the other will never meet.
         */
        fun generatedImageKey(): String = "page.generatedImageKey"
        fun textEditFinishKey(): String = "page.textEditFinishKey"
        fun textRemoveKey(): String = "page.textRemoveKey"
        fun textSelectKey(): String = "page.textSelectKey"
        fun textUnselectKey(): String = "page.textUnselectKey"

        /**
         * Overriding toString lets the object itself stand for the "page" channel wherever it is
         * turned into text, for example in a string template. The object is not a String, so
         * passing it where a String parameter is required still needs toString().
         */
        override fun toString(): String = "page"
    }

    /**
     * From Java the constant reads as the static field ContextKeys.actionKey, while the function
     * form is reached through ContextKeys.INSTANCE.actionKey(); both give "actionKey". A const val
     * has no getter, so the function of the same name does not clash with it on the JVM.
     */
    const val actionKey: String = "actionKey"
    fun actionKey(): String = actionKey

    const val alignKey: String = "alignKey"
    fun alignKey(): String = alignKey

    const val autoTipKey: String = "autoTipKey"

    /**
     * Returns the single letter "B". Like c0, d0, h, q, r, s, t and the other short keys below, it
     * is a channel of its own and matches only that exact text.
     */
    fun B(): String = "B"

    const val backOrResetKey: String = "backOrResetKey"

    fun bindEventsKey(): String = "bindEventsKey"

    fun booleanKey(): String = "booleanKey"

    fun brushChanged(): String = "brushChanged"

    /**
     * brushCompareDown and brushCompareUp are separate channels from compareDownKey() and
     * compareUpKey() further down. A payload sent on one pair is not seen by observers of the
     * other.
     */
    const val brushCompareDown: String = "brushCompareDown"

    const val brushCompareUp: String = "brushCompareUp"

    const val brushRedo: String = "brushRedo"

    const val brushSizeChange: String = "brushSizeChange"

    const val brushUndo: String = "brushUndo"

    fun c0(): String = "c0"

    const val cancelKey: String = "cancelKey"

    fun cancelRequest(): String = "cancelRequest"

    fun canvasLongPressKey(): String = "canvasLongPressKey"

    fun canvasLongPressUpKey(): String = "canvasLongPressUpKey"

    fun canvasTouchBeginKey(): String = "canvasTouchBeginKey"

    fun canvasViewClickKey(): String = "canvasViewClickKey"

    fun canvasViewDidUpdateKey(): String = "canvasViewDidUpdateKey"

    fun changeActionModeKey(): String = "changeActionModeKey"

    fun clearAllKey(): String = "clearAllKey"

    const val clearDraftKey: String = "clearDraftKey"

    fun clearMaskDataKey(): String = "clearMaskDataKey"

    const val clearToolKey: String = "clearToolKey"

    fun clipKey(): String = "clipKey"

    fun clipResultKey(): String = "clipResultKey"

    fun codeKey(): String = "codeKey"

    /**
     * commitIdChanged, commitIdKey, commitIdNotifyKey and commitIdUpdated are four different
     * strings, so each is its own channel even though the names are alike.
     */
    fun commitIdChanged(): String = "commitIdChanged"

    const val commitIdKey: String = "commitIdKey"

    const val commitIdNotifyKey: String = "commitIdNotifyKey"

    fun commitIdUpdated(): String = "commitIdUpdated"

    fun compareDisableKey(): String = "compareDisableKey"

    fun compareDownKey(): String = "compareDownKey"

    fun compareEnableKey(): String = "compareEnableKey"

    fun compareImageKey(): String = "compareImageKey"

    fun compareUpKey(): String = "compareUpKey"

    fun contourCancel(): String = "contourCancel"

    fun contourRequest(): String = "contourRequest"

    fun contourRespondKey(): String = "contourRespondKey"

    /**
     * The tool keys follow a request / cancel / respondKey / result naming pattern, here
     * contourRequest, contourCancel, contourRespondKey and contourResult. In this group only the
     * result key also has a constant form, so it alone can appear in a when branch.
     */
    const val contourResult: String = "contourResult"
    fun contourResult(): String = contourResult

    const val createStickerView: String = "createStickerView"

    fun d0(): String = "d0"

    const val defaultStateKey: String = "defaultStateKey"
    fun defaultStateKey(): String = defaultStateKey

    const val delayedModeKey: String = "delayedModeKey"

    const val destroySticker: String = "destroySticker"

    fun disableSegmentInput(): String = "disableSegmentInput"

    const val doodleClearKey: String = "doodleClearKey"

    /**
     * DRAFT_CHANGED, draftChanged() and draftChangedKey() are three different strings. Matching is
     * case-sensitive, so "DRAFT_CHANGED" and "draftChanged" never reach each other's observers.
     */
    const val DRAFT_CHANGED: String = "DRAFT_CHANGED"

    fun draftChanged(): String = "draftChanged"

    fun draftChangedKey(): String = "draftChangedKey"

    fun draftContextKey(): String = "draftContextKey"

    const val draftKey: String = "draftKey"
    fun draftKey(): String = draftKey

    const val EDIT: String = "EDIT"

    const val EDIT_DRAFT: String = "EDIT_DRAFT"

    fun editorEvent(): String = "editorEvent"

    fun editorSetupKey(): String = "editorSetupKey"

    const val effectSessionKey: String = "effectSessionKey"

    fun eliminateCancel(): String = "eliminateCancel"

    fun eliminateRequest(): String = "eliminateRequest"

    fun eliminateRespondKey(): String = "eliminateRespondKey"

    const val eliminateResult: String = "eliminateResult"
    fun eliminateResult(): String = eliminateResult

    fun enableSegmentInput(): String = "enableSegmentInput"

    const val eraseKey: String = "eraseKey"

    const val eraseResultKey: String = "eraseResultKey"

    const val eraseTabKey: String = "eraseTabKey"

    fun exitKey(): String = "exitKey"

    fun expandCancel(): String = "expandCancel"

    fun expandRequest(): String = "expandRequest"

    fun expandRespondKey(): String = "expandRespondKey"

    const val expandResult: String = "expandResult"
    fun expandResult(): String = expandResult

    fun fetchTagCancel(): String = "fetchTagCancel"

    fun fetchTagRequest(): String = "fetchTagRequest"

    const val fontKey: String = "fontKey"
    fun fontKey(): String = fontKey

    fun generatedImageKey(): String = "generatedImageKey"

    fun h(): String = "h"

    const val handwriteExitKey: String = "handwriteExitKey"

    const val handwriteHintKey: String = "handwriteHintKey"

    const val handwriteKey: String = "handwriteKey"

    /**
     * Casing differs within this group: handwritingCancel and handwritingRequest use a lower-case
     * w, while handWritingRespondKey, handWritingResult and the mask keys use an upper-case W. The
     * returned strings keep that casing, so a mistyped name is a different channel.
     */
    fun handwritingCancel(): String = "handwritingCancel"

    fun handWritingMaskHideKey(): String = "handWritingMaskHideKey"

    fun handWritingMaskShowKey(): String = "handWritingMaskShowKey"

    fun handwritingRequest(): String = "handwritingRequest"

    fun handWritingRespondKey(): String = "handWritingRespondKey"

    /**
     * Unlike the other result keys with the request / cancel / respond pattern, this one has no
     * function form and can be reached only as the constant.
     */
    const val handWritingResult: String = "handWritingResult"

    fun historyChangedKey(): String = "historyChangedKey"

    fun historyImageChanged(): String = "historyImageChanged"

    fun historyKey(): String = "historyKey"

    fun historyState(): String = "historyState"

    fun historyStringKey(): String = "historyStringKey"

    const val historyUpdateKey: String = "historyUpdateKey"

    /**
     * humanEnterKey and humanResultKey are constants, while the human mask keys exist only as
     * functions. Each returns its own name, so every one of them is a separate channel.
     */
    const val humanEnterKey: String = "humanEnterKey"

    fun humanMaskHideKey(): String = "humanMaskHideKey"

    fun humanMaskShowKey(): String = "humanMaskShowKey"

    const val humanResultKey: String = "humanResultKey"

    const val IMAGE_KEY: String = "IMAGE_KEY"

    fun imageChanged(): String = "imageChanged"

    fun imageLoadFailedKey(): String = "imageLoadFailedKey"

    fun imagePathKey(): String = "imagePathKey"

    fun initMainDetectKey(): String = "initMainDetectKey"

    fun initModeKey(): String = "initModeKey"

    fun initWaterMarkKey(): String = "initWaterMarkKey"

    fun inputRestored(): String = "inputRestored"

    fun itemDraftKey(): String = "itemDraftKey"

    fun itemStringKey(): String = "itemStringKey"

    fun keyShortcutHideKey(): String = "keyShortcutHideKey"

    fun keyShortcutShowKey(): String = "keyShortcutShowKey"

    /**
     * lightingModelKey and lightningModelKey differ by one letter and are two separate channels.
     */
    fun lightingModelKey(): String = "lightingModelKey"

    fun lightningModelKey(): String = "lightningModelKey"

    fun loadStateKey(): String = "loadStateKey"

    fun m0(): String = "m0"

    fun mainDetectCancel(): String = "mainDetectCancel"

    fun mainDetectRequest(): String = "mainDetectRequest"

    fun mainDetectRespondKey(): String = "mainDetectRespondKey"

    const val mainDetectResult: String = "mainDetectResult"
    fun mainDetectResult(): String = mainDetectResult

    const val markerStateKey: String = "markerStateKey"

    const val maskDoneKey: String = "maskDoneKey"

    const val maskResultKey: String = "maskResultKey"

    fun maskUpdated(): String = "maskUpdated"

    fun mattingCancel(): String = "mattingCancel"

    fun mattingKey(): String = "mattingKey"

    fun mattingRequest(): String = "mattingRequest"

    fun mattingRespondKey(): String = "mattingRespondKey"

    const val mattingResult: String = "mattingResult"
    fun mattingResult(): String = mattingResult

    fun mattingStartKey(): String = "mattingStartKey"

    fun modeChanged(): String = "modeChanged"

    const val modeEventKey: String = "modeEventKey"

    fun modelPathRefreshKey(): String = "modelPathRefreshKey"

    fun mosaicMergedKey(): String = "mosaicMergedKey"

    fun mosaicNodeKey(): String = "mosaicNodeKey"

    /**
     * nodeCleared and nodeUpdated are constants, while nodeKey() exists only as a function. Each
     * returns its own name, so the three never share observers.
     */
    const val nodeCleared: String = "nodeCleared"

    fun nodeKey(): String = "nodeKey"

    const val nodeUpdated: String = "nodeUpdated"

    const val operationAddedKey: String = "operationAddedKey"

    fun orientKey(): String = "orientKey"

    fun P0(): String = "P0"

    fun paintFinished(): String = "paintFinished"

    /**
     * PANEL_ACTION and PANEL_REFRESH are upper-case strings and do not match panelState(),
     * panelStateKey or any other lower-case key.
     */
    const val PANEL_ACTION: String = "PANEL_ACTION"

    const val PANEL_REFRESH: String = "PANEL_REFRESH"

    fun panelEnterKey(): String = "panelEnterKey"

    fun panelSelect(): String = "panelSelect"

    fun panelShown(): String = "panelShown"

    fun panelState(): String = "panelState"

    fun panelStateChanged(): String = "panelStateChanged"

    /**
     * panelState(), panelStateChanged(), panelStateKey and stateKey() each return a different
     * string. Only panelStateKey also has a function form that returns the same text.
     */
    const val panelStateKey: String = "panelStateKey"
    fun panelStateKey(): String = panelStateKey

    fun panelToggleKey(): String = "panelToggleKey"

    fun panoramaDotLineHideKey(): String = "panoramaDotLineHideKey"

    fun panoramaDotLineRespondKey(): String = "panoramaDotLineRespondKey"

    fun panoramaDotLineShowKey(): String = "panoramaDotLineShowKey"

    fun panoramaRespondKey(): String = "panoramaRespondKey"

    fun pendingStringKey(): String = "pendingStringKey"

    fun previewChangedKey(): String = "previewChangedKey"

    fun processFailedKey(): String = "processFailedKey"

    fun processSucceededKey(): String = "processSucceededKey"

    fun progressKey(): String = "progressKey"

    fun promptEdited(): String = "promptEdited"

    fun promptRedone(): String = "promptRedone"

    fun promptSubmitted(): String = "promptSubmitted"

    fun promptUndone(): String = "promptUndone"

    fun q(): String = "q"

    fun r(): String = "r"

    fun R0(): String = "R0"

    /**
     * readyKey1 to readyKey5 are five separate channels. No key is built from a number, so using
     * one means naming its constant directly.
     */
    const val readyKey1: String = "readyKey1"

    const val readyKey2: String = "readyKey2"

    const val readyKey3: String = "readyKey3"

    const val readyKey4: String = "readyKey4"

    const val readyKey5: String = "readyKey5"

    /**
     * redoDisable and redoDisableKey() are different strings, "redoDisable" and "redoDisableKey",
     * and the same holds for redoEnable and redoEnableKey(). The undo keys below are split the
     * same way.
     */
    const val redoDisable: String = "redoDisable"

    fun redoDisableKey(): String = "redoDisableKey"

    const val redoEnable: String = "redoEnable"

    fun redoEnableKey(): String = "redoEnableKey"

    fun redoKey(): String = "redoKey"

    fun redoUserActionKey(): String = "redoUserActionKey"

    fun redraw(): String = "redraw"

    fun redrawCancel(): String = "redrawCancel"

    fun redrawRequest(): String = "redrawRequest"

    fun redrawRespondKey(): String = "redrawRespondKey"

    const val redrawResult: String = "redrawResult"
    fun redrawResult(): String = redrawResult

    fun redrawUpdate(): String = "redrawUpdate"

    const val refreshKey: String = "refreshKey"
    fun refreshKey(): String = refreshKey

    /**
     * The release keys are listed in text order, so releaseKey10 to releaseKey16 come before
     * releaseKey2. There are sixteen of them, releaseKey1 through releaseKey16, and each is its
     * own channel.
     */
    const val releaseKey1: String = "releaseKey1"

    const val releaseKey10: String = "releaseKey10"

    const val releaseKey11: String = "releaseKey11"

    const val releaseKey12: String = "releaseKey12"

    const val releaseKey13: String = "releaseKey13"

    const val releaseKey14: String = "releaseKey14"

    const val releaseKey15: String = "releaseKey15"

    const val releaseKey16: String = "releaseKey16"

    const val releaseKey2: String = "releaseKey2"

    const val releaseKey3: String = "releaseKey3"

    const val releaseKey4: String = "releaseKey4"

    const val releaseKey5: String = "releaseKey5"

    const val releaseKey6: String = "releaseKey6"

    const val releaseKey7: String = "releaseKey7"

    const val releaseKey8: String = "releaseKey8"

    const val releaseKey9: String = "releaseKey9"

    const val resetAllKey: String = "resetAllKey"

    const val resetAutoKey: String = "resetAutoKey"

    const val resetDefaultKey: String = "resetDefaultKey"

    const val resetDisable: String = "resetDisable"

    const val resetEnable: String = "resetEnable"

    const val resetManualKey: String = "resetManualKey"

    fun resolutionCancel(): String = "resolutionCancel"

    fun resolutionRequest(): String = "resolutionRequest"

    fun resolutionRespondKey(): String = "resolutionRespondKey"

    const val resolutionResult: String = "resolutionResult"
    fun resolutionResult(): String = resolutionResult

    fun resourceSelectKey(): String = "resourceSelectKey"

    fun rotateKey(): String = "rotateKey"

    fun rotation(): String = "rotation"

    fun s(): String = "s"

    fun securityCheckRequest(): String = "securityCheckRequest"

    fun securityCheckResult(): String = "securityCheckResult"

    fun securityCheckShow(): String = "securityCheckShow"

    fun seekChangedKey(): String = "seekChangedKey"

    fun seekKey(): String = "seekKey"

    fun segmentCancel(): String = "segmentCancel"

    const val segmentDotLineResult: String = "segmentDotLineResult"
    fun segmentDotLineResult(): String = segmentDotLineResult

    /**
     * segmentFailed() returns "segmentFailed", while segmentFailedKey holds "segmentFailedKey". An
     * observer of one does not see payloads sent on the other.
     */
    fun segmentFailed(): String = "segmentFailed"

    const val segmentFailedKey: String = "segmentFailedKey"

    fun segmentImage(): String = "segmentImage"

    fun segmentInput(): String = "segmentInput"

    fun segmentMaskResult(): String = "segmentMaskResult"

    fun segmentRequest(): String = "segmentRequest"

    const val segmentResult: String = "segmentResult"
    /**
     * Constant and function return the same text. That text differs from segmentMaskResult() and
     * segmentDotLineResult, so the three segment results are separate channels.
     */
    fun segmentResult(): String = segmentResult

    fun segmentSucceeded(): String = "segmentSucceeded"

    fun selectionCleared(): String = "selectionCleared"

    fun selectionResetKey(): String = "selectionResetKey"

    const val sessionEndKey: String = "sessionEndKey"

    const val sessionStartKey: String = "sessionStartKey"

    const val setDraftKey: String = "setDraftKey"

    fun setupCanvasKey(): String = "setupCanvasKey"

    fun setupFailKey(): String = "setupFailKey"

    const val shownCheckKey: String = "shownCheckKey"

    fun startAction(): String = "startAction"

    fun startToolKey(): String = "startToolKey"

    fun stateKey(): String = "stateKey"

    fun stringKey(): String = "stringKey"

    fun superResolutionKey(): String = "superResolutionKey"

    fun superResolutionStartKey(): String = "superResolutionStartKey"

    fun t(): String = "t"

    fun textArrangeKey(): String = "textArrangeKey"

    fun textChangedKey(): String = "textChangedKey"

    fun textEditedKey(): String = "textEditedKey"

    const val textIdKey: String = "textIdKey"
    fun textIdKey(): String = textIdKey

    fun textKey(): String = "textKey"

    const val textStyleChanged: String = "textStyleChanged"

    /**
     * toast() returns "toast" and toastKey returns "toastKey", so these are two different channels
     * despite the shared word.
     */
    fun toast(): String = "toast"

    const val toastKey: String = "toastKey"
    fun toastKey(): String = toastKey

    fun toolDeselectedKey(): String = "toolDeselectedKey"

    fun toolSelectedKey(): String = "toolSelectedKey"

    const val touchEnd: String = "touchEnd"

    fun transform(): String = "transform"

    fun transformAction(): String = "transformAction"

    fun U0(): String = "U0"

    const val undoDisable: String = "undoDisable"

    fun undoDisableKey(): String = "undoDisableKey"

    const val undoEnable: String = "undoEnable"

    fun undoEnableKey(): String = "undoEnableKey"

    fun undoKey(): String = "undoKey"

    const val undoUnavailKey: String = "undoUnavailKey"

    fun undoUserActionKey(): String = "undoUserActionKey"

    fun updateImageFailedKey(): String = "updateImageFailedKey"

    fun updateImageImmediateKey(): String = "updateImageImmediateKey"

    fun updateImageKey(): String = "updateImageKey"

    fun updateModeKey(): String = "updateModeKey"

    fun updateToolConfigKey(): String = "updateToolConfigKey"

    fun userActionKey(): String = "userActionKey"

    fun V0(): String = "V0"

    fun wandActive(): String = "wandActive"

    fun wandClearKey(): String = "wandClearKey"

    fun wandInactive(): String = "wandInactive"

    fun wandStartKey(): String = "wandStartKey"

    /**
     * waterMarkCancel, waterMarkRequest and waterMarkResult use an upper-case M, while
     * watermarkDeselectKey, watermarkRespondKey, watermarkResultKey and watermarkSelectKey use a
     * lower-case m. As a result, waterMarkResult and watermarkResultKey are two different
     * channels.
     */
    fun waterMarkCancel(): String = "waterMarkCancel"

    const val watermarkDeselectKey: String = "watermarkDeselectKey"

    fun waterMarkRequest(): String = "waterMarkRequest"

    fun watermarkRespondKey(): String = "watermarkRespondKey"

    const val waterMarkResult: String = "waterMarkResult"
    fun waterMarkResult(): String = waterMarkResult

    const val watermarkResultKey: String = "watermarkResultKey"

    const val watermarkSelectKey: String = "watermarkSelectKey"

    /**
     * waterMaskHideKey and waterMaskShowKey spell "Mask", not "Mark", and are channels of their
     * own, apart from the water mark keys above.
     */
    fun waterMaskHideKey(): String = "waterMaskHideKey"

    fun waterMaskShowKey(): String = "waterMaskShowKey"

    fun x0(): String = "x0"

    fun zoomKey(): String = "zoomKey"

    /**
     * These last keys sit outside the alphabetical run above. Their place in the file does not
     * matter, because only the returned text names the channel.
     */
    fun inputTextKey(): String = "inputTextKey"

    fun doneKey(): String = "doneKey"

    fun errorKey(): String = "errorKey"

    fun endKey(): String = "endKey"
}
