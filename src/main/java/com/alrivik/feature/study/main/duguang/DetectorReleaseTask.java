/*
 * Runnable that releases the shared DetectorManager instance each time it runs.
 */
package com.alrivik.feature.study.main.duguang;

import detection.DetectorManager;

public final class DetectorReleaseTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        DetectorManager.getInstance().release();
    }
}
