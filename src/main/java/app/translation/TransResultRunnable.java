/*
 * Captures a presenter, an image info and an index so that
 * TransResultPresenter.openCommonWordResult can be run later as a Runnable. The fields are final,
 * so each instance always makes the same call with the same values.
 */
package app.translation;

import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

public final class TransResultRunnable implements Runnable {
    public final TransResultPresenter presenter;
    public final StandardImageInfo imageInfo;
    public final int index;

    public TransResultRunnable(TransResultPresenter transResultPresenter, StandardImageInfo standardImageInfo, int i) {
        this.presenter = transResultPresenter;
        this.imageInfo = standardImageInfo;
        this.index = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TransResultPresenter.openCommonWordResult(this.presenter, this.imageInfo, this.index);
    }
}
