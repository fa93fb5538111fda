/*
 * Keeps the eye-care preferences and the viewing-duration bookkeeping in the analytics key-value
 * store under the default key, and exposes them as one EyeCareState snapshot. Each setter writes
 * its value and then signals settingFlow, so collectors can rebuild the snapshot with
 * buildEyeCareState. The duration record is saved as JSON and validated when read back. The
 * face-resource and entry-guide flags are one-way markers: they are written only as true and read
 * with false as the default.
 */
package video.eyecare

import app.display.AutoBrightnessState
import app.display.BlueLightReductionState
import app.display.BlueLightReductionStatus
import app.display.BrightnessStatus
import app.display.EyeCareState
import app.display.PostureReminderState
import app.display.PostureStatus
import app.display.ReminderOption
import app.display.ViewingDistanceReminderState
import app.display.ViewingDistanceStatus
import app.display.ViewingDurationReminderState
import hg.JsonProvider
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import logging.LogLevel2
import logging.Logger2
import tracker.AnalyticsKey
import tracker.EventTracker

object EyeCareLocalStore {

    private const val BLUE_LIGHT_ENABLED_KEY = "cloud_talroro_eye_care_blue_light_enabled"
    private const val AUTO_BRIGHTNESS_ENABLED_KEY = "cloud_talroro_eye_care_auto_brightness_enabled"
    private const val VIEWING_DISTANCE_ENABLED_KEY = "cloud_talroro_eye_care_viewing_distance_enabled"
    private const val POSTURE_ENABLED_KEY = "cloud_talroro_eye_care_posture_enabled"
    /**
     * Holds a JSON-encoded ViewingDurationRecord; the other keys hold booleans or a long.
     */
    private const val VIEWING_DURATION_RECORD_KEY = "cloud_talroro_eye_care_viewing_duration_record"
    private const val VIEWING_DURATION_OPTION_KEY = "cloud_talroro_eye_care_viewing_duration_minutes"
    private const val FACE_RESOURCES_PREPARED_KEY =
        "cloud_talroro_eye_care_face_resources_prepared"
    private const val ENTRY_GUIDE_SHOWN_KEY = "cloud_talroro_eye_care_entry_guide_shown"
    /**
     * Only these five keys count for hasAnyEyeCareSetting. The duration record, face-resource and
     * entry-guide keys are left out, so a saved duration record alone does not count as a setting.
     */
    private val EYE_CARE_SETTING_KEYS = listOf(
        BLUE_LIGHT_ENABLED_KEY,
        AUTO_BRIGHTNESS_ENABLED_KEY,
        VIEWING_DISTANCE_ENABLED_KEY,
        POSTURE_ENABLED_KEY,
        VIEWING_DURATION_OPTION_KEY
    )

    /**
     * Holds at most one pending signal, so tryEmit from a setter succeeds without suspending. A
     * burst of writes made before a collector runs collapses into one signal, which is enough
     * because the payload is Unit. With no collector attached the signal is lost, since nothing is
     * replayed.
     */
    private val settingChanges = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** Emits after each write of a user eye-care setting (the keys hasAnyEyeCareSetting reads). */
    val settingFlow: SharedFlow<Unit> = settingChanges.asSharedFlow()

    fun isFaceResourcesPrepared(): Boolean {
        return EventTracker.Analytics.readBoolean(
            AnalyticsKey.Default,
            FACE_RESOURCES_PREPARED_KEY,
            false
        )
    }

    /**
     * Tests whether a key is present, not its value, so a setting written as false still counts.
     */
    fun hasAnyEyeCareSetting(): Boolean {
        return EYE_CARE_SETTING_KEYS.any { key ->
            EventTracker.Analytics.contains(AnalyticsKey.Default, key)
        }
    }

    fun isEntryGuideShown(): Boolean {
        return EventTracker.Analytics.readBoolean(
            AnalyticsKey.Default,
            ENTRY_GUIDE_SHOWN_KEY,
            false
        )
    }

    fun markEntryGuideShown() {
        EventTracker.Analytics.writeBoolean(AnalyticsKey.Default, ENTRY_GUIDE_SHOWN_KEY, true)
    }

    fun ensureFaceResourcesPrepared() {
        if (!isFaceResourcesPrepared()) {
            EventTracker.Analytics.writeBoolean(
                AnalyticsKey.Default,
                FACE_RESOURCES_PREPARED_KEY,
                true
            )
        }
    }

