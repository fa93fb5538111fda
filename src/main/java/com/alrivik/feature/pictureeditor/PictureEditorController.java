/*
 * Runs one picture editing session at a time for the editor engine. Messages register a single
 * AppEditorCallback with the delegating editor callback and open a PictureEditorWindow for a
 * session; the engine then reads and changes that session through the callback. Each exit handled
 * here (save, finish, exit, page close notification, back key, window exit, or a newer open) goes
 * through finish(), which clears the session, removes the window and answers the session's result
 * callback.
 */
package com.alrivik.feature.pictureeditor;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.veltatix.editor.DelegatingEditorCallback;
import com.veltatix.editor.EditorCallback;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.editor.filter.bean.FilterTemplateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Hosts the picture editor engine. MSG_INIT_PICTURE_EDITOR (at idle after start) and
 * MSG_REGISTER_VELTATIX_PICTURE_EDITOR hand the engine the app's side of the editor (the
 * {@link EditorCallback}: stats, the images of the session, the result). MSG_OPEN_PICTURE_EDITOR_WINDOW
 * opens the editor on msg.obj: a {@link Session}, or a list of ImageInfo. The images picked in
 * the batch selection (N_PICTURE_EDITOR_BATCH_SELECT_CALLBACK, a list of ImageInfo) replace those
 * of the open session; N_PICTURE_EDITOR_PAGE_CLOSE ends the session.
 */
public class PictureEditorController extends BaseController implements WindowCallBacks {

    /** One editing of a set of images, with where the result goes. */
    public static class Session {
        /**
         * The images being edited; replaced by the batch selection and by the engine's
         * updateImageList.
         */
        public List<ImageInfo> images = new ArrayList<>();
        /** Gets the saved images, or null when the editor was left without saving. */
        public ValueCallback<List<ImageInfo>> resultCallback;
        /** Where the editor was opened from; reported with the editor's events. */
        public String source;
        /**
         * Defaults of 9 and 1 until the engine reports its own limits through updateImageList.
         */
        public int maxImageNumber = 9;
        public int minImageNumber = 1;
    }

