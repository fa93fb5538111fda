/*
 * Runs a watermark editor window whose result goes to a handler chosen by the context's entry
 * string. Confirm with empty watermark text pops the window and finishes with null params. Confirm
 * with text first checks camera rights, passing along whether the context combines multiple
 * images, and on success finishes with the current params. Back, from the key or from the view
 * model, asks before discarding typed text. Destroying the window posts a cancel through the
 * handler; when no handler matches the entry, cancel and complete do nothing.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.handler.AssetEditorWaterMarkHandler;
import com.alrivik.feature.study.edit.antitheftwm.handler.CallbackWaterMarkHandler;
import com.alrivik.feature.study.edit.antitheftwm.handler.ExportWaterMarkHandler;
import com.alrivik.feature.study.edit.antitheftwm.handler.WaterMarkHandler;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import java.util.HashMap;

public class WaterMarkManager extends CyleRioWindow2 {
    private AntiTheftContext context;
    private final CameraSVIPHelper cameraHelper;
    private final AntiTheftViewModel controller;
    /**
     * Null when the entry matches none of the three cases.
     */
    private WaterMarkHandler handler;

    public WaterMarkManager(@NonNull WindowManager2 windowManager, AntiTheftContext antiTheftContext, AntiTheftViewModel antiTheftViewModel) {
        super(windowManager);
        controller = antiTheftViewModel;
        context = antiTheftContext;
        // Pick the result handler for the entry that opened the watermark editor.
        String sign = antiTheftContext.getEntry();
        // Switching on a null entry throws NullPointerException, and an unknown entry leaves
        // handler null.
        switch (sign) {
            case "asset_editor": {
                handler = new AssetEditorWaterMarkHandler(antiTheftContext, antiTheftViewModel, mWindowManager);
                break;
            }
            case "export": {
                handler = new ExportWaterMarkHandler(antiTheftContext, antiTheftViewModel);
                break;
            }
            case "callback": {
                handler = new CallbackWaterMarkHandler(antiTheftContext, antiTheftViewModel, mWindowManager);
                break;
            }
        }
        cameraHelper = new CameraSVIPHelper
                .Builder("anti_theft")
                .setSource(antiTheftViewModel.getSource())
                .setShowDialog(true)
                .build();
        // Emptiness is judged by the watermark text, while the params value is what gets passed
        // on. Only the empty-text branch pops the window here; after a successful check,
        // complete() runs with the window still shown.
        antiTheftViewModel.getConfirmEvent().observe(getLifecycleOwner(), v -> {
            AntiTheftTracker.trackConfirm(antiTheftContext);
            if (TextUtils.isEmpty(controller.getWaterMarkText().getValue())) {
                mWindowManager.popWindow(false);
                complete(null);
            } else {
                HashMap<String, String> exParams = new HashMap<>();
                // Extra parameter for the rights check: "1" when the context combines multiple
                // images, else "0".
                exParams.put("multi_combine", context.isMultiCombine() ? "1" : "0");
                cameraHelper.checkRightsWithParams("camera_scan_fangdao", "scan", exParams, new ValueCallback<CameraSVIPHelper.ScanResult2>() {
                    @Override
                    public void onReceiveValue(CameraSVIPHelper.ScanResult2 scanResult) {
                        if (scanResult.isSuccess()) {
                            complete(controller.getWaterMarkParams().getValue());
                        } else {
                            if (scanResult.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                                ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        });
        antiTheftViewModel.getBackEvent().observe(getLifecycleOwner(), v -> {
            showExitConfirmDialog();
        });
    }

    /**
     * Empty text closes the window at once. Otherwise the dialog's yes button pops the window
     * without animation, and the other button keeps editing. Either pop leads to onDestroy and its
     * posted cancel.
     */
    private void showExitConfirmDialog() {
        if (TextUtils.isEmpty(controller.getWaterMarkText().getValue())) {
            mWindowManager.popWindow(false);
            return;
        }
        ProDialog2 confirmDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        confirmDialog.setTitleText(ResourceUtil.getString(R.string.WaterMarkManager_82b3e417));
        confirmDialog.setMessageText(ResourceUtil.getString(R.string.WaterMarkManager_d515e9f8));
        confirmDialog.setMessageGravity(3);
        confirmDialog.setDialogType(1);
        confirmDialog.setButtonTexts(ResourceUtil.getString(R.string.WaterMarkManager_3794107f), ResourceUtil.getString(R.string.WaterMarkManager_55754046));
        confirmDialog.show();
        confirmDialog.setOnClickListener((dialog, type, value) -> {
            if (ProDialog3.ID_BUTTON_YES == type) {
                mWindowManager.popWindow(false);
            }
            return false;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraHelper.release();
        // This class keeps no finished flag, so the handler receives this cancel even after
        // complete() has run.
        ThreadManager.post(2, this::cancel);
    }

    /**
     * Back on ACTION_UP is consumed and opens the exit dialog.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            showExitConfirmDialog();
            return true;
        }
        return false;
    }

    public void cancel() {
        if (handler != null) {
            handler.finish(null, true);
        }
    }

    public void complete(@Nullable WaterMarkParams params) {
        if (handler != null) {
            handler.finish(params, false);
        }
    }
}
