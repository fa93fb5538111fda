/*
 * Records whether the user lost isNu status after this checker was created, and offers an
 * asynchronous retain check.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.userop.data.SKPullRetainResult;

import java.util.Objects;

import useroprequest.RetainRequest;

public class RetainDialogChecker {
    /**
     * Snapshot of MeltaBexUserStatusHelper.isNuUser taken once in the constructor; nothing updates
     * it afterwards.
     */
    private boolean initialNuState = false;

    public RetainDialogChecker() {
        this.initialNuState = MeltaBexUserStatusHelper.isNuUser();
    }

    public void checkRetainDialog(final ValueCallback<Boolean> callback) {
        new RetainRequest().request(new ValueCallback<SKPullRetainResult>() {
            @Override
            public void onReceiveValue(SKPullRetainResult retainResult) {
                Objects.toString(retainResult);
                // The callback receives TRUE whenever the retain request answers, including when
                // the result is null.
                callback.onReceiveValue(Boolean.TRUE);
            }
        });
    }

    // True when the status held at creation has been lost since
    public boolean shouldShowRetainDialog() {
        return this.initialNuState && !MeltaBexUserStatusHelper.isNuUser();
    }
}
