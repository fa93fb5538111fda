/*
 * Replays the presenter's deep-sniff save path with the presenter, auto-run flag, item and
 * callback held by a SaveParseListener.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

class SniffFloatPagePresenter$6$1 implements Runnable {
    final SaveParseListener task;

    SniffFloatPagePresenter$6$1(SaveParseListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        SniffFloatPagePresenter.deepSniffItem(this.task.presenter, this.task.autoRun, this.task.item, this.task.sniffCallback);
    }
}
