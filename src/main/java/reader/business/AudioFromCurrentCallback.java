/*
 * Listener for the reader's audio-from-current view that keeps the business window given at
 * construction; it overrides no listener methods here.
 */
package reader.business;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.ui.widget.ReaderAudioFromCurrentView;

public final class AudioFromCurrentCallback implements ReaderAudioFromCurrentView.AudioFromCurrentListener {
    public final DalmeRiaBusinessWindow window;

    public AudioFromCurrentCallback(DalmeRiaBusinessWindow window) {
        this.window = window;
    }
}
