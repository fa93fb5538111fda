/*
 * Binds sample items whose images are bundled in the app's assets or stored in a local directory,
 * and decides whether the icon row is shown for the current sub-tab. Clicks are passed unchanged
 * to ErrorHandler.handle.
 */
package app.camera.sample

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import app.camera.viewmodel.ChatContext2
import app.camera.viewmodel.ScanTabModel
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.utils.BitmapLoader
import bridge.BridgeRegistry
import bridge.ImageLoader
import util.DimenUtil
import web.callback.ErrorHandler
import java.io.File

class LocalSampleRenderer(
    private val context: Context,
    private val cameraSubTabID: CameraSubTabID,
    private val data: CameraSampleCmsData,
    private val cameraViewModel: ChatContext2
) : CameraSampleBinder {

    override fun getSampleData(): CameraSampleCmsData {
        return data
    }

    override fun bindIcon(icon: ImageView, sampleItem: CameraSampleCMSItem) {
        if (sampleItem.inAssets) {
            // Asset items resolve against their own saveDir, while the file branch below uses the
            // shared data.saveDir instead.
            val imageUrl = sampleItem.saveDir + File.separator + sampleItem.smallImage
            var bitmap: Bitmap? = null
            ResourceUtil.density
            val iconSize = DimenUtil.dpToPx(29f)
            try {
                // Reads the whole asset into a single buffer sized by available(), then decodes it
                // scaled to the 29 dp icon size.
                val buffer = context.assets.open(imageUrl).use { it.run {
                    val buffer = ByteArray(available())
                    read(buffer)
                    buffer
                } }
                bitmap = BitmapLoader.decodeBitmap(buffer, iconSize, 0)
            } catch (ignore: Exception) {
            }
            icon.setImageBitmap(bitmap)
        } else {
            // Non-asset items are loaded through whichever ImageLoader is registered, using a file
            // Uri built from the data directory and the item's smallImage.
            BridgeRegistry.get(ImageLoader::class.java).loadImage(
                    context,
                    Uri.fromFile(File(data.saveDir + File.separator + sampleItem.smallImage)),
                    icon
                )
        }
    }

    override fun shouldShowIcon(): Boolean {
        if (cameraSubTabID != CameraSubTabID.AI_VQA) {
            return true
        }
        val pageConfig = cameraViewModel.getViewModel(ScanTabModel::class.java).getTabConfig().value
        // For AI_VQA the icon shows only when the tab config is missing, has no tabs list, or
        // lists fewer than two tabs. For example, a config with two tabs hides it.
        return pageConfig?.tabs == null || pageConfig.tabs!!.size < 2
    }

    override fun onSampleClick(sampleItem: CameraSampleCMSItem) {
        ErrorHandler.handle(sampleItem)
    }
}
