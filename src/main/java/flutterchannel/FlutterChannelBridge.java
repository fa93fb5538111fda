package flutterchannel;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Calls a Dart method of the Flutter engine and hands its map reply on. The channel is there only
 * while the plugin is attached to an engine; before that, or after detach, a call goes nowhere and
 * its callback is never told. An error or a reply that is not a map is not passed on either.
 */
public class FlutterChannelBridge implements FlutterPlugin {

    private static final String CHANNEL_NAME = "flutter_channel_bridge";

    /** Hears the Dart side's reply. */
    public interface Callback {
        void onEvent(Map map);
    }

    private static final FlutterChannelBridge sInstance = new FlutterChannelBridge();

    private MethodChannel channel;

    public static FlutterChannelBridge getInstance() {
        return sInstance;
    }

    public void invoke(String method, Map args, final Callback callback) {
        MethodChannel current = channel;
        if (current == null) {
            return;
        }
        current.invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (callback != null && result instanceof Map) {
                    callback.onEvent((Map) result);
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel = null;
    }
}
