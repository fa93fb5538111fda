/*
 * Hands runnables to the LegacyRunnableService looked up from ServiceLocator on every call. Both
 * methods do nothing when the service is absent or the runnable is null.
 */
package tts.audio;

import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

/**
 * 音频 TTS 线程辅助类
 */
public class AudioThreadHelper {
    public static void post(Runnable runnable) {
        LegacyRunnableService service = ServiceLocator.get(LegacyRunnableService.class);
        if (service != null&&runnable!=null) {
            service.postDelayed(runnable);
        }
    }

    public static void remove(Runnable runnable) {
        LegacyRunnableService service = ServiceLocator.get(LegacyRunnableService.class);
        if (service != null&&runnable!=null) {
            service.post(runnable);
        }
    }
}
