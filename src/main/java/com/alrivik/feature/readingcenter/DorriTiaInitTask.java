/*
 * Runnable that calls DorriTiaController.syncAccountInfo on whichever thread runs it.
 */
package com.alrivik.feature.readingcenter;

public final class DorriTiaInitTask implements Runnable {

    @Override
    public final void run() {
        DorriTiaController.syncAccountInfo();
    }
}
