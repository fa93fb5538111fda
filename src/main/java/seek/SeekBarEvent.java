package seek;

import com.uc.application.novel.reader.view.seekbar.QuarkSeekBar;

/**
 * One progress change of the reader's seek bar: the bar, its new progress, and whether the user
 * made it (false for a programmatic setProgress).
 */
public class SeekBarEvent {
    public QuarkSeekBar seekBar;
    public int progress;
    public boolean fromUser;
}
