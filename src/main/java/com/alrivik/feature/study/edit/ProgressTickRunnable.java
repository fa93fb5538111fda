/*
 * Each run advances a shared counter and updates the view model's loading text, unless a shared
 * cancel flag is set. The one-element arrays let several runnables and their creator share the
 * flag and the count by reference.
 */
package com.alrivik.feature.study.edit;

import java.util.Locale;

public final class ProgressTickRunnable implements Runnable {
    public final boolean[] cancelled;
    public final int[] counter;
    public final int total;
    public final CyleRioViewModel viewModel;
    public final String finalMessage;
    public final String progressPrefix;

    public ProgressTickRunnable(boolean[] cancelled, int[] counter, int total,
                                CyleRioViewModel viewModel, String finalMessage, String progressPrefix) {
        this.cancelled = cancelled;
        this.counter = counter;
        this.total = total;
        this.viewModel = viewModel;
        this.finalMessage = finalMessage;
        this.progressPrefix = progressPrefix;
    }

    @Override
    public final void run() {
        // Once cancelled[0] is true, later runs neither count nor touch the loading text.
        if (!cancelled[0]) {
            counter[0]++;
            int count = counter[0];
            // With total 3, the runs show "prefix 1/3", then "prefix 2/3", then finalMessage. A
            // fourth run would go back to the formatted text and show "prefix 4/3".
            if (count == total) {
                viewModel.setLoadingText(finalMessage);
            } else {
                viewModel.setLoadingText(String.format(
                        Locale.getDefault(),
                        progressPrefix + " %d/%d",
                        counter[0],
                        total));
            }
        }
    }
}
