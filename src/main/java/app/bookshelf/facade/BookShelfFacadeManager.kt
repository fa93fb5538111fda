/*
 * Hands out one bookshelf facade per user id from a shared pool and caches the current account's
 * facade. The manager itself is built lazily in the companion under a lock. Its init registers it
 * with the service locator, attaches three trace listeners and creates the pool with createFacade
 * as factory. Callers reach facades through getFacade, getFacadeForUser or the instance methods,
 * which choose between the cached facade and the pool by comparing ids with the account manager's
 * user id.
 */
package app.bookshelf.facade

import account.listener.DownloadResultListener
import app.bookshelf.BookShelfOperations
import app.bookshelf.BookShelfTraceBuffer
import app.bookshelf.BookShelfTraceHolder
import app.bookshelf.BookShelfTraceLogger
import app.bookshelf.BookShelfTraceReporter
import app.bookshelf.DelegatingBookShelfFacade
import app.bookshelf.PostRunnableAction
import app.bookshelf.RemoveRunnableAction
import app.bookshelf.UserBookShelfFacade
import app.bookshelf.trace.TraceRegistry
import com.norveza.platform.framework.api.AccountManagerApi
import com.uc.application.novel.bookshelf.data.core.api.IBookShelfFacadeAsyncer
import com.uc.application.novel.bookshelf.data.core.internal.AsyncFacadeInvocationHandler
import com.uc.application.novel.bookshelf.data.core.internal.FacadePool
import com.uc.application.novel.bookshelf.data.core.trace.TraceFilter
import group.BookGroup
import com.uc.application.novel.model.domain.ShelfItem
import locator.ServiceLocator
import java.lang.reflect.Proxy

/**
 * Its download-result callback ignores every argument and only re-caches the facade of whoever is
 * current when a result arrives.
 */
class BookShelfFacadeManager private constructor() : DownloadResultListener {
    private var cachedFacade: DelegatingBookShelfFacade? = null
    private val facadePool: FacadePool<DelegatingBookShelfFacade>

    /**
     * Every construction, including one through the marker constructor, repeats these
     * registrations with a new trace holder.
     */
    init {
        ServiceLocator.register(this)
        val traceHolder = BookShelfTraceHolder()
        TraceRegistry.addListener(TraceFilter.getAll(), BookShelfTraceBuffer(traceHolder))
        TraceRegistry.addListener(TraceFilter.getNone(), BookShelfTraceLogger())
        TraceRegistry.addListener(
            TraceFilter.getInfoAndAbove(),
            BookShelfTraceReporter()
        )
        // The pool gets the companion lock, createFacade as factory, and a releaser whose invoke
        // calls release on the facade.
        facadePool = FacadePool(4, lock,
            { userId: String -> this.createFacade(userId) },
            FacadeReleaser()
        )
    }

    /**
     * For Java callers that build the manager themselves under [getLock] after [peekInstance]
     * found none, then hand it to [setInstance]; the argument is not read.
     */
    constructor(@Suppress("UNUSED_PARAMETER") marker: Any?) : this()

    /**
     * Wraps a plain per-user facade over its repository together with a dynamic proxy of the async
     * interface. AsyncFacadeInvocationHandler routes the proxy's calls to that plain facade with
     * the post and remove actions.
     */
    private fun createFacade(userId: String): DelegatingBookShelfFacade {
        val repo = BookShelfOperations(userId)
        val essence = UserBookShelfFacade(userId, repo)
        val delegate = Proxy.newProxyInstance(
            UserBookShelfFacade::class.java.getClassLoader(),
            arrayOf<Class<*>>(IBookShelfFacadeAsyncer::class.java),
            AsyncFacadeInvocationHandler(essence, PostRunnableAction(), RemoveRunnableAction())
        ) as IBookShelfFacadeAsyncer<ShelfItem, BookGroup>
        return DelegatingBookShelfFacade(essence, delegate)
    }


    /**
     * Read afresh from the account manager on every access, so two reads can differ if the account
     * changes in between.
     */
    private val currentUserId: String
        get() {
            val userId: String = ServiceLocator.get(AccountManagerApi::class.java).userId
            return userId
        }

    override fun onDownloadResult(url: String?, path: String?, code: Int, message: String?) {
        val userId = this.currentUserId
        this.cachedFacade = this.facadePool.getOrCreate(userId)
    }

    /**
     * Refetches from the pool when nothing is cached or when the cached id is not the same string
     * object as the account's id; otherwise the pool is not touched.
     */
    fun currentFacade(): DelegatingBookShelfFacade {
        // Identity comparison of the user id strings
        if (this.cachedFacade == null || cachedFacade!!.getUserId() !== currentUserId) {
            this.cachedFacade = this.facadePool.getOrCreate(currentUserId)
        }
        return this.cachedFacade!!
    }

    /** The current user's facade, as Java callers holding the manager ask for it. */
    fun getFacade2(): DelegatingBookShelfFacade = currentFacade()

    fun facadeForUser(userId: String): DelegatingBookShelfFacade {
        // Matching ids, compared by content here, go through currentFacade and update the cache;
        // other users come straight from the pool and leave the cache alone.
        if (userId == this.currentUserId) {
            return this.currentFacade()
        }
        return this.facadePool.getOrCreate(userId)
    }

    companion object {
        @Volatile
        private var instance: BookShelfFacadeManager? = null
        private val lock = Any()

        @JvmStatic
        val facade: DelegatingBookShelfFacade
            get() = getInstance().currentFacade()

        @Deprecated(
            message = "Use getFacade() instead", replaceWith = ReplaceWith("getFacade()"),
            level = DeprecationLevel.WARNING
        )
        @JvmStatic
        fun getInstance(): BookShelfFacadeManager {
            // Double-checked locking over the volatile field: the unlocked read skips the lock
            // once a manager exists, and the locked re-read ensures only one manager is made when
            // threads race.
            var value = instance
            if (value == null) {
                synchronized(lock) {
                    value = instance
                    if (value == null) {
                        value = BookShelfFacadeManager()
                        instance = value
                    }
                }
            }
            return value!!
        }

        /** The manager if one was built yet, else null; it builds none. */
        @JvmStatic
        fun peekInstance(): BookShelfFacadeManager? = instance

        /** Same as [peekInstance], under the name the dialogs and helpers use. */
        @JvmStatic
        fun getCachedInstance(): BookShelfFacadeManager? = instance

        /** The lock under which the manager is built. */
        @JvmStatic
        fun getLock(): Any = lock

        /** Keeps the manager a Java caller built under [getLock]. */
        @JvmStatic
        fun setInstance(value: BookShelfFacadeManager) {
            // Overwrites any stored manager without checking, so later getInstance calls return
            // this one.
            instance = value
        }

        @JvmStatic
        fun getFacadeForUser(userId: String?): DelegatingBookShelfFacade {
            // Null or empty ids fall back to the current user's facade.
            if (userId == null || userId.isEmpty()) {
                return facade
            }
            return getInstance().facadeForUser(userId)
        }
    }
}
