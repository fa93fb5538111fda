/*
 * Registers the flutter.ump/textureImage method channel and keeps one FlutterTextureImage per
 * texture in images, keyed by texture id. create makes a surface texture and configures an image
 * for it. dispose and repaint look an image up by textureId. init and engine detach dispose every
 * image. pageDestroy and clearCache go straight to the ImageLoaderProxy singleton. A single
 * imageCache is shared by all images.
 */
package com.uc.texture_image;

import android.content.Context;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.view.TextureRegistry;

/** TextureImagePlugin */
public class TextureImagePlugin implements FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel methodChannel;
  private BinaryMessenger messenger;
  private Context context;
  private TextureRegistry textureRegistry;
  /**
   * Shared by every image; its entries are keyed by each image's channel name.
   */
  private texturerender.AudioBinderInterface imageCache = new texturerender.AudioBinderInterface();

  private final LongSparseArray<FlutterTextureImage> images = new LongSparseArray<>();

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    tracing.TraceManager.getInstance();
    this.context = flutterPluginBinding.getApplicationContext();
    this.messenger = flutterPluginBinding.getBinaryMessenger();
    this.textureRegistry = flutterPluginBinding.getTextureRegistry();
    methodChannel = new MethodChannel(messenger, "flutter.ump/textureImage");
    methodChannel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    tracing.TraceManager.getInstance();
    switch (call.method) {
      case "create": 
        // pageId defaults to 0 when absent.
        int pageId = call.argument("pageId") != null ? (int)call.argument("pageId") : 0;
        FlutterTextureImage flutterTextureImage = new FlutterTextureImage(context, textureRegistry.createSurfaceTexture(), messenger, imageCache, pageId);
        // configure sends the reply itself, so result is not answered here; the image is stored
        // only after its load has been started.
        flutterTextureImage.configure(call, result);
        images.put(flutterTextureImage.textureId, flutterTextureImage);
        break;
      case "init":
        disposeAllImages();
        result.success(null);
        break;
      case "dispose":
        long textureId;
        try {
          // textureId arrives as an Integer and is widened to the long key; a missing or
          // non-integer value throws and is answered with success rather than an error.
          textureId = (long)(int)call.argument("textureId");
          if(images.get(textureId) != null) {
            // dispose answers result itself.
            images.get(textureId).dispose(result);
            images.remove(textureId);
          }
          else {
            result.success(null);
          }
        }
        catch (Exception e) {
          result.success(null);
        }
        break; 
      case "repaint": 
        // An unknown texture id is answered with success, and nothing is repainted.
        if(images.get((int)call.argument("textureId")) != null) {
          images.get((int)call.argument("textureId")).repaint(call, result);
        }
        else {
          result.success(null);
        }
        break; 
     case "pageDestroy":
        if(call.argument("pageId") != null) {
          // Releases whatever the delegate holds for that page; without a pageId only the reply is
          // sent.
          ImageLoaderProxy.getInstance().release((int)(Integer)call.argument("pageId"));
        }
        result.success(null);
        break; 
      case "clearCache":
        ImageLoaderProxy.getInstance().destroy();
        result.success(null);
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  private void disposeAllImages() {
    // size is read once before the loop; dispose(null) never changes images, so the bound stays
    // valid until clear runs.
    for(int i = 0,size = images.size(); i < size; i++) {
      images.valueAt(i).dispose(null);
    }
    images.clear();
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Images are disposed before the context, messenger and registry references are cleared.
    disposeAllImages();
    if (this.methodChannel != null) {
      this.methodChannel.setMethodCallHandler(null);
      this.methodChannel = null;
    }
    this.context = null;
    this.messenger = null;
    this.textureRegistry = null;
  }
}
