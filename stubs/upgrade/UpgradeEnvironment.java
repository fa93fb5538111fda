package upgrade;

/**
 * Stands in for the upgrade SDK's host-environment interface: the device, build and storage values
 * the upgrade module asks its host for, and the key-value store it writes back to.
 */
public interface UpgradeEnvironment {
    void putString(String key, String value);

    boolean isDebug();

    String getUpgradeDataPath();

    String getAid();

    String getUserDataPath();

    void putLong(String key, long value);

    String getLanguage();

    String getBid();

    String getBmode();

    String getBseq();

    String getBtype();

    String getCh();

    int getCpuCoreCount();

    String getCpuInfoArch();

    String getCpuInfoArchit();

    String getCpuInfoVfp();

    int getCurrAccessPointType();

    String getFr();

    long getFreeMemory();

    String getIMEI();

    String getImsi();

    String getMacAddress();

    String getPfid();

    String getPrd();

    String getProduct();

    String getPver();

    String getRomInfo();

    String getRomVersionCode();

    int getScreenHeight();

    int getScreenWidth();

    String getSmsNo();

    String getSn();

    String getSubVersioin();

    String getSver();

    long getTotalMemory();

    String getUtdid();

    String getVersionName();

    boolean isWifiNetwork();
}
