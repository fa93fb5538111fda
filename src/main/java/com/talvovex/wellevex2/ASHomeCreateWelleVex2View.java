/*
 * Runs the create-input panel layer on the home screen. It starts in mini mode with editing off,
 * so a tap on the panel or on any tab's edit view opens it in full mode with the keyboard raised.
 * Opening goes through openWithMode, which stores the requested mode, switches the trace to
 * createTab, turns editing on, and then either opens the panel or shows the keyboard. On each
 * open-state change, setOpenState applies the stored mode, or the last mini mode on close, and
 * onOpenStateChanged copies the open flag into editActive. Every method except the constructor
 * first passes the call to the ISurgeon dispatcher when it supports that method's key.
 */
package com.talvovex.wellevex2;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.home.ASHomeController;
import com.talvovex.input.InputUtils;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import app.lookup.ActionHandler;
import app.util.IntentUtils;
import app.ui.view.DebouncedClickListenerBase;

public class ASHomeCreateWelleVex2View extends WelleVex2PanelLayer implements WelleVex2PanelHost {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Mode to apply on the next open. openWithMode sets it, and setOpenState resets it to
     * FULL_MODE after each state change.
     */
    private MellaZoPanelNavigateManger.MellaZoPanelMode panelMode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;

    /**
     * Mode applied when the panel closes. The constructor also uses it as the initial mode, and
     * updateOpenMode with flag true stores MINI_MODE here.
     */
    private MellaZoPanelNavigateManger.MellaZoPanelMode lastMiniMode = MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;

    /**
     * Starts with create-flagged params in mini mode and editing off, which installs the
     * tap-to-open listeners.
     */
    public ASHomeCreateWelleVex2View(@NonNull Context context, ActionHandler actionHandler) {
        super(context, actionHandler);
        PanelOpenParams params = new PanelOpenParams();
        params.setCreateFlag(true);
        params.setPanelMode(lastMiniMode);
        setOpenParams(params);
        setEditActive(false);
    }
    /**
     * PanelEditTextFinder asks isVisibleNow whether to listen, and isVisibleNow requires this
     * flag, so keyboard tracking runs only while editing.
     */
    private boolean editActive = false;
    /**
     * Switches every tab between editing and tap-to-open. When inactive, the panel view, each edit
     * view and its EditText share one debounced listener that opens the panel.
     */
    private void setEditActive(boolean active){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, active});
            return;
        }
        editActive = active;
        // A null listener when active removes the open-on-tap handler from each of those views.
        View.OnClickListener onClickListener = active ? null : new DebouncedClickListenerBase(true) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onDebouncedClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                // Writing enter_from into stat_info makes getEnterFrom report create_input for
                // this open.
                getOpenParams().getJumpData().entry = "create_input";
                getOpenParams().getJumpData().getStat_info().put("enter_from", "create_input");
                MellaZoPanelNavigateManger.MellaZoPanelMode mode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;
                // Clearing the hide-keyboard style on FULL_MODE sends openWithMode down the
                // keyboard branch instead of openPanel.
                mode.setHideKeyboardStyle(false);
                openWithMode(mode);
            }
        };
        List<WelleVex2AbsTabWidget> matchTabViews = getPanelView().getTabPager().getAllTabViews();
        for (WelleVex2AbsTabWidget oneTabView : matchTabViews) {
            getPanelView().setOnClickListener(onClickListener);
            if (oneTabView.getEditView() != null) {
                oneTabView.getEditView().setActive(active);
                oneTabView.getEditView().getEditText().setOnClickListener(onClickListener);
                oneTabView.getEditView().setOnClickListener(onClickListener);
            }
            // refreshSendButton exists only on WelleVex2BaseTabWidget, so other tab types are
            // skipped.
            if(oneTabView instanceof WelleVex2BaseTabWidget){
                ((WelleVex2BaseTabWidget) oneTabView).refreshSendButton();
            }
        }
    }
    private void setOpenPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode openPanelMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, openPanelMode});
            return;
        }
        panelMode = openPanelMode;
    }

    /**
     * Returns this layer as the host's view unless the dispatcher supplies one.
     */
    public View asView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (View) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this;
    }

    /**
     * A null mode keeps the stored panelMode and opens the panel directly. A mode whose
     * hide-keyboard style is false shows the current tab's keyboard instead, and the layer reacts
     * through onSoftKeyboardStateChange.
     */
    public void openWithMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, mode});
            return;
        }
        if(mode != null){
            setOpenPanelMode(mode);
        }
        // The trace is refreshed and then switched to createTab, in that order, before any opening
        // work.
        ASTraceIdGenerator.INSTANCE.refreshTraceFromJava("createTab");
        ASTraceIdGenerator.INSTANCE.switchTraceFromJava("createTab");
        // Editing is turned on before opening, which clears the tap listeners and lets
        // isVisibleNow report true.
        setEditActive(true);
        if(mode == null || mode.getHideKeyboardStyle()){
            openPanel(true);
        }else {
            int height = InputUtils.getKeyboardHeight();
            if(WelleVexHelper.isKbPreAnimEnabled()){
                // After 100 ms, if the layer is not yet opening, it reports the keyboard as shown
                // with the third argument true. The real callback in PanelInputListener passes
                // false.
                postDelayed(() -> {
                    if (!isOpening()) onSoftKeyboardStateChange(true, height, true);
                }, 100L);
            }
            getPanelView().getTabPager().getCurrentTab().getEditView().setKeyboardVisible(true, 10L, null);
        }
    }

    /**
     * With flag true, the passed mode is ignored: MINI_MODE is used and remembered as
     * lastMiniMode. setPanelMode runs only when the mode differs from the one in the open params.
     */
    public void updateOpenMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode, boolean flag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, mode, flag});
            return;
        }
        if(flag){
            mode = MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
            lastMiniMode = mode;
        }
        if(getOpenParams().getPanelMode() != mode){
            setPanelMode(mode);
        }
    }

    @Override
    protected boolean isVisibleNow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // Visible only while editing and while the window holding this view is the current one
        AbsWindow topWindow = ASHomeController.getWindowMgr() != null ? ASHomeController.getWindowMgr().getCurrentWindow() : null;
        return editActive && super.isVisibleNow() && topWindow == IntentUtils.findAncestor(this, AbsWindow.class);
    }

    @Override
    protected void setOpenState(boolean b, boolean b1) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, b, b1});
            return;
        }
        super.setOpenState(b, b1);
        // Example: after openWithMode(FULL_MODE) opens the panel, b is true and FULL_MODE is
        // applied. On close, b is false and lastMiniMode, MINI_MODE by default, is applied. The
        // reset that follows makes a later null-mode open use FULL_MODE.
        updateOpenMode(b ? panelMode : lastMiniMode,false);
        setOpenPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE);
    }

    @Override
    protected void onOpenStateChanged(boolean isOpen, boolean b1) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, isOpen, b1});
            return;
        }
        super.onOpenStateChanged(isOpen, b1);
        // Closing turns editing off, which reinstalls the tap-to-open listeners on every tab.
        setEditActive(isOpen);
    }
}
