/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import io.flutter.plugin.common.NativeDirectBridge;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's native interface. The stand-in has no native library: the platform and UI work run
 * on one thread, so the threads always count as merged and there is no dynamic platform UI thread
 * and no native route to begin.
 */
public class FlutterJNI {
  @Nullable private static Runnable routeFrameSurfaceCreationListener;
  @Nullable private static NativeDirectBridge routeFrameSurfaceCreationBridge;

  private boolean libraryLoaded;
  private boolean attached;
  private boolean dynamicRouteProtection;
  private int dynamicPlatformViewCount;
  @Nullable private PlatformViewLifetimeTracker platformViewLifetimeTracker;

  public FlutterJNI() {}

  /** Makes the FlutterJNI of each new engine. */
  public static class Factory {
    public FlutterJNI provideFlutterJNI() {
      return new FlutterJNI();
    }
  }

  /**
   * Registers the listener told when a route frame surface creation task is posted, with the bridge
   * it belongs to; null for both clears it.
   */
  @UiThread
  public static void setRouteFrameSurfaceCreationListener(
      @Nullable Runnable listener, @Nullable NativeDirectBridge bridge) {
    routeFrameSurfaceCreationListener = listener;
    routeFrameSurfaceCreationBridge = bridge;
  }

  /** Gives the engine the host's CMS values, and lets it ask to be told when a key changes. */
  public interface CmsProvider {
    void enableObserveCmsKey(String key);

    @Nullable
    String getCmsValue(String key);
  }

  /** The link between a bound {@link CmsProvider} and the engine's copy of the CMS values. */
  public static final class CmsProviderBinding {
    @NonNull private final CmsProvider provider;

    CmsProviderBinding(@NonNull CmsProvider provider) {
      this.provider = provider;
    }

    @NonNull
    public CmsProvider getProvider() {
      return provider;
    }

    /** Stores the key's new value (null removes it) and writes the values to the persistence file. */
    public void notifyKeyChanged(@NonNull String key, @Nullable String value) {
      synchronized (cmsValues) {
        if (value == null) {
          cmsValues.remove(key);
        } else {
          cmsValues.put(key, value);
        }
        persistCmsValues();
      }
    }
  }

  private static final Map<String, String> cmsValues = new HashMap<>();
  @Nullable private static String cmsPersistencePath;
  @Nullable private static CmsProviderBinding cmsProviderBinding;

  /** Names the file where the engine keeps its copy of the CMS values, and reads what it holds. */
  public static void initCmsPersistence(@NonNull String path) {
    synchronized (cmsValues) {
      cmsPersistencePath = path;
      final File file = new File(path);
      if (!file.isFile()) {
        return;
      }
      try {
        final byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        final JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        final java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
          final String key = keys.next();
          cmsValues.put(key, json.optString(key));
        }
      } catch (Exception e) {
        // An unreadable file is treated as empty; the next change rewrites it.
      }
    }
  }

  private static void persistCmsValues() {
    if (cmsPersistencePath == null) {
      return;
    }
    try (FileOutputStream out = new FileOutputStream(cmsPersistencePath)) {
      out.write(new JSONObject(cmsValues).toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      // The values stay in memory; the next change tries the file again.
    }
  }

  /** Binds the provider, replacing any bound before, and returns the binding to report changes on. */
  @NonNull
  public static CmsProviderBinding bindCmsProvider(@NonNull CmsProvider provider) {
    final CmsProviderBinding binding = new CmsProviderBinding(provider);
    cmsProviderBinding = binding;
    return binding;
  }

  /** The engine's copy of a CMS value: the last one reported, else the bound provider's. */
  @Nullable
  public static String getCmsValue(@NonNull String key) {
    synchronized (cmsValues) {
      final String value = cmsValues.get(key);
      if (value != null) {
        return value;
      }
    }
    final CmsProviderBinding binding = cmsProviderBinding;
    return binding == null ? null : binding.provider.getCmsValue(key);
  }

  /** Loads the engine's native library; the stand-in has none, so only the load is recorded. */
  public void loadLibrary(@NonNull Context context) {
    libraryLoaded = true;
  }

  public boolean isLibraryLoaded() {
    return libraryLoaded;
  }

  @UiThread
  public void attachToNative() {
    attached = true;
    if (isDynamicPlatformUiThreadEnabled()) {
      DynamicPlatformUIThread.onNativeAttached(this);
    }
  }

  @UiThread
  public void detachFromNativeAndReleaseResources() {
    attached = false;
  }

  public boolean isAttached() {
    return attached;
  }

  /** False: the stand-in has no separate platform UI thread to move. */
  public boolean isDynamicPlatformUiThreadEnabled() {
    return false;
  }

  public void setDynamicRouteProtection(boolean enabled) {
    dynamicRouteProtection = enabled;
  }

  public boolean isDynamicRouteProtectionEnabled() {
    return dynamicRouteProtection;
  }

  /** True: with one thread for both, the platform and UI threads are always merged. */
  public boolean ensurePlatformUiThreadsMerged() {
    return true;
  }

  public boolean arePlatformUiThreadsMerged() {
    return true;
  }

  /** 0, meaning no route: there is no native UI thread to hand a route to. */
  public long beginPlatformUiRoute() {
    return 0;
  }

  public void endPlatformUiRoute(long token) {
    // beginPlatformUiRoute hands out no route, so no token ever reaches here to end.
  }

  @NonNull
  public PlatformViewLifetimeTracker getPlatformViewLifetimeTracker() {
    if (platformViewLifetimeTracker == null) {
      platformViewLifetimeTracker = new PlatformViewLifetimeTracker(this);
    }
    return platformViewLifetimeTracker;
  }

  public void setDynamicPlatformViewCount(int count) {
    dynamicPlatformViewCount = count;
  }

  public int getDynamicPlatformViewCount() {
    return dynamicPlatformViewCount;
  }
}
