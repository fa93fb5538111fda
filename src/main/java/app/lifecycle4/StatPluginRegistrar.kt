package app.lifecycle4

import app.bridge.callback.FlutterEngineConfigurator
import flutter.cloud.CloudAppPlugin
import io.flutter.embedding.engine.FlutterEngine

class StatPluginRegistrar : FlutterEngineConfigurator {

    /**
     * Adds the CloudAppPlugin object so this engine can route its calls.
     */
    override fun configure(engine: FlutterEngine) {
        engine.plugins.add(CloudAppPlugin)
    }

}
