package animtask

import com.alrivik.feature.webwindow.toolbar.operation.layer.HomeTbLottieLayer
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import java.io.File

/**
 * Reads the lottie data JSON of a home toolbar layer (from the assets or from a file) off the UI
 * thread, then applies it to the layer on the UI thread. Unreadable data leaves the layer empty.
 */
class LottieLoadTask(
    private val useAssetFolder: Boolean,
    private val dataPath: String,
    private val repeatCount: Int,
    private val tbLayer: HomeTbLottieLayer,
    private val imagesDir: String,
    private val progress: Float,
) : Runnable {
    override fun run() {
        val json = try {
            val text = if (useAssetFolder) {
                tbLayer.context.assets.open(dataPath).bufferedReader().use { it.readText() }
            } else {
                File(dataPath).readText()
            }
            JSONObject(text)
        } catch (e: Exception) {
            return
        }
        ThreadManager.post(ThreadManager.THREAD_UI, Runnable {
            HomeTbLottieLayer.applyAnimData(
                repeatCount, tbLayer, useAssetFolder, imagesDir, json, dataPath, progress
            )
        })
    }
}
