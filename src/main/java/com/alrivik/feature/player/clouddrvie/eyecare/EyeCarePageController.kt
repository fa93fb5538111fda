/*
 * Sets up eye care for one slide video page. It takes the page store from the page controller and
 * creates sensor, face, duration-reminder and guide helpers that share that page. It also starts
 * four observer coroutines in the store's scope, all during construction. It holds a face-distance
 * tracker and a state flow with the screen diagonal in inches, which is computed once at
 * construction and again on demand. refresh() stops the helpers it created.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.player.clouddrvie.eyecare.duration.ViewingDurationReminderController
import com.alrivik.feature.player.clouddrvie.eyecare.face.EyeCareFaceController
import com.alrivik.feature.player.clouddrvie.eyecare.guide.EyeCareGuideController
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.hypot

class EyeCarePageController(
    private val context: Context,
    pageController: SlideVideoPageView,
) {
    val store = pageController.pageStore
    private val sensorController = EyeCareSensorController(context, store)
    private val faceController = EyeCareFaceController(context, pageController)
    internal val faceIdTracker = FaceIdTracker()
    /**
     * The first value is computed synchronously during construction, so the context must already
     * be able to give the window service. NaN means the physical size could not be determined.
     */
    internal val diagonalInchesFlow = MutableStateFlow(computeDiagonalInches())
    private val durationReminderController = ViewingDurationReminderController(pageController)
    private val guideController = EyeCareGuideController(context, pageController)

    init {
        // No reference to this instance is kept.
        EyeCareBlockController(pageController)
        // Each observer runs in its own coroutine in the page store's scope, so it lives as long
        // as that scope.
        store.scope.launch { observeLight() }
        store.scope.launch { observeDistance() }
        store.scope.launch { observeDistanceDetection() }
        store.scope.launch { observePosture() }
    }

    private suspend fun observeLight() {
    }

    private suspend fun observeDistance() {
    }

    private suspend fun observeDistanceDetection() {
    }

    private suspend fun observePosture() {
    }

    /**
     * Converts the real pixel size of each axis to inches (pixels divided by dpi) and returns the
     * hypotenuse. For example, 1080×2400 px at 400 dpi on both axes gives 2.7 and 6.0 inches, so
     * the diagonal is about 6.58 inches.
     */
    private fun computeDiagonalInches(): Double {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // Returns NaN instead of throwing when the window service or display is unavailable.
        val display = windowManager?.defaultDisplay ?: return Double.NaN
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        val xdpi = metrics.xdpi
        val ydpi = metrics.ydpi
        // A non-finite or non-positive density or pixel size would give an infinite or meaningless
        // diagonal, so NaN is returned instead.
        if (!xdpi.isFinite() || !ydpi.isFinite() || xdpi <= 0f || ydpi <= 0f || metrics.widthPixels <= 0 || metrics.heightPixels <= 0) {
            return Double.NaN
        }
        return hypot(
            metrics.widthPixels.toDouble() / xdpi.toDouble(),
            metrics.heightPixels.toDouble() / ydpi.toDouble(),
        )
    }

    /**
     * Recomputes the diagonal and publishes it, because the initial value is never refreshed on
     * its own.
     */
    fun updateDiagonalInches() {
        diagonalInchesFlow.value = computeDiagonalInches()
    }

    /**
     * Stops the guide, reminder timer and sensors, then releases face processing, in that order.
     * The observer coroutines and diagonalInchesFlow are left as they are.
     */
    fun refresh() {
        guideController.cancel()
        durationReminderController.stopTimer()
        sensorController.stop()
        faceController.release()
    }
}
