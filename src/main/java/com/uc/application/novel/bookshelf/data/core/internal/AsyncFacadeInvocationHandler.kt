package com.uc.application.novel.bookshelf.data.core.internal

import com.uc.application.novel.bookshelf.data.core.api.IBookShelfFacade
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * 异步门面调用处理器，用于将异步操作的调用转发给同步的书架门面（IBookShelfFacade）。
 * 该类实现了 [InvocationHandler] 接口，拦截方法调用并处理异步逻辑。
 *
 * @param OB 表示书架中的图书的数据类型。
 * @param OG 表示书架中的分组的数据类型。
 *
 * @property facade 同步的书架门面实例，被代理类会将调用委派给它。
 * @property runInBackground 用于将任务放到后台线程执行的函数。
 * @property runOnUiThread 用于将任务放到 UI 线程执行的函数。
 */
internal class AsyncFacadeInvocationHandler<OB, OG>(
    private val facade: IBookShelfFacade<OB, OG>,
    private val runInBackground: (Runnable) -> Unit,
    private val runOnUiThread: (Runnable) -> Unit,
) : InvocationHandler {

    /**
     * 拦截方法调用并执行异步操作。
     * 该方法会在后台线程中调用同步方法，并在 UI 线程中返回结果回调。
     *
     * @param proxy 代理实例，代表正在调用方法的对象。
     * @param method 被调用的方法。
     * @param args 方法调用的参数。
     * @return 该方法始终返回 null，实际的结果会通过回调返回。
     */
    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        // 在后台线程执行同步调用
        runInBackground.invoke(Runnable {
            // If the lookup or the sync call throws, it throws on the background thread, and no
            // callback is posted.
            dispatchToSync(args, this, method)
        })
        // Returns null before the background work runs. The async methods return nothing, so
        // callers get results through the callback.
        return null
    }

    companion object {

        /**
         * 在后台调用同步的方法，并在 UI 线程中执行回调。
         *
         * @param args 异步方法的参数，最后一个元素为异步回调。
         * @param handler 当前的 AsyncFacadeInvocationHandler 实例。
         * @param method 被调用的方法。
         */
        private fun <OB, OG> dispatchToSync(args: Array<out Any?>?, handler: AsyncFacadeInvocationHandler<OB, OG>, method: Method) {
            // 获取方法参数，去掉最后一个回调参数，前面的为同步方法的参数
            val restArgs = args?.dropLast(1)?.toTypedArray() ?: run { arrayOf() }

            // 找到对应的同步方法
            val syncMethod = handler.facade.javaClass.methods.firstOrNull {
                // The sync method is matched by the name before "Async" and the parameter
                // types without the callback. For example, deleteBookAsync(bookId, readType,
                // callback) maps to a two-argument deleteBook.
                it.name == method.name.substringBefore("Async") && it.parameterTypes.contentEquals(method.parameterTypes.dropLast(1).toTypedArray())
            } ?: throw IllegalStateException("No corresponding sync method found for: ${method.name}")

            // 调用同步方法并获取结果
            val result = syncMethod.invoke(handler.facade, *restArgs)

            // 在 UI 线程中返回异步任务结果
            handler.runOnUiThread.invoke(ResultCallbackTask(args, result))
        }
    }
}
