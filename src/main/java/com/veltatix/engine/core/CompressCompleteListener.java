/*
 * Tracks completion of a batch of compression items and reports the batch result to the editor.
 * Each finished item bumps a shared counter, and the last one reports success; any error reports
 * failure at once. Both outcomes stop the compressor.
 */
package com.veltatix.engine.core;

import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.utils.CompressUtil;

class CompressCompleteListener implements CompressUtil.CompressCallback {
    final CompileEditor editor;
    /**
     * A single-element array, so every listener created with the same array adds to one shared
     * count.
     */
    final int[] counter;
    final int total;
    final boolean exporting;
    final CompressUtil compressUtil;
    final EffectContainer container;

    CompressCompleteListener(CompileEditor editor, int[] counter, int total, boolean exporting, CompressUtil compressUtil, EffectContainer container) {
        this.editor = editor;
        this.counter = counter;
        this.total = total;
        this.exporting = exporting;
        this.compressUtil = compressUtil;
        this.container = container;
    }

    @Override
    public void onError() {
        CompileEditor.CompleteListener listener = editor.listener;
        if (listener != null) {
            listener.onResult(null, container.getEditorExtras(), false);
        }
        compressUtil.stop();
    }

    @Override
    public void onItemDone() {
        // The pre-increment makes the item that brings the count to exactly total report success,
        // once. For example, with total 3 the third call fires it.
        if (++counter[0] == total) {
            if (exporting) {
                editor.exportHelper.onExportSuccess();
            } else {
                editor.exportHelper.onCompileSuccess();
            }
            compressUtil.stop();
        }
    }
}
