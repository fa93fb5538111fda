/*
 * Runnable that pushes the stored subtitle time offset into the presenter's player as option
 * rw.instance.subtitle_time_diff_ms, written as a decimal string: 1500 becomes "1500" and -200
 * becomes "-200".
 */
package com.alrivik.feature.video;

import playerutil.UrlUtils;

public final class BackupManager implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final long timeDiffMs;

    public BackupManager(BaseVideoViewPresenter p, long diff) {
        this.presenter = p;
        this.timeDiffMs = diff;
    }

    @Override
    public final void run() {
        UrlUtils.setPlayerOption(presenter.player, "rw.instance.subtitle_time_diff_ms", String.valueOf(timeDiffMs));
    }
}
