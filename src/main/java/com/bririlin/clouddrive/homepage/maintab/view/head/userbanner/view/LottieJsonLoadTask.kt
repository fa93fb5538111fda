package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import com.ucweb.common.util.thread.ThreadManager
import app.files.FileUtils2
import java.io.File
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * Runnable that reads and parses a Lottie JSON file, then hands a
 * [LottieAnimationStartTask] with the parsed JSON to [ThreadManager].
 *
 * If the file cannot be read or parsed, a [HideViewsRunnable] is handed over instead.
 *
 * @param jsonPath Path to the Lottie JSON file.
 * @param lottieView The [CustomLottieAnimationViewEx] to show the animation in.
 * @param animationName The name passed to the Lottie view's setAnimationName.
 * @param onFinished Callback passed on to the follow-up task.
 */
class LottieJsonLoadTask(
    private val jsonPath: String,
    private val lottieView: CustomLottieAnimationViewEx,
    private val animationName: String,
    private val onFinished: (() -> Unit)?,
) : Runnable {

    override fun run() {
        // Only JSONException and IOException fall back to hiding the views. Any other exception
        // escapes run and neither follow-up is handed over.
        var root: JSONObject? = try {
            val jsonString = FileUtils2.readText(File(jsonPath))
            JSONObject(jsonString)
        } catch (_: JSONException) {
            null
        } catch (_: IOException) {
            null
        }
        // Exactly one follow-up task is handed over, start or hide, so onFinished goes to one of
        // them.
        if (root != null) {
            ThreadManager.execute(
                LottieAnimationStartTask(lottieView, animationName, root, jsonPath, onFinished)
            )
        } else {
            ThreadManager.execute(
                HideViewsRunnable(lottieView, onFinished)
            )
        }
    }
}
