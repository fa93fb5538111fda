/*
 * Shows an ActionBarView as a dialog anchored to the bottom of the screen. The constructor creates
 * the view and routes its close action to close, and padding, title and content go straight to
 * that view. Each show builds a new private Dialog subclass, attaches a dismiss listener and the
 * caller's show listener, and displays it; close dismisses the most recent one. The Dialog
 * subclass sizes the window to full width and content height, plays the enter animation on showing
 * and swaps to the exit animation once the show callback fires.
 */
package com.norveza.platform.widgets.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class ActionBarDialog implements ActionBarHost {

    private final Context context;
    private final ActionBarView actionBarView;

    private ActionBarDialogWindow dialog;
    private DialogInterface.OnShowListener onShowListener;

    public ActionBarDialog(Context context) {
        this.context = context;
        this.actionBarView = new ActionBarView(context, true);
        // The view's close action dismisses the current dialog through close.
        actionBarView.setCloseRunnable(this::close);
        actionBarView.setOnCloseClickListener(null);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Applied to the view at once, unlike ActionBarConfig, so this works before or after show.
        actionBarView.setPadding(left, top, right, bottom);
    }

    @Override
    public void setTitle(String title) {
        actionBarView.setTitle(title);
    }

    public void setCustomView(View view, ViewGroup.LayoutParams lp) {
        actionBarView.setContent(view, lp);
    }

    @Override
    public void close() {
        // Null until show has run, so calling close before the first show does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        this.onShowListener = listener;
    }

    public void show() {
        // Each call replaces dialog with a fresh window around the same actionBarView. The show
        // listener below reads onShowListener only when the dialog shows, so a listener set after
        // this call still takes effect if it arrives before showing.
        dialog = new ActionBarDialogWindow(context, actionBarView);
        dialog.setOnDismissListener(new AccountExitAction(this));
        dialog.setOnShowListener(
                dialogInterface -> {
                    if(onShowListener!=null){
                        onShowListener.onShow(dialogInterface);
                    }
                });
        dialog.show();
    }

    private static class ActionBarDialogWindow extends Dialog{

        private final View contentView;

        public ActionBarDialogWindow(@NonNull Context context, @NonNull View contentView) {
            super(context, R.style.ActionBarPage_NoTitleDialog);
            this.contentView=contentView;
        }

        /**
         * These field initialisers run after the Dialog constructor, which is fine because the
         * values are only read in show and in the show callback.
         */
        private final int enterAnimRes = R.style.dialog_window_anim_enter;
        private final int exitAnimRes = R.style.dialog_window_anim_exit;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses the view passed in rather than a layout resource; that view belongs to the
            // owning ActionBarDialog.
            setContentView(contentView);
            setCanceledOnTouchOutside(true);
        }

        @Override
        public void setOnShowListener(@Nullable OnShowListener listener) {
            // Wraps every listener, including null, so the window animations switch to the exit
            // style as soon as the dialog is shown. Because show sets the enter style first, this
            // swap makes dismissal use the exit style.
            super.setOnShowListener(
                    dialogInterface -> {
                        Window window = getWindow();
                        if (window != null) {
                            window.setWindowAnimations(exitAnimRes);
                        }
                        if (listener != null) {
                            listener.onShow(dialogInterface);
                        }
                    });
        }

        @Override
        public void show() {
            try {
                // The window attributes are adjusted after super.show, once onCreate has set the
                // content.
                super.show();
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.BOTTOM;
                    window.setAttributes(layoutParams);
                    window.setWindowAnimations(enterAnimRes);

                    // Keeps the keyboard hidden when the dialog opens and resizes the window when
                    // the keyboard appears, so the bottom content stays above it.
                    window.setSoftInputMode(
                            (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            } catch (Exception e) {
            }
        }
    }
}
