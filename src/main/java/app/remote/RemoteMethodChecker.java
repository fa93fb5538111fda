/*
 * Decides whether a method invoked on an ActivityCallback carries the Remote annotation, first on
 * the method's declaring class, then on the method of the same signature declared directly on the
 * callback's own class. Answers are cached per callback instance and per method, so each pair is
 * reflected on once. While FeatureSwitch is active every answer is false and the cache is neither
 * read nor written.
 */
package app.remote;

import com.taobao.process.interaction.annotation.Remote;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Method;
import java.util.Map;

import ipc.ActivityCallback;
import ipcconfig.FeatureSwitch;

public class RemoteMethodChecker {

    // Per callback, remembers whether each method was found to be @Remote
    private Map<ActivityCallback, Map<Method, Boolean>> cache = new ConcurrentHashMap<>();

    public boolean isRemoteMethod(ActivityCallback callback, Method method) {
        if (FeatureSwitch.isActive()) {
            return false;
        }
        Map<Method, Boolean> methodMap = cache.get(callback);

        if (methodMap != null) {
            if (methodMap.get(method) != null) {
                return methodMap.get(method);
            }
        } else {
            // On the first lookup for a callback an empty per-method map is registered; whichever
            // branch below returns then stores its answer in it.
            methodMap = new ConcurrentHashMap<>();
            cache.put(callback, methodMap);
        }
        Class declaredClass = method.getDeclaringClass();

        try {
            Remote class_remote_annotation = (Remote) declaredClass.getAnnotation(Remote.class);
            if (class_remote_annotation != null) {
                methodMap.put(method, true);
                return true;
            }

            // The annotation may sit on the implementing class's method instead of the interface
            Method real_method = callback.getClass().getDeclaredMethod(method.getName(), method.getParameterTypes());
            Remote method_remote_annotation = real_method.getAnnotation(Remote.class);
            if (method_remote_annotation != null) {
                methodMap.put(method, true);
                return true;
            }
        } catch (NoSuchMethodException e) {
            methodMap.put(method, false);
            return false;
        }
        methodMap.put(method, false);
        return false;
    }
}
