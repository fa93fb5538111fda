/*
 * Exposes device-security and fingerprint checks, plus a fingerprint prompt, to Flutter over a
 * method channel. onAttachedToEngine must run first. It stores the application context, opens the
 * channel, registers this object as its handler, and caches the keyguard and fingerprint system
 * services that onMethodCall reads. onDetachedFromEngine unregisters the handler and clears the
 * channel. The activity binding callbacks track the current activity, which only
 * getAvailableBiometrics uses. For "authentication", API 28 and later use BiometricPrompt and
 * older devices use FingerprintManager; either way the outcome goes to a callback object that
 * receives this plugin and the pending result.
 */
package app.plugin.cloud;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.clouddrive.data.CmsBooklistModel;

import com.alrivik.ui.toast.ToastManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class BiometricPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * Set in onAttachedToEngine and nulled in onDetachedFromEngine, so the engine detach path
     * expects a prior engine attach.
     */
    private MethodChannel channel;
    private Context appContext;
    /**
     * Current foreground activity, or null after onDetachedFromActivity; config-change detach and
     * reattach leave it as it was.
     */
    private Activity activity;
    /**
     * Looked up once on engine attach; isDeviceSupported reports false when it is null.
     */
    private KeyguardManager keyguardManager;
    /**
     * May be null when the device has no fingerprint service; the support checks then answer false
     * and pre-P authentication answers with an error.
     */
    private FingerprintManager fingerprintManager;

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // A binding that reports no activity leaves the previous value in place.
        if (binding.getActivity() != null) {
            activity = binding.getActivity();
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Context context = flutterPluginBinding.getApplicationContext();
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        this.appContext = context;
        // The matching unregister call happens in onDetachedFromEngine.
        CmsBooklistModel.getInstance().register();
        // The Dart side must use this exact channel name to reach onMethodCall.
        this.channel = new MethodChannel(messenger, "com.bririlin.flutter/method/biometrics");
        this.channel.setMethodCallHandler(this);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        CmsBooklistModel.getInstance().unregister();
        this.channel.setMethodCallHandler(null);
        this.channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "isDeviceSupported":
                // True only when the keyguard service exists and the device has a secure lock
                // (PIN, pattern or password) set.
                result.success(keyguardManager != null && keyguardManager.isDeviceSecure());
                return;
            case "getAvailableBiometrics":
                try {
                    // Replies no_activity when there is no activity or it is finishing, because
                    // the feature check below goes through the activity's package manager.
                    if (activity == null || activity.isFinishing()) {
                        result.error("no_activity", "local_auth plugin requires a foreground activity", null);
                        return;
                    }
                    ArrayList<String> biometrics = new ArrayList<>();

                    // Fingerprint is the only kind ever reported, so the reply is either an empty
                    // list or a list holding "fingerprint".
                    if (activity != null && !activity.isFinishing() && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                        biometrics.add("fingerprint");
                    }
                    result.success(biometrics);
                } catch (Exception e) {
                    // Any exception from the feature lookup becomes a no_biometrics_available
                    // error carrying its message.
                    result.error("no_biometrics_available", e.getMessage(), null);
                }
                return;
            case "authentication":
                // BiometricPrompt exists from API 28 (P); earlier releases fall back to
                // FingerprintManager below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The prompt's callbacks and its negative button both run on the main thread
                    // through the context's main executor.
                    Executor executor = appContext.getMainExecutor();
                    NoOpHelper.noop();
                    // The builder comes from BiometricBuilders with fixed title, description and
                    // negative-button text, and NoOpClickListener is the negative-button listener.
                    BiometricPrompt prompt = BiometricBuilders.newBuilder(appContext)
                            .setTitle("登录加密空间")
                            .setDescription("请验证指纹")
                            .setNegativeButton("取消", executor, new NoOpClickListener()).build();
                    // No reply is sent on this branch; the pending result is handed to
                    // BackClickListener together with this plugin.
                    BackClickListener authenticationCallback = new BackClickListener(this, result);
                    prompt.authenticate(new CancellationSignal(), executor, authenticationCallback);
                } else if (fingerprintManager == null) {
                    // Pre-P devices without the fingerprint service get an error instead of an
                    // authentication attempt.
                    result.error("no_biometrics_available", "fingerprint service is unavailable", null);
                } else {
                    FingerprintAuthCallback fingerprintAuthCallback = new FingerprintAuthCallback(this, result);
                    CancellationSignal cancellationSignal = new CancellationSignal();
                    // Uses a null crypto object, flags 0 and a null handler, and
                    // FingerprintAuthCallback gets this plugin and the result. FingerprintManager
                    // shows no system dialog, so a long toast prompts the user instead.
                    fingerprintManager.authenticate(null, cancellationSignal, 0, fingerprintAuthCallback, null);
                    ToastManager.getInstance().showToast("请验证指纹", Toast.LENGTH_LONG);
                }
                return;
            case "isFingerPrintSupport":
                if (fingerprintManager != null) {
                    // Reports hardware presence only; isFingerPrintEnable separately checks
                    // whether any fingerprint is enrolled.
                    result.success(fingerprintManager.isHardwareDetected());
                    return;
                }
                result.success(false);
                return;
            case "isFingerPrintEnable":
                if (fingerprintManager != null) {
                    result.success(fingerprintManager.hasEnrolledFingerprints());
                    return;
                }
                result.success(false);
                return;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    }
}
