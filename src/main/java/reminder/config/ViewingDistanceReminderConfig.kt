/*
 * Holds five viewing-distance thresholds, each dismissing 5 cm above where it triggers. It maps a
 * numeric input to one of them through ascending bands, so larger inputs get larger distances.
 */
package reminder.config

data class ViewingDistanceReminderConfig(
    private val compact: ViewingDistanceThreshold = ViewingDistanceThreshold(
        triggerBelowCm = 25,
        dismissAboveCm = 30
    ),
    private val medium: ViewingDistanceThreshold = ViewingDistanceThreshold(
        triggerBelowCm = 30,
        dismissAboveCm = 35
    ),
    private val large: ViewingDistanceThreshold = ViewingDistanceThreshold(
        triggerBelowCm = 35,
        dismissAboveCm = 40
    ),
    private val extraLarge: ViewingDistanceThreshold = ViewingDistanceThreshold(
        triggerBelowCm = 40,
        dismissAboveCm = 45
    ),
    private val ultraLarge: ViewingDistanceThreshold = ViewingDistanceThreshold(
        triggerBelowCm = 45,
        dismissAboveCm = 50
    ),
    val viewingDistanceReminderTitles: List<String> = emptyList()
) {
    // Picks the threshold for the given value; invalid values fall back to medium.
    fun getConfigForDistance(distance: Double): ViewingDistanceThreshold {
        return when {
            distance.isInfinite() || distance.isNaN() || distance <= 0 -> {
                medium
            }
            // Bands are half-open: exactly 6.5 goes to medium. For example, 7.0 fails < 6.5,
            // passes < 8.5 and gets 30/35 cm.
            distance < 6.5 -> {
                compact
            }
            distance < 8.5 -> {
                medium
            }
            distance < 10.5 -> {
                large
            }
            distance < 12.5 -> {
                extraLarge
            }
            else -> {
                ultraLarge
            }
        }
    }
}
