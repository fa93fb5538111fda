/*
 * Keeps an ordered list of text entries, each a unique key paired with a TextRenderDataWrapper,
 * and turns edits into re-renders through TextNode.applyText. Each suspend edit goes through
 * runApply, which runs the edit, rebuilds a render node for every entry in list order and passes
 * them all to the RenderDelegate. Edits replace the whole list instead of changing it in place. An
 * edited entry is taken out and appended again, so it always ends up last. initConfig must run
 * first: until then every runApply-based edit returns null and does nothing, while generateNewText
 * and the no-argument delText still change the list.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditEffectResult
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import app.bridge4.RequestIdGenerator
import logging.Logger
import result.CLResult
import app.sync.createLockedProperty
import java.util.concurrent.locks.ReentrantLock

@Deprecated("请使用 Draft")
internal class TextRenderHandler(
    lock: ReentrantLock,
    val impl: RenderDelegate?,
) {
    companion object {
        /**
         * Written as styleType by updateTextData when only the text content changes; styleId is
         * cleared at the same time.
         */
        private const val TAB_TEXT_STYLE = "text_style"
    }

    /**
     * Stays null until initConfig runs; runApply returns null while it is null, and buildChange
     * then reports an empty panel id.
     */
    private var config: RenderConfig? = null
    /**
     * Passed to buildTextNode for every entry on each render; it stays true until initConfig reads
     * the CMS switch.
     */
    private var enableDefValue: Boolean = true
    /**
     * Pairs of unique key and wrapper, in render order. Reads and writes are delegated to
     * createLockedProperty with the lock given to the constructor. Every write assigns a freshly
     * built list.
     */
    private var textDataList: List<Pair<String, TextRenderDataWrapper>> by createLockedProperty(
        lock,
        emptyList()
    )

    fun initConfig(config: RenderConfig) {
        this.config = config
        // Only a CMS value of exactly 1 enables default values; 0 or any other number disables
        // them, and a missing parameter falls back to 1.
        this.enableDefValue = CMSServiceUtil.getParamInt("cms_enable_def_text_config", 1) == 1
    }

    /**
     * Returns the first wrapper stored under the key, or null when the key is unknown. It does not
     * need config.
     */
    fun getDataWithUniqueKey(uniqueKey: String) = textDataList.firstOrNull { target ->
        target.first == uniqueKey
    }?.second

    /**
     * Replaces only the text content of an entry. Its style is reset to the plain text style with
     * no styleId, while the effect, shape and font data are kept.
     */
    suspend fun updateTextData(uniqueKey: String, textData: TextData) =
        runApply {
            Logger.i("RenderHandler", "updateTextData key [ $uniqueKey ] textData：[ $textData ]")
            val currentData = textDataList.firstOrNull { target ->
                target.first == uniqueKey
            }
            if (currentData == null) {
                // An unknown key ends the edit before the list is touched, so nothing changes.
                // runApply still logs the message and returns failure "error".
                return@runApply CLResult("please check your uniqueKey is valid")
            }
            val afterChange = currentData.second.copy(
                textData = textData,
                styleType = TAB_TEXT_STYLE,
                styleId = null
            )
            // The old entry is dropped and the updated one is appended. For example, keys [a, b,
            // c] after an edit of a become [b, c, a], so a is now built last.
            textDataList = buildList {
                addAll(textDataList.filter { data ->
                    data.first != uniqueKey
                })
                add(uniqueKey to afterChange)
            }
            return@runApply CLResult.success("success")
        }

    /**
     * Applies a resource to an entry and keeps its current text content. Only settingKind is
     * recomputed from the resource.
     */
    suspend fun updateTextSource(uniqueKey: String, resource: NodeWrapper) =
        runApply {
            Logger.i("RenderHandler", "updateSource key [ $uniqueKey ] resource:[ $resource ]")
            val currentData = textDataList.firstOrNull { target ->
                target.first == uniqueKey
            }
            if (currentData == null) {
                return@runApply CLResult("please check your uniqueKey is valid")
            }
            // A converter failure is passed on with its message, but runApply turns any failed
            // block result into failure "error". The detail then appears only in the log.
            val renderData = RenderConverter.buildTextRenderNode(resource)
            if (renderData.isFailure()) {
                return@runApply CLResult(renderData.failure?.message ?: "unknown_error")
            }
            val originData = renderData.data
            // The converted type decides which single slot is written: effectData, shapeData or
            // fontData. The other two slots keep their values. settingKind becomes 0 when textInfo
            // reports a setting kind, and 1 otherwise, including when textInfo is null.
            val afterChange = when (originData) {
                is RenderData.RenderTextData.TextNodeEffectData -> {
                    currentData.second.copy(
                        effectData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = currentData.second.textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        )
                    )
                }

                is RenderData.RenderTextData.TextNodeShapeData -> {
                    currentData.second.copy(
                        shapeData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = currentData.second.textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        )
                    )
                }

                is RenderData.RenderTextData.TextNodeFontData -> {
                    currentData.second.copy(
                        fontData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = currentData.second.textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        )
                    )
                }

                else -> null
            }
            // Reached when the converter succeeds with a type other than the three text kinds; the
            // list is left unchanged.
            if (afterChange == null) {
                return@runApply CLResult("please check your nodeWrapper is valid")
            }
            textDataList = buildList {
                addAll(textDataList.filter { data ->
                    data.first != uniqueKey
                })
                add(uniqueKey to afterChange)
            }
            return@runApply CLResult.success("success")
        }

    /**
     * Works like updateTextSource but takes its text content from the textData argument instead of
     * the stored entry. settingKind is still overwritten from the resource.
     */
    suspend fun updateTextDataAndSource(
        uniqueKey: String,
        textData: TextData,
        resource: NodeWrapper
    ) =
        runApply {
            Logger.i(
                "RenderHandler",
                "updateTextDataAndSource key [ $uniqueKey ] resource:[ $resource ] textData：[ $textData ]"
            )
            val currentData = textDataList.firstOrNull { target ->
                target.first == uniqueKey
            }
            if (currentData == null) {
                return@runApply CLResult("please check your uniqueKey is valid")
            }
            val renderData = RenderConverter.buildTextRenderNode(resource)
            if (renderData.isFailure()) {
                return@runApply CLResult(renderData.failure?.message ?: "unknown_error")
            }
            val originData = renderData.data
            val afterChange = when (originData) {
                is RenderData.RenderTextData.TextNodeEffectData -> {
                    currentData.second.copy(
                        effectData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        )
                    )
                }

                is RenderData.RenderTextData.TextNodeShapeData -> {
                    currentData.second.copy(
                        shapeData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        )
                    )
                }

                is RenderData.RenderTextData.TextNodeFontData -> {
                    currentData.second.copy(
                        fontData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        )
                    )
                }

                else -> null
            }
            if (afterChange == null) {
                return@runApply CLResult("please check your nodeWrapper is valid")
            }
            Logger.i("RenderHandler", "updateTextDataAndSource after $afterChange")
            textDataList = buildList {
                addAll(textDataList.filter { data ->
                    data.first != uniqueKey
                })
                add(uniqueKey to afterChange)
            }
            return@runApply CLResult.success("success")
        }

    /**
     * Removes every entry with this key and re-renders the rest. It reports success even when the
     * key was never present.
     */
    suspend fun delText(uniqueKey: String) =
        runApply {
            Logger.i("RenderHandler", "delText key [ $uniqueKey ]")
            textDataList = buildList {
                addAll(textDataList.filter { data ->
                    data.first != uniqueKey
                })
            }
            return@runApply CLResult.success("success")
        }


    /**
     * Clears one resource slot chosen by tabType. styleType, styleId and the text content are left
     * as they are.
     */
    suspend fun clearTextResource(uniqueKey: String, tabType: NodeType?) =
        runApply {
            Logger.i("RenderHandler", "clearTextResource key [ $uniqueKey ] tabId：[ $tabType ]")
            val currentData = textDataList.firstOrNull { target ->
                target.first == uniqueKey
            }
            if (currentData == null) {
                return@runApply CLResult("please check your uniqueKey is valid")
            }
            // Only TEXT_FONT, TEXT_SHAPE and TEXT_EFFECT map to a slot; a null tabType or any
            // other value falls through to null.
            val afterChange = when (tabType) {
                NodeType.TEXT_FONT -> {
                    currentData.second.copy(fontData = null)
                }

                NodeType.TEXT_SHAPE -> {
                    currentData.second.copy(shapeData = null)
                }

                NodeType.TEXT_EFFECT -> {
                    currentData.second.copy(effectData = null)
                }

                else -> null
            }
            if (afterChange == null) {
                return@runApply CLResult("please check your tabId is valid")
            }
            textDataList = buildList {
                addAll(textDataList.filter { data ->
                    data.first != uniqueKey
                })
                add(uniqueKey to afterChange)
            }
            return@runApply CLResult.success("success")
        }

    /**
     * Empties all three resource slots at once while keeping the text content and style fields. It
     * writes no log line of its own.
     */
    suspend fun clearAllTextResource(uniqueKey: String) = runApply {
        val currentData = textDataList.firstOrNull { target ->
            target.first == uniqueKey
        }
        if (currentData == null) {
            return@runApply CLResult("please check your uniqueKey is valid")
        }
        val afterChange = currentData.second.copy(
            effectData = null,
            shapeData = null,
            fontData = null
        )
        textDataList = buildList {
            addAll(textDataList.filter { data ->
                data.first != uniqueKey
            })
            add(uniqueKey to afterChange)
        }
        return@runApply CLResult.success("success")

    }

    /**
     * Like updateTextDataAndSource, except that the two slots the new resource does not fill are
     * set to null. An entry holding a font and a shape that gets an effect ends with only the
     * effect.
     */
    suspend fun clearAndUpdateTextDataAndSource(
        uniqueKey: String,
        textData: TextData,
        resource: NodeWrapper
    ) =
        runApply {
            // Logs under the updateTextDataAndSource message, so log lines from both methods look
            // the same.
            Logger.i(
                "RenderHandler",
                "updateTextDataAndSource key [ $uniqueKey ] resource:[ $resource ] textData：[ $textData ]"
            )
            val currentData = textDataList.firstOrNull { target ->
                target.first == uniqueKey
            }
            if (currentData == null) {
                return@runApply CLResult("please check your uniqueKey is valid")
            }
            val renderData = RenderConverter.buildTextRenderNode(resource)
            if (renderData.isFailure()) {
                return@runApply CLResult(renderData.failure?.message ?: "unknown_error")
            }
            val originData = renderData.data
            // Only the new resource is kept; the other resource kinds are cleared.
            val afterChange = when (originData) {
                is RenderData.RenderTextData.TextNodeEffectData -> {
                    currentData.second.copy(
                        effectData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        ),
                        shapeData = null,
                        fontData = null
                    )
                }

                is RenderData.RenderTextData.TextNodeShapeData -> {
                    currentData.second.copy(
                        shapeData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        ),
                        effectData = null,
                        fontData = null
                    )
                }

                is RenderData.RenderTextData.TextNodeFontData -> {
                    currentData.second.copy(
                        fontData = originData.checkDef(),
                        styleType = resource.styleType,
                        styleId = resource.styleId,
                        textData = textData.copy(
                            settingKind = if (resource.textInfo?.isTextSettingKind() == true) {
                                0
                            } else {
                                1
                            }
                        ),
                        effectData = null,
                        shapeData = null
                    )
                }

                else -> null
            }
            if (afterChange == null) {
                return@runApply CLResult("please check your nodeWrapper is valid")
            }
            Logger.i("RenderHandler", "updateTextDataAndSource after $afterChange")
            textDataList = buildList {
                addAll(textDataList.filter { data ->
                    data.first != uniqueKey
                })
                add(uniqueKey to afterChange)
            }
            return@runApply CLResult.success("success")
        }

    /**
     * Collects the wrappers in list order without their keys and tags them with the configured
     * panelId, or an empty string when config is unset. Nothing is rendered here.
     */
    fun buildChange(): EditEffectResult.TextChange {
        return EditEffectResult.TextChange(
            textDataList.map(Pair<String, TextRenderDataWrapper>::second),
            config?.panelId ?: ""
        )
    }

    /**
     * The key joins a generated request id and the current clock time with an underscore. The new
     * entry is an empty default wrapper appended last, and nothing is rendered until the next
     * runApply edit.
     */
    fun generateNewText(): String {
        val time = Clock2.getInstance().now()
        val uniqueKey = "${RequestIdGenerator.nextId()}_$time"
        textDataList = buildList {
            addAll(textDataList)
            add(uniqueKey to TextRenderDataWrapper())
        }
        Logger.i("RenderHandler", "generate key [ $uniqueKey ]")
        return uniqueKey
    }

    /**
     * Clears every entry without going through runApply, so it works even before initConfig.
     */
    suspend fun delText(): CLResult<String> {
        Logger.i("RenderHandler", "delAllText")
        textDataList = emptyList()
        // Rendering an empty node list asks the delegate to show no text; its result is returned
        // as it is.
        return TextNode.applyText(emptyList(), impl)
    }

    // Runs the change against the current config, then re-renders every text node.
    private suspend inline fun runApply(block: suspend (RenderConfig) -> CLResult<String>): CLResult<String>? {
        // A missing config returns null without running the block, so callers must treat null as
        // "not applied".
        val config = config ?: return null
        try {
            val check = block(config)
            // A failing block returns before its own assignment, so the list stays as it was and
            // no render happens. The caller gets only the generic "error" message.
            if (check.isFailure()) {
                Logger.i("RenderHandler", "applyText fail ${check.failure?.message ?: "unknown"} ")
                return CLResult.failure("error")
            }
            Logger.i("RenderHandler", "applyText Bef: $textDataList")
            // Every entry is rebuilt, not only the edited one, and each node id is set to its key
            // so render nodes match list keys.
            val renderNode = textDataList.map { pair ->
                pair.second.buildTextNode(enableDefValue).copy(id = pair.first)
            }
            Logger.i("RenderHandler", "applyText Bef Node: $renderNode")
            // A failed render is returned as a failure. Otherwise the call reports success.
            TextNode.applyText(renderNode, impl).also {
                if (it.isFailure()) {
                    Logger.i("RenderHandler", "applyText fail ${it.failure?.message ?: "unknown"} ")
                    return CLResult.failure(it.failure?.message ?: "unknown_error")
                }
                Logger.i("RenderHandler", "applyText success")
                return CLResult.success("success")
            }
        } catch (e: Throwable) {
            // Any Throwable from the block, node building or applyText becomes a failure carrying
            // its message, or "unknown_error" when it has none.
            return CLResult.failure(e.message ?: "unknown_error")
        }
    }
}
