package reminder.config

/**
 * One screen-size band of the viewing-distance reminder: the reminder shows when the face comes
 * closer than triggerBelowCm and is dismissed once it is farther than dismissAboveCm.
 */
data class ViewingDistanceThreshold(
    val triggerBelowCm: Int,
    val dismissAboveCm: Int,
)
