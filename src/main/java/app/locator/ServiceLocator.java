package app.locator;

/**
 * Service Locator 模式接口
 *
 * <p>按服务类型获取服务实例。
 */
public interface ServiceLocator {

    /**
     * 根据服务类型获取服务实例
     *
     * @param serviceClass 服务类型
     * @param <T> 服务类型泛型
     * @return 服务实例
     */
    <T> T getService(Class<T> serviceClass);
}
