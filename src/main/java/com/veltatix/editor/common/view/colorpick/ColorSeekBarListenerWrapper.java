/*
 * Holds the panel layout so ColorSeekBar can reach its color panel through a cast.
 */
package com.veltatix.editor.common.view.colorpick;

class ColorSeekBarListenerWrapper implements ColorSeekBar.OnStateChangeListener {
    final ColorPanelLayout panelLayout;

    ColorSeekBarListenerWrapper(ColorPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }
}
