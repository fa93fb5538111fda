/*
 * Reads from config which eye-care features are effective, then turns the light and gravity
 * sensors on and off as the page enters and leaves foreground viewing mode. Each sensor's status
 * and each reading are sent to the page store. At construction every sensor is reported as
 * Unsupported or Inactive. Entering foreground registers the enabled sensors and reports their
 * registration result, and leaving foreground unregisters them and restores those baseline
 * statuses. Light readings are sent as lux, and gravity readings are sent as a tilt angle together
 * with the event timestamp.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorStatus
import kotlin.math.atan2
import kotlin.math.hypot
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.player.reducers.SetAmbientLightReducer
import app.player.reducers.EyeCareSensorReducer
import app.player.reducers.SetScreenTiltReducer
import reminder.config.EyeCareConfigProvider

/**
 * Observes the ambient-light and gravity sensors while the page is in foreground
 * viewing mode and reports their readings to the page store.
 */
class EyeCareSensorController(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
) : SensorEventListener {

    private var isListening = false
    private val ambientLightEnabled: Boolean
    private val tiltEnabled: Boolean

    init {
        val reminderConfig = EyeCareConfigProvider.loadConfig()
        // The light sensor serves both blue-light reduction and auto brightness, so either feature
        // enables it, but only when the config is effective.
        ambientLightEnabled = reminderConfig.isEffective &&
            (reminderConfig.features.blueLightReductionEnabled || reminderConfig.features.autoBrightnessEnabled)
        tiltEnabled = reminderConfig.isEffective &&
            reminderConfig.features.postureReminderEnabled
    }

    /**
     * A missing service yields null here, which makes both sensors null and later reported as
     * Unsupported.
     */
    private val sensorManager = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
    private val tiltSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)

    /**
     * publishSensorStatus reads lightSensor and tiltSensor, and initializers run in declaration
     * order, so this block must stay below them; placed above, it would read null and report both
     * as Unsupported.
     */
    init {
        publishSensorStatus()
        // With neither feature enabled no collector starts, so the listener is never registered
        // and only the baseline statuses are published.
        if (ambientLightEnabled || tiltEnabled) {
            pageStore.scope.launch {
                pageStore.stateFlow
                    .map { state -> state.isInForegroundViewingMode() }
                    .distinctUntilChanged()
                    .collect { foreground ->
                        if (foreground) startListening() else stopListening()
                    }
            }
        }
    }

    private fun startListening() {
        // Repeated foreground signals return here instead of registering twice or dispatching a
        // duplicate status.
        if (isListening) return
        isListening = true
        pageStore.dispatch(
            EyeCareSensorReducer(
                ambientLightStatus = if (ambientLightEnabled) {
                    // 250_000 microseconds asks for a reading about every 250 ms, roughly four per
                    // second.
                    registerSensor(lightSensor, 250_000)
                } else {
                    EyeCareSensorStatus.Inactive
                },
                gravityStatus = if (tiltEnabled) {
                    registerSensor(tiltSensor, 250_000)
                } else {
                    EyeCareSensorStatus.Inactive
                },
            )
        )
    }

    private fun stopListening() {
        isListening = false
        // Unregistering this listener removes it from both sensors at once.
        sensorManager?.unregisterListener(this)
        publishSensorStatus()
    }

    /**
     * This does not cancel the collector coroutine, so a later switch back into foreground viewing
     * registers the sensors again.
     */
    fun stop() = stopListening()

    private fun publishSensorStatus() {
        pageStore.dispatch(
            EyeCareSensorReducer(
                ambientLightStatus = if (lightSensor == null) EyeCareSensorStatus.Unsupported else EyeCareSensorStatus.Inactive,
                gravityStatus = if (tiltSensor == null) EyeCareSensorStatus.Unsupported else EyeCareSensorStatus.Inactive,
            )
        )
    }

    private fun registerSensor(sensor: Sensor?, samplingPeriodUs: Int): EyeCareSensorStatus {
        if (sensor == null) return EyeCareSensorStatus.Unsupported
        // A null manager, a false return or a thrown exception all give Inactive, and only a
        // successful registration gives Active.
        return if (runCatching { sensorManager?.registerListener(this, sensor, samplingPeriodUs) == true }.getOrDefault(false)) {
            EyeCareSensorStatus.Active
        } else {
            EyeCareSensorStatus.Inactive
        }
    }

    // ---- SensorEventListener --------------------------------------------------

    override fun onSensorChanged(event: SensorEvent) {
        // Events that arrive after unregistering are dropped.
        if (!isListening) return
        when (event.sensor.type) {
            Sensor.TYPE_LIGHT -> {
                // An event with an empty values array is ignored.
                val lux = event.values.getOrNull(0) ?: return
                pageStore.dispatch(SetAmbientLightReducer(lux))
            }
            Sensor.TYPE_GRAVITY -> {
                val angle = tiltAngleDegrees(event.values) ?: return
                pageStore.dispatch(SetScreenTiltReducer(angle, event.timestamp))
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Gives the angle in degrees, from 0 to 180, between the gravity vector's horizontal component
     * and its negated z; for example (0, 9.81, 0) gives 90, (0, 0, 9.81) gives 180 and (0, 0,
     * -9.81) gives 0.
     */
    private fun tiltAngleDegrees(gravity: FloatArray): Double? {
        if (gravity.size < 3) return null
        val x = gravity[0].toDouble()
        val y = gravity[1].toDouble()
        val z = gravity[2].toDouble()
        // A NaN or infinite component would poison the angle, so the reading is skipped.
        if (x.isNaN() || y.isNaN() || z.isNaN() || x.isInfinite() || y.isInfinite() || z.isInfinite()) return null
        val horizontal = hypot(x, y)
        val magnitude = hypot(horizontal, z)
        // A near-zero vector has no defined direction, so no tilt is reported.
        if (magnitude < 1e-6) return null
        return Math.toDegrees(atan2(horizontal, -z))
    }
}
