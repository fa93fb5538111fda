/*
 * Records dialogs as they are shown and drops them when dismissed, so isAnyDialogShowing can tell
 * whether any remain; register and unregister are aliases.
 */
package com.alrivik.util;

import android.app.Dialog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Keeps track of the dialogs on screen, so others can tell whether one is showing. */
public final class DialogTracker {

    public static final DialogTracker INSTANCE = new DialogTracker();

    /**
     * Weak keys mean the set does not keep a dialog alive, and a collected dialog leaves the set
     * even without a dismiss call.
     */
    private final Set<Dialog> mShowing = Collections.newSetFromMap(new WeakHashMap<>());

    private DialogTracker() {
    }

    public synchronized void onDialogShow(Dialog dialog) {
        if (dialog != null) {
            mShowing.add(dialog);
        }
    }

    public synchronized void onDialogDismiss(Dialog dialog) {
        mShowing.remove(dialog);
    }

    public void register(Dialog dialog) {
        onDialogShow(dialog);
    }

    public void unregister(Dialog dialog) {
        onDialogDismiss(dialog);
    }

    public synchronized boolean isAnyDialogShowing() {
        return !mShowing.isEmpty();
    }
}
