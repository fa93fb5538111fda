/*
 * Click listener whose onClick takes no action for any clicked view.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.view.View;

public final class SubtitlePanelClickListener implements View.OnClickListener {
    public final void onClick(View view) {
    }
}
