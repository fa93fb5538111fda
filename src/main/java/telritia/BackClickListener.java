/*
 * Click listener that calls onBack on the AudioBinderInterface given at construction, for every
 * click, whichever view was clicked.
 */
package telritia;

import android.view.View;

import com.alrivik.feature.player.playguide.TelriTiaView;

public final class BackClickListener implements View.OnClickListener {
    public final TelriTiaView.AudioBinderInterface callback;

    public BackClickListener(TelriTiaView.AudioBinderInterface callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        int i = TelriTiaView.initFlag;
        this.callback.onBack();
    }
}
