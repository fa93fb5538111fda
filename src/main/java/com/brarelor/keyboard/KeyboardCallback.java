/*
 * Receives a keyboard dialog's events; insert and replace get prompt text declared non-null.
 */
package com.brarelor.keyboard;

import org.jetbrains.annotations.NotNull;

public interface KeyboardCallback {

    void onConfirm();

    void onCancel();

    void onInsertText(@NotNull String prompt);

    void onReplaceText(@NotNull String prompt);

    void onDialogShow();

}
