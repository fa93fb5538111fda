/*
 * Serves a Flutter method channel that lets Dart code read and write developer string settings
 * kept by DevPrefs. onAttachedToEngine must run first to create the channel and register this
 * handler, and onDetachedFromEngine undoes that. getProp and setProp work only when the caller
 * passes enableOfficial true or DevPrefs.isPreRelease is true; otherwise they answer without
 * touching storage. Any other method name gets notImplemented.
 */
package flutter.devsettings;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DevChannelPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        flutterPluginBinding.getApplicationContext();
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        // Dart code must use this exact channel name for its calls to reach this handler.
        channel = new MethodChannel(messenger, "com.bririlin.flutter/method/dev");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The handler is removed before the channel reference is dropped, so the engine stops
        // routing calls to this object.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getProp":
                String key = call.argument("key");
                boolean enableOfficial = call.argument("enableOfficial");
                // With access closed, getProp answers "" as if the key were unset, and it does so
                // before the key is checked.
                boolean enable = enableOfficial || DevPrefs.isPreRelease;
                if (!enable) {
                    result.success("");
                } else if (!TextUtils.isEmpty(key)) {
                    String value = DevPrefs.getDevPref(key, "");
                    result.success(value);
                } else {
                    // A null or empty key gets argument_error rather than a value.
                    result.error("argument_error", "key is null!", null);
                }
                break;
            case "setProp":
                key = call.argument("key");
                String value = call.argument("value");
                enableOfficial = call.argument("enableOfficial");
                enable = enableOfficial || DevPrefs.isPreRelease;
                // Closed access still makes setProp answer true, so the caller cannot tell that
                // the write was skipped.
                if (!enable) {
                    // 跳过修改的操作
                    result.success(true);
                } else if (!TextUtils.isEmpty(key)) {
                    DevPrefs.putDevPref(key, value);
                    result.success(true);
                } else {
                    result.error("argument_error", "key is null!", null);
                }
                break;
            default:
                result.notImplemented();
        }
    }
}
