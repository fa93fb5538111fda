/*
 * Looks up the left SeekBar inside the given SetAnchorSeekBar each time invoke is called.
 */
package com.alrivik.feature.player.ui.view;

import android.view.View;
import android.widget.SeekBar;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SetAnchorLeftSeekBarFactory implements Function0 {
    public final SetAnchorSeekBar seekBar;

    public SetAnchorLeftSeekBarFactory(SetAnchorSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final Object invoke() {
        SetAnchorSeekBar seekBar = this.seekBar;
        View view = seekBar.findViewById(R.id.seek_bar_left);
        // If no view has that id, null passes the cast; a view of another type throws
        // ClassCastException.
        return (SeekBar) view;
    }
}
