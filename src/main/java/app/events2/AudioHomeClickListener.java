/*
 * Click listener that hands every click straight to NovelAudioHomePage.onClickNoop with the
 * clicked view.
 */
package app.events2;

import android.view.View;

import com.alrivik.feature.readingcenter.audio.NovelAudioHomePage;

public final class AudioHomeClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        NovelAudioHomePage.onClickNoop(view);
    }
}
