package app.service;

/**
 * 服务定位器接口。将指定类型的服务对象返回。
 */
public interface ServiceLocator {

    /**
     * 输入服务对象类型，返回指定类型对象。
     *
     * @param classType 服务对象类型。
     * @param <T>       服务对象类型泛型
     * @return 与服务对象类型对应的服务对象。
     */
    <T> T getService(Class<T> classType);
}
