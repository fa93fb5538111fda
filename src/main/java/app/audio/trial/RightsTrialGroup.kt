package app.audio.trial

/** The rights trial rules of the cloud player's trial config, in the order the config lists them. */
data class RightsTrialGroup(
    val list: List<RightsTrialItem> = emptyList(),
)
