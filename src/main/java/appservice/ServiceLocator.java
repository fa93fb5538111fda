package appservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers an object as the service for every interface it implements, in the module service
 * registry {@link com.uc.base.module.service.ServiceLocator}, and looks services up there.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register(Object service) {
        if (service == null) {
            return;
        }
        for (Class type : interfacesOf(service.getClass())) {
            com.uc.base.module.service.ServiceLocator.register(type, service);
        }
    }

    /** Removes the object from every interface it is still registered for. */
    public static void unregister(Object service) {
        if (service == null) {
            return;
        }
        for (Class<?> type : interfacesOf(service.getClass())) {
            if (com.uc.base.module.service.ServiceLocator.get(type) == service) {
                com.uc.base.module.service.ServiceLocator.unregister(type);
            }
        }
    }

    public static <T> T get(Class<T> type) {
        return com.uc.base.module.service.ServiceLocator.get(type);
    }

    private static List<Class<?>> interfacesOf(Class<?> cls) {
        List<Class<?>> result = new ArrayList<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            collect(c, result);
        }
        return result;
    }

    private static void collect(Class<?> c, List<Class<?>> out) {
        for (Class<?> i : c.getInterfaces()) {
            if (!out.contains(i)) {
                out.add(i);
                collect(i, out);
            }
        }
    }
}
