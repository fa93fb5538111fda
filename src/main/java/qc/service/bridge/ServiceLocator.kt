/*
 * Looks up the Service registered in ServiceRegistry and throws NullPointerException when none is
 * found.
 */
package qc.service.bridge

import registry.ServiceRegistry

/**
 * 服务定位器：获取 Service 实例
 */
public fun getService(): Service {
    return ServiceRegistry.find(Service::class.java)!!
}
