/*
 * Exposes fingerprint checks and fingerprint authentication to Flutter over a named method
 * channel. The engine binding supplies the application context and registers this handler, and the
 * activity binding supplies the activity that getAvailableBiometrics needs. onMethodCall
 * dispatches on the method name and looks up the fingerprint and keyguard system services lazily,
 * caching them in fields shared between calls. Authentication uses BiometricPrompt from API 28 and
 * FingerprintManager below that. In both cases the outcome reaches Dart through the callback
 * object that holds the Result.
 */
package app.flutter.bridge;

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

import app.engine.EngineLifecycleTracker;

import com.alrivik.ui.toast.ToastManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class BiometricsPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    private static final String CHANNEL_NAME = "com.bririlin.flutter/method/biometrics";
    /**
     * Created in onAttachedToEngine and cleared in onDetachedFromEngine, so method calls arrive
     * only between those two events.
     */
    private MethodChannel channel;
    
    /**
     * Looked up by the first case that needs it and reused after that. It stays null when the
     * device has no fingerprint service, and each case checks for that before use.
     */
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    /**
     * Application context from the engine binding, used for system services and the prompt. Engine
     * attach must therefore happen before any method call.
     */
    private Context appContext;
    /**
     * Set only while an activity is attached. While it is null, getAvailableBiometrics answers
     * no_activity.
     */
    private Activity activity;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        this.appContext = binding.getApplicationContext();
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // Paired with the onEngineDetached call in onDetachedFromEngine, so the tracker sees every
        // attach matched by a detach.
        EngineLifecycleTracker.getInstance().onEngineAttached();
        channel = new MethodChannel(messenger, CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        EngineLifecycleTracker.getInstance().onEngineDetached();
        // The handler is removed before the channel is dropped, so no further calls reach this
        // instance.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        if (binding.getActivity() != null) {
            activity = binding.getActivity();
        }
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        switch (call.method) {
            case "getAvailableBiometrics":
                try {
                    if (activity == null || activity.isFinishing()) {
                        result.error("no_activity", "local_auth plugin requires a foreground activity", null);
                        return;
                    }
                    // The answer is a list so other kinds can sit beside fingerprint. A device
                    // without the fingerprint feature gets an empty list, not an error.
                    ArrayList<String> biometrics = new ArrayList<>();
                    if (activity != null && !activity.isFinishing()) {
                        PackageManager packageManager = activity.getPackageManager();
                        //检测是否支持指纹
                        if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                            biometrics.add("fingerprint");
                        }
                    }
                    result.success(biometrics);

                } catch (Exception e) {
                    result.error("no_biometrics_available", e.getMessage(), null);
                }
                break;
            case "authentication":
                // P is API 28, where the framework BiometricPrompt exists. Older versions fall
                // back to FingerprintManager below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    //初始化Executor
                    Executor executor = appContext.getMainExecutor();
                    BiometricApiGuard.check();
                    //构造BiometricPrompt
                    BiometricPrompt biometricPrompt = BiometricPromptFactory.createBuilder(appContext).setTitle("登录加密空间")
                            .setDescription("请验证指纹")
                            .setNegativeButton("取消", executor, new BiometricCancelListener())
                            .build();
                    //启动识别
                    biometricPrompt.authenticate(new CancellationSignal(),//取消的信号
                            executor,
                            new AddSubtitleCallback(this,result));
                } else {
                    // This lazy lookup is shared with the two isFingerPrint cases. If no service
                    // comes back, the call ends with no_biometrics_available.
                    if (fingerprintManager == null) {
                        fingerprintManager = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
                    }
                    if (fingerprintManager == null) {
                        result.error("no_biometrics_available", "fingerprint service not available", null);
                        break;
                    }
                    FingerprintAuthCallback callback = new FingerprintAuthCallback(this, result);
                    CancellationSignal cancellationSignal = new CancellationSignal();
                    // Passes no crypto object and flag 0. FingerprintAuthCallback answers TRUE on
                    // success and FALSE on error, while a non-matching finger only shows a toast
                    // and keeps the call waiting.
                    fingerprintManager.authenticate(null, cancellationSignal, 0, callback, null);
                    //提示用户进行指纹解锁
                    ToastManager.getInstance().showToast("请验证指纹", Toast.LENGTH_LONG);
                }
                break;
            case "isDeviceSupported":
                if (keyguardManager == null) {
                    keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
                }
                // Returns false when no keyguard service is available; otherwise returns whether
                // the keyguard reports the device as secure.
                result.success(keyguardManager != null ? keyguardManager.isDeviceSecure() : false);
                break;
            case "isFingerPrintSupport":
                if (fingerprintManager == null) {
                    fingerprintManager = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
                }
                if (fingerprintManager != null) {
                    // Reports whether fingerprint hardware is present. Whether any finger is
                    // enrolled is answered by the separate isFingerPrintEnable call.
                    result.success(fingerprintManager.isHardwareDetected());
                } else {
                    result.success(false);
                }
                break;
            case "isFingerPrintEnable":
                if (fingerprintManager == null) {
                    fingerprintManager = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
                }
                if (fingerprintManager != null) {
                    // Returns false both when the service is missing and when no fingerprint is
                    // enrolled, so Dart cannot tell these two cases apart.
                    result.success(fingerprintManager.hasEnrolledFingerprints());
                } else {
                    result.success(false);
                }
                break;

        }
    }
}
