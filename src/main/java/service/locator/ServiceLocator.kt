/*
 * Holds a process-wide registry mapping a class to either a ready instance or a factory; the
 * single locator is created on first access to Holder. get returns a registered instance first and
 * otherwise falls back to the class's factory. Factory results are stored only when retainService
 * is true, so without it each get calls the factory again.
 */
package service.locator

import android.os.Looper
import serviceprovider.ServiceLocatorInterface
import java.util.concurrent.ConcurrentHashMap

class ServiceLocator private constructor() {

    private val instances: MutableMap<Class<*>, Any> = ConcurrentHashMap()
    private val factories: MutableMap<Class<*>, ServiceLocatorInterface?> = ConcurrentHashMap()

    object Holder {
        val container = ServiceLocator()
    }

    companion object {

        val container: ServiceLocator
            get() = Holder.container

        /**
         * Registering again for the same class replaces the earlier entry.
         */
        fun <T : Any> register(clazz: Class<T>, instance: T) {
            synchronized(container.instances) { container.instances[clazz] = instance }
        }

        fun registerFactory(clazz: Class<*>, factory: ServiceLocatorInterface?) {
            synchronized(container.factories) {
                container.factories.put(clazz, factory)
            }
        }

        /**
         * 获取服务
         *
         * @param clazz                服务类型
         * @param retainService        对于factory创建的获取后是否需要进行缓存
         */
        fun <T : Any> get(clazz: Class<T>, retainService: Boolean = false): T? {

            //优先检查是否已经有缓存
            val result = container.instances[clazz]
            if (result != null) {
                return result as T
            }

            // The main-thread check is evaluated but its result is not used
            Thread.currentThread()
            Looper.getMainLooper().thread

            val factory = container.factories[clazz] ?: return null
            // The instance map is checked again under its lock, so a service retained by another
            // thread in the meantime is returned instead of a new one. A null from the factory
            // returns null and caches nothing.
            synchronized(container.instances) {
                val cached = container.instances[clazz]
                if (cached == null) {
                    val created = factory.getService(clazz) ?: return null
                    if (retainService) {
                        container.instances[clazz] = created
                    }
                    return created as T
                }
                return cached as T
            }
        }
    }
}