    /**
     * Set once and never reset, so the editor callback is installed only once.
     */
    private boolean mRegistered;
    private Session mSession;
    /**
     * Empty while no session is open; a new UUID for each open, returned by getCurrentId.
     */
    private String mSessionId = "";
    private AbsWindow mWindow;

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(int what, Message msg) {
        // A null message is treated as one without a payload.
        Object obj = msg == null ? null : msg.obj;
        if (what == MessageDef.MSG_INIT_PICTURE_EDITOR || what == MessageDef.MSG_REGISTER_VELTATIX_PICTURE_EDITOR) {
            register();
        } else if (what == MessageDef.MSG_OPEN_PICTURE_EDITOR_WINDOW) {
            Session session = null;
            if (obj instanceof Session) {
                session = (Session) obj;
            } else if (obj instanceof List) {
                session = new Session();
                for (Object item : (List<Object>) obj) {
                    if (item instanceof ImageInfo) {
                        session.images.add((ImageInfo) item);
                    }
                }
            }
            // Nothing opens when no image is left, whether the payload was a Session or a list.
            if (session != null && !session.images.isEmpty()) {
                open(session);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNotification(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (what == NotificationDef.N_PICTURE_EDITOR_BATCH_SELECT_CALLBACK) {
            // Ignored while no session is open.
            if (mSession != null && obj instanceof List) {
                List<ImageInfo> picked = new ArrayList<>();
                for (Object item : (List<Object>) obj) {
                    if (item instanceof ImageInfo) {
                        picked.add((ImageInfo) item);
                    }
                }
                // An empty pick keeps the current images.
                if (!picked.isEmpty()) {
                    mSession.images = picked;
                    DelegatingEditorCallback.getInstance().refresh();
                }
            }
        } else if (what == NotificationDef.N_PICTURE_EDITOR_PAGE_CLOSE) {
            finish(null);
        }
    }

    private void register() {
        if (mRegistered) {
            return;
        }
        mRegistered = true;
        DelegatingEditorCallback.getInstance().setCallback(new AppEditorCallback());
    }

    private void open(Session session) {
        // Registering here means the engine has the callback even when no init message came first.
        register();
        WindowManager2 wm = getWindowManager();
        // Returns before finish(null), so a session already open stays open.
        if (wm == null || getContext() == null) {
            return;
        }
        // A session still open is ended without a result before the new one starts.
        finish(null);
        mSession = session;
        mSessionId = UUID.randomUUID().toString();
        mWindow = new PictureEditorWindow(getContext(), session.images);
        mWindow.setWindowCallBacks(this);
        wm.pushWindow(mWindow, true);
    }

    private void finish(List<ImageInfo> result) {
        // The fields are cleared before the window is removed and the callback runs, so any later
        // finish call finds no session and each session's result callback is answered at most
        // once.
        Session session = mSession;
        mSession = null;
        mSessionId = "";
        WindowManager2 wm = getWindowManager();
        // Only removed when it is still in the current window stack.
        if (mWindow != null && wm != null && wm.isWindowInCurrentStack(mWindow)) {
            wm.removeWindow(mWindow, true);
        }
        mWindow = null;
        if (session != null && session.resultCallback != null) {
            session.resultCallback.onReceiveValue(result);
        }
    }

    private Map<String, String> withSource(Map<String, String> args) {
        // Works on a copy, so the caller's map is never changed.
        HashMap<String, String> map = args == null ? new HashMap<>() : new HashMap<>(args);
        if (mSession != null && !TextUtils.isEmpty(mSession.source)) {
            // The session's source replaces any "source" key the engine sent.
            map.put("source", mSession.source);
        }
        return map;
    }

    /** The app's side of the editor, for the session that is open. */
    private final class AppEditorCallback implements EditorCallback {

        @Override
        public void saveImages(List<ImageInfo> list, int ratio, Map<String, String> map) {
            // A null list becomes an empty one, so a save is never mistaken for leaving without
            // saving, which answers null.
            finish(list == null ? new ArrayList<>() : new ArrayList<>(list));
        }

        @Override
        public void updateImageList(List<ImageInfo> list, List<ImageInfo> ipList, int maxImageNumber, int minImageNumber) {
            if (mSession == null) {
                return;
            }
            if (list != null) {
                mSession.images = new ArrayList<>(list);
            }
            // Stored even when the list is null.
            mSession.maxImageNumber = maxImageNumber;
            mSession.minImageNumber = minImageNumber;
        }

        @Override
        public void exitEditor() {
            finish(null);
        }

        @Override
        public void refresh() {
        }

        @Override
        public boolean isEditing() {
            // True from open until finish.
            return mSession != null;
        }

        @Override
        public void showToast(String text) {
            if (!TextUtils.isEmpty(text)) {
                ToastManager.getInstance().showToast(text, 0);
            }
        }

        @Override
        public void finishEditing() {
            if (mSession != null) {
                // Delivers a copy of the session's current images.
                finish(new ArrayList<>(mSession.images));
            }
        }

        @Override
        public List<WaterMarkData> getWaterMarks() {
            // No watermarks, captions or filter templates are offered; each call returns a new
            // empty list.
            return new ArrayList<>();
        }

        @Override
        public List<CaptionData> getCaptions() {
            return new ArrayList<>();
        }

        @Override
        public List<FilterTemplateData> getFilterTemplates() {
            return new ArrayList<>();
        }

        @Override
        public void reportPageEvent(String value, String key, Map<String, String> map) {
            StatAgent.onEvent(value, key, withSource(map));
        }

        @Override
        public String getLocalizedText(String key) {
            // Texts are not localized: the key itself is returned, and null gives "".
            return key == null ? "" : key;
        }

        @Override
        public String getCurrentId() {
            return mSessionId;
        }

        @Override
        public void reportEvent(String category, String action, String label, Map<String, String> args) {
            Map<String, String> map = withSource(args);
            // The label is added after the source and overrides a "label" key from the args.
            if (!TextUtils.isEmpty(label)) {
                map.put("label", label);
            }
            StatAgent.onEvent(category, action, map);
        }

        @Override
        public void reportEventWithParams(String eventName, HashMap<String, String> args) {
            StatAgent.onEvent(eventName, withSource(args));
        }

        @Override
        public void reportEventWithCategory(String category, String action, String label, Map<String, String> args) {
            reportEvent(category, action, label, args);
        }

        @Override
        public String getEditSource() {
            return mSession != null && mSession.source != null ? mSession.source : "";
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only key up ends the session; key down is consumed too, so one back press ends it
            // once and nothing else handles it.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish(null);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Closing the window any other way also ends the session without a result.
        finish(null);
    }
}
