/*
 * Holds the panel layout so ColorSelectLayout can reach it through a cast.
 */
package com.veltatix.editor.common.view.colorpick;

class ColorSelectListenerWrapper implements ColorSelectLayout.OnEventChangedListener {
    final ColorPanelLayout panelLayout;

    ColorSelectListenerWrapper(ColorPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }
}
