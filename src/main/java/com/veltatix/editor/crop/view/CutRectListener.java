package com.veltatix.editor.crop.view;

class CutRectListener implements CutRectView.Listener {

    final CutRectLayout layout;

    CutRectListener(CutRectLayout layout) {
        this.layout = layout;
    }

}
