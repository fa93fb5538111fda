package app.downloader;

import com.uc.quark.NetworkConnection;

import java.io.IOException;

/**
 * 网络连接工厂类。
 */
public interface ConnectionFactory {
    /**
     * 创建一个连接。
     */
    NetworkConnection create(String url) throws IOException;
}
