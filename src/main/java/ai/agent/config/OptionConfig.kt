/*
 * Builds a flat OptionConfig from a ModelInfo by walking its option list and copying each
 * recognised option type into a matching field. A null ModelInfo gives an all-null config. A
 * second pass collects every option and sub-option key into extras, whatever its type. Callers
 * reach the builder through the shared FACTORY instance.
 */
package ai.agent.config

import app.cms2.ModelInfo
import com.bririlin.kmp_ai_studio.create.agent.OptionItemType
import com.bririlin.kmp_ai_studio.create.agent.VideoOptionItemType

class OptionConfig(
    var name: String? = null,
    var summary: String? = null,
    var icon: String? = null,
    var seekBarValues: MutableMap<String, Int>? = null,
    var toggleOn: Boolean? = null,
    var resolution: String? = null,
    var duration: String? = null,
    // 视频选项开关
    var videoToggle: Boolean? = null,
    var subtitle: String? = null,
    var quality: String? = null,

    /**
     * 选项 key 到其值、子选项 key 到其默认值的映射。
     */
    var extras: MutableMap<String, Any?>? = null,

    var tag: String? = null,

    ) {
    companion object {
        @JvmField
        val FACTORY = Factory()
    }

    class Factory {
        /**
         * Branches in the when are tested in order, so an option takes only the first type it
         * matches. Options of unmatched types still reach extras.
         */
        fun create(modelInfo: ModelInfo?): OptionConfig {
            if (modelInfo == null) {
                return OptionConfig()
            } else {
                val config = OptionConfig()
                config.name = modelInfo.key
                config.summary = modelInfo.scene

                modelInfo.optionList?.forEach { option ->
                    val type = option.type
                    when {
                        type == OptionItemType.ICON_SELECT.value -> {
                            val v = option.value
                            // An empty or null value falls back to the first listed choice, then
                            // to "origin".
                            config.icon = if (v.isNullOrEmpty()) {
                                option.values?.firstOrNull()?.value ?: "origin"
                            } else v
                        }
                        type == OptionItemType.EXPAND_SUB_OPTION_SEEKBAR.value -> {
                            // The map is replaced for each seekbar option that has sub-options, so
                            // with several such options only the last one's entries survive.
                            // Sub-options without a key are skipped, and a missing default becomes
                            // 0.
                            if (option.subOptions != null) {
                                config.seekBarValues = mutableMapOf()
                            }
                            option.subOptions?.forEach { subOption ->
                                val key = subOption.key
                                if (key != null) {
                                    config.seekBarValues?.set(key, subOption.defaultValue?.toInt() ?: 0)
                                }
                            }
                        }
                        type == OptionItemType.TOGGLE.value -> {
                            option.value
                            // Only "1" or "true" turns the toggle on; a null value gives false.
                            config.toggleOn = option.value == "1" || option.value == "true"
                        }
                        type == VideoOptionItemType.BOX_SELECT.value -> {
                            when (option.key) {
                                "resolution" -> config.resolution = option.value
                                "duration" -> config.duration = option.value
                            }
                        }
                        type == VideoOptionItemType.TOGGLE.value -> {
                            option.value
                            // Unlike the plain toggle, a null value gives true here, while any
                            // other string than "1" or "true" gives false.
                            config.videoToggle = option.value?.let { it == "1" || it == "true" } ?: true
                        }
                    }


                }

                // 汇总选项与子选项的 key/value
                val extras = mutableMapOf<String, Any?>()
                // Later writes win: a sub-option key equal to an earlier key replaces its value.
                // For example, option "style"="a" with sub-option "strength" default 5 gives
                // {style=a, strength=5}.
                modelInfo.optionList?.forEach { option ->
                    option.key?.let { extras[it] = option.value }
                    option.subOptions?.forEach { sub ->
                        sub.key?.let { extras[it] = sub.defaultValue }
                    }
                }
                config.extras = extras

                return config
            }
        }
    }


}
