package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.toolbarItem;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter pages' biometrics channel (the cloud drive's encrypted space asks it before its
 * fingerprint prompt): on a device with a screen lock, the page opened from the home toolbar hears
 * that the device is supported; when its fingerprint prompt ends in an error, it hears false.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricsTest {

    @Test
    public void aFlutterPageHearsThatTheLockedDeviceIsSupported() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        Object[] answer = invoke(flutterPage(activity), "isDeviceSupported");
        assertEquals(true, answer[0]);
    }

    /** The fingerprint prompt ends in an error (the user leaves it): the page hears false. */
    @Test
    public void aFlutterPageHearsFalseWhenTheFingerprintPromptEndsInAnError() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Object[] answer = invoke(flutterPage(activity), "authentication");
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Authentication canceled");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, answer[0]);
    }

    /** Opens the cloud drive's Flutter page from the home toolbar and returns its engine. */
    private static FlutterEngine flutterPage(BrowserActivity activity) {
        View root = activity.findViewById(android.R.id.content);
        assertTrue(toolbarItem((HomeToolbar) find(root, HomeToolbar.class), BaseHomeToolbar.ID_CLOUD_DRIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        FlutterAppWindow window = (FlutterAppWindow) find(root, FlutterAppWindow.class);
        return ((NewFlutterViewWrapper) find(window, NewFlutterViewWrapper.class)).getFlutterImpl().getFlutterEngine2();
    }

    /** Calls the method on the biometrics channel as the page does; the answer lands in the array. */
    private static Object[] invoke(FlutterEngine engine, String method) {
        Object[] answer = {"no answer"};
        new MethodChannel(engine.getDartExecutor(), "com.bririlin.flutter/method/biometrics").invokeMethod(method, null,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = code;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }
}