    /**
     * Reads every value fresh on each call. A missing boolean key yields Disabled, a missing
     * option is passed to fromMinutes as 0, and the duration fields come from the validated
     * record.
     */
    fun buildEyeCareState(): EyeCareState {
        val record = readViewingDurationRecord()
        return EyeCareState(
            blueLightReductionState = BlueLightReductionState(
                status = if (EventTracker.Analytics.readBoolean(
                        AnalyticsKey.Default,
                        BLUE_LIGHT_ENABLED_KEY,
                        false
                    )
                ) BlueLightReductionStatus.Enabled else BlueLightReductionStatus.Disabled
            ),
            autoBrightnessState = AutoBrightnessState(
                status = if (EventTracker.Analytics.readBoolean(
                        AnalyticsKey.Default,
                        AUTO_BRIGHTNESS_ENABLED_KEY,
                        false
                    )
                ) BrightnessStatus.Enabled else BrightnessStatus.Disabled
            ),
            viewingDistanceReminderState = ViewingDistanceReminderState(
                status = if (EventTracker.Analytics.readBoolean(
                        AnalyticsKey.Default,
                        VIEWING_DISTANCE_ENABLED_KEY,
                        false
                    )
                ) ViewingDistanceStatus.Enabled else ViewingDistanceStatus.Disabled
            ),
            postureReminderState = PostureReminderState(
                status = if (EventTracker.Analytics.readBoolean(
                        AnalyticsKey.Default,
                        POSTURE_ENABLED_KEY,
                        false
                    )
                ) PostureStatus.Enabled else PostureStatus.Disabled
            ),
            viewingDurationReminderState = ViewingDurationReminderState(
                option = ReminderOption.fromMinutes(
                    EventTracker.Analytics.readLong(
                        AnalyticsKey.Default,
                        VIEWING_DURATION_OPTION_KEY,
                        0L
                    )
                ),
                accumulatedMs = record.accumulatedMs,
                lastCountedAtMs = record.lastCountedAtMs
            )
        )
    }

    fun setBlueLightEnabled(enabled: Boolean) {
        EventTracker.Analytics.writeBoolean(AnalyticsKey.Default, BLUE_LIGHT_ENABLED_KEY, enabled)
        settingChanges.tryEmit(Unit)
    }

    fun setAutoBrightnessEnabled(enabled: Boolean) {
        EventTracker.Analytics.writeBoolean(
            AnalyticsKey.Default,
            AUTO_BRIGHTNESS_ENABLED_KEY,
            enabled
        )
        settingChanges.tryEmit(Unit)
    }

    fun setViewingDistanceEnabled(enabled: Boolean) {
        EventTracker.Analytics.writeBoolean(
            AnalyticsKey.Default,
            VIEWING_DISTANCE_ENABLED_KEY,
            enabled
        )
        settingChanges.tryEmit(Unit)
    }

    fun setPostureEnabled(enabled: Boolean) {
        EventTracker.Analytics.writeBoolean(AnalyticsKey.Default, POSTURE_ENABLED_KEY, enabled)
        settingChanges.tryEmit(Unit)
    }

    /**
     * Stores a record with accumulatedMs reset to 0 and the given start time. It writes both the
     * record and the option before signalling, so collectors see both values.
     */
    fun updateViewingDuration(option: ReminderOption, lastCountedAtMs: Long) {
        saveViewingDuration(ViewingDurationRecord(lastCountedAtMs = lastCountedAtMs))
        EventTracker.Analytics.writeLong(
            AnalyticsKey.Default,
            VIEWING_DURATION_OPTION_KEY,
            option.minutes
        )
        settingChanges.tryEmit(Unit)
    }

    /**
     * Does not signal settingFlow, so routine duration saves do not wake setting observers.
     */
    fun saveViewingDuration(record: ViewingDurationRecord) {
        EventTracker.Analytics.writeString(
            AnalyticsKey.Default,
            VIEWING_DURATION_RECORD_KEY,
            JsonProvider.json().encodeToString(ViewingDurationRecord.serializer(), record)
        )
    }

    private fun readViewingDurationRecord(): ViewingDurationRecord {
        val raw = EventTracker.Analytics.readString(
            AnalyticsKey.Default,
            VIEWING_DURATION_RECORD_KEY,
            ""
        )
        // A key that was never written reads as the empty default and gives a zeroed record
        // without parsing.
        if (raw.isBlank()) {
            return ViewingDurationRecord()
        }
        val failureOrNull =
            runCatching {
                JsonProvider.json().decodeFromString(ViewingDurationRecord.serializer(), raw)
            }
        // A parse failure is logged here and then replaced by the zeroed record instead of being
        // thrown.
        failureOrNull.exceptionOrNull()?.let { cause ->
            Logger2.log(LogLevel2.Warning, "EyeCareLocalStore", "read viewing duration failed: ${cause.message}")
        }
        val result =
            failureOrNull.getOrElse { ViewingDurationRecord() }
        // A negative accumulated time or a non-positive timestamp discards the record. For
        // example, {accumulatedMs=5000, lastCountedAtMs=0} reads back as all zeros.
        return if (result.accumulatedMs < 0L || result.lastCountedAtMs <= 0L) {
            ViewingDurationRecord()
        } else {
            result
        }
    }
}
