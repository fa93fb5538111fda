package com.norveza.platform.community.quark.publish.post.page.widgets;

/**
 * Posted once the placeholder has been inserted ahead of the first text: applies the editor's
 * padding again and, when insertTextAt left a cursor position, puts the cursor there.
 */
class PaddingUpdater implements Runnable {
    final PlaceHolderWatcher watcher;

    PaddingUpdater(PlaceHolderWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        PlaceHolderEditorView editorView = this.watcher.editorView;
        editorView.updatePadding();
        if (editorView.cursorPos >= 0) {
            int length = editorView.editor.length();
            editorView.editor.setSelection(Math.min(editorView.cursorPos, length));
            editorView.cursorPos = -1;
        }
    }
}
