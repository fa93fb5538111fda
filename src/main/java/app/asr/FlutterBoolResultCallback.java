/*
 * Adapts a Boolean ValueCallback to a Flutter MethodChannel result by replying success with a
 * login flag.
 */
package app.asr;

import android.webkit.ValueCallback;

import com.alrivik.feature.asr.AsrMethodChannelHandler;

import io.flutter.plugin.common.MethodChannel;

/**
 * 辅助回调：将 Flutter 传递的 Result 封装，用于后续回调
 */
public final class FlutterBoolResultCallback implements ValueCallback<Boolean> {

    /** Flutter 回调句柄 */
    public final MethodChannel.Result result;

    public FlutterBoolResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onReceiveValue(Boolean logined) {
        // A null value and false both reply false. Only Boolean.TRUE replies true.
        boolean isLogined = Boolean.TRUE.equals(logined);
        AsrMethodChannelHandler.replyWithSuccess(result, isLogined);
    }
}
