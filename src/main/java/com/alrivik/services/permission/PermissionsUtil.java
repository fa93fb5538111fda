/*
 * Checks and asks for runtime permissions, all-files access and per-scene switches through static
 * methods that share one state. Many public methods are aliases that reach either doSceneRequest,
 * for scenes and PermissionRequest objects, or doRequest, for plain permission lists.
 * doSceneRequest routes all-files cases to requestManageAllFilePermission and otherwise calls
 * doRequest, which numbers the request, marks its permissions as in flight and hands a bookkeeping
 * callback to PermissionRequestManager. Scene switches and asked-before flags live in
 * SettingFlags, while in-flight names, dialog request codes, the shown dialog and the tip are
 * static fields guarded by the class lock. Dialogs and toasts are built on the main thread, posted
 * there when the call comes from elsewhere.
 */
package com.alrivik.services.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.bririlin.browser.R;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.ScenePermissionType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;

/**
 * Entry point for asking runtime permissions. Requests go to {@link PermissionRequestManager},
 * which shows the explanation dialog when asked and hands the system's answer back. On top of
 * the system state each feature ("scene", see {@link IScene}) has its own switch that the user
 * sets in the privacy settings: a scene holds a permission only when the system granted it and
 * the switch is on. Listeners hear when a scene's permission changes.
 */
public final class PermissionsUtil {

    /** Hears that a scene's permission was given or taken. */
    public interface ScenePermissionListener {
        /**
         * Called synchronously by whichever call changed the state, with the scene's new combined
         * state of system grant and switch.
         */
        void onScenePermissionChanged(IScene scene, boolean granted);
    }

    /** The running number of the last request made through this class. */
    public static int sRequestCode;

    /**
     * These are SettingFlags key prefixes. The scene switch key is the first prefix plus the
     * scene's permission type name, an underscore and the scene's toString(). The asked flag key
     * is the second prefix plus the permission name, for example
     * permission_asked_android.permission.CAMERA.
     */
    private static final String KEY_SCENE_PREFIX = "permission_scene_authorized_";
    private static final String KEY_ASKED_PREFIX = "permission_asked_";

    /**
     * Copy-on-write, so notifySceneChanged can iterate while listeners are added from another
     * thread or from inside a callback.
     */
    private static final List<ScenePermissionListener> sSceneListeners = new CopyOnWriteArrayList<>();
    /**
     * These two plain HashSets are guarded by the class lock, which the static synchronized
     * methods and the synchronized (PermissionsUtil.class) blocks share.
     */
    private static final Set<String> sRequesting = new HashSet<>();
    private static final Set<Integer> sDialogRequests = new HashSet<>();
    /**
     * Runs dialog and toast code on the main thread when a caller is on another thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile, so a change made on any thread is seen by the next request without taking the
     * lock.
     */
    private static volatile boolean sRequestEnabled = true;
    private static volatile boolean sLocationRequesting;
    /**
     * The dialog most recently created by showDialog, cleared when it is dismissed; it is read and
     * written under the class lock.
     */
    private static AlertDialog sShowingDialog;
    private static Toast sTips;

    private PermissionsUtil() {
    }

    // ---------------------------------------------------------------- permission lists

    private static Context appContext() {
        return AppContextHolder.getContext();
    }

    /** The permissions that a scene needs; for all-files access the plain storage ones (checked separately on R+). */
    private static String[] permissionsOf(IScene scene) {
        // A null scene means plain storage.
        if (scene == null) {
            return PermissionConstants.STORAGE_PERMISSIONS;
        }
        ScenePermissionType type = scene.getPermissionType();
        if (type == ScenePermissionType.LOCATION) {
            // Only these two location scenes add the Bluetooth scan and connect permissions, from
            // Android 12 on. Any type other than LOCATION, MANAGE_ALL_FILE included, gets the
            // storage list.
            return scene == LocationScene.AI_GLASSES_SCAN || scene == LocationScene.NEAR_BY
                    ? PermissionConstants.NEARBY_LOCATION_PERMISSIONS : PermissionConstants.LOCATION_PERMISSIONS;
        }
        return PermissionConstants.STORAGE_PERMISSIONS;
    }

    private static String[] bluetoothPermissions() {
        // Below Android 12 there are no Bluetooth runtime permissions, so the location pair is
        // asked for instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
                : PermissionConstants.LOCATION_PERMISSIONS;
    }

