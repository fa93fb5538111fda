package com.alrivik.feature.video;

import java.util.Map;

import filerisk.FileRiskChecker;

/**
 * Hands a file-risk verdict to the shell presenter that asked for it.
 */
public final class FileRiskCheckCallback implements FileRiskChecker.Callback {
    public final ShellVideoViewPresenter presenter;

    public FileRiskCheckCallback(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(boolean blocked, Map<String, String> result) {
        ShellVideoViewPresenter.onFileRiskCheckResult(this.presenter, blocked, result);
    }
}
