package com.alrivik.feature.study.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.BitmapLoader;
import util.DimenUtil;
import util.StringUtils2;
import app.io.IoUtils;
import appcontext.AppContextHolder;
import logging.Logger2;

import java.io.InputStream;

public class ImageUriUtil {
    private static transient ISurgeon $surgeonFlag;

    public static String assetUri(String dir, String name) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{dir, name});
        }
        return "assets://" + dir + "/" + name;
    }

    public static String resourceUri(int resId) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (String) $surgeonFlag.surgeon$dispatch("2", new Object[]{Integer.valueOf(resId)});
        }
        return "id://" + resId;
    }

    public static String fileUri(String dir, String name) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (String) $surgeonFlag.surgeon$dispatch("1", new Object[]{dir, name});
        } else if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        } else {
            return "file://" + dir + "/" + name;
        }
    }

    public static Drawable loadDrawable(String uri) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (Drawable) $surgeonFlag.surgeon$dispatch("5", new Object[]{uri});
        }
        int i = ResourceUtil.sState;
        // The one-argument form limits file bitmaps to 24dp converted to pixels.
        return loadDrawable(uri, DimenUtil.dpToPx(24.0f));
    }

    public static Drawable loadDrawable(String uri, long maxSize) {
        Bitmap decodeStream;
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (Drawable) $surgeonFlag.surgeon$dispatch("4", new Object[]{uri, Long.valueOf(maxSize)});
        } else if (uri != null && uri.startsWith("file://")) {
            Bitmap bitmap = BitmapLoader.loadBitmap(uri.replace("file://", ""), maxSize);
            return new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap);
        } else if (uri != null && uri.startsWith("id://")) {
            // A number that does not parse falls back to 0 as the resource id.
            return ResourceUtil.getDrawable(StringUtils2.parseInt(uri.replace("id://", ""), 0));
        } else {
            if (uri != null && uri.startsWith("assets://")) {
                String assetPath = uri.replace("assets://", "");
                Context context = AppContextHolder.getContext();
                if (InstrumentAPI.support($surgeonFlag, "6")) {
                    decodeStream = (Bitmap) $surgeonFlag.surgeon$dispatch("6", new Object[]{context, assetPath});
                } else {
                    decodeStream = null;
                    if (context != null) {
                        InputStream inputStream = null;
                        try {
                            inputStream = context.getAssets().open(assetPath);
                            // Any failure while opening or decoding is logged and leaves the
                            // bitmap null, and the finally block closes the stream in every case.
                            decodeStream = BitmapFactory.decodeStream(inputStream);
                        } catch (Throwable th) {
                            Logger2.logException("", th);
                        } finally {
                            IoUtils.closeQuietly(inputStream);
                        }
                    }
                }
                // The drawable is returned even when decoding failed or the context was null, so
                // callers may get a drawable with no bitmap.
                return new BitmapDrawable(context != null ? context.getResources() : null, decodeStream);
            }
            // This branch is also reached for a null uri and for strings with no known prefix.
            return ResourceUtil.getDrawableByName(uri);
        }
    }
}
