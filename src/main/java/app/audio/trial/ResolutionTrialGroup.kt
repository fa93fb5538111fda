package app.audio.trial

/** The resolution panel trial rules of the cloud player's CMS config, in the order the config lists them. */
data class ResolutionTrialGroup(
    val list: List<ResolutionPanelRightConfig> = emptyList(),
)
