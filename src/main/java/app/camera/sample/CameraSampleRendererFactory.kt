/*
 * Picks a sample renderer for a camera sub-tab: data from AssetSampleSource yields a
 * RemoteSampleRenderer, data from FileSampleSource yields a LocalSampleRenderer, and the result is
 * null when neither source has data.
 */
package app.camera.sample

import android.content.Context
import com.alrivik.feature.study.home.tab.CameraSubTabID
import app.camera.viewmodel.ChatContext2
import samples.AssetSampleSource
import samples.FileSampleSource

class CameraSampleRendererFactory(
    private val context: Context,
    private val cameraViewModel: ChatContext2
) {

    fun createRenderer(cameraSubTabID: CameraSubTabID): CameraSampleBinder? {
        // The asset source is checked first, so when both sources have data the file source is
        // never consulted.
        AssetSampleSource.getData(cameraSubTabID)?.let { sampleData ->
            return RemoteSampleRenderer(context, cameraSubTabID, sampleData, cameraViewModel)
        }?: FileSampleSource.getData(cameraSubTabID)?.let { sampleData ->
            return LocalSampleRenderer(context, cameraSubTabID, sampleData, cameraViewModel)
        }?: return null
    }
}
