/*
 * Logs that CameraX initialization has finished; CameraXInitializer registers it on the provider
 * future.
 */
package camera.adapter;

import camera.log.CameraLog;

/**
 * CameraX 初始化完成回调
 */
public final class CameraXInitLogger implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        CameraLog.log("CameraXInit", "CameraX init finish");
    }
}
