/*
 * Declares what a statistics component needs from the host app: app and device ids, debug, network
 * and login state, a signing type, byte encryption and decryption, and ways to record key-value
 * pairs and events.
 */
package stats.api;

import java.util.Map;

public interface StatsClient {

    /**
     * 是否开启调试模式
     */
    boolean isDebug();

    /**
     * 获取应用版本号
     */
    String getAppVersion();

    /**
     * 获取应用标识
     */
    String getAppKey();

    /**
     * 获取唯一设备号
     */
    String getSn();

    /**
     * 获取utd
     */
    String getUtdid();

    /**
     * 当前是否联网
     */
    boolean isOnline();

    /**
     * 是否登录
     */
    boolean isLogin();

    /**
     * 获取签名类型
     */
    byte getSignType();

    /**
     * 加密 原始数据
     */
    byte[] encrypt(byte[] originData);

    /**
     * 保存键值对
     */
    void recordKeyValue(String key, String value);

    /**
     * 记录事件
     */
    void recordEvent(String pageName, Map<String, String> buttonKey);

    /**
     * Unlike recordEvent, this takes an event id and a label, with the extra data passed as
     * varargs strings instead of a map.
     */
    void onEvent(String eventId, String eventLabel, String... keyValues);

    /**
     * 解密 数据
     */
    byte[] decrypt(byte[] origin);
}
