/*
 * Looks up the divider view inside the given SetAnchorSeekBar each time invoke is called.
 */
package com.alrivik.feature.player.ui.view;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SetAnchorDividerFactory implements Function0 {
    public final SetAnchorSeekBar seekBar;

    public SetAnchorDividerFactory(SetAnchorSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final Object invoke() {
        SetAnchorSeekBar seekBar = this.seekBar;
        return seekBar.findViewById(R.id.v_divider);
    }
}
