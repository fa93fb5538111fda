package com.norveza.ui.component.setting.seekbar;

/** Listener of an IndicatorSeekBar: progress changes and the start and end of a drag. */
public interface SeekBarListener {

    void onProgressChanged(SeekBarEvent event);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
