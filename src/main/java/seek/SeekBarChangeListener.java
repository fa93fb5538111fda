package seek;

import com.uc.application.novel.reader.view.seekbar.QuarkSeekBar;

/**
 * Hears the reader's seek bar: the finger goes down on it, the progress moves (with the event
 * describing the move), and the finger is lifted.
 */
public interface SeekBarChangeListener {

    void onStartTracking(QuarkSeekBar seekBar);

    void onProgressChanged(SeekBarEvent event);

    void onStopTracking(QuarkSeekBar seekBar);
}
