/*
 * Supplies the upgrade component with device, build, network and stored-setting values by
 * implementing its environment interface. Each method forwards to one helper. Most device and
 * build values come from ScreenHelper.INSTANCE. The two stored identifiers and both put methods
 * use SettingFlags, the language comes from LanguageUtil, and the two paths are built under
 * PathConfig's main directory. Only the language and access-point getters change the value they
 * receive; every other method returns or stores it as is, and the class holds no state of its own.
 */
package app.env;

import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatHelper2;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.PathConfig;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.network.Network;

public class AppEnvironment implements upgrade.UpgradeEnvironment {
    @Override
    public void putString(String key, String value) {
        // Writes go straight to SettingFlags, the same store that getAid and getSn read under the
        // keys "UBIAid" and "UBISn".
        SettingFlags.setStringValue(key, value);
    }

    @Override
    public boolean isDebug() {
        return debug.DebugConfig.getInstance().isDebug();
    }

    @Override
    public String getUpgradeDataPath() {
        // The data and user paths share the "/upgrade/" folder under the main directory and both
        // end with a slash, so a file name can be appended directly.
        return PathConfig.getMainDirectoryPath() + "/upgrade/upgradedata/";
    }

    @Override
    public String getAid() {
        return SettingFlags.getStringValue("UBIAid");
    }

    @Override
    public String getUserDataPath() {
        return PathConfig.getMainDirectoryPath() + "/upgrade/userdata/";
    }

    @Override
    public void putLong(String key, long value) {
        SettingFlags.setLongValue(key, value);
    }

    @Override
    public String getLanguage() {
        String language = LanguageUtil.getLanguageTag();
        // Any tag starting with "zh-" in any letter case, such as "zh-TW" or "ZH-HK", collapses to
        // "zh-cn". Other tags, and null, are returned unchanged. The null check comes first, so
        // toLowerCase is never called on null.
        return language != null && language.toLowerCase().startsWith("zh-") ? "zh-cn" : language;
    }

    @Override
    public String getBid() {
        return ScreenHelper.INSTANCE.getBid();
    }

    @Override
    public String getBmode() {
        return ScreenHelper.INSTANCE.getBmode();
    }

    @Override
    public String getBseq() {
        return ScreenHelper.INSTANCE.getBseq();
    }

    @Override
    public String getBtype() {
        return ScreenHelper.INSTANCE.getBtype();
    }

    @Override
    public String getCh() {
        return ScreenHelper.INSTANCE.getCh();
    }

    @Override
    public int getCpuCoreCount() {
        return ScreenHelper.INSTANCE.getCpuCoreCount();
    }

    @Override
    public String getCpuInfoArch() {
        return ScreenHelper.INSTANCE.getCpuInfoArch();
    }

    @Override
    public String getCpuInfoArchit() {
        return ScreenHelper.INSTANCE.getCpuInfoArchit();
    }

    @Override
    public String getCpuInfoVfp() {
        return ScreenHelper.INSTANCE.getCpuInfoVfp();
    }

    @Override
    public int getCurrAccessPointType() {
        int type = ScreenHelper.INSTANCE.getCurrAccessPointType();
        // Maps the helper's network type to upgrade codes. The Wifi value gives 2, the UnKnown
        // value gives 99, and any other type gives 1.
        return type == Network.NetWorkType.Wifi.value ? 2 : (type == Network.NetWorkType.UnKnown.value ? 99 : 1);
    }

    @Override
    public String getFr() {
        return ScreenHelper.INSTANCE.getFr();
    }

    @Override
    public long getFreeMemory() {
        return ScreenHelper.INSTANCE.getFreeMemory();
    }

    @Override
    public String getIMEI() {
        return ScreenHelper.INSTANCE.getIMEI();
    }

    @Override
    public String getImsi() {
        return ScreenHelper.INSTANCE.getImsi();
    }

    @Override
    public String getMacAddress() {
        return ScreenHelper.INSTANCE.getMacAddress();
    }

    @Override
    public String getPfid() {
        return ScreenHelper.INSTANCE.getPfid();
    }

    @Override
    public String getPrd() {
        return ScreenHelper.INSTANCE.getPrd();
    }

    @Override
    public String getProduct() {
        // Returns the same value as getPrd, because both read ScreenHelper's getPrd.
        return ScreenHelper.INSTANCE.getPrd();
    }

    @Override
    public String getPver() {
        return ScreenHelper.INSTANCE.getPver();
    }

    @Override
    public String getRomInfo() {
        return ScreenHelper.INSTANCE.getRomInfo();
    }

    @Override
    public String getRomVersionCode() {
        return ScreenHelper.INSTANCE.getRomVersionCode();
    }

    @Override
    public int getScreenHeight() {
        return ScreenHelper.INSTANCE.getScreenHeight();
    }

    @Override
    public int getScreenWidth() {
        return ScreenHelper.INSTANCE.getScreenWidth();
    }

    @Override
    public String getSmsNo() {
        return ScreenHelper.INSTANCE.getSmsNo();
    }

    @Override
    public String getSn() {
        // Like getAid, this reads from SettingFlags under "UBISn" rather than from ScreenHelper.
        return SettingFlags.getStringValue("UBISn");
    }

    @Override
    public String getSubVersioin() {
        return ScreenHelper.INSTANCE.getSubVersioin();
    }

    @Override
    public String getSver() {
        return ScreenHelper.INSTANCE.getSver();
    }

    @Override
    public long getTotalMemory() {
        return ScreenHelper.INSTANCE.getTotalMemory();
    }

    @Override
    public String getUtdid() {
        // This is the only value taken from StatHelper2 rather than from ScreenHelper or
        // SettingFlags.
        return StatHelper2.getUtdid();
    }

    @Override
    public String getVersionName() {
        return ScreenHelper.INSTANCE.getVersionName();
    }

    @Override
    public boolean isWifiNetwork() {
        return ScreenHelper.INSTANCE.isWifiNetwork();
    }
}
