/*
 * Singleton Service that resolves the real instance once, when the object is first initialized,
 * and forwards key, version, encrypt and sessionId to it.
 */
package qc.service.bridge

/**
 * 委托 Service 实现
 *
 * 创建时通过 getService() 获取一次实例，之后的调用都转发给该实例
 */
public object DelegatingService : Service {

    private val delegate: Service = getService()

    override val key: String
        get() = delegate.key

    override val version: Int
        get() = delegate.version

    override fun encrypt(content: String, publicKey: String): String? {
        return delegate.encrypt(content, publicKey)
    }

    override val sessionId: String?
        get() = delegate.sessionId
}
