/*
 * Interface for anything that can supply a View; getView is annotated as never returning null.
 */
package com.alrivik.chat_native.dialog;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewProvider {
    @NotNull
    View getView();
}
