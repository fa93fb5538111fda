/*
 * Keeps one instance per Service class in a ConcurrentHashMap. register replaces any earlier
 * instance, then tells each listener about the new one while holding the list's lock. get returns
 * null for an unregistered class and casts without a check.
 */
package registry;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import service.Service;

public class ServiceRegistry {
    private static final Map<Class<? extends Service>, Object> instances = new ConcurrentHashMap<>();

    /**
     * 获取服务
     *
     * @param service 服务类
     * @return 返回指定服务的对象，如果未注册，则返回null。
     */
    public static <T extends Service> T get(Class<T> service) {
        return (T) instances.get(service);
    }

    /**
     * 注册服务接口
     *
     * @param service  服务类名
     * @param instance 服务类实例
     */
    public static <T extends Service> void register(Class<T> service, T instance) {
        new StringBuilder("register ").append(service.toString()).append(", instance:").append(instance)
                .append(get(service) != null ? ", override:" + get(service) : "");
        // ConcurrentHashMap rejects null values, so a null instance throws here before any
        // listener is told.
        instances.put(service, instance);

        synchronized(listeners) {
            if (!listeners.isEmpty()) {
                for (Listener listener : listeners) {
                    listener.onRegistered(instance);
                }
            }
        }
    }

    private static final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onRegistered(Service instance);
    }
}
