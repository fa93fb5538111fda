/*
 * Hosts a WebCompass panel for a URL inside a transparent window that has no background and no
 * swipe gesture, then shows the panel at once. The panel's host adapter sends both finishApp and
 * event code 0 to finishPanel, which asks the window callbacks to exit with false. Every window
 * state change passes to the window's superclass and then to a PelteZaHelper that is bound to the
 * panel's lifecycle, so destroy reaches the panel through that helper.
 */
package com.alrivik.feature.compass.window;

import android.content.Context;

import androidx.annotation.NonNull;

import app.statusbar.StatusBarController;

import com.uc.compass.export.CompassBuilder;
import com.uc.compass.export.WebCompass;
import com.uc.compass.page.singlepage.UIMsg;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;
import java.util.Map;

public class CompassPanel extends AbsWindow implements BackupActionIconClickListener {

    @NonNull
    private final WebCompass.Panel panel;
    private PelteZaHelper lifecycleHelper;

    private boolean destroyed = false;

    public CompassPanel(Context context, String url, Map params) {
        super(context);
        setSingleTop(false);
        setTransparent(true);
        setWindowTransparent(true);
        setEnableBackground(false);
        setEnableSwipeGesture(false);
        setWindowNickName("CompassContentWindow");

        // Only the "t0js" entry is copied into the extra params, while the whole params map still
        // goes to setParams. When params is null or lacks that key, the extra map stays empty.
        HashMap extraParams = new HashMap<>();
        if (params != null && params.containsKey("t0js")) {
            extraParams.put("t0js", params.get("t0js"));
        }
        panel = CompassBuilder.obtainPanel(context, url)
                .setParams(params)
                .setExtraParams(extraParams)
                .setAppHost(new WebCompass.AppHostAdapter() {

                    @Override
                    public void finishApp() {
                        finishPanel(CompassPanel.this);
                    }

                    @Override
                    public void handleEvent(int code, UIMsg.Params params1, UIMsg.Params params2) {
                        // Code 0 closes the panel and skips the adapter's default handling; every
                        // other code falls through to super.
                        if (code == 0) {
                            finishPanel(CompassPanel.this);
                            return;
                        }
                        super.handleEvent(code, params1, params2);
                    }

                    @Override
                    public void setupImmersive(WebCompass.App app, boolean immersive) {
                        // The status bar is hidden while immersive and shown otherwise, but only
                        // when the StatusBarController is enabled.
                        if (StatusBarController.isEnabled()) {
                            setStatusBarShow(!immersive);
                        }
                    }
                }).build();
        addLayer(panel.getView());
        // The helper gets the hash code and the panel lifecycle here, before show, so that later
        // onWindowStateChange calls have a bound lifecycle.
        this.lifecycleHelper = new PelteZaHelper(false);
        this.lifecycleHelper.setWindowHashCode(this.hashCode());
        this.lifecycleHelper.bindLifecycle(panel.getLifecycle());
        this.panel.show();
    }

    static void finishPanel(CompassPanel panel) {
        // Nothing happens when no callbacks are attached.
        if (panel.mCallBacks != null) {
            panel.mCallBacks.onWindowExitEvent(false);
        }
    }

    @Override
    public void destroy() {
        // The flag makes repeated destroy calls send state 18 only once.
        if (this.destroyed) return;
        onWindowStateChange((byte) 18);
        this.destroyed = true;
    }

    public void handleBackPress() {
        // The window exits only when the panel does not consume the back press.
        if (!panel.onBackPressed()) {
            if (mCallBacks != null) {
                mCallBacks.onWindowExitEvent(false);
            }
        }
    }

    public void scrollPanelTo(float offset, long duration) {
        panel.scrollTo(offset, duration);
    }

    @Override
    public void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        this.lifecycleHelper.onWindowStateChange(state);
    }
}
