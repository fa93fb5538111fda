/*
 * Wraps a call to TransResultPresenter.postOutlineData as a Runnable. The presenter and image info
 * are fixed at construction and passed unchanged each time run is called.
 */
package app.translation;

import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

public final class FinishTranslationTask implements Runnable {
    public final TransResultPresenter presenter;
    public final StandardImageInfo imageInfo;

    public FinishTranslationTask(TransResultPresenter transResultPresenter, StandardImageInfo standardImageInfo) {
        this.presenter = transResultPresenter;
        this.imageInfo = standardImageInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TransResultPresenter.postOutlineData(this.presenter, this.imageInfo);
    }
}
