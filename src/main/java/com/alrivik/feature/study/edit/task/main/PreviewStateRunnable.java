package com.alrivik.feature.study.edit.task.main;

/**
 * Starts or stops the loading animation of the bottom menu when the has-paper state of the
 * multi-take preview changes. Run on the background executor by the controller's paper observer.
 */
public final class PreviewStateRunnable implements Runnable {
    public final MultiTakePicController controller;
    public final Boolean hasPaper;

    public PreviewStateRunnable(MultiTakePicController controller, Boolean hasPaper) {
        this.controller = controller;
        this.hasPaper = hasPaper;
    }

    @Override
    public final void run() {
        // Only Boolean.TRUE starts the animation; false and null both stop it.
        if (Boolean.TRUE == this.hasPaper) {
            AnimatorSequence.start(MultiTakePicController.getViewModelProvider(controller));
        } else {
            AnimatorSequence.stop(MultiTakePicController.getViewModelProvider(controller));
        }
    }
}
