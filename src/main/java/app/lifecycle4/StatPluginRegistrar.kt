package app.lifecycle4

import app.bridge.callback.FlutterEngineConfigurator
import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin
import flutter.cloud.CloudAppPlugin
import io.flutter.embedding.engine.FlutterEngine

class StatPluginRegistrar : FlutterEngineConfigurator {

    /**
     * Adds the CloudAppPlugin object and a CloudDrivePlugin so this engine can route their calls.
     */
    override fun configure(engine: FlutterEngine) {
        engine.plugins.add(CloudAppPlugin)
        engine.plugins.add(CloudDrivePlugin())
    }

}
