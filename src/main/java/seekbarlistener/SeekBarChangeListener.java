package seekbarlistener;

import com.uc.application.novel.reader.view.seekbar.QuarkSeekBar;

import seek.SeekBarEvent;

/**
 * A reader seek-bar listener written with the started / moved / released / event callbacks. It is
 * a {@link seek.SeekBarChangeListener}, so a seek bar takes it as is: the finger going down is
 * onSeekBarStarted, each progress change is onSeekBarMoved (with the bar) and onSeekBarEvent
 * (with the event), and lifting the finger is onSeekBarReleased.
 */
public interface SeekBarChangeListener extends seek.SeekBarChangeListener {

    void onSeekBarStarted();

    void onSeekBarMoved(QuarkSeekBar seekBar);

    void onSeekBarReleased(QuarkSeekBar seekBar);

    void onSeekBarEvent(SeekBarEvent event);

    @Override
    default void onStartTracking(QuarkSeekBar seekBar) {
        onSeekBarStarted();
    }

    @Override
    default void onProgressChanged(SeekBarEvent event) {
        if (event == null) {
            return;
        }
        onSeekBarMoved(event.seekBar);
        onSeekBarEvent(event);
    }

    @Override
    default void onStopTracking(QuarkSeekBar seekBar) {
        onSeekBarReleased(seekBar);
    }
}
