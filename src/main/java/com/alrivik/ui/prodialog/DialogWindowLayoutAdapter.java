package com.alrivik.ui.prodialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sizes dialog windows with the registered {@link DialogWidthProvider}. {@link #adapt} sets the
 * width once; {@link #attach} also follows later size changes of the activity's window until
 * {@link #detach}. Without a provider, dialogs keep their own width.
 */
public final class DialogWindowLayoutAdapter {

    private static volatile DialogWidthProvider sWidthProvider;
    private static final Map<Dialog, DialogBinding> sBindings = new WeakHashMap<>();

    private DialogWindowLayoutAdapter() {
    }

    public static void setWidthProvider(DialogWidthProvider provider) {
        sWidthProvider = provider;
    }

    /** Sets the dialog window's width from the provider, if there is one. */
    public static void adapt(Dialog dialog) {
        DialogWidthProvider provider = sWidthProvider;
        if (dialog == null || provider == null) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        Window window = dialog.getWindow();
        if (activity == null || window == null) {
            return;
        }
        int width = provider.computeDialogWidth(activity);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (width > 0 && lp.width != width) {
            lp.width = width;
            window.setAttributes(lp);
        }
    }

    /** Adapts now and again whenever the activity's window changes size. */
    public static void attach(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        adapt(dialog);
        Activity activity = findActivity(dialog.getContext());
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        synchronized (sBindings) {
            if (sBindings.containsKey(dialog)) {
                return;
            }
            DialogBinding binding = new DialogBinding(dialog, decor);
            sBindings.put(dialog, binding);
            decor.addOnLayoutChangeListener(binding);
        }
    }

    public static void detach(Dialog dialog) {
        DialogBinding binding;
        synchronized (sBindings) {
            binding = sBindings.remove(dialog);
        }
        if (binding != null) {
            new LayoutChangeCleanupTask(binding, binding.mView).run();
        }
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Re-adapts its dialog, after the layout pass, when the watched view changed size. */
    public static final class DialogBinding implements View.OnLayoutChangeListener, Runnable {
        private final Dialog mDialog;
        private final View mView;

        DialogBinding(Dialog dialog, View view) {
            mDialog = dialog;
            mView = view;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                v.removeCallbacks(this);
                v.post(this);
            }
        }

        @Override
        public void run() {
            if (mDialog.isShowing()) {
                adapt(mDialog);
            }
        }
    }
}
