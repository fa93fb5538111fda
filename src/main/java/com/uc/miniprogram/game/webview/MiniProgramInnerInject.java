package com.uc.miniprogram.game.webview;

import android.content.Context;

import com.alrivik.util.AppContextProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The script injected into every mini program page. preInject reads it from the app's assets ahead
 * of the first launch, so the launch does not wait for the read.
 */
public final class MiniProgramInnerInject {
    private static final String ASSET = "miniprogram/inner_inject.js";

    private static volatile String sScript;

    private MiniProgramInnerInject() {
    }

    /** Reads the script off the main thread, once. */
    public static void preInject() {
        if (sScript != null) {
            return;
        }
        Thread thread = new Thread(MiniProgramInnerInject::getInjectJS, "mp-pre-inject");
        thread.setDaemon(true);
        thread.start();
    }

    /** The script; empty when the app ships none. */
    public static String getInjectJS() {
        String script = sScript;
        if (script != null) {
            return script;
        }
        Context context = AppContextProvider.getContext();
        String read = "";
        if (context != null) {
            try (InputStream in = context.getAssets().open(ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                read = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                read = "";
            }
        }
        sScript = read;
        return read;
    }
}
