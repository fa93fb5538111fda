/*
 * Looks up the right tips TextView inside the given SetAnchorSeekBar each time invoke is called.
 */
package com.alrivik.feature.player.ui.view;

import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class SetAnchorRightTipsFactory implements Function0 {
    public final SetAnchorSeekBar seekBar;

    public SetAnchorRightTipsFactory(SetAnchorSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public final Object invoke() {
        SetAnchorSeekBar seekBar = this.seekBar;
        View view = seekBar.findViewById(R.id.tv_right_tips);
        // If no view has that id, null passes the cast; a view of another type throws
        // ClassCastException.
        return (TextView) view;
    }
}
