package com.alrivik.feature.study.main.detector;

import com.bririlin.skcamera.render.detector.EntityManager;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.DetectorConfig;

/**
 * The realtime detectors of a camera window: each detector class is made once, on first use,
 * with the window's shared detector config, and all are released with the window. The window's
 * main detector class is the one its tabs bind by default.
 * The values for which the tree names no remote key stay at their defaults.
 */
public class RealTimeDetectManager implements DetectorHost {


    private final Map<Class<? extends ICameraRTDetector>, ICameraRTDetector> detectors = new ConcurrentHashMap<>();
    private final DetectorConfig config = new DetectorConfig();
    private final Class<? extends ICameraRTDetector> mainDetectorClass;
    private volatile EntityManager expansionManager;
    private volatile boolean released;

    /** A manager whose main detector is of the given class (may be null). */
    public RealTimeDetectManager(Class<? extends ICameraRTDetector> mainDetectorClass) {
        this.mainDetectorClass = mainDetectorClass;
    }

    /** Whether the camera frames come from the system camera stream. */
    public static boolean isSystemStreamMode() {
        return false;
    }

    @Override
    public DetectorConfig getContext() {
        return config;
    }

    /** The class of the window's main detector. */
    public Class<? extends ICameraRTDetector> getDetector() {
        return mainDetectorClass;
    }

    public Class<? extends ICameraRTDetector> getDetectorType() {
        return mainDetectorClass;
    }

    /**
     * The detector of a class, made on first use with the shared config (or without arguments
     * when the class has no config constructor); null after release or when it cannot be made.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ICameraRTDetector> T getDetector(Class<T> cls) {
        if (cls == null || released) {
            return null;
        }
        ICameraRTDetector detector = detectors.get(cls);
        if (detector == null) {
            synchronized (detectors) {
                detector = detectors.get(cls);
                if (detector == null) {
                    detector = create(cls);
                    if (detector != null) {
                        detectors.put(cls, detector);
                    }
                }
            }
        }
        return (T) detector;
    }

    /** Whether a detector of the class can be had from this manager (made on first use). */
    @SuppressWarnings("unchecked")
    public boolean isDetectorSupported(Class<?> cls) {
        return cls != null && ICameraRTDetector.class.isAssignableFrom(cls)
                && getDetector((Class<? extends ICameraRTDetector>) cls) != null;
    }

    private <T extends ICameraRTDetector> T create(Class<T> cls) {
        try {
            Constructor<T> withConfig = cls.getDeclaredConstructor(DetectorConfig.class);
            withConfig.setAccessible(true);
            return withConfig.newInstance(config);
        } catch (NoSuchMethodException e) {
            try {
                // A detector whose config constructor takes more parts (such as its QS detector)
                // gets them as null and makes its own on first use.
                for (Constructor<?> c : cls.getDeclaredConstructors()) {
                    Class<?>[] types = c.getParameterTypes();
                    if (types.length > 1 && types[0] == DetectorConfig.class) {
                        Object[] args = new Object[types.length];
                        args[0] = config;
                        c.setAccessible(true);
                        return cls.cast(c.newInstance(args));
                    }
                }
                Constructor<T> plain = cls.getDeclaredConstructor();
                plain.setAccessible(true);
                return plain.newInstance();
            } catch (ReflectiveOperationException | RuntimeException e2) {
                return null;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The preview's extension manager the detectors take their frames from. */
    public void setExpansionManager(EntityManager expansionManager) {
        this.expansionManager = expansionManager;
    }

    public EntityManager getExpansionManager() {
        return expansionManager;
    }

    /** Releases every detector made; none is made afterwards. */
    public void release() {
        released = true;
        for (ICameraRTDetector detector : detectors.values()) {
            detector.release();
        }
        detectors.clear();
        expansionManager = null;
    }
}
