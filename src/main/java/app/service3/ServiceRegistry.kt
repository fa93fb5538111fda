/*
 * Finds service implementations through java.util.ServiceLoader and caches the first one found for
 * each requested class in a shared map. When the object is first used, its init block reflectively
 * calls init on a named initializer singleton and ignores any exception. getService returns the
 * cached instance, else the first loaded implementation, or null; lookups that find nothing are
 * not cached and are repeated.
 */
package app.service3

import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap

object ServiceRegistry {

    val locator = ServiceLocator()

    private val serviceCache: ConcurrentHashMap<Class<out Service>, Service> = ConcurrentHashMap()

    init {
        // 通过反射调用 ServiceInitializer.INSTANCE.init()
        try {
            val clazz = Class.forName("com.aliyun.tongyi.feature.ServiceInitializer")
            val instance = clazz.getDeclaredField("INSTANCE").get(null)
            val init = clazz.getDeclaredMethod("init")
            init.invoke(instance)
        } catch (e: Exception) {
            e.toString()
        }
    }

    class ServiceLocator {

        // 返回 null 表示未找到服务实现
        fun <T : Service> getService(serviceClass: Class<out Service>): T? {
            val cacheService = serviceCache[serviceClass]
            if (cacheService != null) {
                return cacheService as T
            }

            val loader: ServiceLoader<out Service> = ServiceLoader.load(serviceClass)
            val service: Service? = loader.firstOrNull()

            // 将找到的服务实现类实例缓存起来
            if (service != null) {
                serviceCache[serviceClass] = service
            }
            return service as T?
        }

    }

}
