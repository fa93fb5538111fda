/*
 * Wraps a result that is either ready now or produced by a suspend function, so coroutine callers
 * read both kinds through awaitValue. Value returns its stored value on both paths. AsyncValue
 * runs its getter on each awaitValue call, and its value property throws IllegalStateException
 * with a message about configuring SQLDelight for asynchronous use.
 */
package app.async2

/**
 * 支持同步与异步两种取值方式的结果类型。
 *
 * 立即可用的结果使用 [Value]，需要在协程中计算的结果使用 [AsyncValue]。
 * 使用 [awaitValue] 在协程中获取结果；[value] 只对同步结果可用。
 */
public sealed interface AwaitableValue<out T> {
  /**
   * 返回对象内包含的值，如果该值是异步的，则会挂起直至计算完成。
   */
  public suspend fun awaitValue(): T

  /**
   * 同步获取值；对于 [AsyncValue] 调用时抛出 [IllegalStateException]。
   */
  public val value: T

  /**
   * 表示立即可用的值的结果类。
   */
  @JvmInline
  public value class Value<out T>(override val value: T) : AwaitableValue<T> {
    override suspend fun awaitValue(): T = value
  }

  /**
   * 表示异步值的结果类。调用 [awaitValue] 时执行 [getter] 计算该值。
   */
  @JvmInline
  public value class AsyncValue<T>(private val getter: suspend () -> T) : AwaitableValue<T> {
    /**
     * The getter runs again on every call, because nothing is cached.
     */
    override suspend fun awaitValue(): T = getter()

    override val value: T get() = error(
      "The driver used with SQLDelight is asynchronous, so SQLDelight should be configured for\n" +
      "asynchronous usage:\n" +
      "\n" +
      "sqldelight {\n" +
      "  databases {\n" +
      "    MyDatabase {\n" +
      "      generateAsync = true\n" +
      "    }\n" +
      "  }\n" +
      "}"
    )
  }

  public companion object {
    /**
     * Unit 的占位值。
     */
    public val UNIT_HOLDER: Any = Unit
  }
}
