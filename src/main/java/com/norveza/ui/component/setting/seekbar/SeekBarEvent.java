package com.norveza.ui.component.setting.seekbar;

/** One progress change of an IndicatorSeekBar: the bar, its new progress, and whether the user made it. */
public class SeekBarEvent {
    public IndicatorSeekBar view;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
}
