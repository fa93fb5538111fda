/*
 * Hands out one book-shelf facade per user id from a shared pool and caches the current account's
 * facade in a lazily created singleton. The companion's getFacade and getFacadeForUser go through
 * getInstance, whose construction registers the manager with ServiceHub and wires the start, stop
 * and error trace handlers. The pool builds facades with the factory lambda and disposes of them
 * through FacadeReleaser. The current user id is re-read on every access, and an account change or
 * a mismatched cache triggers a new acquire.
 */
package novel.bookshelf

import account.AccountChangeListener
import app.bookshelf.AppRuntime
import app.bookshelf.BookShelfFacadeProxy
import app.bookshelf.BookShelfRepository
import app.bookshelf.PostRunnableAction
import app.bookshelf.RemoveRunnableAction
import app.bookshelf.TraceErrorHandler
import app.bookshelf.TraceStartCallback
import app.bookshelf.TraceStartHandler
import app.bookshelf.TraceStopHandler
import app.bookshelf.UserShelfRepo
import com.norveza.platform.framework.api.AccountManagerApi
import com.uc.application.novel.bookshelf.data.core.api.IBookShelfFacadeAsyncer
import com.uc.application.novel.bookshelf.data.core.internal.FacadeInvocationHandler
import com.uc.application.novel.bookshelf.data.core.internal.FacadePool
import com.uc.application.novel.bookshelf.data.core.trace.TraceEvents
import com.uc.application.novel.model.datadefine.MergedShelfGroup
import com.uc.application.novel.model.domain.ShelfItem
import servicehub.ServiceHub
import java.lang.reflect.Proxy
import locator.ServiceLocator
import tracing.CaptureCallback

class BookShelfFacadeManager private constructor() : AccountChangeListener {

    /**
     * Cached facade for the current account; null until first acquired, then replaced by
     * onAccountChanged and currentFacade.
     */
    private var facade: BookShelfFacadeProxy? = null

    init {
        // Kotlin runs init blocks and property initialisers in declaration order, so this runs
        // before accountHelper and facadePool below are set.
        ServiceHub.register(this)
        // 注册追踪
        CaptureCallback.register(
            TraceEvents.startEvent, TraceStartHandler(TraceStartCallback())
        )
        CaptureCallback.register(
            TraceEvents.stopEvent, TraceStopHandler()
        )
        CaptureCallback.register(
            TraceEvents.errorEvent, TraceErrorHandler()
        )
    }

    private val accountHelper = AppRuntime()
    /**
     * Given the same LOCK object that the companion synchronises on when creating the singleton.
     */
    private val facadePool = FacadePool<BookShelfFacadeProxy>(
        4,
        LOCK,
        { userId: String ->
            val repo = UserShelfRepo(userId)
            val repository = BookShelfRepository(userId, repo)
            val onPost = PostRunnableAction()
            val onRemove = RemoveRunnableAction()
            // Calls made through the IBookShelfFacadeAsyncer interface are dispatched to
            // FacadeInvocationHandler.invoke, which holds the repository and both runnable
            // actions.
            val asyncer = Proxy.newProxyInstance(
                BookShelfRepository::class.java.classLoader,
                arrayOf(IBookShelfFacadeAsyncer::class.java),
                FacadeInvocationHandler(repository, onPost, onRemove)
            ) as IBookShelfFacadeAsyncer<ShelfItem, MergedShelfGroup>
            BookShelfFacadeProxy(repository, asyncer)
        },
        FacadeReleaser(),
    )

    override fun onAccountChanged(
        first: String?,
        second: String?,
        code: Int,
        msg: String?,
    ) {
        // The callback's arguments are ignored; the user id comes from the account service
        // instead.
        facade = facadePool.acquire(currentUserId)
    }

    fun currentFacade(): BookShelfFacadeProxy {
        val facadeUserId = facade?.userId
        // An empty cache yields a null id here, which never equals the current id, so the first
        // call always acquires from the pool.
        if (facadeUserId !== currentUserId) {
            facade = facadePool.acquire(currentUserId)
        }
        return facade!!
    }

    fun getFacadeFor(userId: String): BookShelfFacadeProxy {
        // Only the current user's facade is cached; other users' facades are fetched from the pool
        // on each call and leave the cache unchanged.
        return if (userId == currentUserId) {
            currentFacade()
        } else {
            facadePool.acquire(userId)
        }
    }

    private val currentUserId: String
        get() {
            // Not stored: each read asks ServiceLocator, so account switches are seen at once.
            return ServiceLocator.getService(AccountManagerApi::class.java).userId
        }

    companion object {
        private val LOCK = Any()

        @Volatile
        private var instance: BookShelfFacadeManager? = null

        @Deprecated(
            message = "Use getFacade() instead",
            replaceWith = ReplaceWith("getFacade()")
        )
        @JvmStatic
        fun getInstance(): BookShelfFacadeManager {
            // The volatile read skips taking LOCK once the instance exists, and the second check
            // inside stops two threads from both constructing it.
            return instance ?: synchronized(LOCK) {
                instance ?: BookShelfFacadeManager().also { instance = it }
            }
        }

        @JvmStatic
        fun getFacade(): BookShelfFacadeProxy {
            return getInstance().currentFacade()
        }

        @JvmStatic
        fun getFacadeForUser(userId: String?): BookShelfFacadeProxy {
            // A null or empty id falls back to the current account's facade.
            return if (userId.isNullOrEmpty()) {
                getFacade()
            } else {
                getInstance().getFacadeFor(userId)
            }
        }
    }
}
