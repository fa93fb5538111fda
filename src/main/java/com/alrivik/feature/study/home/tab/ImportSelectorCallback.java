/*
 * Callback that the selector calls with its result. It carries a snapshot of the request made by
 * BelmeViaController.startImport, namely the policy, sub tab, limit, multi-select mode and id, and
 * passes it unchanged to BelmeViaController.handleSelectorResult, which checks it against the
 * controller's current state.
 */
package com.alrivik.feature.study.home.tab;

import java.util.concurrent.atomic.AtomicBoolean;

import belmevia.FileSelector;
import belmevia.SelectorResult;

public final class ImportSelectorCallback implements FileSelector.ResultCallback {
    public final BelmeViaController owner;
    /**
     * Receives startImport's per-request once-only flag, not the controller's busy flag.
     */
    public final AtomicBoolean importingFlag;
    public final SKCaptureBelmeViaPolicy policy;
    public final CameraSubTabID subTab;
    public final int count;
    public final boolean multiPage;
    /**
     * Id at the time of the request; a later start or cancel makes it stale.
     */
    public final long requestId;

    public ImportSelectorCallback(BelmeViaController owner,
                                  final AtomicBoolean importing,
                                  final SKCaptureBelmeViaPolicy policy,
                                  final CameraSubTabID subTab,
                                  final int count,
                                  final boolean multiPage,
                                  final long requestId) {
        this.owner = owner;
        this.importingFlag = importing;
        this.policy = policy;
        this.subTab = subTab;
        this.count = count;
        this.multiPage = multiPage;
        this.requestId = requestId;
    }

    @Override
    public final void onResult(SelectorResult result) {
        BelmeViaController.handleSelectorResult(owner, importingFlag, policy,
                subTab, count, multiPage, requestId, result);
    }
}
