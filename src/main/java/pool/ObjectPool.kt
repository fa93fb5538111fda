/*
 * Keeps a queue of pre-built items that acquire polls from, and schedules creation tasks to bring
 * the queue back up to poolSize. pendingCount counts tasks that have been submitted but not
 * finished, so repeated fills do not over-schedule. Binding a LifecycleOwner registers the pool as
 * its observer. onDestroy marks the pool destroyed, empties the queue and drops the factory; after
 * that, acquire returns null and queued tasks skip creation.
 */
package pool

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.ucweb.common.util.thread.ThreadManager
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 支持生命周期绑定的对象池
 * 1. 数量检查：通过 pendingCount 追踪已提交但尚未完成的创建任务，避免超出 poolSize
 * 2. 生命周期绑定：lifecycleOwner 销毁时清空对象池并释放工厂
 * 3. 异步填充：通过 ThreadManager 创建对象并入队
 */
abstract class ObjectPool<ITEM>(factory: ItemFactory<ITEM>) : ItemLifecycleObserver<ITEM> {

  protected companion object {
    /**
     * Each task decrements pendingCount under the pool's lock on both the skip path and the create
     * path, so later fills see how many tasks are truly still in flight.
     */
    private fun <ITEM> createAndOffer(pool: ObjectPool<ITEM>) {
      val factory = pool.factory
      if (pool.destroyed.get() || factory == null) {
        synchronized(pool) { pool.pendingCount-- }
        return
      }
      val item = factory.create()
      factory.onCreated(item)
      pool.itemQueue.offer(item)
      synchronized(pool) { pool.pendingCount-- }
    }
  }
  private var factory: ItemFactory<ITEM>? = factory
  private val itemQueue: Queue<ITEM> = ConcurrentLinkedQueue()
  private val destroyed = AtomicBoolean(false)
  @Volatile private var poolSize = 1
  @Volatile private var pendingCount = 0 // 已提交但尚未完成的创建任务数
  @Volatile private var autoFill = true
  private var lifecycleOwnerRef: Reference<LifecycleOwner>? = null

  init {
    Handler(Looper.getMainLooper())
  }

  protected val queue: Queue<ITEM>
    get() = itemQueue

  private fun scheduleFill(async: Boolean) {
    // This is the deficit left after queued items and pending tasks: with poolSize 3, one queued
    // item and one pending task, one more task is scheduled.
    val fillCount = poolSize - itemQueue.size - pendingCount
    if (fillCount > 0 && !destroyed.get()) {
      synchronized(this) { pendingCount += fillCount }
      repeat(fillCount) {
        val runnable = Runnable { createAndOffer(this) }
        // With async false, tasks go to ThreadManager.execute; with async true, they are posted to
        // the UI thread.
        if (!async) {
          ThreadManager.execute(runnable)
        } else {
          ThreadManager.post(ThreadManager.THREAD_UI, runnable)
        }
      }
    }
  }

  override fun setFactory(factory: ItemFactory<ITEM>): ItemLifecycleObserver<ITEM> {
    this.factory = factory
    return this
  }

  override fun setPoolSize(size: Int): ItemLifecycleObserver<ITEM> {
    poolSize = size
    return this
  }

  override fun setAutoFill(autoFill: Boolean): ItemLifecycleObserver<ITEM> {
    this.autoFill = autoFill
    return this
  }

  override fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
    // The pool leaves any previous owner before it binds to the new one.
    lifecycleOwnerRef?.let {
      it.get()?.lifecycle?.removeObserver(this)
    }
    // A weak reference lets the owner be collected while the pool is still alive.
    lifecycleOwnerRef = WeakReference(lifecycleOwner)
    lifecycleOwnerRef?.get()?.lifecycle?.addObserver(this)
  }

  override fun fill(async: Boolean) {
    scheduleFill(async)
  }

  override fun acquire(): ITEM? {
    if (destroyed.get()) {
      return null
    }
    val item: ITEM? = itemQueue.poll()
    if (autoFill) {
      scheduleFill(false)
    }
    return item
  }

  override fun onDestroy(owner: LifecycleOwner) {
    // getAndSet makes the teardown run only once, even if onDestroy is called again.
    if (!destroyed.getAndSet(true)) {
      itemQueue.clear()
      factory = null
      lifecycleOwnerRef?.get()?.lifecycle?.removeObserver(this)
      lifecycleOwnerRef = null
    }
  }
}
