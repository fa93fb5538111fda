/*
 * Turns a RealtimeSubtitleState into plain UI models for the subtitle panel, the language picker
 * and the title, and keeps no state of its own. toPanelState and getTitle build the same
 * source-option list, so the title is the name of the option whose id matches the display mode of
 * an Opening or Opened status. Option names come first from AiSubtitleLangConfigHolder, queried
 * with DRIVE_REALTIME, and otherwise fall back to built-in Chinese labels.
 */
package subtitle2

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleLangConfigHolder
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleDisplayMode
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleStatus

import media.RealtimeSubtitleConfig

object RealtimeSubtitleUiFactory {
    data class Option(val id: String, val name: String)

    data class PanelUiState(
        val visible: Boolean,
        val options: List<Option>,
        val selectedOptionId: String?,
        val currentLanguage: String,
        val reselectText: String,
        val isFreeLimit: Boolean
    )

    data class SelectLanguageUiState(
        val languages: List<Option>,
        val selectedLanguageId: String
    )

    fun toPanelState(state: RealtimeSubtitleState): PanelUiState {
        val selectedLanguage = state.selectedLanguage
        /**
         * The "auto" language gets fixed wording; any other code is shown through
         * getCurrentLanguageLabel, so unknown codes still get a name from TalteTiaCheckData.
         */
        val reselectText = if (selectedLanguage == "auto") {
            "当前视频源语言为自动识别，源语言纠错"
        } else {
            val currentLanguageLabel = getCurrentLanguageLabel(state, selectedLanguage)
            "当前视频源语言识别为${currentLanguageLabel}，源语言纠错"
        }
        return PanelUiState(
            visible = state.available,
            options = buildSourceOptions(state, selectedLanguage),
            selectedOptionId = getSelectedOptionId(state),
            currentLanguage = selectedLanguage,
            reselectText = reselectText,
            isFreeLimit = state.freeLimit
        )
    }

    fun toLanguageState(state: RealtimeSubtitleState): SelectLanguageUiState {
        return SelectLanguageUiState(
            languages = state.languages.map { Option(it.code, it.name) },
            selectedLanguageId = state.selectedLanguage
        )
    }

    fun getTitle(state: RealtimeSubtitleState): String {
        // An Idle status has no selected id, so the default title is returned. It is also returned
        // when the selected mode is missing from the list, for example BILINGUAL while
        // bilingualSupported is false.
        val selectedId = getSelectedOptionId(state) ?: return "实时字幕"
        return buildSourceOptions(state, state.selectedLanguage).firstOrNull { it.id == selectedId }?.name ?: "实时字幕"
    }

    private fun buildSourceOptions(state: RealtimeSubtitleState, currentLanguage: String): List<Option> {
        // The translate and bilingual options look up their text with the language that
        // swapLanguage pairs with the current one.
        val targetLanguage = RealtimeSubtitleConfig.swapLanguage(currentLanguage)
        return buildList {
            // The original option is always first and is looked up with an empty target and type
            // 0. Its fallback is the auto-detect label or the current language's label, followed
            // by a source-language suffix.
            add(
                Option(
                    id = RealtimeSubtitleDisplayMode.ORIGINAL.id,
                    name = lookupSubtitleText(currentLanguage, "", 0)
                        ?: "${if (currentLanguage == "auto") "自动识别" else getCurrentLanguageLabel(state, currentLanguage)}（源语言）"
                )
            )
            // The fallback is the English label only when the target is exactly "en"; any other
            // target gets the Chinese label.
            add(
                Option(
                    id = RealtimeSubtitleDisplayMode.TRANSLATE.id,
                    name = lookupSubtitleText(currentLanguage, targetLanguage, 0)
                        ?: if (targetLanguage == "en") "英文字幕" else "中文字幕"
                )
            )
            // The list therefore holds two options, or three when bilingual output is supported.
            if (state.bilingualSupported) {
                add(
                    Option(
                        id = RealtimeSubtitleDisplayMode.BILINGUAL.id,
                        name = lookupSubtitleText(currentLanguage, targetLanguage, 1) ?: "双语字幕"
                    )
                )
            }
        }
    }

    /**
     * A name from the state's own language list wins over TalteTiaCheckData.
     */
    private fun getCurrentLanguageLabel(state: RealtimeSubtitleState, languageCode: String): String {
        return state.languages.firstOrNull { it.code == languageCode }?.name
            ?: TalteTiaCheckData.getLanguageName(languageCode)
    }

    /**
     * This `when` has no else branch, so any new status subtype has to be handled here before the
     * code compiles.
     */
    private fun getSelectedOptionId(state: RealtimeSubtitleState): String? {
        return when (val status = state.status) {
            is RealtimeSubtitleStatus.Opening -> status.config.displayMode.id
            is RealtimeSubtitleStatus.Opened -> status.config.displayMode.id
            is RealtimeSubtitleStatus.Idle -> null
        }
    }

    /**
     * A null result makes each caller fall back to its built-in label.
     */
    private fun lookupSubtitleText(sourceLanguage: String, targetLanguage: String, langType: Int): String? {
        return AiSubtitleLangConfigHolder.lookupAiSubtitleText(
            sourceLanguage,
            targetLanguage,
            langType,
            "DRIVE_REALTIME"
        )
    }
}
