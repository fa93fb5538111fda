/*
 * Owns the real-time camera detectors and one DetectorConfig that the detectors and the attached
 * EntityManager all share. The constructor registers a HeartRateDetector, and getDetector looks
 * detectors up by exact class. attach pushes the shared config into each newly attached host's
 * context, and onStop4 releases every registered detector once. The other lifecycle callbacks do
 * nothing.
 */
package app.heartrate;

import androidx.annotation.NonNull;

import app.study.camera2.StudyCameraLifecycleListener;
import config.DetectorConfig;

import com.bririlin.skcamera.render.detector.EntityManager;
import com.alrivik.feature.study.main.detector.DetectorHost;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class DetectorManager implements DetectorHost, StudyCameraLifecycleListener {
    private final Map<Class<? extends ICameraRTDetector>, ICameraRTDetector> detectors = new ConcurrentHashMap<>();
    /** 保存在detector的配置 */
    private final DetectorConfig sharedState = new DetectorConfig();

    private boolean released;
    private EntityManager currentHost;

    public DetectorManager() {
        detectors.put(HeartRateDetector.class, new HeartRateDetector(sharedState));
    }

    @Override
    public DetectorConfig getContext() {
        return sharedState;
    }

    @NonNull
    @Override
    public <T extends ICameraRTDetector> T getDetector(Class<T> detectorType) {
        // Returns null for any class that was not registered, including a subclass or interface of
        // a registered type.
        return (T) detectors.get(detectorType);
    }

    public void attach(EntityManager host) {
        if (currentHost == host) {
            return;
        }
        //支持宿主切换
        currentHost = host;
        host.putContext(DetectorConfig.class, sharedState);
    }

    @Override
    public void onStop4() {
        // The flag is never cleared, so a second stop, even after a later create or resume,
        // releases nothing.
        if (!released) {
            released = true;
            for (ICameraRTDetector detector : detectors.values()) {
                detector.release();
            }
        }
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }
}
