/*
 * Callbacks for a preparation starting, being cancelled or finishing, and for changes in
 * readiness.
 */
package com.alrivik.feature.player.ui.view.highlight.panel.prepare;

public interface PrepareStateListener {
    void onPrepareStart();

    void onPrepareCancel();

    void onPrepareFinish();

    void onReadyChanged(boolean ready);
}
