/*
 * Runnable that ends the home page startup benchmark when it runs.
 */
package com.alrivik.feature.homepage;

public final class HomePageCloseRunnable implements Runnable {

    @Override
    public final void run() {
        HomePage.finishStartupBenchmark();
    }
}
