/*
 * Creates a method channel when the plugin attaches to an engine and keeps that plugin in a static
 * slot, so native code can push calls such as open_gallery to the Dart side. Detaching clears both
 * the channel and the slot, and calls coming from Dart are ignored.
 */
package app.cloud.flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter 网盘工具插件
 * 通过 cloud_tool 通道向 Flutter 层发起调用
 */
class CloudToolPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {
        /**
         * Set by onAttachedToEngine and reset to null by onDetachedFromEngine, so getInstance
         * returns null whenever no engine is attached.
         */
        private var instance: CloudToolPlugin? = null

        @JvmStatic
        fun getInstance(): CloudToolPlugin? = instance

        fun openGallery(instance: CloudToolPlugin, path: String) {
            // Sends nothing when the channel is null, which is the case before attach or after
            // detach.
            instance.channel?.invokeMethod("open_gallery", path)
        }
    }

    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.bririlin.flutter/method/cloud_tool")
        channel?.setMethodCallHandler(this)
        instance = this
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is removed before the channel is dropped, so the messenger stops routing
        // calls to this plugin.
        channel?.setMethodCallHandler(null)
        channel = null
        instance = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // 不处理来自 Flutter 侧的调用
    }
}
