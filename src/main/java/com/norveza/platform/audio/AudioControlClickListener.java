/*
 * Holds an AudioPlayerPresenter; onClick only calls getClass() on it, which throws
 * NullPointerException when the presenter is null.
 */
package com.norveza.platform.audio;

import android.view.View;

public final class AudioControlClickListener implements View.OnClickListener {
    public final AudioPlayerPresenter presenter;

    public AudioControlClickListener(AudioPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        presenter.getClass();
    }
}