    /** The group that a dialog title names: the camera or Bluetooth title, else storage. */
    private static String[] permissionsForTitle(String title) {
        Context context = appContext();
        if (context != null && title != null) {
            try {
                // The title is matched by exact text against the current resources; any other
                // title, a null title or context, or a missing resource gives storage.
                if (title.equals(context.getString(R.string.permission_dialog_camera_title))) {
                    return PermissionConstants.CAMERA_PERMISSIONS;
                }
                if (title.equals(context.getString(R.string.permission_dialog_bluetooth_title))) {
                    return bluetoothPermissions();
                }
            } catch (RuntimeException ignored) {
                // resource missing: fall through to storage
            }
        }
        return PermissionConstants.STORAGE_PERMISSIONS;
    }

    private static String sceneKey(IScene scene) {
        // The key depends on the scene's toString(), so if that value changes, the stored switch
        // stays under the old key and the scene reads as on again.
        return KEY_SCENE_PREFIX + scene.getPermissionType().name() + "_" + scene.toString();
    }

    // ---------------------------------------------------------------- checks

    public static boolean hasPermission(String permission) {
        // Checked against the application context, not any particular activity.
        return PermissionChecker.hasPermission(appContext(), permission);
    }

    public static boolean hasStoragePermission() {
        return PermissionChecker.hasPermissions(appContext(), PermissionConstants.STORAGE_PERMISSIONS);
    }

    public static boolean hasStoragePermission(IScene scene) {
        return hasPermission(scene);
    }

    public static boolean isStoragePermissionGranted() {
        return hasStoragePermission();
    }

    public static boolean checkStoragePermission() {
        return hasStoragePermission();
    }

    public static boolean hasCameraPermission() {
        return PermissionChecker.hasPermission(appContext(), Manifest.permission.CAMERA);
    }

    public static boolean isCameraPermissionGranted() {
        return hasCameraPermission();
    }

