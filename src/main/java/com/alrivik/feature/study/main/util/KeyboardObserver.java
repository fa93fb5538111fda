/*
 * Watches the current Activity's decor view for global layout passes to detect the soft keyboard.
 * Each pass compares the visible display frame height with a baseline height taken with no
 * keyboard shown. When the shortfall crosses 100dp, the keyboard counts as shown, and a JS SDK
 * event is dispatched only when that state flips. The event carries the largest shortfall seen so
 * far, converted to dp. startObserving must run to attach the listener, and calling it again for a
 * new decor view moves the listener over.
 */
package com.alrivik.feature.study.main.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import org.json.JSONException;
import org.json.JSONObject;
import app.upload5.FileUploadLog;
import util.DimenUtil;

public class KeyboardObserver {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile KeyboardObserver instance;
    /**
     * Set once a listener is attached; it tells startObserving to detach from the old view before
     * attaching to a new one.
     */
    private boolean registered;
    private boolean keyboardVisible = false;
    private boolean hasSeenKeyboard;
    /**
     * This value only ever grows through Math.max and is never reset, so events report the largest
     * height seen, not the current one.
     */
    private int keyboardHeight;
    /**
     * -1 means no baseline yet; the listener recomputes the baseline whenever this is not
     * positive.
     */
    private int windowHeight = -1;
    /**
     * Together with decorHeight, this stores the decor size the baseline was taken at, so a size
     * change (such as rotation) triggers a new baseline.
     */
    private int decorWidth = -1;
    private int decorHeight = -1;
    private View observedView;
    private ViewTreeObserver.OnGlobalLayoutListener observedListener;

    private KeyboardObserver() {}

    public static KeyboardObserver getInstance() {
        if (instance == null) {
            synchronized (KeyboardObserver.class) {
                if (instance == null) {
                    instance = new KeyboardObserver();
                }
            }
        }
        return instance;
    }

    /**
     * Exits early unless the app context is an Activity, the CMS switch is on (default true) and
     * its decor view is not observed yet; a listener on an older decor view is removed first.
     * registered is set only after a decor view is found, so earlier exits allow a later retry.
     */
    public void startObserving() {
        try {
            if (!(AppContextHolder.getContext() instanceof Activity)) {
                return;
            }
            if (!CmsConfig.getBoolean("cms_camera_enable_global_keyboard", true)) {
                return;
            }
            Activity activity = (Activity) AppContextHolder.getContext();
            final View decorView = getRootView(activity);
            if (decorView == null) {
                return;
            }
            if (registered) {
                if (decorView == observedView) {
                    return;
                }
                // The old listener is removed only while its observer is alive; a dead observer
                // cannot accept calls and has no listeners left to remove.
                ViewTreeObserver oldObserver = observedView.getViewTreeObserver();
                if (oldObserver.isAlive()) {
                    oldObserver.removeOnGlobalLayoutListener(observedListener);
                }
                // Resetting the baseline makes the first layout pass on the new view take a fresh
                // no-keyboard height.
                windowHeight = -1;
            }
            registered = true;
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private final Rect visibleFrame = new Rect();
                // The threshold is converted from dp to px once per listener. For example, at
                // density 3 it is 300px.
                private final int threshold = DimenUtil.dpToPx(100.0F);

                @Override
                public void onGlobalLayout() {
                    decorView.getWindowVisibleDisplayFrame(visibleFrame);
                    // The visible height becomes the no-keyboard baseline on the first pass and
                    // whenever the decor view size changes.
                    if (windowHeight <= 0 || decorView.getWidth() != decorWidth
                            || decorView.getHeight() != decorHeight) {
                        windowHeight = visibleFrame.height();
                        decorWidth = decorView.getWidth();
                        decorHeight = decorView.getHeight();
                    }
                    // The flag becomes true once any positive baseline exists, not only after a
                    // keyboard has been shown.
                    if (windowHeight > 0) {
                        hasSeenKeyboard = true;
                    }
                    // Example: a baseline of 2000px and a visible height of 1200px give a diff of
                    // 800px, which exceeds a 300px threshold, so the keyboard counts as shown.
                    int heightDiff = windowHeight - visibleFrame.height();
                    keyboardHeight = Math.max(keyboardHeight, heightDiff);
                    boolean nowVisible = heightDiff > threshold;
                    // Only transitions are dispatched; repeated layouts in the same state send
                    // nothing.
                    if (nowVisible == keyboardVisible) {
                        return;
                    }
                    keyboardVisible = nowVisible;
                    if (keyboardVisible) {
                        notifyKeyboardDidShow();
                    } else {
                        notifyKeyboardDidHide();
                    }
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            // The view and listener are kept so that a later call can remove this exact listener.
            observedView = decorView;
            observedListener = globalLayoutListener;
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when the Activity has no window, which makes startObserving exit without
     * marking itself registered.
     */
    private View getRootView(Activity activity) {
        if (activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }

    public boolean hasSeenKeyboardState() {
        return hasSeenKeyboard;
    }

    private void notifyKeyboardDidShow() {
        JSONObject payload = new JSONObject();
        try {
            // The height is sent in dp to match what the web side measures; keyboardHeight is
            // stored in px.
            payload.put("height", ResourceUtil.convertPxToDp(keyboardHeight));
        } catch (JSONException e) {

        }
        FileUploadLog.logInfo("InitKeyboardObserveTask notifyKeyboardDidShow: " + keyboardHeight);
        JsSdkBridge.getInstance().dispatchEvent("UC_EVT_KeyboardDidShow", payload);
    }

    private void notifyKeyboardDidHide() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("height", ResourceUtil.convertPxToDp(keyboardHeight));
        } catch (JSONException e) {

        }
        FileUploadLog.logInfo("InitKeyboardObserveTask notifyKeyboardDidHide: " + keyboardHeight);
        // The hide event carries the same peak height as the show event, because keyboardHeight is
        // not cleared on hide.
        JsSdkBridge.getInstance().dispatchEvent("UC_EVT_KeyboardDidHide", payload);
    }
}
