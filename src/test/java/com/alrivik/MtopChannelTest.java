package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alrivik.feature.flutter.FlutterStartupManager;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter pages' gateway channel: the engine warmed up for them answers a gateway call (here
 * the gateway stand-in's network error, with its code in the content). The global head calls are
 * left out: every method name is answered "0", and the stand-in sends no request to show a head.
 */
@RunWith(RobolectricTestRunner.class)
public class MtopChannelTest {

    private static final String CHANNEL = "com.bririlin.flutter/method/mtop";

    @Test
    public void aFlutterPageGetsTheGatewaysAnswer() throws Exception {
        Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FlutterStartupManager.getInstance().preWarmEngine();
        shadowOf(Looper.getMainLooper()).idle();
        FlutterEngine engine = FlutterStartupManager.getInstance().getEngine();
        assertNotNull(engine);

        Map<String, Object> args = new HashMap<>();
        args.put("url", "mtop.app.test.query");
        args.put("body", new HashMap<String, Object>());
        Object answer = call(engine, "POST", args);
        assertTrue(String.valueOf(answer), answer instanceof Map);
        Map<?, ?> response = (Map<?, ?>) answer;
        assertEquals(-1, response.get("httpCode"));
        assertEquals("ANDROID_SYS_NETWORK_ERROR",
                new JSONObject((String) response.get("content")).getString("retCode"));
    }

    /** Calls the method as a Flutter page does and waits (up to 5 s) for the answer. */
    private static Object call(FlutterEngine engine, String method, Object arguments) throws InterruptedException {
        Object[] answer = {null};
        new MethodChannel(engine.getDartExecutor(), CHANNEL).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}
