/*
 * Backs one Flutter texture with a bitmap loaded through ImageLoaderProxy, and reports progress
 * over an event channel that belongs to this texture alone. configure replies with the texture id,
 * stores the source fields from the call and starts loadImage. repaint overwrites those fields
 * from a dataSource map and loads again. loadImage picks a loader based on which fields are set.
 * BitmapCallback hands each loaded bitmap to the shared imageCache, keyed by channelName, and the
 * cache's ready listener triggers notifySize. dispose sets a flag that makes bitmaps arriving
 * later be dropped.
 */
package com.uc.texture_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FlutterTextureImage {
    private BinaryMessenger messenger;
    private TextureRegistry.SurfaceTextureEntry surfaceEntry;
    /**
     * Receives the EventChannel sink in onListen and null in onCancel; every event map built in
     * this class is passed to its success method.
     */
    eventsink.AudioBinderInterface eventSink = new eventsink.AudioBinderInterface();
    /**
     * Taken from the surface entry id narrowed to int; it is also the suffix of channelName and
     * the key the plugin stores this object under.
     */
    public int textureId = -1;
    /**
     * -1 means no id came with configure; loadImage uses loadWithParams only when this is not -1
     * and uri is set.
     */
    private int imageId = -1;
    private int mediaType = -1;
    private Context context;
    private EventChannel eventChannel;
    private Handler mainHandler;
    private int targetWidth;
    private int targetHeight;
    private String channelName;
    private Map<String, String> headers;
    private texturerender.AudioBinderInterface imageCache;
    private int pageId;
    private BitmapCallback bitmapCallback;
    /**
     * False until the first size event is sent, so the first event is named initialized and each
     * later one repainted.
     */
    boolean repainted = false;
    private String asset;
    private String uri;
    private int orientation;
    /**
     * Set by dispose; onLoaded checks it and drops any bitmap that arrives afterwards.
     */
    private boolean disposed = false;
    /**
     * Posts to the main looper so the event goes out on the main thread. For example, a 640x480
     * bitmap first yields event initialized with width 640 and height 480; later loads send the
     * same keys with repainted.
     */
    static void notifySize(FlutterTextureImage image, final int width, final int height) {
        image.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("event", image.repainted ? "repainted" : "initialized");
                map.put("width", width);
                map.put("height", height);
                image.eventSink.success(map);
                image.repainted = true;
            }
        });
    }

    /**
     * Registers a stream handler on channelName whose only job is to set or clear the sink held by
     * eventSink.
     */
    public FlutterTextureImage(
        Context context,
        TextureRegistry.SurfaceTextureEntry surfaceEntry,
        BinaryMessenger messenger,
        texturerender.AudioBinderInterface imageCache,
        int pageId
    ) {
        this.surfaceEntry = surfaceEntry;
        this.context = context;
        this.pageId = pageId;
        this.messenger = messenger;
        this.textureId = (int)surfaceEntry.id();
        // The name is unique per texture, so texture id 7 gives a name ending in imageEvents7; the
        // same string is the key in imageCache.
        this.channelName = "flutter.ump/texture_image/imageEvents" + this.textureId; 
        this.imageCache = imageCache;
        eventChannel = new EventChannel(messenger, this.channelName);
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onCancel(Object o) {
                        eventSink.setSink(null);
                    }
                    @Override
                    public void onListen(Object o, EventChannel.EventSink sink) {
                        eventSink.setSink(sink);
                    }
                });

        // Main-looper handler used to deliver events, replies and teardown on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        bitmapCallback = new BitmapCallback();
    }

    /**
     * With a package argument, a path that lists as a non-empty folder is used as it is, while a
     * file or a failed listing gets the flutter_assets/ prefix; without a package argument the
     * prefix is always added.
     */
    private void loadAsset(String asset, MethodCall methodCall) {
        String key = null;
        String package_ = (String)methodCall.argument("package");
        if (package_ != null) {
            try {
                if(context.getAssets().list(asset + "/").length > 0) {
                    //This is a folder 
                    key = asset;
                } else {
                    //This is a file 
                    key = "flutter_assets/" + asset;
                }
            } catch (IOException e) {
                //This is a file
                key = "flutter_assets/" + asset;
            }
        } else {
            key = "flutter_assets/" + asset;
        }

        try {
            // openFd fails for assets stored compressed in the APK; that failure, and a missing
            // key, land in the catch and produce an imageError event instead of a thrown
            // exception.
            FileInputStream stream = context.getAssets().openFd(key).createInputStream();
            ImageLoaderProxy.getInstance().loadStream(stream, this.targetWidth, this.targetHeight, bitmapCallback, this.context, this.pageId);
        } 
        catch (Exception e) {
            Log.e("FlutterTextureImage", "Failed to load asset: " + key + ", error: " + e.getMessage(), e);
            Map map = new HashMap();
            map.put("event", "imageError");
            map.put("errorDescription", "下载出错");
            eventSink.success(map);
        }
    }

    /**
     * Precedence: with no uri the asset is loaded if one is set; otherwise a known imageId wins,
     * then a uri starting with file, then one starting with http (https also matches). A uri that
     * matches none of these, or no source at all, starts no load and sends no event.
     */
    private void loadImage(MethodCall methodCall){
        try {
            if (this.uri == null) {
                if(this.asset != null) {
                    loadAsset(this.asset, methodCall);
                }
            } else if(this.imageId != -1) {
                ImageLoaderProxy.getInstance().loadWithParams(this.imageId, this.mediaType, this.uri, this.targetWidth, this.targetHeight, bitmapCallback, context, this.orientation, this.pageId);
            } else if (this.uri.startsWith("file")) {
                ImageLoaderProxy.getInstance().loadFile(this.uri, this.targetWidth, this.targetHeight, bitmapCallback, context, this.pageId);
            } else if (this.uri.startsWith("http")) {
                ImageLoaderProxy.getInstance().loadUrl(this.uri, this.targetWidth, this.targetHeight, bitmapCallback, context, this.headers, this.pageId);
            }

        } catch (Exception e) {
            Log.e("FlutterTextureImage", "Error loading image: " + e.getMessage(), e);
            Map map = new HashMap();
            map.put("event", "imageError");
            map.put("errorDescription", "下载出错");
            eventSink.success(map);
        }
    }

    /**
     * The flag is set immediately so late bitmaps are ignored, while the callback and channel
     * teardown wait for the main thread. The cache entry is removed right away, and result is
     * answered only when given; disposeAllImages passes null.
     */
    void dispose(MethodChannel.Result result) {
        disposed = true;

        mainHandler.post(
            new Runnable() {
                @Override
                public void run() {
                    bitmapCallback.dispose();
                    eventChannel.setStreamHandler(null);
                }
            }
        );
        imageCache.remove(this.channelName);
        if (result != null) {
            result.success(null);
        }
    }

    /**
     * Replies with the texture id before reading any arguments, so Dart receives the id even if
     * loading fails. If replying throws IllegalStateException, the reply is retried on the main
     * thread, and a second failure of that kind is ignored.
     */
    void configure(MethodCall methodCall, final MethodChannel.Result result) {
        try {
            Map reply = new HashMap();
            reply.put("textureId", this.textureId);
            result.success(reply); 
        } catch (IllegalStateException e) {
            mainHandler.post(new Runnable() {
                public void run() {
                    try {                  
                        Map reply = new HashMap();
                        reply.put("textureId", textureId);
                        result.success(reply); 
                    } catch (IllegalStateException e) {
                        
                    } 
                } 
            });
        } 
        // asset, uri and headers are overwritten even when absent, becoming null. Size, id,
        // mediaType and orientation keep their earlier values unless the call supplies a usable
        // one.
        this.asset = (String)methodCall.argument("asset");
        this.uri = (String)methodCall.argument("uri");
        this.headers = (Map<String, String>)methodCall.argument("headers");
        // Width and height stay 0 unless supplied, and that 0 is passed on to the loader and the
        // cache.
        if (methodCall.hasArgument("targetWidth") && methodCall.argument("targetWidth") != null) {
            this.targetWidth = (int)methodCall.argument("targetWidth");
        }
        if (methodCall.hasArgument("targetHeight") && methodCall.argument("targetHeight") != null) {
            this.targetHeight = (int)methodCall.argument("targetHeight");
        }
        if (methodCall.argument("id") instanceof Integer) {
            this.imageId = (int)methodCall.argument("id");
        }
        if (methodCall.argument("mediaType") instanceof Integer) {
            this.mediaType = (int)methodCall.argument("mediaType");
        }
        if (methodCall.argument("orientation") instanceof Integer) {
            this.orientation = (int)methodCall.argument("orientation");
        }

        loadImage(methodCall);
    }

    /**
     * Answers at once, then updates only the fields that dataSource supplies and reloads. Unlike
     * configure, headers, imageId, mediaType and orientation are left as they were.
     */
    void repaint(MethodCall methodCall, final MethodChannel.Result result) {
        result.success(null); 
        Map dataSource = methodCall.argument("dataSource");
        // Without a dataSource nothing is reloaded.
        if (dataSource == null) {
            return;
        }
        String asset = (String)dataSource.get("asset");
        String uri = (String)dataSource.get("uri");
        int targetWidth = 0;
        int targetHeight = 0;
        if (dataSource.get("targetWidth") instanceof Integer) {
            targetWidth = (int)dataSource.get("targetWidth");
        }
        if (dataSource.get("targetHeight") instanceof Integer) {
            targetHeight = (int)dataSource.get("targetHeight");
        }
        tracing.TraceManager.getInstance();
        try {
            if (asset != null) {
                this.asset = asset;
            }
            if (uri != null)
            {
                this.uri = uri;
            }
            // A size is taken only when it is a positive Integer; for example, a targetWidth of 0
            // keeps the old width.
            if (dataSource.get("targetWidth") instanceof Integer) {
                if (targetWidth > 0) {
                    this.targetWidth = targetWidth;
                }
            }
            if (dataSource.get("targetHeight") instanceof Integer) {
                if (targetHeight > 0) {
                    this.targetHeight = targetHeight;
                }
            }
            
            
            loadImage(methodCall);
        } catch (Exception e) {
            result.success(null); 
        }
    }

    /**
     * One instance is passed to every loader call made by this image; null bitmaps are ignored.
     */
    public class BitmapCallback implements textureload.TextureImageHandler.Callback {

        @Override
        public void onLoaded(final Bitmap bitmap) {
            if (!disposed && bitmap != null) {
                long time = System.currentTimeMillis();
                // Hands the bitmap, surface entry and target size to imageCache under channelName.
                // When its listener reports ready, the bitmap's own size is sent, not the target
                // size.
                imageCache.update(channelName, bitmap, surfaceEntry, new texturerender.AudioBinderInterface.Listener() {
                    @Override
                    public void onReady(int nullptr) {
                        notifySize(FlutterTextureImage.this, bitmap.getWidth(), bitmap.getHeight());
                        tracing.TraceManager.getInstance();
                    }}, targetWidth, targetHeight);
            }
        }

        public void dispose() {

        }
    }
}
