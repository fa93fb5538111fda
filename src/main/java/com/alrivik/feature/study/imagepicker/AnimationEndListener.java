package com.alrivik.feature.study.imagepicker;

/**
 * How the image picker ends once a pick has been handed on (see ImagePickerViewModel.onPickResult):
 * whether its window closes, and after how many milliseconds. A delay of 0 or less pops the picker
 * window at once; a positive delay goes back to the window the picker was opened from after that
 * delay. The default closes the picker at once.
 */
public class AnimationEndListener {
    public boolean closeWindow = true;
    public int delayMillis = 0;
}
