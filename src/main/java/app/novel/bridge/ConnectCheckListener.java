package app.novel.bridge;

import com.alrivik.base.connectcheck.UrlConnectionDetector;

/**
 * 连接检测回调的空实现。
 */
public class ConnectCheckListener implements UrlConnectionDetector.DetectCallback {
}
