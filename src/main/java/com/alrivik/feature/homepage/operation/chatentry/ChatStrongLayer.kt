/*
 * A variant of ChatOperationLayer that ignores theme and wallpaper and always loads data/data.json
 * and data/images under the given path. It reuses the parent's lazy view, hidden start and
 * listener forwarding. It repeats the parent's steps, reading on a background thread and then
 * applying on the UI thread, in its own companion, so a change to one loading path does not reach
 * the other.
 */
package com.alrivik.feature.homepage.operation.chatentry

import android.content.Context
import android.view.View
import app.files.FileUtils2
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import java.io.File

class ChatStrongLayer(context: Context) : ChatOperationLayer(context) {
    override fun show(path: String?, playCount: Int, pauseFrame: Float) {
        if (path == null) return
        ensureLottieView()
        // For path "/x" this gives "/x/data/data.json" and "/x/data/images".
        val data = "$path/data/data.json"
        val images = "$path/data/images"
        ThreadManager.runInBackground { loadStrongAnimation(data, playCount, this@ChatStrongLayer, images, pauseFrame) }
    }

    companion object {
        // Reads the animation JSON off the main thread, then applies it on the UI thread.
        private fun loadStrongAnimation(animAssetPath: String, loopCount: Int, layer: ChatStrongLayer, imageAssetsPath: String, progress: Float) {
            var obj: JSONObject? = null
            try {
                // A missing file or invalid JSON is swallowed and leaves obj null, so no UI work
                // is posted.
                val jsonContent = FileUtils2.readText(File(animAssetPath))
                obj = JSONObject(jsonContent)
            } catch (ignored: Exception) {
            }
            if (obj != null) {
                val finalObj = obj
                ThreadManager.runOnUiThread { applyStrongAnimation(loopCount, layer, imageAssetsPath, finalObj, animAssetPath, progress) }
            }
        }

        /**
         * Maps play count to repeat count as the parent does: 1 plays once, while 0 or a negative
         * value loops forever.
         */
        private fun applyStrongAnimation(loopCount: Int, layer: ChatStrongLayer, imageAssetsFolder: String, json: JSONObject, animAssetPath: String, progress: Float) {
            // A non-positive play count loops forever.
            layer.lottieView?.setRepeatCount(if (loopCount <= 0) -1 else loopCount - 1)
            layer.lottieView?.setImageFolderPath(imageAssetsFolder)
            layer.lottieView?.setAnimation(json.toString(), animAssetPath)
            // Only a positive progress moves the start point before playback is requested.
            if (progress > 0) {
                layer.lottieView?.setProgress(progress)
            }
            layer.lottieView?.setVisibility(View.VISIBLE)
            layer.lottieView?.requestPlay()
        }
    }
}
