/*
 * Reads and parses a Lottie JSON file inside run, then posts either LottieApplyTask or
 * LottieHideTask through ThreadManager.runOnUiThread, because view changes belong on the UI
 * thread. onDone is handed to whichever task is posted, not called here.
 */
package app.fileicon

import app.files.FileUtils2
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class LottieJsonLoader(
    val path: String,
    val lottieView: LottieAnimationViewEx,
    val animationName:String,
    val onDone: (() -> Unit)?
) : Runnable {
    override fun run() {
        // Only read and parse failures become null; any other exception type is not caught and
        // leaves run.
        val jsonRef = try {
            val backCardStr = FileUtils2.readText(File(path))
            JSONObject(backCardStr)
        } catch (e: JSONException) {
            null
        } catch (e: IOException) {
            null
        }
        if (jsonRef != null) {
            ThreadManager.runOnUiThread(
                LottieApplyTask(
                    lottieView,
                    animationName,
                    jsonRef,
                    path,
                    onDone
                )
            )
        } else {
            // Unreadable or invalid JSON falls back to LottieHideTask instead of applying the
            // animation.
            ThreadManager.runOnUiThread(LottieHideTask(lottieView, onDone))
        }
    }
}
