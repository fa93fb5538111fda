/*
 * Process-wide map from each CloudDriveFileApi subtype to one instance, where lookups cast the
 * stored value back to the requested type.
 */
package app.clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveFileApi
import kotlin.reflect.KClass

// 服务注册
object ServiceRegistry {
    private val services = mutableMapOf<KClass<out CloudDriveFileApi>, CloudDriveFileApi>()

    @Suppress("UNCHECKED_CAST")
    fun <T : CloudDriveFileApi> getService(type: KClass<out T>): T {
        return services[type] as T
    }

    fun <T : CloudDriveFileApi> registerService(type: KClass<out T>, service: T) {
        // The first registration for a type wins, and later ones for the same type are ignored.
        if (services[type] == null) {
            services[type] = service
        }
    }
}
