package com.alrivik;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter pages' image clipboard (its own test class: the warmed engine's plugins keep the
 * context of the program that started first).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageClipboardTest {

    /** copyPng puts the image's content URI on the clipboard. */
    @Test
    public void aCopiedPngIsOnTheClipboard() throws Exception {
        FlutterEngine engine = FlutterPluginTest.start();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 0, 0, 0, 0};
        assertEquals("ok", FlutterPluginTest.call(engine, "hummer/image_clipboard", "copyPng", png));
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getUri();
        assertEquals("com.bririlin.browser.hummer.image_clipboard", uri.getAuthority());
        File copied = new File(new File(context.getFilesDir(), "hummer_image_clipboard"), uri.getLastPathSegment());
        assertEquals(png.length, copied.length());
    }
}
