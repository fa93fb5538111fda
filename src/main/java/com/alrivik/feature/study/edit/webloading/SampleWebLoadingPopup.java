package com.alrivik.feature.study.edit.webloading;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioActionListener;
import com.alrivik.feature.study.edit.CyleRioViewModel;

/**
 * The plain loading popup: instead of a view of its own it switches the edit page's loading
 * indicator on and off through the view model.
 */
public class SampleWebLoadingPopup implements WebLoadingPopup {
    @NonNull
    private final CyleRioViewModel viewModel;
    @Nullable
    private CyleRioActionListener actionListener;
    private boolean showing;
    private boolean destroyed;

    public SampleWebLoadingPopup(@NonNull CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void bind(@NonNull WebLoadingFlow flow, @NonNull WebLoadingView.WebLoadingCallback callback) {
        // The indicator shows no flow data.
    }

    @Override
    public void setCallback(@Nullable CyleRioActionListener callback) {
        this.actionListener = callback;
    }

    @Nullable
    public CyleRioActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public void show() {
        if (destroyed || showing) {
            return;
        }
        showing = true;
        viewModel.getLoadingLive().postValue(true);
    }

    @Override
    public void updateData(@Nullable WebLoadingView.WebLoadingCallback callback) {
        // The indicator has no progress to update.
    }

    /** The indicator goes away on error; the page shows the failure itself. */
    @Override
    public void showError() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        viewModel.getLoadingLive().postValue(false);
    }

    @Override
    public void destroy() {
        dismiss();
        destroyed = true;
    }
}
