package com.norveza.platform.framework.util;

/**
 * 可以做单例模式的一个工具。
 * <p>
 * 用于延迟生成一个对象。
 * 
 */
public abstract class LazyValue<T> {
    private volatile T value;

    /**
    * 一个生成对象的接口，将在第一次 get 时被调用。
    */
    protected abstract T create(Object... params);

    /**
     * 获取对象的值，如果对象已生成则直接返回，否则调用 {@link #create(Object...)} 进行生成并返回生成结果。
     * @param params 	生成对象值时的参数
     * @return 			对象的值
     */
    public final T get(Object... params) {
        // Double-checked locking on the volatile field; create runs once, unless it returns null,
        // in which case later calls retry. params count only on the creating call.
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(params);
                }
            }
        }
        return value;
    }
}
