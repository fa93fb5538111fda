/*
 * Upload stages are kept as a rolling text log in the controller, not in the window, so a window
 * built on each opening starts from the whole log so far. append stamps each stage with the local
 * time, drops the oldest line once 200 are held, and passes the text to an open window. A stage
 * with status "1" enables the Upload button again, which its click had disabled. On exit the
 * window is forgotten, so the log is the only state that outlives it.
 */
package com.alrivik.feature.ulog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ulog.UlogManager;

/**
 * The log upload window. MSG_SHOW_ULOG_UPLOAD_WINDOW opens it; its button uploads the local logs
 * now. Each upload stage that UlogUploadReporter reports (MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW, a
 * Bundle with "wk_msg" and "wk_status", "0" while running and "1" once the upload has ended) is
 * added to the window's list; stages reported while it is closed are kept and shown on opening.
 */
public class ULogUploadController extends BaseController implements WindowCallBacks {

    /**
     * At the cap each new line first drops the oldest one, so the count stays at 200.
     */
    private static final int MAX_LINES = 200;

    /**
     * Every line ends in '\n', which lets append find the oldest line by the first '\n';
     * mLineCount counts these lines and append keeps both in step.
     */
    private final StringBuilder mLog = new StringBuilder();
    private int mLineCount;
    private ULogUploadWindow mWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_SHOW_ULOG_UPLOAD_WINDOW) {
            showWindow();
        } else if (what == MessageDef.MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW) {
            if (msg != null && msg.obj instanceof Bundle) {
                Bundle bundle = (Bundle) msg.obj;
                append(bundle.getString("wk_msg"), bundle.getString("wk_status"));
            }
        }
    }

    private void showWindow() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null) {
            return;
        }
        // A window already in the current stack is left as it is, so a second copy is never
        // pushed.
        if (mWindow != null && wm.isWindowInCurrentStack(mWindow)) {
            return;
        }
        mWindow = new ULogUploadWindow(context);
        mWindow.setWindowCallBacks(this);
        // A new window starts with its button enabled, whatever upload may be running.
        mWindow.setLog(mLog.toString(), false);
        wm.pushWindow(mWindow, true);
    }

    private void append(String text, String status) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Locale.ROOT keeps the time format independent of the device locale; the time is when the
        // stage reaches this controller.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date());
        // Example: with 200 lines held, everything up to and including the first '\n' is cut
        // (count 199), then the new line brings it back to 200.
        if (mLineCount >= MAX_LINES) {
            int cut = mLog.indexOf("\n");
            if (cut >= 0) {
                mLog.delete(0, cut + 1);
                mLineCount--;
            }
        }
        mLog.append(time).append(' ').append(text).append('\n');
        mLineCount++;
        if (mWindow != null) {
            // Only status "1" enables the button; "0" or no status leaves it as it is.
            mWindow.setLog(mLog.toString(), "1".equals(status));
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        WindowManager2 wm = getWindowManager();
        if (wm != null && mWindow != null) {
            // The pop is animated unless the exit is immediate.
            wm.popWindowFromCurrentStack(mWindow, !immediately);
        }
        // Cleared even without a window manager, so the next opening builds a fresh window.
        mWindow = null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Back is consumed on both key down and key up, but the window closes only on key up, so
        // one press closes it once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onWindowExitEvent(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
    }

    /** A title bar over the list of reported stages, and a button that starts an upload. */
    private static final class ULogUploadWindow extends DefaultWindow {
        private final TextView mLogView;
        private final Button mUploadButton;

        ULogUploadWindow(Context context) {
            super(context);
            getTitleBar().setTitle("ULog");
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            mUploadButton = new Button(context);
            mUploadButton.setText("Upload");
            mUploadButton.setOnClickListener(v -> {
                // The button stays disabled until setLog is told that an upload has ended.
                v.setEnabled(false);
                UlogManager.flush();
                UlogManager.uploadNow();
            });
            content.addView(mUploadButton, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ScrollView scroll = new ScrollView(context);
            mLogView = new TextView(context);
            // 12 dp in pixels, e.g. 36 px at a density of 3.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            mLogView.setPadding(pad, pad, pad, pad);
            scroll.addView(mLogView);
            // A height of 0 with weight 1 gives the scroll view all the height left below the
            // button.
            content.addView(scroll, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(content);
        }

        void setLog(String log, boolean uploadEnded) {
            mLogView.setText(log);
            if (uploadEnded) {
                mUploadButton.setEnabled(true);
            }
        }
    }
}
