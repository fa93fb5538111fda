/*
 * Keeps one weakly held current engine and, from the main thread only, coordinates route
 * protection and route leases for it. Protection is switched on in the native engine only when
 * three conditions hold at once: there is a current engine, the host has called
 * installRouteProtection, and that same engine has called installDartRouteProtection. beginRoute
 * swaps each native route token for a local token, so endRoute can reach the engine that issued it
 * even after the current engine changes. Replacing an engine needs the old one's platform and UI
 * threads to be merged first. Detaching an engine closes its platform-view tracker and drops its
 * leases.
 */
package io.flutter.embedding.engine;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@UiThread
public final class DynamicPlatformUIThread {
  /**
   * Pairs the issuing engine with its native token, so endRoute ends the route on that engine
   * rather than on whichever engine is current.
   */
  private static final class RouteLease {
    final FlutterJNI jni;
    final long token;

    RouteLease(FlutterJNI jni, long token) {
      this.jni = jni;
      this.token = token;
    }
  }

  /**
   * Keyed by local tokens from nextRouteToken; entries leave only through endRoute or detach.
   */
  private static final Map<Long, RouteLease> routes = new HashMap<>();

  private static WeakReference<FlutterJNI> current = new WeakReference<>(null);

  /**
   * Pre-incremented before use, so the first token is 1 and 0 is never issued.
   */
  private static long nextRouteToken;

  /**
   * Nothing here resets the host flag, but the Dart flag is cleared whenever the current engine is
   * set or cleared.
   */
  private static boolean hostProtectionInstalled;
  private static boolean dartProtectionInstalled;
  private static Runnable engineAttachedListener;

  private DynamicPlatformUIThread() {}

  public static void attach(@NonNull FlutterJNI jni) {
    checkMainThread();
    // Engines without dynamic mode are ignored, and the current engine stays as it was.
    if (!jni.isDynamicPlatformUiThreadEnabled()) return;

    final FlutterJNI previous = current.get();
    if (previous != null && previous != jni) {
      previous.setDynamicRouteProtection(false);
      // If the merge fails, current still points at the previous engine, so installIfReady can
      // turn its protection back on before the throw.
      if (!previous.ensurePlatformUiThreadsMerged()) {
        installIfReady();
        throw new IllegalStateException("Cannot replace an engine before UI owner handoff");
      }
    }
    current = new WeakReference<>(jni);
    // The new engine must call installDartRouteProtection before protection is enabled for it.
    dartProtectionInstalled = false;
    if (jni.isAttached()) onNativeAttached(jni);
  }

  public static long beginRoute() {
    checkMainThread();
    final FlutterJNI jni = current.get();
    if (jni == null) return 0;
    final long nativeToken = jni.beginPlatformUiRoute();
    // A native 0 means no route was begun; no lease is stored and 0 is passed on.
    if (nativeToken == 0) return 0;

    // For example, the first two successful calls return 1 and then 2.
    final long token = ++nextRouteToken;
    routes.put(token, new RouteLease(jni, nativeToken));
    return token;
  }

  private static void checkMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Dynamic UI routing requires the main thread");
    }
  }

  public static void detach(@NonNull FlutterJNI jni) {
    checkMainThread();
    if (current.get() == jni) {
      current.clear();
      dartProtectionInstalled = false;
    }
    jni.getPlatformViewLifetimeTracker().close();
    // Leases are dropped without calling endPlatformUiRoute, so a later endRoute with one of their
    // tokens does nothing.
    final Iterator<RouteLease> iterator = routes.values().iterator();
    while (iterator.hasNext()) {
      if (iterator.next().jni == jni) iterator.remove();
    }
  }

  public static void endRoute(long token) {
    checkMainThread();
    final RouteLease lease = routes.remove(token);
    // Unknown or already ended tokens, including 0, are ignored.
    if (lease != null) lease.jni.endPlatformUiRoute(lease.token);
  }

  public static boolean ensureMerged() {
    checkMainThread();
    final FlutterJNI jni = current.get();
    // When there is no current engine, this reports true.
    return jni == null || jni.ensurePlatformUiThreadsMerged();
  }

  static void installDartRouteProtection(@NonNull FlutterJNI jni) {
    checkMainThread();
    if (!jni.isDynamicPlatformUiThreadEnabled()) return;
    if (current.get() == jni) {
      dartProtectionInstalled = true;
      installIfReady();
    }
  }

  private static void installIfReady() {
    final FlutterJNI jni = current.get();
    // Because all three conditions are checked here, installRouteProtection and
    // installDartRouteProtection may be called in either order.
    if (jni != null && hostProtectionInstalled && dartProtectionInstalled) {
      jni.setDynamicRouteProtection(true);
    }
  }

  public static void installRouteProtection() {
    checkMainThread();
    hostProtectionInstalled = true;
    installIfReady();
  }

  static void onNativeAttached(@NonNull FlutterJNI jni) {
    checkMainThread();
    if (current.get() == jni) {
      installIfReady();
      if (engineAttachedListener != null) engineAttachedListener.run();
    }
  }

  public static void setEngineAttachedListener(@Nullable Runnable listener) {
    checkMainThread();
    engineAttachedListener = listener;
    final FlutterJNI jni = current.get();
    // If an engine is already attached, the new listener runs at once, so it still learns of that
    // attach; passing null removes the listener.
    if (jni != null && jni.isAttached() && listener != null) listener.run();
  }
}
