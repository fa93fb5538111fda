package app.lifecycle4

import app.bridge.callback.FlutterEngineConfigurator
import app.cloud.flutter.CloudToolPlugin
import app.flutter.bridge.ShareAlbumPlugin
import appcontext.AppContextHolder
import com.alrivik.feature.clouddrive.ondevicemodel.OnDeviceModelManager
import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import io.flutter.embedding.engine.FlutterEngine

class StatPluginRegistrar : FlutterEngineConfigurator {

    /**
     * Adds the cloud drive's plugins (the CloudAppPlugin object, a CloudDrivePlugin, the share
     * album, cloud tool and video series channels) and the on-device model channel, so this engine
     * can route their calls.
     */
    override fun configure(engine: FlutterEngine) {
        engine.plugins.add(CloudAppPlugin)
        engine.plugins.add(CloudDrivePlugin())
        engine.plugins.add(ShareAlbumPlugin())
        engine.plugins.add(CloudToolPlugin())
        engine.plugins.add(PelneDorPlugin.getInstance())
        OnDeviceModelManager.initialize(AppContextHolder.getContext(), engine.dartExecutor)
    }

}
