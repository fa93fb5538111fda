/*
 * Runnable that calls JsiEngineLoader.loadSo on whatever thread ThreadManager.execute runs it on.
 */
package jsi;

public final class LoadJsiTask implements Runnable {

    @Override
    public final void run() {
        JsiEngineLoader.loadSo();
    }
}
