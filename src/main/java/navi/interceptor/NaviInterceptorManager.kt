/*
 * Routes a navigation request, keyed by a type string, to an interceptor and reports whether that
 * interceptor consumed it. A fixed table filled at construction maps each known type to a class.
 * getInterceptor creates that class by reflection on first use and caches the instance, so later
 * calls with the same type reuse it. The manager itself is one lazily created shared instance,
 * reached through instance.
 */
package navi.interceptor

import android.util.Log
import interceptors.AiGlassesNaviInterceptor
import interceptors.WenjianNaviInterceptor
import java.util.concurrent.ConcurrentHashMap

class NaviInterceptorManager private constructor() {
    private val interceptorClasses = HashMap<String, Class<out NaviInterceptor>>()
    private val interceptorCache = ConcurrentHashMap<String, NaviInterceptor>()
    /**
     * Returns false for a null or empty type, an unregistered type, or an interceptor that could
     * not be created; otherwise it returns the interceptor's own answer for args.
     */
    fun intercept(type: String?, args: HashMap<String, String>?): Boolean {
        if (type != null && !type.isEmpty()) {
            val interceptor = getInterceptor(type)
            return interceptor != null && interceptor.intercept(args)
        } else {
            return false
        }
    }

    /**
     * Checks the cache first, then the class table; a type missing from the table returns null at
     * once.
     */
    private fun getInterceptor(type: String): NaviInterceptor? {
        var interceptor = interceptorCache[type]

        if (interceptor == null) {
            val cls = interceptorClasses[type]

            if (cls == null) return null

            // The class needs a no-argument constructor; any exception is logged and null is
            // returned without caching, so a later call tries again.
            try {
                interceptor = cls.getDeclaredConstructor().newInstance()
                interceptorCache[type] = interceptor
            } catch (e: Exception) {
                Log.e("NaviInterceptorManager", "initInterceptorIfNeeded error: ", e)
                return null
            }
        }

        return interceptor
    }

    /**
     * The class table gets exactly these two type keys here and is not changed afterwards.
     */
    init {
        interceptorClasses["quark_aiglasses_navi"] = AiGlassesNaviInterceptor::class.java
        interceptorClasses["quark_wenjianzongjie_navi"] = WenjianNaviInterceptor::class.java
    }

    companion object {
        @Volatile
        private var cachedInstance: NaviInterceptorManager? = null

        /**
         * Reads the volatile field first and checks again under the lock, so concurrent first
         * callers all receive the same instance.
         */
        val instance: NaviInterceptorManager
            get() {
                var manager = cachedInstance

                if (manager == null) {
                    synchronized(this) {
                        manager = cachedInstance
                        if (manager == null) {
                            manager = NaviInterceptorManager()
                            cachedInstance = manager
                        }
                    }
                }

                return manager!!
            }
    }
}
