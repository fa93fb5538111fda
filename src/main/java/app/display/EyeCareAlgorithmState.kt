/*
 * Groups blue-light, brightness and viewing-distance values; the first two stay null until set.
 */
package app.display

data class EyeCareAlgorithmState(
    val blueLightIntensity: Float? = null,
    val brightnessTarget: Int? = null,
    val viewingDistance: Reading = Reading.Idle.INSTANCE,
)
