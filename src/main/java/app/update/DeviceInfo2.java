/*
 * Declares the device, system, network, memory, screen and CPU readings an implementation must
 * supply, plus two methods that store extra keyed values. The interface holds no state and fixes
 * no order of calls; every value is produced by whatever class implements it.
 */
package app.update;

public interface DeviceInfo2 {

    /**
     * 获取调试模式
     */
    boolean isDebugMode();

    /**
     * 获取UTDID
     */
    String getUtdid();

    /**
     * 获取Romversion
     */
    String getRomVersionCode();

    /**
     * 获取SDK版本
     */
    String getSdkVersion();

    String getPver();

    /**
     * 判断当前是否是wifi连网
     */
    boolean isWifiNetwork();

    /**
     * 获取系统的唯一id
     */
    String getBid();

    /**
     * 系统型号
     */
    String getBtype();

    /**
     * 系统版本
     */
    String getBver();

    /**
     * osVersion,系统版本
     */
    String getOsVersion();

    /**
     * customerversion,分销版本号
     */
    String getSver();

    /**
     * subVersion, 系统子版本
     */
    String getSubVersioin();

    /**
     * 系统版本需要补充的信息
     */
    String getRomInfo();

    /**
     * 当前系统版本名称
     */
    String getVersionName();

    /**
     * 文件下载频道号
     */
    String getCh();

    /**
     * 相对经典渠道号
     */
    String getFr();

    /**
     * 系统盘
     */
    String getBseq();

    /**
     * 系统类型
     */
    String getBmode();

    /**
     * 产品id
     */
    String getPrd();

    /**
     * 自有品牌pfid
     */
    String getPfid();

    /**
     * 手机的IMEI
     */
    String getIMEI();

    /**
     * 手机的IMSI
     */
    String getImsi();

    /**
     * Mac地址
     */
    String getMacAddress();

    /**
     * 接入点类型
     */
    int getCurrAccessPointType();

    /**
     * 获取设备的语言
     */
    String getLanguage();

    /**
     * 获取当前SN
     */
    String getSn();

    /**
     * 获取当前sms号码
     */
    String getSmsNo();

    /**
     * 获取设备类型
     */
    String getProduct();

    /**
     * 获取当前屏幕的高
     */
    int getScreenHeight();

    /**
     * 获取当前屏幕的宽
     */
    int getScreenWidth();

    /**
     * 获取当前剩余内存
     */
    public long getFreeMemory();

    /**
     * 获取当前总内存
     */
    public long getTotalMemory();

    /**
     * Returns the core count as an int, while the three CPU getters below return text.
     */
    int getCpuCoreCount();

    String getCpuInfoArch();

    String getCpuInfoVfp();

    String getCpuInfoArchit();

    /**
     * 扩展字段
     */
    public void putCustomValue(String key, String value);

    /**
     * Counterpart of putCustomValue for long values; only the signatures are fixed here, so how
     * keys are stored or overwritten is up to the implementation.
     */
    public void putLongValue(String key, long value);
}
