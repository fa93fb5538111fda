package media.proxy;

import com.norveza.support.videocache.ProxyCacheException;

/**
 * 媒体资源类
 */
public interface ProxySource {

    /**
     * 跳转到指定位置
     */
    void seek(long position) throws ProxyCacheException;

    /**
     * 读取资源数据
     */
    int read(byte[] buffer) throws ProxyCacheException;

    /**
     * 获取资源长度
     */
    long length() throws ProxyCacheException;

    /**
     * 关闭资源
     */
    void close() throws ProxyCacheException;
}
