/*
 * View-side contract for the audio player: attaching and detaching against a Context, showing,
 * hiding or dismissing the player, and toggling loading and error states. Four setters wire in the
 * listeners that carry user actions back to the playback code.
 */
package app.audio.player;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.view.AudioNetworkErrorView;

public interface AudioPlayerUi {
    void attach(Context context);
    void detach(Context context);
    void onReset();
    boolean isFinishing();
    void setAudioPlayerListener(AudioPlaybackListener listener);
    void setAudioControllerListener(AudioControllerCallback listener);
    void setAudioFunctionListener(AudioFunctionListener listener);
    void setUtActionListener(AudioSettingCallback listener);
    void dismiss();
    void hide();
    /**
     * Must run on the UI thread. It takes a non-null book plus a title, a tag and flags for
     * auto-play and showing a toast.
     */
    @UiThread
    void showPlayer(@NonNull ReadBookInfo bookInfo, String title, String tag, boolean autoPlay, boolean showToast);
    void showLoading();
    void hideLoading();
    void showError(boolean showError, String message);
    AudioNetworkErrorView getNerErrorView();

}