    /** All-files access: the system switch on Android 11 and later, the storage permissions before. */
    public static boolean hasAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return hasStoragePermission();
    }

    public static boolean hasManageAllFilePermission() {
        return hasAllFilesAccess();
    }

    public static boolean hasManageAllFilePermission(ManageAllFileScene scene) {
        return hasPermission(scene);
    }

    /** Whether the user left the scene's switch on (it is on until turned off). */
    public static boolean isSceneAuthorized(IScene scene) {
        // Defaults to true, so a scene whose switch was never set reads as authorized; a null
        // scene always counts as authorized.
        return scene == null || SettingFlags.getBoolean(sceneKey(scene), true);
    }

    /** The system grants what the scene needs and the scene's switch is on. */
    public static boolean hasPermission(IScene scene) {
        // The switch is checked first, so a scene the user turned off reads as not granted even
        // when the system grants everything.
        if (!isSceneAuthorized(scene)) {
            return false;
        }
        if (scene != null && scene.getPermissionType() == ScenePermissionType.MANAGE_ALL_FILE) {
            // permissionsOf would give the storage list for this type, so the system all-files
            // switch is read directly instead.
            return hasAllFilesAccess();
        }
        return PermissionChecker.hasPermissions(appContext(), permissionsOf(scene));
    }

    public static boolean hasScenePermission(IScene scene) {
        return hasPermission(scene);
    }

    public static boolean hasSceneStoragePermission(IScene scene) {
        return hasPermission(scene);
    }

    public static boolean isGranted(IScene scene) {
        return hasPermission(scene);
    }

    /**
     * The system will not ask again for the scene's permissions: it was asked before, is not
     * granted, and the system no longer shows its hint.
     */
    public static boolean isPermanentlyDenied(IScene scene) {
        // One permission that meets all three conditions is enough to return true.
        String[] permissions = permissionsOf(scene);
        Activity activity = AppContextHolder.getTopActivity();
        for (String permission : permissions) {
            // isFirstRequest keeps a permission that was never asked for from counting as refused
            // for good.
            if (!hasPermission(permission) && !isFirstRequest(permission)
                    && !PermissionChecker.shouldShowRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** The permission has never been asked for in this installation. */
    public static boolean isFirstRequest(String permission) {
        // The flag is set by recordPermissionsResult after every answer, granted or refused, and
        // nothing here clears it.
        return !SettingFlags.getBoolean(KEY_ASKED_PREFIX + permission, false);
    }

    public static synchronized boolean isPermissionRequesting(String permission) {
        return sRequesting.contains(permission);
    }

    public static synchronized boolean isPermissionDialogShowing() {
        // True only while the last dialog created through showDialog is on screen.
        return sShowingDialog != null && sShowingDialog.isShowing();
    }

    /** Whether an explanation dialog went before the system prompt of the request with this code. */
    public static synchronized boolean isDialogVisible(int requestCode) {
        return sDialogRequests.contains(requestCode);
    }

    /** Turns all requests off (or back on); while off every request answers "denied" at once. */
    public static void setRequestEnabled(boolean enabled) {
        // In doRequest the already-granted check runs before this flag is read, so held
        // permissions still answer allowed while requests are off.
        sRequestEnabled = enabled;
    }

    // ---------------------------------------------------------------- scene switches

    public static void setSceneAuthorized(IScene scene, boolean authorized) {
        if (scene == null) {
            return;
        }
        // Comparing the combined state before and after means listeners hear only real changes.
        // For example, turning on or off the switch of a scene the system does not grant notifies
        // no one.
        boolean before = hasPermission(scene);
        SettingFlags.setBoolean(sceneKey(scene), authorized);
        boolean after = hasPermission(scene);
        if (before != after) {
            notifySceneChanged(scene, after);
        }
    }

    public static void updateScenePermission(IScene scene, boolean enabled) {
        setSceneAuthorized(scene, enabled);
    }

    public static void addScenePermissionListener(ScenePermissionListener listener) {
        // A listener that is already present is not added twice, so it is called once per change.
        if (listener != null && !sSceneListeners.contains(listener)) {
            sSceneListeners.add(listener);
        }
    }

    public static void addPermissionStateListener(ScenePermissionListener listener) {
        addScenePermissionListener(listener);
    }

    public static void addPermissionChangedListener(ScenePermissionListener listener) {
        addScenePermissionListener(listener);
    }

    private static void notifySceneChanged(IScene scene, boolean granted) {
        for (ScenePermissionListener listener : sSceneListeners) {
            listener.onScenePermissionChanged(scene, granted);
        }
    }

    // ---------------------------------------------------------------- results from the system

    /** Remembers that these permissions were asked, for {@link #isFirstRequest(String)}. */
    public static void recordPermissionsResult(String[] permissions) {
        if (permissions == null) {
            return;
        }
        // Names leave the in-flight set under the lock; the asked flags are written afterwards,
        // outside it.
        synchronized (PermissionsUtil.class) {
            for (String permission : permissions) {
                sRequesting.remove(permission);
            }
        }
        for (String permission : permissions) {
            SettingFlags.setBoolean(KEY_ASKED_PREFIX + permission, true);
        }
    }

    public static void onPermissionsGranted(String[] permissions) {
        recordPermissionsResult(permissions);
        // A grant also closes any tip shown by showPermissionTips.
        dismissPermissionTips();
    }

    public static void onLocationRequestFinished() {
        // Also called after every scene request answers, whether or not it was a location request.
        sLocationRequesting = false;
    }

    // ---------------------------------------------------------------- the core request

    private static PermissionResultCallback wrap(final ValueCallback<Boolean> callback) {
        // The refused list is dropped, since the value callback learns only true or false.
        return new PermissionResultCallback() {
            @Override
            public void onAllowed() {
                if (callback != null) {
                    callback.onReceiveValue(Boolean.TRUE);
                }
            }

            @Override
            public void onRejected(String[] permissions) {
                if (callback != null) {
                    callback.onReceiveValue(Boolean.FALSE);
                }
            }
        };
    }

    private static ValueCallback<Boolean> wrap(final PermissionResultCallback callback, final String[] permissions) {
        // A null Boolean counts as refused. The list passed to onRejected is the one fixed when
        // wrapping, not what the system refused.
        return granted -> {
            if (callback == null) {
                return;
            }
            if (granted != null && granted) {
                callback.onAllowed();
            } else {
                callback.onRejected(permissions);
            }
        };
    }

    private static void reply(ValueCallback<Boolean> callback, boolean value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }

    /**
     * Asks the system for the permissions. Already granted (and not forced) answers true at once;
     * with showDialog an explanation goes first; a denial shows deniedTip when given.
     */
    private static void doRequest(Context context, String[] permissions, final boolean showDialog, boolean force,
                                  final String deniedTip, final String source, final PermissionResultCallback callback) {
        // With no context given, the top activity is used, or else the application context.
        if (context == null) {
            context = AppContextHolder.getTopActivity();
            if (context == null) {
                context = appContext();
            }
        }
        // force skips this shortcut, so the request reaches the manager even when everything is
        // already held.
        if (!force && PermissionChecker.hasPermissions(context, permissions)) {
            if (callback != null) {
                callback.onAllowed();
            }
            return;
        }
        // When requests are off, the whole list is reported refused and no request code or
        // in-flight mark is used.
        if (!sRequestEnabled) {
            if (callback != null) {
                callback.onRejected(permissions);
            }
            return;
        }
        final int code;
        synchronized (PermissionsUtil.class) {
            // Codes rise by one for each request made here and wrap to negative numbers after
            // Integer.MAX_VALUE; they serve only as keys in sDialogRequests.
            code = ++sRequestCode;
            for (String permission : permissions) {
                // The set holds each name once, so when two requests for the same permission
                // overlap, the first answer clears the name for both.
                sRequesting.add(permission);
            }
            if (showDialog) {
                sDialogRequests.add(code);
            }
        }
        final Context ctx = context;
        // finish() runs before the caller's callback, so isPermissionRequesting and
        // isDialogVisible already read false when the caller is told.
        PermissionResultCallback inner = new PermissionResultCallback() {
            @Override
            public void onAllowed() {
                finish();
                if (callback != null) {
                    callback.onAllowed();
                }
            }

            @Override
            public void onRejected(String[] rejected) {
                finish();
                if (!TextUtils.isEmpty(deniedTip)) {
                    // Using the application context keeps the toast from holding on to the
                    // requesting activity.
                    Toast.makeText(ctx.getApplicationContext(), deniedTip, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onRejected(rejected);
                }
            }

            private void finish() {
                synchronized (PermissionsUtil.class) {
                    sDialogRequests.remove(code);
                }
                // Marks the whole requested list as asked, not only the refused part.
                recordPermissionsResult(permissions);
            }
        };
        // showDialog only selects which PermissionRequestManager entry handles the request.
        if (showDialog) {
            PermissionRequestManager.getInstance().requestPermissions(context, permissions, inner, source);
        } else {
            PermissionRequestManager.getInstance().requestPermissionsSilently(context, permissions, inner, source);
        }
    }

    private static void doSceneRequest(final ValueCallback<Boolean> callback, PermissionRequest request, final IScene scene) {
        // A scene of type MANAGE_ALL_FILE must be a ManageAllFileScene, otherwise the cast throws
        // ClassCastException.
        if (scene != null && scene.getPermissionType() == ScenePermissionType.MANAGE_ALL_FILE) {
            requestManageAllFilePermission(callback, request, (ManageAllFileScene) scene);
            return;
        }
        if (request != null && request.isRequireAllFiles()) {
            // requireAllFiles on a scene of any other type drops that scene, so its switch is not
            // touched by the all-files path.
            requestManageAllFilePermission(callback, request, null);
            return;
        }
        // Captured before asking, so listeners hear only transitions. For example, if the switch
        // is off while the system grants the permissions, wasGranted is false; doRequest then
        // answers allowed at once, the switch is turned on, and listeners hear true.
        final boolean wasGranted = scene != null && hasPermission(scene);
        boolean force = request != null && request.isForceRequest();
        // A null request shows the explanation, and so does a non-empty title even when showDialog
        // is false.
        boolean showDialog = request == null || request.isShowDialog() || !TextUtils.isEmpty(request.getTitle());
        String source = request != null ? request.getSource() : null;
        if (scene instanceof LocationScene) {
            sLocationRequesting = true;
        }
        // No deniedTip is passed, so this path shows no toast on refusal.
        doRequest(null, permissionsOf(scene), showDialog, force, null, source, new PermissionResultCallback() {
            @Override
            public void onAllowed() {
                if (scene != null) {
                    // A grant turns the scene's switch on even if the user had turned it off.
                    SettingFlags.setBoolean(sceneKey(scene), true);
                    if (!wasGranted) {
                        notifySceneChanged(scene, true);
                    }
                }
                // Cleared after every scene request, whether it was for location or not.
                onLocationRequestFinished();
                reply(callback, true);
            }

            @Override
            public void onRejected(String[] permissions) {
                // Listeners hear false only when the scene counted as granted before this request.
                if (scene != null && wasGranted) {
                    notifySceneChanged(scene, false);
                }
                onLocationRequestFinished();
                reply(callback, false);
            }
        });
    }

    // ---------------------------------------------------------------- storage (flag forms)

    /** Storage access; showDialog puts the explanation first, deniedTip is shown on a denial. */
    public static void requestPermission(ValueCallback<Boolean> callback, boolean showDialog, String deniedTip, String source) {
        // This is not a scene request: no switch is read or written, and deniedTip is toasted on
        // refusal.
        doRequest(null, PermissionConstants.STORAGE_PERMISSIONS, showDialog, false, deniedTip, source, wrap(callback));
    }

    /** The permissions that the dialog title names (camera, Bluetooth, else storage), explained by title and content. */
    public static void requestPermission(ValueCallback<Boolean> callback, boolean showDialog, String title,
                                         String content, String source) {
        // The title picks the permission list, so a caller that wants the camera must pass exactly
        // the camera dialog title.
        requestExplained(callback, showDialog, title, content, permissionsForTitle(title), source);
    }

    /** permissions, explained first by the dialog of title and content when showDialog asks and either is given. */
    private static void requestExplained(ValueCallback<Boolean> callback, boolean showDialog, String title,
                                         String content, String[] permissions, String source) {
        Activity activity = AppContextHolder.getTopActivity();
        // This method's own dialog is used only when showDialog is set, an activity is on top and
        // there is text to show; otherwise showDialog is passed on to doRequest.
        if (showDialog && activity != null && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content))) {
            requestWithDialog(activity, title, content, null, callback, permissions, source);
            return;
        }
        doRequest(null, permissions, showDialog, false, null, source, wrap(callback));
    }

    public static void requestStoragePermission(ValueCallback<Boolean> callback, boolean showDialog, String deniedTip, String source) {
        requestPermission(callback, showDialog, deniedTip, source);
    }

    /** Storage access for a scene; a scene whose switch is off is turned on by a grant. */
    public static void requestStoragePermission(ValueCallback<Boolean> callback, boolean showDialog, String deniedTip,
                                                String source, IScene scene) {
        PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
        builder.setShowDialog(showDialog);
        builder.setSource(source);
        builder.setTipsText(deniedTip);
        // Goes the scene way, so a grant turns the scene's switch on and listeners are told.
        doSceneRequest(callback, new PermissionRequest(builder), scene);
    }

    public static void requestScenePermission(ValueCallback<Boolean> callback, boolean showDialog, String deniedTip,
                                              String source, IScene scene) {
        requestStoragePermission(callback, showDialog, deniedTip, source, scene);
    }

    public static void requestPermissionOnly(ValueCallback<Boolean> callback, boolean showDialog, String deniedTip, String source) {
        requestPermission(callback, showDialog, deniedTip, source);
    }

    public static void request(ValueCallback<Boolean> callback, boolean showDialog, String deniedTip, String source) {
        requestPermission(callback, showDialog, deniedTip, source);
    }

    public static void request(PermissionResultCallback callback, boolean showDialog, String deniedTip, String source) {
        // The callback receives the refused list that is reported back to doRequest.
        doRequest(null, PermissionConstants.STORAGE_PERMISSIONS, showDialog, false, deniedTip, source, callback);
    }

    public static void request(ValueCallback<Boolean> callback, boolean showDialog, String title, String content, String source) {
        requestPermission(callback, showDialog, title, content, source);
    }

    public static void requestPermissionWithDialog(ValueCallback<Boolean> callback, boolean showDialog, String title,
                                                   String content, String source) {
        requestPermission(callback, showDialog, title, content, source);
    }

    public static void requestCameraPermission(ValueCallback<Boolean> callback, boolean showDialog, String title,
                                               String content, String source) {
        requestExplained(callback, showDialog, title, content, PermissionConstants.CAMERA_PERMISSIONS, source);
    }

    // ---------------------------------------------------------------- request objects and scenes

    public static void requestPermission(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    public static void requestPermission(PermissionResultCallback callback, PermissionRequest request, IScene scene) {
        // The scene's full list goes to onRejected, not only what the system refused.
        doSceneRequest(wrap(callback, permissionsOf(scene)), request, scene);
    }

    /**
     * A scene request answered with the state of the scene: code 0 and GRANTED when it is
     * authorized, code -1 and DENIED (DENIED_FOREVER when the system will not ask again) otherwise.
     */
    public static void requestPermission(final OnPermissionResultListener listener, PermissionRequest request, final IScene scene) {
        doSceneRequest(granted -> {
            if (listener == null) {
                return;
            }
            boolean ok = granted != null && granted;
            java.util.Map<String, GrantState> map = new java.util.HashMap<>();
            // This runs after doRequest's bookkeeping, so the asked flags are already written when
            // isPermanentlyDenied reads them, and a first refusal can already be reported as
            // DENIED_FOREVER.
            GrantState state = ok ? GrantState.GRANTED
                    : (scene != null && isPermanentlyDenied(scene) ? GrantState.DENIED_FOREVER : GrantState.DENIED);
            // The map holds a single entry, keyed by the scene's toString().
            map.put(scene != null ? scene.toString() : "", state);
            listener.onRequestCallback(ok ? 0 : -1, map);
        }, request, scene);
    }

    public static void requestPermission(ValueCallback<Boolean> callback, PermissionRequest request) {
        // With no scene, the storage list is asked for and no switch is read or written.
        doSceneRequest(callback, request, null);
    }

    public static void request(ValueCallback<Boolean> callback, PermissionRequest request) {
        doSceneRequest(callback, request, null);
    }

    public static void request(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    public static void requestPermissions(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    public static void requestStoragePermission(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    public static void requestStorage(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    public static void checkAndRequest(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    public static void requestPermissionWithConfig(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    public static void requestPermissionWithHandler(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    public static void requestLocationPermission(ValueCallback<Boolean> callback, PermissionRequest request, IScene scene) {
        doSceneRequest(callback, request, scene);
    }

    // ---------------------------------------------------------------- all-files access

    /**
     * All-files access. Held already: true at once. Before Android 11 this is the storage
     * permission. Otherwise a dialog explains it, and "yes" opens the system page for the switch.
     */
    public static void requestManageAllFilePermission(final ValueCallback<Boolean> callback, PermissionRequest request,
                                                      ManageAllFileScene scene) {
        // The dialog is skipped only when the system access is held and, for a scene, its switch
        // is on as well.
        if (hasAllFilesAccess() && (scene == null || isSceneAuthorized(scene))) {
            reply(callback, true);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Before Android 11 the storage permissions are asked for, with the explanation forced
            // on.
            PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
            builder.setSource(request != null ? request.getSource() : null);
            builder.setShowDialog(true);
            // The scene is not passed down, because doSceneRequest would send an all-files scene
            // straight back here; instead its switch is set after a grant, which also notifies
            // listeners.
            doSceneRequest(granted -> {
                boolean ok = granted != null && granted;
                if (ok && scene != null) {
                    setSceneAuthorized(scene, true);
                }
                reply(callback, ok);
            }, new PermissionRequest(builder), null);
            return;
        }
        // Checked here only from Android 11 on; the earlier path reaches the same flag inside
        // doRequest.
        if (!sRequestEnabled) {
            reply(callback, false);
            return;
        }
        // A missing request gets the builder defaults, cancelable included.
        final PermissionRequest req = request != null ? request : new PermissionRequest(null);
        Activity activity = AppContextHolder.getTopActivity();
        if (activity == null) {
            // With no activity to host a dialog, the settings page is opened directly and the
            // answer is false at once, without waiting for the user.
            openManageAllFilesSettings(appContext());
            reply(callback, false);
            return;
        }
        final ManageAllFileScene theScene = scene;
        // Title and message each fall back to the desc texts when they are empty.
        String title = !TextUtils.isEmpty(req.getTitle()) ? req.getTitle() : req.getDescTitle();
        String content = !TextUtils.isEmpty(req.getContent()) ? req.getContent() : req.getDescContent();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(req.isCancelable())
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        onManageFileDialogClick(req, callback, theScene, null, DialogCommandTarget.YES_BUTTON_ID, null))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        onManageFileDialogClick(req, callback, theScene, null, DialogCommandTarget.NO_BUTTON_ID, null));
        // A scene's cancel goes to ManageAllFileCancelListener; without a scene, cancelling
        // answers false.
        if (scene != null) {
            builder.setOnCancelListener(new ManageAllFileCancelListener(scene, req, callback));
        } else {
            builder.setOnCancelListener(dialog -> reply(callback, false));
        }
        // The answer comes later, from a button or a cancel, not from this method.
        showDialog(builder);
    }

    public static void requestManageAllFiles(ValueCallback<Boolean> callback, PermissionRequest request, ManageAllFileScene scene) {
        requestManageAllFilePermission(callback, request, scene);
    }

    public static void requestManageAllFile(ValueCallback<Boolean> callback, PermissionRequest request, ManageAllFileScene scene) {
        requestManageAllFilePermission(callback, request, scene);
    }

    public static void requestManageAllFilesPermission(ValueCallback<Boolean> callback, PermissionRequest request, ManageAllFileScene scene) {
        requestManageAllFilePermission(callback, request, scene);
    }

    public static void requestManageExternalStoragePermission(ValueCallback<Boolean> callback, PermissionRequest request,
                                                              ManageAllFileScene scene) {
        requestManageAllFilePermission(callback, request, scene);
    }

    public static void requestAllFilesAccess(ValueCallback<Boolean> callback, PermissionRequest request, ManageAllFileScene scene) {
        requestManageAllFilePermission(callback, request, scene);
    }

    /**
     * A button of the all-files dialog: "yes" opens the system page for the switch (the scene's
     * own switch is turned on) and answers whether access is held now; "no" answers false.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean onManageFileDialogClick(PermissionRequest request, ValueCallback callback, ManageAllFileScene scene,
                                                  DialogCommandTarget target, int buttonId, Object extra) {
        boolean confirm = buttonId == DialogCommandTarget.YES_BUTTON_ID;
        String source = request != null ? request.getSource() : null;
        PermissionStatHelper.reportPermissionWindowClick(confirm, PermissionStatHelper.permissionType, source, "btn_click");
        if (confirm) {
            if (scene != null) {
                // Written straight to SettingFlags rather than through setSceneAuthorized, so
                // listeners are not told here.
                SettingFlags.setBoolean(sceneKey(scene), true);
            }
            openManageAllFilesSettings(AppContextHolder.getTopActivity() != null ? AppContextHolder.getTopActivity() : appContext());
            if (callback != null) {
                // Read right after the settings page is started, before the user can change the
                // switch there, so it tells whether access was already held.
                callback.onReceiveValue(hasAllFilesAccess());
            }
        } else if (buttonId == DialogCommandTarget.NO_BUTTON_ID && callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
        // Always returns false.
        return false;
    }

    private static void openManageAllFilesSettings(Context context) {
        // Below Android 11, or with no context, the application details page is opened instead.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            openAppSettings(context);
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (RuntimeException e) {
            try {
                // If the per-app page cannot open, the general all-files list is tried, and then
                // the application details page.
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (RuntimeException ignored) {
                openAppSettings(context);
            }
        }
    }

    // ---------------------------------------------------------------- explicit permission lists

    /** Asks for the listed permissions with an explanation of the group first. */
    public static void requestPermissions(Context context, String description, String[] permissions, String source) {
        // Only whether description is empty matters here, and no callback is given, so the answer
        // is not reported.
        doRequest(context, permissions, !TextUtils.isEmpty(description), false, null, source, null);
    }

    public static void requestPermissionsDirectly(Context context, String groupName, String content, String[] permissions,
                                                  String source) {
        // Always uses the manager entry without explanation, and no answer is reported.
        doRequest(context, permissions, false, false, null, source, null);
    }

    /**
     * After a denial: when the permissions are still missing, the dialog that leads to the
     * system settings is shown.
     */
    public static void requestPermission(Context context, String groupName, String[] permissions, String source) {
        // Checked with the application context when none is given; nothing is shown when all the
        // permissions are held.
        if (!PermissionChecker.hasPermissions(context != null ? context : appContext(), permissions)) {
            showPermissionSettingDialog(context, groupName, permissions, source);
        }
    }

    /**
     * An explanation dialog with the title and content; "yes" runs the confirm listener and asks
     * for the permissions, the answer goes to the callback; "no" runs the cancel listener.
     */
    public static void requestWithDialog(Context context, String title, String content,
                                         final DialogInterface.OnClickListener confirmListener,
                                         final ValueCallback<Boolean> callback, final String[] permissions,
                                         final String source) {
        // Checked with the application context; when all are held, the answer is true and no
        // dialog is shown.
        if (PermissionChecker.hasPermissions(appContext(), permissions)) {
            reply(callback, true);
            return;
        }
        final Context ctx = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, which);
                    }
                    // showDialog is false because this dialog has already explained the request.
                    doRequest(ctx, permissions, false, false, null, source, wrap(callback));
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> reply(callback, false))
                .setOnCancelListener(dialog -> reply(callback, false));
        showDialog(builder);
    }

    // ---------------------------------------------------------------- dialogs and tips

    private static void showDialog(final AlertDialog.Builder builder) {
        Runnable show = () -> {
            AlertDialog dialog = null;
            try {
                dialog = builder.create();
                synchronized (PermissionsUtil.class) {
                    sShowingDialog = dialog;
                }
                dialog.setOnDismissListener(d -> {
                    synchronized (PermissionsUtil.class) {
                        // Cleared only when the dismissed dialog is still the recorded one, so a
                        // newer dialog is not forgotten when an older one closes.
                        if (sShowingDialog == d) {
                            sShowingDialog = null;
                        }
                    }
                });
                dialog.show();
            } catch (RuntimeException e) {
                // the window of a finished activity: nothing to show, answer as cancelled
                if (dialog != null) {
                    // cancel() runs the dialog's cancel listener, so callers wired to it still get
                    // their false answer; if create() itself fails, no answer is given.
                    dialog.cancel();
                }
            }
        };
        // From other threads the dialog appears later, so isPermissionDialogShowing may still be
        // false right after the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }

    /**
     * The dialog for permissions that were refused: it names the group and "yes" opens the
     * application's system settings.
     */
    public static void showPermissionDialog(Context context, String groupName, String content,
                                            DialogInterface.OnClickListener confirmListener,
                                            DialogInterface.OnClickListener cancelListener,
                                            String[] permissions, String source) {
        Context ctx = context;
        // A context that is not an activity is swapped for the top activity when there is one.
        if (!(ctx instanceof Activity)) {
            Activity top = AppContextHolder.getTopActivity();
            if (top != null) {
                ctx = top;
            }
        }
        if (ctx == null) {
            return;
        }
        final Context target = ctx;
        // With no content, the group name serves as both title and message.
        String message = !TextUtils.isEmpty(content) ? content : groupName;
        PermissionStatHelper.reportPermissionDisplay(permissions, true, source);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(groupName)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Clicks are counted only when a permission list is given.
                    if (permissions != null && permissions.length > 0) {
                        PermissionStatHelper.reportPermissionWindowClick(true,
                                PermissionStatHelper.getPermissionType(permissions), source, "btn_click");
                    }
                    // The settings page opens before the confirm listener runs.
                    openAppSettings(target);
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (permissions != null && permissions.length > 0) {
                        PermissionStatHelper.reportPermissionWindowClick(false,
                                PermissionStatHelper.getPermissionType(permissions), source, "btn_click");
                    }
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, which);
                    }
                });
        showDialog(builder);
    }

    public static void showPermissionDeniedDialog(Context context, String groupName, String content, String[] permissions,
                                                  String source) {
        showPermissionDialog(context, groupName, content, null, null, permissions, source);
    }

    public static void showPermissionSettingDialog(Context context, String groupName, String[] permissions, String source) {
        showPermissionDialog(context, groupName, null, null, null, permissions, source);
    }

    public static void showSettingGuide(Context context, String groupName, String[] permissions, String source) {
        showPermissionDialog(context, groupName, null, null, null, permissions, source);
    }

    public static void showPermissionTip(Context context, String groupName, String[] permissions, String source) {
        showPermissionDialog(context, groupName, null, null, null, permissions, source);
    }

    /** A short tip telling why the permission is asked while the system prompt is up. */
    public static void showPermissionTips(Context context, String description, String permissionId) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        // The application context is used so the toast does not hold on to an activity.
        final Context ctx = context != null ? context.getApplicationContext() : appContext();
        Runnable show = () -> {
            // Closes the previous tip first, so only one tip is shown at a time.
            dismissPermissionTips();
            Toast toast = Toast.makeText(ctx, description, Toast.LENGTH_LONG);
            synchronized (PermissionsUtil.class) {
                sTips = toast;
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }

    public static void dismissPermissionTips() {
        Toast tips;
        synchronized (PermissionsUtil.class) {
            // The tip is taken and cleared under the lock, then cancelled outside it.
            tips = sTips;
            sTips = null;
        }
        if (tips != null) {
            tips.cancel();
        }
    }

    /** Opens the system settings page of this application. */
    public static void openAppSettings(Context context) {
        // A null context falls back to the application context; if that is null too, nothing
        // happens.
        if (context == null) {
            context = appContext();
        }
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // If the details page cannot open, the general settings screen is tried; if that fails
            // too, nothing happens.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException ignored) {
                // no settings app
            }
        }
    }

    /** The permissions of the list that are not granted yet. */
    static String[] missing(String[] permissions) {
        // A null list gives an empty array, and each name is checked against the application
        // context.
        List<String> list = new ArrayList<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (!hasPermission(p)) {
                    list.add(p);
                }
            }
        }
        return list.toArray(new String[0]);
    }
}
