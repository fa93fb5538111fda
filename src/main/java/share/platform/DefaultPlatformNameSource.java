/*
 * PlatformMapper's initial provider; any platform type, null included, gets empty credentials.
 */
package share.platform;

import com.ucweb.share.config.PlatformType;

/**
 * 默认实现：返回空字符串
 * 可通过 setProvider 注入其他实现
 */
public class DefaultPlatformNameSource implements PlatformNameSource {
    @Override
    public String getAppSecret(PlatformType type) {
        return "";
    }

    @Override
    public String getAppId(PlatformType type) {
        return "";
    }
}
